/*
 * Shows the finished panorama whose file path arrives in the launching intent's "imagePath" extra,
 * and offers two ways back to the main screen. Back resets the cached LED channel and starts the
 * main activity in a cleared task. The play button instead uses clear-top plus single-top, so an
 * existing main activity is reused, and it passes "isGoPlay" set to true.
 */
package com.pw.app.ipcpro.presenter.device.union;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.navigation.ActivityNavigator;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.device.cache.LedStateCache;
import app.image.ImageLoader;
import app.image.ImageOptions;

import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhDeviceUnionBigPicture;
import com.pw.app.ipcpro.viewmodel.device.union.VmDeviceUnionBigPicture;
import com.melmero.R;

public class PresenterDeviceUnionBigPicture extends PresenterAndroidBase {

    private VmDeviceUnionBigPicture vm;
    private VhDeviceUnionBigPicture vh;
    /**
     * Filled from the intent in onInitView; it becomes null there when the extra is absent, since
     * getStringExtra returns null in that case.
     */
    public String path = "";

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                LedStateCache.getInstance().resetChannel();
                ActivityNavigator.startActivityClearTask(mFragmentActivity, ActivityMain.class);
            }
        });
        vh.vGoPlay.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                Intent intent = new Intent(mFragmentActivity, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isGoPlay", true);
                mFragmentActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        path = mFragmentActivity.getIntent().getStringExtra("imagePath");
        // A null or empty path skips loading and leaves the picture view without an image.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.load(mFragmentActivity, vh.vUnionBigPicture, ImageOptions.PICTURE,path);
        }
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vGoPlay, radius);
    }
}
