/*
 * Drives the full-screen player screen by turning three LiveData streams into view changes. The
 * record-state stream sets the connection status text, and the playback-state stream switches
 * between live, card playback and cloud playback. The third, vm.extraState, slides the union frame
 * and the extra panel in or out. The back button sets isReturning so that status updates stop
 * while playback is torn down on a worker thread. onInitView builds the three mode tabs and sizes
 * the function container, then waits for the first global layout to set extraState to 0 and size
 * the union frame. HandlerCleanScreen shows, hides or toggles the PTZ layout according to message
 * codes.
 */
package com.pw.app.ipcpro.presenter.device.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import lib.log.core.Logger;
import app.ui.dialog.ProgressDialog;
import app.device.cache.PlaybackManager;
import app.device.cache.DeviceManager;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.files.FileUtils2;
import app.image.ImageLoader;
import app.image.ImageOptions;
import app.model.PlaybackInfo;
import app.model.RecordInfo;

import com.pw.app.ipcpro.component.device.play.FragmentPlayBack;
import com.pw.app.ipcpro.component.device.play.FragmentPlayFunction;
import com.pw.app.ipcpro.viewholder.VhItemTab;
import com.pw.app.ipcpro.viewholder.VhRealPlayFull;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwDeviceUnion;
import com.melmero.R;
import com.un.componentax.widget.tablayout.TabViewAdapter;

public class PresenterRealPlayFull extends PresenterRealPlayBase {

    /**
     * Never assigned in this class; every observer, listener and handler below dereferences it, so
     * it must be set before any of them runs.
     */
    VhRealPlayFull vh;

    /**
     * 点击返回按钮后置为true，之后不再响应播放连接状态的变化。
     */
    boolean isReturning = false;

