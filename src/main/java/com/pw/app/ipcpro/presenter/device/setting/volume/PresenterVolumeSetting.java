/*
 * Drives a device volume screen: onInitView renders five generated rows into vh.vSettings (two
 * prompt switches and three volume seek bars) and records them by id in vhDynamic. initViewEvent
 * wires each row so that a user change edits the PwModDevVolInfo held in the current channel's
 * eventCallbacks in place. It then sends that object with PwSdk.PwModuleDevice.setVolumeInfo on a
 * background thread behind a progress dialog, and on failure restores the old value and refreshes.
 * initDataEvent observes the same eventCallbacks and copies each received model into the widgets.
 * Every view lookup returns null until onInitView has called build.
 */
package com.pw.app.ipcpro.presenter.device.setting.volume;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.lifecycle.LifecycleOwner;

import app.device.cache.LedStateCache;
import app.model.item.CellConfig;
import app.task2.TaskRunnerPool;
import app.task.TaskWaitUtil;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ProgressDialog;
import app.callback.ResponseResult;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.list.adapter.ViewListBuilder;

import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleSwitch;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSeek;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSwitch;
import com.pw.app.ipcpro.viewholder.VhVolumeSetting;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class PresenterVolumeSetting extends PresenterAndroidBase
{
    VhVolumeSetting vh;

    /**
     * Maps each generated row id to its rendered view. The five ids come from View.generateViewId
     * when a VH is created, so they differ from each other and stay fixed for the life of this
     * instance.
     */
    private static class VH
    {
        public int idItemSwitchVideo = View.generateViewId();
        public int idItemSwitchNet = View.generateViewId();
        public int idItemVolTalk= View.generateViewId();
        public int idItemVolReport = View.generateViewId();
        public int idItemVolMic = View.generateViewId();

        /**
         * Filled only by build. Before that, or for a row not found under root, getView returns
         * null, which is why every caller checks for null.
         */
        private Map<Integer, View> mapVh = new HashMap<>();

        /**
         * Must run after the rows are rendered under root, because findViewById searches the live
         * view tree for the generated ids. A missing row stores null rather than failing.
         */
        public void build(View root)
        {
            mapVh.put(idItemSwitchVideo, root.findViewById(idItemSwitchVideo));
            mapVh.put(idItemSwitchNet, root.findViewById(idItemSwitchNet));

            mapVh.put(idItemVolTalk, root.findViewById(idItemVolTalk));
            mapVh.put(idItemVolReport, root.findViewById(idItemVolReport));
            mapVh.put(idItemVolMic, root.findViewById(idItemVolMic));
        }

        public View getView(int id)
        {
            return mapVh.get(id);
        }

        public void setViewOnClickEvent(int id, View.OnClickListener listener)
        {
            // A missing row makes this a no-op, matching getView's null result.
            View view = mapVh.get(id);
            if (view != null)
            {
                view.setOnClickListener(listener);
            }
        }

    }

    /**
     * Created with the presenter, so the ids handed to the builder in onInitView are the same ones
     * later used by build, the listeners and the observer.
     */
    VH vhDynamic = new VH();

    @Override
    public void onInitView()
    {
        super.onInitView();
        // Each addItem ties a CellConfig to one generated id, and that id is what later lets build
        // find the rendered row. The switch rows set a subtitle and the volume rows a label. The
        // first switch sets no summary, the second sets "switch", and the three volume rows set
        // "vol".
        ViewListBuilder builder = new ViewListBuilder();
        builder.addRow();
        CellConfig itemConfig = new CellConfig();
        itemConfig.setSubtitle(mFragmentActivity.getString(R.string.str_voice_video_onoff));
        itemConfig.setPosition(10001);
        builder.addItem(itemConfig, vhDynamic.idItemSwitchVideo);

        itemConfig = new CellConfig();
        itemConfig.setSummary("switch");
        itemConfig.setSubtitle(mFragmentActivity.getString(R.string.str_voice_connect_indicating));
        itemConfig.setPosition(10001);
        builder.addItem(itemConfig, vhDynamic.idItemSwitchNet);

        itemConfig = new CellConfig();
        itemConfig.setSummary("vol");
        itemConfig.setLabel(mFragmentActivity.getString(R.string.str_volum_talk));
        itemConfig.setPosition(5);
        builder.addItem(itemConfig, vhDynamic.idItemVolTalk);

        itemConfig = new CellConfig();
        itemConfig.setSummary("vol");
        itemConfig.setLabel(mFragmentActivity.getString(R.string.str_volum_indicating));
        itemConfig.setPosition(5);
        builder.addItem(itemConfig, vhDynamic.idItemVolReport);

        itemConfig = new CellConfig();
        itemConfig.setSummary("vol");
        itemConfig.setLabel(mFragmentActivity.getString(R.string.str_volum_mic));
        itemConfig.setPosition(5);
        builder.addItem(itemConfig, vhDynamic.idItemVolMic);

        // AdapterDynamicItem turns the configs into views, and render places them under
        // vh.vSettings.
        builder.setGenerator(new AdapterDynamicItem(mFragmentActivity));
        builder.render(vh.vSettings);

        // the dynamic items exist only after rendering, so look them up now
        vhDynamic.build(vh.vSettings);
    }

    @Override
    public void onAfterInit()
    {
        super.onAfterInit();
        TaskWaitUtil.waitOrFail(mFragmentActivity, 2003);
    }

    @Override
    public void initViewEvent()
    {
        // The back button only closes the hosting activity.
        vh.vBack.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                mFragmentActivity.finish();
            }
        });


        // Each switch row, when present, passes its new checked state to setBoolData along with
        // its own id, which setBoolData uses as the tag to pick the model field.
        View view = vhDynamic.getView(vhDynamic.idItemSwitchVideo);
        if (view != null)
        {
            VhItemAppSettingHorIconTitleSwitch vSettingItem001 = new VhItemAppSettingHorIconTitleSwitch(view);
            vSettingItem001.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    setBoolData(vhDynamic.idItemSwitchVideo, isChecked);
                }
            });
        }

        view = vhDynamic.getView(vhDynamic.idItemSwitchNet);
        if (view != null)
        {
            VhItemAppSettingHorIconTitleSwitch vSettingItem002 = new VhItemAppSettingHorIconTitleSwitch(view);
            vSettingItem002.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    setBoolData(vhDynamic.idItemSwitchNet, isChecked);
                }
            });
        }


        // The seek bars send only in onStopTrackingTouch, so one drag produces a single request
        // carrying the final position rather than one request per progress step. A programmatic
        // setProgress from initDataEvent does not reach onStopTrackingTouch, so it sends nothing.
        view = vhDynamic.getView(vhDynamic.idItemVolTalk);
        if (view != null)
        {
            VhItemAppSettingSeek vSeek1 = new VhItemAppSettingSeek(view);
            vSeek1.vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIntData(vhDynamic.idItemVolTalk, seekBar.getProgress());
                }
            });
        }

        view = vhDynamic.getView(vhDynamic.idItemVolReport);
        if (view != null)
        {
            VhItemAppSettingSeek vSeek2 = new VhItemAppSettingSeek(view);
            vSeek2.vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIntData(vhDynamic.idItemVolReport, seekBar.getProgress());
                }
            });
        }

        view = vhDynamic.getView(vhDynamic.idItemVolMic);
        if (view != null)
        {
            VhItemAppSettingSeek vSeek3 = new VhItemAppSettingSeek(view);
            vSeek3.vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIntData(vhDynamic.idItemVolMic, seekBar.getProgress());
                }
            });
        }
    }

    /**
     * Reads the cached PwModDevVolInfo from the channel's eventCallbacks. Any exception along that
     * chain, such as no value yet or a payload of another type, leaves model null, and the method
     * returns with no dialog and no request. Example: turning the video switch on calls
     * setVideoPrompt(true) on the shared object and then sends it; if setVolumeInfo returns false,
     * setVideoPrompt(false) undoes the change.
     */
    private void setBoolData(int tag, boolean isChecked)
    {
        int channel = LedStateCache.getInstance().getChannel();
        PwModDevVolInfo model = null;
        try
        {
            model = (PwModDevVolInfo) TaskRunnerPool.getRunner(channel).eventCallbacks.getValue().getData().getResponseObject0();
        } catch (Exception e)
        {

        }
        if (model == null)
        {
            return;
        }
        // A tag matching neither switch id changes no field, yet the request below is still sent.
        if (tag == vhDynamic.idItemSwitchVideo)
        {
            model.setVideoPrompt(isChecked);
        } else if (tag == vhDynamic.idItemSwitchNet)
        {
            model.setConnectPrompt(isChecked);

        }
        // Copied into a final local because the anonymous Runnable can only capture effectively
        // final variables.
        PwModDevVolInfo finalPwModDevVolInfo = model;
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("SetVolume", new Runnable()
        {
            @Override
            public void run()
            {
                // The channel is read again on the worker thread rather than reusing the value
                // read at the top of the method.
                int channel = LedStateCache.getInstance().getChannel();
                boolean ret = PwSdk.PwModuleDevice.setVolumeInfo(channel, finalPwModDevVolInfo);
                // The dialog is closed before the result is checked, so it closes on both success
                // and failure.
                ProgressDialog.getInstance().close();

                if (ret)
                {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                } else
                {
                    // roll back the local change, then reload the device state
                    if (tag == vhDynamic.idItemSwitchVideo)
                    {
                        finalPwModDevVolInfo.setVideoPrompt(!isChecked);
                    } else if (tag == vhDynamic.idItemSwitchNet)
                    {
                        finalPwModDevVolInfo.setConnectPrompt(!isChecked);
                    }
                    // Once the rollback is done, refresh is requested on the same eventCallbacks,
                    // and any value it then emits reaches the observer set up in initDataEvent.
                    TaskRunnerPool.getRunner(channel).eventCallbacks.refresh();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }

            }
        });

    }

    /**
     * Same flow as setBoolData for the three volume rows, but it keeps the previous value so that
     * a failure can restore it exactly. Example: talk volume at 40 dragged to 70 stores ori = 40
     * and sets 70; if setVolumeInfo returns false, setVolTalk(40) puts it back. progress is taken
     * from the seek bar as it is, with no range check here.
     */
    private void setIntData(int tag, int progress)
    {
        int channel = LedStateCache.getInstance().getChannel();
        PwModDevVolInfo model = null;
        try
        {
            model = (PwModDevVolInfo) TaskRunnerPool.getRunner(channel).eventCallbacks.getValue().getData().getResponseObject0();
        } catch (Exception e)
        {

        }
        if (model == null)
        {
            return;
        }

        // Stays 0 for a tag that matches no volume row. In that case no field is changed, and the
        // rollback below touches nothing either.
        int ori = 0;
        if (tag == vhDynamic.idItemVolTalk)
        {
            ori = model.getVolTalk();
            model.setVolTalk(progress);

        } else if (tag == vhDynamic.idItemVolReport)
        {
            ori = model.getVolPrompt();
            model.setVolPrompt(progress);
        } else if (tag == vhDynamic.idItemVolMic)
        {
            ori = model.getVolMic();
            model.setVolMic(progress);
        }

        PwModDevVolInfo finalPwModDevVolInfo = model;
        // Both final copies exist only so the Runnable can capture them.
        int finalOri = ori;
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("SetVolume", new Runnable()
        {
            @Override
            public void run()
            {
                int channel = LedStateCache.getInstance().getChannel();
                boolean ret = PwSdk.PwModuleDevice.setVolumeInfo(channel, finalPwModDevVolInfo);
                ProgressDialog.getInstance().close();

                if (ret)
                {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                } else
                {
                    // roll back the local change, then reload the device state
                    if (tag == vhDynamic.idItemVolTalk)
                    {
                        finalPwModDevVolInfo.setVolTalk(finalOri);
                    } else if (tag == vhDynamic.idItemVolReport)
                    {
                        finalPwModDevVolInfo.setVolPrompt(finalOri);
                    } else if (tag == vhDynamic.idItemVolMic)
                    {
                        finalPwModDevVolInfo.setVolMic(finalOri);
                    }
                    TaskRunnerPool.getRunner(channel).eventCallbacks.refresh();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }


            }
        });

    }

    @Override
    public void initDataEvent(LifecycleOwner ownerLifecycle)
    {
        // The channel is read once, when observation starts, so this observer stays on that
        // channel's runner.
        int channel = LedStateCache.getInstance().getChannel();

        // Observing with ownerLifecycle ties the subscription to that owner's lifecycle. Each
        // emission updates all five widgets from a single model.
        TaskRunnerPool.getRunner(channel).eventCallbacks.observe(ownerLifecycle, new NonNullObserver<ResponseResult<ResponseObject>>()
        {
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseObject> responseObjectResult)
            {
                PwModDevVolInfo model = null;
                try
                {
                    // Any failure to reach a PwModDevVolInfo, including a ClassCastException for
                    // another response type, skips the whole update.
                    model = (PwModDevVolInfo) responseObjectResult.getData().getResponseObject0();
                } catch (Exception e)
                {

                }
                if (model == null)
                {
                    return;
                }

                View view = vhDynamic.getView(vhDynamic.idItemSwitchVideo);
                if (view != null)
                {
                    VhItemAppSettingSwitch vSettingItem001 = new VhItemAppSettingSwitch(view);
                    // The switches are updated through setCheckedNoWatch, the counterpart of the
                    // setOnCheckedChangeListenerNoWatch registration in initViewEvent.
                    vSettingItem001.vSwitch.setCheckedNoWatch(model.isVideoPromptOn());
                }

                view = vhDynamic.getView(vhDynamic.idItemSwitchNet);
                if (view != null)
                {
                    VhItemAppSettingSwitch vSettingItem002 = new VhItemAppSettingSwitch(view);
                    vSettingItem002.vSwitch.setCheckedNoWatch(model.isConnectPromptOn());
                }

                view = vhDynamic.getView(vhDynamic.idItemVolTalk);
                if (view != null)
                {
                    VhItemAppSettingSeek vSeek1 = new VhItemAppSettingSeek(view);
                    // These progress values come from the device model; setProgress does not pass
                    // through onStopTrackingTouch, so no request is sent back.
                    vSeek1.vSeek.setProgress(model.getVolTalk());
                }

                view = vhDynamic.getView(vhDynamic.idItemVolReport);
                if (view != null)
                {
                    VhItemAppSettingSeek vSeek2 = new VhItemAppSettingSeek(view);
                    vSeek2.vSeek.setProgress(model.getVolPrompt());
                }

                view = vhDynamic.getView(vhDynamic.idItemVolMic);
                if (view != null)
                {
                    VhItemAppSettingSeek vSeek3 = new VhItemAppSettingSeek(view);
                    vSeek3.vSeek.setProgress(model.getVolMic());
                }
            }
        });

    }
}
