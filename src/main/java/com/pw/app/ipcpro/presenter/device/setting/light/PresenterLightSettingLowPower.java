/*
 * Shows the two low-power light modes for the channel held in LedStateCache as a list with a check
 * mark, and sends the chosen mode to the device. onInitView renders one row per entry of
 * listLightType, each tagged with a view id from mapId, and VH.build then keeps the rendered row
 * views by id. The runner's errorCallbacks LiveData for that channel holds the current mode in the
 * first int of its ResponseInt. Its observer redraws the check mark from that value. setMode
 * writes the new mode back into the same object once the SDK accepts it.
 */
package com.pw.app.ipcpro.presenter.device.setting.light;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.device.cache.LedStateCache;
import app.model.item.CellConfig;
import app.mapping.ColorModeMapper;
import app.task2.TaskRunnerPool;
import app.task.TaskWaitUtil;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ProgressDialog;
import app.lifecycle.NonNullObserver;
import app.callback.ResponseResult;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.list.adapter.ViewListBuilder;

import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitle;
import com.pw.app.ipcpro.viewholder.VhLightSettingLowPower;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.param.response.ResponseInt;
import com.melmero.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterLightSettingLowPower extends PresenterAndroidBase {
    /**
     * Sets the row order and the mode values sent to the SDK; each entry is both a key of mapId
     * and the type passed to setMode.
     */
    private static final List<Integer> listLightType = new ArrayList<Integer>() {{
        add(0);
        add(1);
    }};
    VhLightSettingLowPower vh;
    VH vhDynamic = new VH();
    /**
     * Must stay declared after vhDynamic: instance fields initialize in textual order, so the
     * generated ids already exist when this initializer reads them. Maps mode 0 and mode 1 to the
     * id of its row.
     */
    private final Map<Integer, Integer> mapId = new HashMap<Integer, Integer>() {{
        put(0, vhDynamic.idItemNightColor);
        put(1, vhDynamic.idItemNightBw);
    }};

    private static class VH {
        /**
         * View.generateViewId returns ids that do not clash with aapt resource ids, and each
         * presenter instance gets its own pair.
         */
        public int idItemNightColor = View.generateViewId();
        public int idItemNightBw = View.generateViewId();
        private Map<Integer, View> mapVh = new HashMap<>();

        /**
         * Call this only after the rows are rendered under viewRoot. An id that is not found is
         * stored as null, and getView then returns null.
         */
        public void build(View viewRoot) {
            mapVh.put(idItemNightColor, viewRoot.findViewById(idItemNightColor));
            mapVh.put(idItemNightBw, viewRoot.findViewById(idItemNightBw));
        }

        public View getView(int id) {
            return mapVh.get(id);
        }

        public void setViewOnClickEvent(int id, View.OnClickListener l) {
            View v = mapVh.get(id);
            // Rows that build did not find are skipped, so a click is wired only if build has
            // already run.
            if (v == null) return;
            v.setOnClickListener(l);
        }
    }

    @Override
    public void initDataEvent(LifecycleOwner lifeOwner) {
        int deviceId = LedStateCache.getInstance().getChannel();
        // Each change clears both marks. It then checks the row named by the reported mode, but
        // only when the response is present and successful; a failed or empty response leaves no
        // row checked.
        TaskRunnerPool.getRunner(deviceId).errorCallbacks.observe(lifeOwner, new NonNullObserver<ResponseResult<ResponseInt>>() {
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseInt> data) {
                unSelectAll();
                ResponseInt res = data.getData();
                if (res != null && res.isSuc()) {
                    select(res.getResponseInt0());
                }
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                mFragmentActivity.finish();
            }
        });
        for (Integer type : listLightType) {
            vhDynamic.setViewOnClickEvent(mapId.get(type), new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View view) {
                    setMode(type);
                }
            });
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        TaskWaitUtil.waitOrFail(mFragmentActivity, 2004);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        ViewListBuilder builder = new ViewListBuilder();
        builder.addRow();
        for (Integer type : listLightType) {
            CellConfig item = new CellConfig();
            item.setLabel(ResourceUtils.getString2(mFragmentActivity, ColorModeMapper.getColorModeLabel(type)));
            item.setHint(ResourceUtils.getString2(mFragmentActivity, ColorModeMapper.getNightModeLabel(type)));
            item.setPosition(9);
            // Tags the rendered row with its id from mapId so that VH.build can find it after
            // render.
            builder.addItem(item, mapId.get(type));
        }
        builder.setGenerator(new AdapterDynamicItem(mFragmentActivity));
        builder.render(vh.vSettings);

        // Must follow render, because build looks the rows up by id inside vh.vSettings.
        vhDynamic.build(vh.vSettings);
    }

    private void unSelect(int id) {
        // id must be 0 or 1, the only keys of mapId; no other value has an entry here.
        int vhId = mapId.get(id);
        View view = vhDynamic.getView(vhId);
        if (view == null) return;
        // The row is wrapped in a view holder only to reach its icon. Clearing the drawable
        // removes the check mark.
        VhItemAppSettingSubtitle vh = new VhItemAppSettingSubtitle(view);
        vh.vIcon.setImageDrawable(null);
    }

    private void select(int id) {
        int vhId = mapId.get(id);
        View view = vhDynamic.getView(vhId);
        if (view == null) return;
        VhItemAppSettingSubtitle vh = new VhItemAppSettingSubtitle(view);
        vh.vIcon.setImageResource(R.drawable.vector_check_mark);
    }

    private void unSelectAll() {
        for (Integer id : mapId.keySet()) {
            unSelect(id);
        }
    }

    private void setMode(int type) {
        int channel = LedStateCache.getInstance().getChannel();
        LiveData<?> data = TaskRunnerPool.getRunner(channel).errorCallbacks;
        if (data == null) return;
        // Returns without calling the SDK when no mode has been loaded or the tapped type is
        // already current. For example, with mode 0 current, tapping 0 stops here and tapping 1
        // continues.
        ResponseResult<ResponseInt> sm = (ResponseResult<ResponseInt>) data.getValue();
        if (sm == null) return;
        ResponseInt res = sm.getData();
        if (res == null) return;
        if (res.getResponseInt0() == type) return;
        ProgressDialog.getInstance().show(mFragmentActivity);
        // The SDK call runs on a global worker thread, and the progress dialog stays up until it
        // returns.
        ThreadExeUtil.execGlobal("SetLightLow", new Runnable() {
            @Override
            public void run() {
                boolean suc = PwSdk.PwModuleDevice.setLowPowerLight(channel, type);
                ProgressDialog.getInstance().close();
                if (suc) {
                    // On success the cached ResponseResult and its ResponseInt are updated in
                    // place to the new type and republished, so observers see the new mode before
                    // the screen closes.
                    sm.setState(3);
                    res.setSuc(true);
                    res.setResponseInt0(type);
                    TaskRunnerPool.getRunner(channel).errorCallbacks.setValue(sm);
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                    mFragmentActivity.finish();
                } else {
                    // On failure sm is republished with its data unchanged, so observers still see
                    // the previous mode.
                    TaskRunnerPool.getRunner(channel).errorCallbacks.setValue(sm);
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        });
    }
}
