/*
 * Intro screen for the stitch feature: once setup finishes it shows the sample panorama bundled in
 * the assets. The back button closes the screen and the try button opens the image-capture screen,
 * both through throttled click listeners.
 */
package com.pw.app.ipcpro.presenter.device.union;

import android.view.View;

import app.navigation.ActivityNavigator;
import app.click.ThrottleClickListener;
import app.image.ImageLoader;
import app.image.ImageOptions;

import com.pw.app.ipcpro.component.device.union.ActivityDeviceUnionImages;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhDeviceUnion;
import com.pw.app.ipcpro.viewmodel.device.union.VmDeviceUnion;

public class PresenterDeviceUnion extends PresenterAndroidBase {

    VmDeviceUnion vm;
    VhDeviceUnion vh;

    /**
     * The sample picture shipped in the app's assets; it is not a file produced by a stitch run.
     */
    private static final String PTZ_PIC = "file:///android_asset/ptz_pano_demo.jpg";

    @Override
    public void initViewEvent() {
        super.initViewEvent();
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Finishing only this activity returns to whichever screen launched it.
                mFragmentActivity.finish();
            }
        });

        vh.vTry.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // This screen is not finished here, unlike the back handler above.
                ActivityNavigator.startActivity(mFragmentActivity, ActivityDeviceUnionImages.class);
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        ImageLoader.load(mFragmentActivity, vh.vUnionPicture, ImageOptions.PICTURE, PTZ_PIC);
    }

}
