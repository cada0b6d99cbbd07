/*
 * Shows the visual-angle choices for the device on the current LedStateCache channel and switches
 * between them. The types offered depend on fish-eye support: 2, 1 and 0 if supported, otherwise 2
 * and 4. onInitView renders one row per type under the id that mapId assigns, then indexes those
 * rows in vhDynamic. The channel's TaskRunnerPool resultCallbacks LiveData carries the current
 * type: its observer clears every check mark and then checks the row for a successful result.
 * Clicking a row sends the new type through PwSdk and writes the outcome back to that same
 * LiveData. onAfterInit calls TaskWaitUtil.waitOrFail with this screen's activity.
 */
package com.pw.app.ipcpro.presenter.device.setting.viewingangle;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.audio.capture.ToastUtil;
import app.click.ThrottleClickListener;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.lifecycle.NonNullObserver;
import app.list.adapter.ViewListBuilder;
import app.mapping.AngleMapper;
import app.model.item.CellConfig;
import app.resources2.ResourceUtils;
import app.callback.ResponseResult;
import app.task.TaskWaitUtil;
import app.task2.TaskRunnerPool;
import app.ui.dialog.ProgressDialog;

import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewholder.VhVisionAngle;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.param.response.ResponseInt;
import com.melmero.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresenterVisionAngle extends PresenterAndroidBase {

    /**
     * Types offered to fish-eye devices, in display order.
     */
    private static final List<Integer> listFishEys = new ArrayList<Integer>() {{
        add(2);
        add(1);
        add(0);
    }};

    /**
     * Types offered to other devices; type 2 appears in both lists.
     */
    private static final List<Integer> listNormal = new ArrayList<Integer>() {{
        add(2);
        add(4);
    }};

    private VhVisionAngle vh;

    /**
     * Declared before mapId, because field initializers run in order and mapId reads these ids.
     */
    VH vhDynamic = new VH();

    /**
     * Holds generated view ids for the four possible rows and, once build has run, the views found
     * under them.
     */
    private static class VH {

        /**
         * generateViewId returns ids that will not clash with ids from layout resources.
         */
        public int idItemForward = View.generateViewId();
        public int idItemDownward = View.generateViewId();
        public int idItemUpward = View.generateViewId();
        public int idItemUpside = View.generateViewId();

        private Map<Integer, View> mapVh = new HashMap<>();

        /**
         * Looks up all four ids; a row that was not rendered for this device maps to null, which
         * getView returns and callers skip.
         */
        public void build(View iRoot) {

            mapVh.put(idItemForward, iRoot.findViewById(idItemForward));
            mapVh.put(idItemDownward, iRoot.findViewById(idItemDownward));
            mapVh.put(idItemUpward, iRoot.findViewById(idItemUpward));
            mapVh.put(idItemUpside, iRoot.findViewById(idItemUpside));
        }

        /**
         * Takes a view id, not a type; callers convert a type through mapId first.
         */
        public View getView(int index) {

            return mapVh.get(index);
        }

        public void setViewOnClickEvent(int index, View.OnClickListener onClickListener) {

            View view = mapVh.get(index);

            if (view != null) {

                view.setOnClickListener(onClickListener);
            }
        }
    }

    // Visual angle type -> view id of its row
    private final Map<Integer, Integer> mapId = new HashMap<Integer, Integer>() {{
        // The four keys cover both type lists, so every offered type has a row id.
        put(2, vhDynamic.idItemForward);
        put(1, vhDynamic.idItemDownward);
        put(0, vhDynamic.idItemUpward);
        put(4, vhDynamic.idItemUpside);
    }};

    /**
     * Reads the current result from the channel's LiveData and stops early if any layer is null or
     * the device already reports the chosen type; for example, clicking type 2 while
     * getResponseInt0() is 2 does nothing.
     */
    private void changeType(int type) {

        final int deviceId = LedStateCache.getInstance().getChannel();

        LiveData<ResponseResult<ResponseInt>> liveData = TaskRunnerPool.getRunner(deviceId).resultCallbacks;

        if (liveData == null) {
            return;
        }

        ResponseResult<ResponseInt> m = liveData.getValue();

        if (m == null) {
            return;
        }

        ResponseInt responseInt = m.getData();

        if (responseInt == null) {
            return;
        }

        if (responseInt.getResponseInt0() == type) {
            return;
        }

        // The progress dialog stays up until the SDK call inside the Runnable returns.
        ProgressDialog.getInstance().show(mFragmentActivity);

        ThreadExeUtil.execGlobal("SetVisualType", new Runnable() {
            @Override
            public void run() {

                // The task uses the captured deviceId, type, m and responseInt; m and responseInt
                // are the same objects the LiveData held.
                boolean result = PwSdk.PwModuleDevice.setVisualAngleType(deviceId, type);

                ProgressDialog.getInstance().close();

                if (result) {

                    // On success the held result is updated in place to the new type and published
                    // again, so the observer moves the check mark before the activity finishes.
                    m.setState(3);
                    responseInt.setSuc(true);
                    responseInt.setResponseInt0(type);
                    TaskRunnerPool.getRunner(deviceId).resultCallbacks.setValue(m);

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);

                    mFragmentActivity.finish();

                } else {

                    // On failure the unchanged result is published again, so the observer checks
                    // the previous type once more.
                    TaskRunnerPool.getRunner(deviceId).resultCallbacks.setValue(m);

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }

            }
        });

    }

    private void select(int type) {

        // Unboxes the view id that mapId gives for the type.
        int id = mapId.get(type);

        View view = vhDynamic.getView(id);

        if (view == null) {
            return;
        }

        VhItemAppSettingString vhItemAppSettings = new VhItemAppSettingString(view);
        // The check-mark drawable in the arrow slot marks the selected row.
        vhItemAppSettings.vArrowImage.setImageResource(R.drawable.vector_check_mark);
    }

    private void unSelect(int type) {

        int id = mapId.get(type);

        View view = vhDynamic.getView(id);

        if (view == null) {
            return;
        }

        VhItemAppSettingString vhItemAppSettings = new VhItemAppSettingString(view);
        vhItemAppSettings.vArrowImage.setImageDrawable(null);
    }

    /**
     * Walks all four keys, including types whose row was not rendered; unSelect's null check skips
     * those.
     */
    private void unSelectAll() {

        Set<Integer> keys = mapId.keySet();

        for (int key : keys) {

            unSelect(key);
        }
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

        TaskRunnerPool.getRunner(LedStateCache.getInstance().getChannel()).resultCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseInt>>() {
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseInt> responseIntState) {

                // Clearing first leaves at most one row checked after each update; an empty or
                // failed result leaves none checked.
                unSelectAll();

                ResponseInt responseInt = responseIntState.getData();

                if (responseInt == null) {
                    return;
                }

                if (!responseInt.isSuc()) {
                    return;
                }

                select(responseInt.getResponseInt0());

            }
        });

    }

    @Override
    public void initViewEvent() {

        final int deviceId = LedStateCache.getInstance().getChannel();

        // Repeats the same list choice as onInitView, so click handlers attach to exactly the
        // rendered rows.
        PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(deviceId);

        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                mFragmentActivity.finish();
            }
        });

        List<Integer> list = new ArrayList<>();

        if (pwDevice.isSupportFishEye()) {
            list.addAll(listFishEys);
        } else {
            list.addAll(listNormal);
        }

        for (final int type : list) {

            // type is final for each iteration, so each listener passes its own value to
            // changeType.
            vhDynamic.setViewOnClickEvent(mapId.get(type), new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {

                    changeType(type);
                }
            });
        }

    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();

        TaskWaitUtil.waitOrFail(mFragmentActivity, 2001);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        int deviceId = LedStateCache.getInstance().getChannel();

        PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(deviceId);

        ViewListBuilder viewListBuilder = new ViewListBuilder();

        viewListBuilder.addRow();

        List<Integer> list = new ArrayList<>();

        if (pwDevice.isSupportFishEye()) {
            list.addAll(listFishEys);
        } else {
            list.addAll(listNormal);
        }

        for (int type : list) {

            int labelId = 0;

            // Fish-eye devices and other devices label the same type through different mappers,
            // getAngleLabel and getWallAngleLabel.
            if (pwDevice.isSupportFishEye()) {

                labelId = AngleMapper.getAngleLabel(type);

            } else {

                labelId = AngleMapper.getWallAngleLabel(type);

            }

            CellConfig cellConfig = new CellConfig();
            cellConfig.setSubtitle(ResourceUtils.getString2(mFragmentActivity, labelId));
            cellConfig.setPosition(1);

            // Each row is created under the id from mapId, which vhDynamic.build later looks up.
            viewListBuilder.addItem(cellConfig, mapId.get(type));
        }

        viewListBuilder.setGenerator(new AdapterDynamicItem(mFragmentActivity));

        viewListBuilder.render(vh.vSettings);

        // Must run after render so the rows exist when their views are looked up.
        vhDynamic.build(vh.vSettings);
    }
}
