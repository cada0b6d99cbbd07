/*
 * Package-private base dialog whose window is centered and sized to wrap its content in both
 * directions. The setting is installed during onCreate, after the parent's onCreate has run,
 * through an anonymous DialogWindowSetting that returns fixed gravity, width and height.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;

import app.dialog.BaseDialog;
import app.dialog.DialogWindowSetting;
import app.display.Density;

abstract class WindowSettingDialog extends BaseDialog {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // With no attached activity, onCreate returns before installing the window setting,
        // leaving whatever BaseDialog uses by default.
        if(activity==null){
            return;
        }
        DisplayMetrics metrics = Density.getMetrics(activity.getWindowManager());
        setDialogWindowSetting(new DialogWindowSetting() {
            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }

            @Override
            public int getWidth() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public int getHeight() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
    }
}
