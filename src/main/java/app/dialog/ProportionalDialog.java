/*
 * Dialog base that, after BaseDialog's setup, gives its window a centred square whose side is
 * taken from the screen metrics.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;

import androidx.annotation.Nullable;

import app.display.Density;

public abstract class ProportionalDialog extends BaseDialog {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // With no attached activity there is no window manager to measure, so no window setting is
        // installed and only the base setup applies.
        if(activity == null) {
            return;
        }
        DisplayMetrics metrics = Density.getMetrics(activity.getWindowManager());
        // square window sized to 40% of the shorter screen side
        int size = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.4);
        // For a 1080 by 1920 screen, size is (int) (1080 * 0.4) = 432, used for both width and
        // height.
        setDialogWindowSetting(new DialogWindowSetting() {
            @Override
            public int getWidth() {
                return size;
            }

            @Override
            public int getHeight() {
                return size;
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }
        });
    }

}