    /**
     * Hides the union frame unless the current channel's union has a non-empty path to an existing
     * file. Otherwise it reads only the image bounds and scales the height to the frame's current
     * width. It gives vPicUnion, vPtzGuard and vPlanLayout that size plus padding, then shifts the
     * frame right by its own width so it starts off-screen.
     */
    private void initUnionFrame() {

        int id = PlaybackManager.getInstance().getPlaybackChannel();
        PwDeviceUnion union = PwSdk.PwModuleDevice.getUnion(id);

        String path = "";
        if (union != null) {
            path = union.getPath();
        }

        // A null union leaves path empty, so this branch covers both a missing union and an empty
        // path.
        if (TextUtils.isEmpty(path)) {
            vh.vUnionFrame.setVisibility(View.INVISIBLE);

        } else {
            if (FileUtils2.exists2(path)) {
                vh.vUnionFrame.setVisibility(View.VISIBLE);
            } else {
                // The early return leaves the previous layout params and translation of the child
                // views untouched.
                vh.vUnionFrame.setVisibility(View.INVISIBLE);
                return;
            }

            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int width = vh.vUnionFrame.getWidth();
            // Keeps the image aspect ratio with integer division. For example, a 1920x1080 image
            // in a 600 px wide frame gives 1080*600/1920 = 337 px. The width is 0 before the first
            // layout, which is why this method is also called from the global layout listener.
            int height = options.outHeight * width / options.outWidth;
            int cAttrData = ResourceUtils.getThemeDimensionPixels(
                    mFragmentActivity, R.attr.dimen_edge_middle);

            Logger.i("height=%d", height);
            vh.vPicUnion.setLayoutParams(new FrameLayout.LayoutParams(width,
                    height + cAttrData * 2));

            ImageLoader.load(mFragmentActivity, vh.vPicUnion, ImageOptions.THUMBNAIL, union.getPath());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width, height + cAttrData * 2);
            vh.vPtzGuard.setLayoutParams(params);
            vh.vPlanLayout.setLayoutParams(params);
            // Pushing the frame right by exactly its width matches the start and end values of the
            // translationX animations in the extraState observer.
            vh.vUnionFrame.setTranslationX(vh.vUnionFrame.getWidth());
            return;
        }

    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        super.initDataEvent(owner);
        // Types 1, 2 and 3 all show the same connecting message, 4 hides and clears the status,
        // and 11 shows the stopped message. Any other type leaves the status as it is.
        PlaybackManager.getInstance().recordInfo.observe(owner, new Observer<RecordInfo>() {
            @Override
            public void onChanged(RecordInfo recordInfo) {
                if (recordInfo == null) {
                    return;
                }
                // Once the back button has been pressed, status changes are ignored so the closing
                // screen is not redrawn.
                if (isReturning) {
                    return;
                }
                int state = recordInfo.getType();
                if (state == 1) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (state == 2) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (state == 3) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (state == 4) {
                    vh.vPlayInfoLayout.setVisibility(View.GONE);
                    vh.vPlayInfo.setText("");
                } else if (state == 11) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_play_stop);
                }
            }
        });

        // Maps playback type 1 to live, 10 to TF-card playback and 11 to cloud playback. Each
        // branch selects the tab whose tag was added in onInitView and swaps the function
        // fragment; other types change only the battery row.
        PlaybackManager.getInstance().playbackInfo.observe(owner, new Observer<PlaybackInfo>() {
            @Override
            public void onChanged(PlaybackInfo playbackInfo) {
                if (playbackInfo == null) {
                    return;
                }
                int state = playbackInfo.getType();

                int id = PlaybackManager.getInstance().getPlaybackChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(id);
                // The battery row shows only for a low-power device that is not shared and not in
                // cloud playback (state 11).
                if (device.isLowPower() && !device.isShared()
                        && state != 11) {
                    vh.vLayoutBattery.setVisibility(View.VISIBLE);
                } else {
                    vh.vLayoutBattery.setVisibility(View.GONE);
                }

                if (state == 1) {
                    vh.vLiveOrPlayback.setText(R.string.str_live);
                    vh.vInfoKb.setVisibility(View.VISIBLE);
                    vh.vDefinitionLayout.setVisibility(View.VISIBLE);

                    vh.vTabLayout.selectTab("0");
                    vh.vUnionFrame.setVisibility(View.VISIBLE);
                    // Visible here but still translated off-screen by initUnionFrame, so it
                    // appears only when extraState 1 slides it in.
                    initUnionFrame();

                    FragmentTransaction tx = mFragment.getChildFragmentManager().beginTransaction();
                    tx.replace(R.id.vFuncContainer, FragmentPlayFunction.getInstance(isDark));
                    tx.commit();

                    sendShowMsg();
                    sendCleanMsg();

                } else if (state == 10) {
                    vh.vLiveOrPlayback.setText(R.string.str_loc_tf);
                    vh.vInfoKb.setVisibility(View.VISIBLE);
                    vh.vDefinitionLayout.setVisibility(View.GONE);

                    vh.vTabLayout.selectTab("1");
                    vh.vUnionFrame.setVisibility(View.INVISIBLE);

                    FragmentTransaction tx = mFragment.getChildFragmentManager().beginTransaction();
                    tx.replace(R.id.vFuncContainer, FragmentPlayBack.getInstance(isDark));
                    tx.commit();

                    // Both playback modes hide the PTZ controls, while live mode leaves their
                    // visibility to the show/clean messages.
                    vh.vLayoutPtz.setVisibility(View.GONE);

                } else if (state == 11) {
                    vh.vLiveOrPlayback.setText(R.string.str_loc_cloud);
                    vh.vInfoKb.setVisibility(View.GONE);
                    vh.vDefinitionLayout.setVisibility(View.GONE);

                    vh.vTabLayout.selectTab("2");
                    vh.vUnionFrame.setVisibility(View.INVISIBLE);

                    FragmentTransaction tx = mFragment.getChildFragmentManager().beginTransaction();
                    tx.replace(R.id.vFuncContainer, FragmentPlayBack.getInstance(isDark));
                    tx.commit();

                    vh.vLayoutPtz.setVisibility(View.GONE);
                }
            }
        });

        // State 2 slides the union frame out to the right and brings the extra panel up from
        // below. State 1 does the reverse, and 0 snaps the frame off-screen without animation. The
        // vertical offset is the function container height plus the tab height, for example 300 +
        // 120 = 420 px.
        vm.extraState.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) {
                    return;
                }
                //开始动画
                AnimatorSet animatorSet = null;
                if (integer == 2) {
                    animatorSet = new AnimatorSet();
                    //聚合视图执行动画
                    ObjectAnimator xi = ObjectAnimator.ofFloat(vh.vUnionFrame,
                            "translationX", 0f, vh.vUnionFrame.getWidth());

                    //设置滚动
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(vh.vExtraLayout, "translationY",
                            (vh.vFuncContainer.getHeight() + vh.vTabLayout.getHeight()), 0f);

                    animatorSet.playTogether(xi, alpha);
                } else if (integer == 1) {
                    animatorSet = new AnimatorSet();
                    //聚合视图执行动画
                    ObjectAnimator xi = ObjectAnimator.ofFloat(vh.vUnionFrame,
                            "translationX", vh.vUnionFrame.getWidth(), 0f);

                    //设置滚动
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(vh.vExtraLayout, "translationY",
                            0f, (vh.vFuncContainer.getHeight() + vh.vTabLayout.getHeight()));

                    animatorSet.playTogether(xi, alpha);
                }
                if (animatorSet != null) {
                    // Both animations run together over 500 ms.
                    animatorSet.setDuration(500);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // integer is the value captured when this change arrived, so only an
                            // expand-to-1 run refreshes the PTZ guard. This happens after the
                            // union frame has fully slid in.
                            if (integer == 1) {
                                vm.liveDataPtzGuard.refresh();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                }

                // State 0 is the initial value set after the first layout and is not animated.
                if (integer == 0) {
                    //聚合视图移出屏幕
                    vh.vUnionFrame.setTranslationX(vh.vUnionFrame.getWidth());
                }
                // States 2 and 0 share the down-arrow collapse label, and 1 shows the up-arrow
                // expand label.
                if (integer == 2) {
                    vh.vIconMore.setImageResource(R.drawable.vector_arrow_down);
                    vh.vTextMore.setText(R.string.str_collapse);
                } else if (integer == 1) {
                    vh.vIconMore.setImageResource(R.drawable.vector_arrow_up);
                    vh.vTextMore.setText(R.string.str_expand);
                } else if (integer == 0) {
                    vh.vIconMore.setImageResource(R.drawable.vector_arrow_down);
                    vh.vTextMore.setText(R.string.str_collapse);
                }

            }
        });
    }

    @Override
    public void initViewEvent() {
        super.initViewEvent();

        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Set before any stop work starts so the record-state observer stops updating the
                // status at once.
                isReturning = true;
                ProgressDialog.getInstance().show(mFragmentActivity);
                // The stop calls run on a named background task, and the dialog is closed and the
                // activity finished only after recording has been stopped in both the SDK and
                // PlaybackManager.
                ThreadExeUtil.execGlobal("StopPlay", new Runnable() {
                    @Override
                    public void run() {
                        int id = PlaybackManager.getInstance().getPlaybackChannel();
                        checkStopRecord();
                        PwSdk.PwModuleMedia.stopRecord(id);
                        PlaybackManager.getInstance().stopRecord();
                        ProgressDialog.getInstance().close();
                        mFragmentActivity.finish();
                    }
                });
            }
        });
        vh.vVideoSurface.setOnTouchListener(new EventTouch(0));
        vh.vMore.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                // Flips between 2 and 1. Any other value, including the initial 0, goes to 1: the
                // first tap after layout slides the union frame in and the extra panel down.
                Integer state = vm.extraState.getValue();
                if (state == null) {
                    return;
                }
                if (state == 2) {
                    vm.extraState.setValue(1);
                } else if (state == 1) {
                    vm.extraState.setValue(2);
                } else {
                    vm.extraState.setValue(1);
                }
            }
        });

    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        // Handler's no-argument constructor binds to the looper of the thread calling
        // onBeforeInit, so messages are handled on that thread.
        handlerCleanScreen = new HandlerCleanScreen();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // Always true here, so the dark fragments and the dark panel layout below are used and the
        // light layout branch is never taken.
        isDark = true;
        final int id = PlaybackManager.getInstance().getPlaybackChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(id);
        vh.vDeviceName.setText(device.getDeviceName());
        vh.vVideoSurface.getHolder().addCallback(paramPlayer);
        vm.rotation.setValue(90);

        ViewCornerUtils.setRadius(vh.vPlayInfo, ResourceUtils.getThemeDimensionPixels(
                mFragmentActivity, R.attr.dimen_radius_small));

        // Devices that report rotation support get no full-screen button.
        if (device.isSupportRotate()) {
            vh.vFullScreen.setVisibility(View.GONE);
        }

        vh.vTabLayout.setBackgroundColor(ResourceUtils.getThemeAttrData(
                mFragmentActivity, R.attr.color_half_transparent));
        // Called per tab on selection change: the selected tab's text and icon take the theme
        // accent color, and the others turn white. The local vh shadows the presenter's view
        // holder.
        vh.vTabLayout.setTabViewAdapter(new TabViewAdapter() {
            @Override
            public void changeState(View view, Object tag, boolean isSelected) {
                VhItemTab vh = new VhItemTab(view);
                if (isSelected) {
                    int cAttrData = ResourceUtils.getThemeAttrData(
                            mFragmentActivity, R.attr.color_default_content_accent);
                    vh.vText.setTextColor(cAttrData);
                    ImageViewCompat.setImageTintList(vh.vIcon,
                            ColorStateList.valueOf(cAttrData));
                } else {
                    int cAttrData = ResourceUtils.getColorValue(
                            mFragmentActivity, R.color.color_white);
                    vh.vText.setTextColor(cAttrData);
                    ImageViewCompat.setImageTintList(vh.vIcon,
                            ColorStateList.valueOf(cAttrData));
                }
            }
        });
        // The tab tags "0", "1" and "2" are the same strings passed to selectTab for playback
        // types 1, 10 and 11.
        LayoutInflater iFlater = LayoutInflater.from(mFragmentActivity);
        // 三种播放模式的按钮
        View tabLive = iFlater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab vhLive = new VhItemTab(tabLive);
        vhLive.vIcon.setImageResource(R.drawable.vector_live);
        vhLive.vText.setText(R.string.str_live);
        vh.vTabLayout.addTab(tabLive, "0");

        View tabTfBack = iFlater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab vhTfBack = new VhItemTab(tabTfBack);
        vhTfBack.vIcon.setImageResource(R.drawable.vector_playback);
        vhTfBack.vText.setText(R.string.str_playback_tf);
        vh.vTabLayout.addTab(tabTfBack, "1");

        View tabCloudBack = iFlater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab vhCloudBack = new VhItemTab(tabCloudBack);
        vhCloudBack.vIcon.setImageResource(R.drawable.vector_cloud_play);
        vhCloudBack.vText.setText(R.string.str_playback_cloud);
        vh.vTabLayout.addTab(tabCloudBack, "2");
        View root;
        if (isDark) {
            root = iFlater.inflate(R.layout.layout_page_play_back_dark, vh.vFuncContainer, false);
        } else {
            root = iFlater.inflate(R.layout.layout_page_play_back, vh.vFuncContainer, false);
        }
        // The panel is inflated without being attached and measured unconstrained, only to learn
        // its natural height. The function container is fixed at that height whichever fragment
        // later fills it.
        root.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Logger.i("play back size:width=%d,height=%d",
                root.getMeasuredWidth(), root.getMeasuredHeight());
        vh.vFuncContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, root.getMeasuredHeight()));

        //布局完成后，就显示画面
        ((View) vh.vVideoSurface.getParent()).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once, after the first layout, when view widths are known: it sets
                        // extraState to 0, shows the surface, sizes the union frame and then
                        // removes itself.
                        vm.extraState.setValue(0);
                        vh.vVideoSurface.setVisibility(View.VISIBLE);
                        initUnionFrame();

                        //非直播时隐藏聚合视图
                        PlaybackInfo playbackInfo =
                                PlaybackManager.getInstance().playbackInfo.getValue();
                        // Until the first playback state arrives the value is null, and the frame
                        // stays visible but off-screen.
                        if (playbackInfo != null && playbackInfo.getType() != 1) {
                            vh.vUnionFrame.setVisibility(View.GONE);
                        }
                        ((View) vh.vVideoSurface.getParent()).getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });

        asyncTimeZone(id);
    }

    /**
     * Message 1 hides the PTZ layout, 3 shows it, and 5 toggles it; every other code is ignored.
     */
    private class HandlerCleanScreen extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) { //隐藏按钮
                vh.vLayoutPtz.setVisibility(View.GONE);

            } else if (msg.what == 3) { //显示按钮
                vh.vLayoutPtz.setVisibility(View.VISIBLE);

            } else if (msg.what == 5) { //切换按钮显示隐藏状态
                if (vh.vLayoutPtz.getVisibility() == View.VISIBLE) {
                    vh.vLayoutPtz.setVisibility(View.GONE);
                } else {
                    vh.vLayoutPtz.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
