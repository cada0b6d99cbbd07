package app.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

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

  /**
   * Lets the user pick a picture from the gallery or the file apps; the callback gets the chosen
   * picture's content Uri as the result intent's data, or a null intent if nothing was picked.
   */
  public static void toPickPictureForResult(
      ActivityResultHost currentActivity, ActivityResultCallback callback) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    startActivityForResult(currentActivity, intent, callback);
  }

  /**
   * Opens the system Wi-Fi settings, or the main settings screen on devices without a separate
   * Wi-Fi screen.
   */
  public static void openWifiSettings(Activity activity) {
    try {
      activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
  }

  /**
   * Offers the content at the Uri to other apps through the system chooser, titled with the given
   * text; the receiving app is allowed to read the Uri.
   */
  public static void share(Activity activity, String title, String mimeType, Uri uri) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(mimeType);
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    activity.startActivity(Intent.createChooser(intent, title));
  }

  public static void finishWithResult(Activity activity, int resultCode, Intent intent) {
    // The result must be set before finish so the caller receives it.
    activity.setResult(resultCode, intent);
    activity.finish();
  }
}
