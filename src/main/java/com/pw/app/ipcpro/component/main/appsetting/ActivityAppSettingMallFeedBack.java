/*
 * Takes the result of a picker activity and hands the chosen URIs to a webkit ValueCallback, which
 * is held in a static field on PresenterAppSettingMallFeedBack. onActivityResult handles a result
 * only if it carries FILE_SELECTED and that callback is still set. chooseAbove then answers the
 * callback with the picked URI, with imageUri, or with null. On success it also asks the media
 * scanner to index imageUri. The static reference is cleared afterwards, so each stored callback
 * is answered at most once.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.PresenterAppSettingMallFeedBack;

public class ActivityAppSettingMallFeedBack extends ActivityWithPresenter {
    PresenterAppSettingMallFeedBack presenter;

    private Uri imageUri;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The picker must be started with this request code, or its result is ignored.
     */
    static final int FILE_SELECTED = 1234;

    /**
     * -1 is Activity.RESULT_OK. On success, a data intent with a URI gives a one-element array, a
     * data intent without a URI gives null, and no data intent at all gives an array holding
     * imageUri. Any other result code, such as cancel (0), gives null.
     */
    private void chooseAbove(int resultCode, Intent data) {
        if (-1 == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    int length = 1;
                    Uri[] uris = new Uri[]{result};
                    for (int i = 0; i < length; i++) {
                        Uri item = uris[i];
                    }
                    PresenterAppSettingMallFeedBack.mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    PresenterAppSettingMallFeedBack.mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                PresenterAppSettingMallFeedBack.mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            PresenterAppSettingMallFeedBack.mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Dropping the static reference here means a later result cannot reach the same callback a
        // second time.
        PresenterAppSettingMallFeedBack.mUploadCallbackAboveL = null;
    }

    /**
     * Sends a media scan broadcast for imageUri. It runs only on a successful result, before the
     * callback is answered.
     */
    private void updatePhotos() {
        // 唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        ActivityAppSettingMallFeedBack.this.sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, and results that arrive after the callback was
        // already answered, fall through untouched.
        if (requestCode == FILE_SELECTED && PresenterAppSettingMallFeedBack.mUploadCallbackAboveL != null) {
            chooseAbove(resultCode, data);
            PresenterAppSettingMallFeedBack.mUploadCallbackAboveL = null;
        }
    }
}
