/*
 * Dialog base that, after BaseDialog's setup, keeps the hosting activity and gives its window 90%
 * of the screen width, a height that wraps its content, and centre gravity.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.display.Density;

public abstract class WideDialog extends BaseDialog {

  protected FragmentActivity mFragmentActivity;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stored before the null check, so subclasses can find it null when the fragment has no
    // activity.
    mFragmentActivity = getActivity();
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    DisplayMetrics metrics = Density.getMetrics(activity.getWindowManager());
    setDialogWindowSetting(
        new DialogWindowSetting() {
          @Override
          public int getWidth() {
            // Width comes from the metrics read in onCreate: a 1080 px wide screen gives (int)
            // (1080 * 0.9) = 972.
            return (int) (metrics.widthPixels * 0.9);
          }

          @Override
          public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
          }

          @Override
          public int getGravity() {
            return Gravity.CENTER;
          }
        });
  }
}
