package com.pw.app.ipcpro.presenter.device.play;

import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.click.ThrottleClickListener;
import app.device.cache.DeviceManager;
import app.device.cache.PlaybackManager;
import app.files.FileUtils2;
import app.image.ImageOptions;
import app.image.ImageLoader;
import app.model.PlaybackInfo;
import app.model.RecordInfo;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.component.device.play.FragmentPlayBack;
import com.pw.app.ipcpro.component.device.play.FragmentPlayFunction;
import com.pw.app.ipcpro.viewholder.VhItemTab;
import com.pw.app.ipcpro.viewholder.VhRealPlayHalf;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwDeviceUnion;
import com.melmero.R;
import com.un.componentax.widget.tablayout.TabViewAdapter;

public class PresenterRealPlayHalf extends PresenterRealPlayBase {

    VhRealPlayHalf vh;

    boolean isReturning = false;

    /**
     * Sizes the union overlay to the image's aspect ratio at the frame's current width, or hides
     * the frame when there is no device, path or file.
     */
    private void initUnionFrame() {
        PwDeviceUnion tmpDevice = PwSdk.PwModuleDevice.getUnion(PlaybackManager.getInstance().getPlaybackChannel());
        String path = tmpDevice == null ? "" : tmpDevice.getPath();
        if (TextUtils.isEmpty(path)) {
            vh.vUnionFrame.setVisibility(View.GONE);
        } else {
            if (FileUtils2.exists2(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded here, so no pixel buffer is allocated; outWidth and
                // outHeight are all that is read.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int root_width = vh.vUnionFrame.getWidth();
                // Keeps the image ratio at the frame width, e.g. a 1080-wide frame and an 800x600
                // image give 1080*600/800 = 810. Integer multiply comes first so the division does
                // not truncate to 0; a width of 0 before layout gives a height of 0.
                int root_height = root_width * options.outHeight / options.outWidth;

                int dimen_common_1 = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_edge_middle);
                // Adds the edge margin on both top and bottom, e.g. 810 plus 2*24 gives 858.
                root_height += dimen_common_1 * 2;
                vh.vPicUnion.setLayoutParams(new FrameLayout.LayoutParams(root_width, root_height));
                vh.vUnionFrame.setVisibility(View.VISIBLE);
                ImageLoader.load(mFragmentActivity, vh.vPicUnion, ImageOptions.THUMBNAIL, tmpDevice.getPath());
                // The PTZ guard and plan layouts share one params object so they always match the
                // picture's size.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(root_width, root_height);
                vh.vPtzGuard.setLayoutParams(layoutParams);
                vh.vPlanLayout.setLayoutParams(layoutParams);
            } else {
                vh.vUnionFrame.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void initDataEvent(LifecycleOwner owner) {
        super.initDataEvent(owner);
        // Maps the record state to the status banner: 1 to 3 show the connecting text, 4 hides it
        // and clears the text, 11 shows the stopped text, and other values leave it unchanged.
        PlaybackManager.getInstance().recordInfo.observe(owner, new Observer<RecordInfo>() {
            @Override
            public void onChanged(RecordInfo oInInfo) {
                if (oInInfo == null) {
                    return;
                }

                // Once back has been pressed, late state changes are dropped so the banner does
                // not come back while leaving.
                if (isReturning) {
                    return;
                }

                int realPlay = oInInfo.getType();
                if (realPlay == 1) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (realPlay == 2) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (realPlay == 3) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (realPlay == 4) {
                    vh.vPlayInfoLayout.setVisibility(View.GONE);
                    vh.vPlayInfo.setText("");
                } else if (realPlay == 11) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_play_stop);
                }
            }
        });
        PlaybackManager.getInstance().playbackInfo.observe(owner, new Observer<PlaybackInfo>() {
            @Override
            public void onChanged(PlaybackInfo oInInfo) {
                if (oInInfo == null) {
                    return;
                }

                // The playback channel is used here as the device id, and the same id is used
                // in the other lookups on this screen.
                int deviceId = PlaybackManager.getInstance().getPlaybackChannel();

                int playbackType = oInInfo.getType();

                // 1 is live, 10 is TF card playback and 11 is cloud playback. Each branch selects
                // the matching tab key "0", "1" or "2" and swaps the function fragment in
                // vFuncContainer.
                if (playbackType == 1) {

                    vh.vLiveOrPlayback.setText(R.string.str_live);
                    vh.vInfoKb.setVisibility(View.VISIBLE);

                    vh.vDefinitionLayout.setVisibility(View.VISIBLE);
                    vh.vTabLayout.selectTab("0");

                    // Made visible first so that initUnionFrame can hide it again when no usable
                    // picture exists.
                    vh.vUnionFrame.setVisibility(View.VISIBLE);
                    initUnionFrame();
                    FragmentTransaction fragmentTransaction = mFragment.getChildFragmentManager().beginTransaction();
                    // Replace rather than add, so switching modes never stacks function fragments
                    // in the container.
                    fragmentTransaction.replace(R.id.vFuncContainer, FragmentPlayFunction.getInstance(isDark));
                    fragmentTransaction.commit();

                    showLowPowerBattaryPercentDialog();

                    // Only live mode starts the show/clean-screen timers in this view.
                    sendShowMsg();
                    sendCleanMsg();
                } else if (playbackType == 10) {
                    vh.vLiveOrPlayback.setText(R.string.str_loc_tf);
                    vh.vInfoKb.setVisibility(View.VISIBLE);

                    vh.vDefinitionLayout.setVisibility(View.GONE);
                    vh.vTabLayout.selectTab("1");

                    vh.vUnionFrame.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = mFragment.getChildFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.vFuncContainer, FragmentPlayBack.getInstance(isDark));
                    fragmentTransaction.commit();

                    showLowPowerBattaryPercentDialog();

                    vh.vLayoutPtz.setVisibility(View.GONE);
                } else if (playbackType == 11) {
                    vh.vLiveOrPlayback.setText(R.string.str_loc_cloud);
                    vh.vInfoKb.setVisibility(View.GONE);

                    vh.vDefinitionLayout.setVisibility(View.GONE);
                    vh.vTabLayout.selectTab("2");

                    vh.vUnionFrame.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = mFragment.getChildFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.vFuncContainer, FragmentPlayBack.getInstance(isDark));
                    fragmentTransaction.commit();

                    vh.vLayoutPtz.setVisibility(View.GONE);
                }

                // The battery row appears only for low-power devices the user owns, and never in
                // cloud mode. A device not found by the id would throw here.
                PwDevice tmpDevice = DeviceManager.getInstance().getDeviceById(deviceId);
                if (tmpDevice.isLowPower() && !tmpDevice.isShared() && playbackType != 11) {
                    vh.vLayoutBattery.setVisibility(View.VISIBLE);
                } else {
                    vh.vLayoutBattery.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initViewEvent() {
        super.initViewEvent();
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View aIn) {
                // Set before goBack so the record-state observer ignores updates during exit.
                isReturning = true;
                goBack();
            }
        });

        vh.vVideoSurface.setOnTouchListener(new EventTouch(0));
    }

    /**
     * Message codes: 1 hides the PTZ layout, 3 shows it, 5 toggles it. Other codes do nothing
     * here.
     */
    private class HandlerCleanScreen extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                vh.vLayoutPtz.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                vh.vLayoutPtz.setVisibility(View.VISIBLE);
            } else if (msg.what == 5) {
                if (vh.vLayoutPtz.getVisibility() == View.VISIBLE) {
                    vh.vLayoutPtz.setVisibility(View.GONE);
                } else {
                    vh.vLayoutPtz.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        // Created before view init so the show/clean messages have a handler to go to.
        handlerCleanScreen = new HandlerCleanScreen();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        isDark = false;

        int deviceId = PlaybackManager.getInstance().getPlaybackChannel();
        PwDevice tmpDevice = DeviceManager.getInstance().getDeviceById(deviceId);

        vh.vDeviceName.setText(tmpDevice.getDeviceName());
        vh.vVideoSurface.getHolder().addCallback(paramPlayer);
        // The half-screen view always starts at 0 rotation; the landscape view uses 90 for
        // vertical devices.
        vm.rotation.setValue(0);

        ViewCornerUtils.setRadius(vh.vPlayInfo, ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));

        vh.vTabLayout.setTabViewAdapter(new TabViewAdapter() {
            @Override
            public void changeState(View treeView, Object tabItem, boolean isSelected) {
                VhItemTab tabVh = new VhItemTab(treeView);
                int color = isSelected ? ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_accent)
                        : ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary);
                tabVh.vText.setTextColor(color);
                tabVh.vIcon.setImageTintList(ColorStateList.valueOf(color));
            }
        });
        LayoutInflater inflater = LayoutInflater.from(mFragmentActivity);
        View zeroPage = inflater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab vhPage = new VhItemTab(zeroPage);
        vhPage.vIcon.setImageResource(R.drawable.vector_live);
        vhPage.vText.setText(R.string.str_live);
        // The keys "0", "1" and "2" must match the selectTab keys used by the playback-mode
        // observer.
        vh.vTabLayout.addTab(zeroPage, "0");

        View tab = inflater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab tabHolder = new VhItemTab(tab);
        tabHolder.vIcon.setImageResource(R.drawable.vector_playback);
        tabHolder.vText.setText(R.string.str_playback_tf);
        vh.vTabLayout.addTab(tab, "1");

        View tab1 = inflater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab tabHolder1 = new VhItemTab(tab1);
        tabHolder1.vIcon.setImageResource(R.drawable.vector_cloud_play);
        tabHolder1.vText.setText(R.string.str_playback_cloud);
        vh.vTabLayout.addTab(tab1, "2");
        View parent = (View) vh.vVideoSurface.getParent();
        // Size the video area to 16:9 once the parent has been laid out and has a width
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View parent = (View) vh.vVideoSurface.getParent();
                int width = parent.getWidth();

                // 16:9 height from the width, e.g. 1080 gives 1080/16*9 = 607 after truncation.
                int height = (int) (width / 16f * 9);

                vh.vVideoSurface.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                vh.vVideoSurface.setLayoutParams(layoutParams);

                vh.vLayoutPtz.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                parent.requestLayout();
                // Runs again now that widths are known, because an earlier call could have
                // measured a width of 0.
                initUnionFrame();
                PlaybackInfo playbackInfo = PlaybackManager.getInstance().playbackInfo.getValue();
                // initUnionFrame may have shown the frame, so it is hidden again unless the
                // current mode is live.
                if (playbackInfo != null && playbackInfo.getType() != 1) {
                    vh.vUnionFrame.setVisibility(View.GONE);
                }
                ((View) vh.vVideoSurface.getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        asyncTimeZone(deviceId);
    }

}
