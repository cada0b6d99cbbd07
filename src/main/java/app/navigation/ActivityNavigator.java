package app.navigation;

import android.app.Activity;
import android.content.Intent;

import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;

public class ActivityNavigator {

  /**
   * Starts the given activity on top of the current one with no flags, so the caller stays on the
   * back stack.
   */
  public static void startActivity(Activity currentActivity, Class nextActivity) {
    Intent activityIntent = new Intent(currentActivity, nextActivity);
    currentActivity.startActivity(activityIntent);
  }

  public static void startActivityClearTask(Activity currentActivity, Class nextActivity) {
    Intent activityIntent = new Intent(currentActivity, nextActivity);
    // CLEAR_TOP finishes every activity above an existing instance of the target; SINGLE_TOP then
    // hands that instance the intent instead of recreating it.
    activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    currentActivity.startActivity(activityIntent);
  }

  public static void startActivityForResult(
      ActivityResultHost currentActivity, Intent intent, ActivityResultCallback callback) {
    // Every request uses key 0, so a second pending request on the same host shares the key of the
    // first.
    int requestKey = 0;
    // The callback is registered before the launch so it is in place when the result comes back.
    currentActivity.addActivityResult(requestKey, callback);
    currentActivity.startActivityForResult(intent, requestKey);
  }

  public static void startActivityForResultClass(
      ActivityResultHost currentActivity, Class nextActivity, ActivityResultCallback callback) {
    Intent intent = new Intent(currentActivity, nextActivity);
    int requestKey = 0;
    currentActivity.addActivityResult(requestKey, callback);
    currentActivity.startActivityForResult(intent, requestKey);
  }

  public static void finishWithResult(Activity activity, int resultCode, Intent intent) {
    // The result must be set before finish so the caller receives it.
    activity.setResult(resultCode, intent);
    activity.finish();
  }
}
