/*
 * Gathers the app's screen starts in one place. Most methods turn an argument object into intent
 * extras through toBundle and pass it to open. open hands the callback to the opening activity,
 * starts the screen for a result under that screen's request code, and plays the enter animation.
 * A few starts want no answer and call startActivity directly. launch(Context, ActivityEvent)
 * starts from a plain Context in a new task. The resultCode methods turn a ResultCode into the int
 * a screen gives to setResult.
 */
package com.pelrelio.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrelio.activity.addDevice.iot_bind.BindManualActivity;
import com.pelrelio.activity.addDevice.iot_bind.BindManualDetailActivity;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.addDevice.station_bind.ActivitySearchSubDevice;
import com.pelrelio.activity.base.event.ActivityEvent;
import com.pelrelio.activity.basestation.ActivitySubDeviceBind;
import com.pelrelio.activity.device.ActivitySettingRtsp;
import com.pelrelio.activity.device.CloudAlarmDeleteActivity;
import com.pelrelio.activity.independent.ActivityCountryChoice;
import com.pelrelio.activity.iot.IotOneSchedulerActivity;
import com.pelrelio.activity.iot.IotSchedulersActivity;
import com.pelrelio.activity.iot.IotSettingActivity;
import com.pelrelio.activity.iot.IotSmartLampControl;
import com.pelrelio.activity.iot.IotSmartSocketControl;
import com.pelrelio.activity.iot.IotWakeupActivity;
import com.pelrelio.activity.launch.args.ActionRequest;
import com.pelrelio.activity.launch.args.AddDeviceExtras;
import com.pelrelio.activity.launch.args.BindRequest;
import com.pelrelio.activity.launch.args.CountryChoiceArgs;
import com.pelrelio.activity.launch.args.DeleteAlarmParam;
import com.pelrelio.activity.launch.args.DeviceArgs;
import com.pelrelio.activity.launch.args.IotDeviceArgs;
import com.pelrelio.activity.launch.args.ModuleRequest;
import com.pelrelio.activity.launch.args.ScheduleArgs;
import com.pelrelio.activity.launch.args.SearchParams;
import com.pelrelio.activity.launch.args.StreamInfo;
import com.pelrelio.activity.launch.args.WakeupRequest;
import com.pelrelio.activity.launch.args.WebParams;
import com.pelrelio.activity.launch.result.ResultCode;
import com.pelrelio.activity.login.V2SpalshActivity;
import com.pelrelio.activity.more.ActivityWeb;
import com.pelrelio.activity.more.VoiceAccessActivity;
import com.pelrelio.base.BaseActivity;

/**
 * Opens the app's screens with their arguments. A screen opened for a result answers the callback
 * given here (through the opening BaseActivity); the result codes are those of ResultCode.
 */
public class ActivityLauncher {

    /**
     * There is one request code per kind of screen, each different from the others; both IoT
     * control screens share REQUEST_IOT_DEVICE.
     */
    private static final int REQUEST_ADD_DEVICE = 1001;
    private static final int REQUEST_COUNTRY = 1002;
    private static final int REQUEST_BIND_MANUAL_DETAIL = 1003;
    private static final int REQUEST_BIND_DEVICE = 1004;
    private static final int REQUEST_STATION_DEVICE_BIND = 1005;
    private static final int REQUEST_IOT_DEVICE = 1006;
    private static final int REQUEST_IOT_SETTING = 1007;
    private static final int REQUEST_SCHEDULES = 1008;
    private static final int REQUEST_ONE_SCHEDULE = 1009;
    private static final int REQUEST_WAKEUP = 1010;
    private static final int REQUEST_DELETE_ALARM = 1011;
    private static final int REQUEST_VOICE_ACCESS = 1012;

    /** Starts the app from its splash screen, from outside a screen (a push notification). */
    public static void launch(Context context, ActivityEvent event) {
        Intent intent = new Intent(context, V2SpalshActivity.class);
        // A Context that is not an activity cannot start a screen in an existing task, so a new
        // task is requested.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The event travels as extras for the splash screen to read.
        intent.putExtras(event.toBundle());
        context.startActivity(intent);
    }

    /** Opens the guide page of a voice assistant ("echo", "google", "tmall"). */
    public static void launch(BaseActivity activity, String fileType) {
        Intent intent = new Intent(activity, ActivityWeb.class);
        // A plain start with no callback; the file type travels inside WebParams.
        intent.putExtras(new WebParams(fileType).toBundle());
        activity.startActivity(intent);
        activity.animateIn();
    }

    public static void launch(BaseActivity activity, DeleteAlarmParam param, BaseActivity.ActivityResultCallback callback) {
        open(activity, CloudAlarmDeleteActivity.class, param.toBundle(), REQUEST_DELETE_ALARM, callback);
    }

    /** Starts adding the device the request names (see ActionRequest for the kinds). */
    public static void launchForResult(BaseActivity activity, ActionRequest request, BaseActivity.ActivityResultCallback callback) {
        // A base station's device is searched for under its station, so only the camera id goes
        // on, as SearchParams.stationId. Every other kind goes to manual binding with the whole
        // request.
        if (request.getKind() == ActionRequest.KIND_STATION_DEVICE) {
            SearchParams params = new SearchParams();
            params.stationId = request.getCameraId();
            open(activity, ActivitySearchSubDevice.class, params.toBundle(), REQUEST_ADD_DEVICE, callback);
        } else {
            open(activity, BindManualActivity.class, request.toBundle(), REQUEST_ADD_DEVICE, callback);
        }
    }

    public static void startForResult(BaseActivity activity, ActionRequest request, BaseActivity.ActivityResultCallback callback) {
        // Starts the same screen as launchForResult.
        launchForResult(activity, request, callback);
    }

    public static void startForResult(BaseActivity activity, CountryChoiceArgs args, BaseActivity.ActivityResultCallback callback) {
        // Starts the same screen as startCountryChoice.
        startCountryChoice(activity, args, callback);
    }

    public static void startCountryChoice(BaseActivity activity, CountryChoiceArgs args, BaseActivity.ActivityResultCallback callback) {
        open(activity, ActivityCountryChoice.class, args.toBundle(), REQUEST_COUNTRY, callback);
    }

    public static void launchBindForResult(BaseActivity activity, BindRequest request, BaseActivity.ActivityResultCallback callback) {
        open(activity, ActivitySubDeviceBind.class, request.toBundle(), REQUEST_STATION_DEVICE_BIND, callback);
    }

    public static void startBindManualDetail(BaseActivity activity, AddDeviceExtras extras, BaseActivity.ActivityResultCallback callback) {
        open(activity, BindManualDetailActivity.class, extras.toBundle(), REQUEST_BIND_MANUAL_DETAIL, callback);
    }

    public static void startBindDevice(BaseActivity activity, AddDeviceExtras extras, BaseActivity.ActivityResultCallback callback) {
        open(activity, BindProcessActivity.class, extras.toBundle(), REQUEST_BIND_DEVICE, callback);
    }

    /** Opens a smart socket (IoT type 1). */
    public static void openIotDeviceType1(BaseActivity activity, IotDeviceArgs args, BaseActivity.ActivityResultCallback callback) {
        open(activity, IotSmartSocketControl.class, args.toBundle(), REQUEST_IOT_DEVICE, callback);
    }

    /** Opens a smart lamp (IoT type 3). */
    public static void openIotDeviceType3(BaseActivity activity, IotDeviceArgs args, BaseActivity.ActivityResultCallback callback) {
        open(activity, IotSmartLampControl.class, args.toBundle(), REQUEST_IOT_DEVICE, callback);
    }

    public static void startIotSetting(BaseActivity activity, DeviceArgs args, BaseActivity.ActivityResultCallback callback) {
        open(activity, IotSettingActivity.class, args.toBundle(), REQUEST_IOT_SETTING, callback);
    }

    public static void startSchedules(BaseActivity activity, ModuleRequest request, BaseActivity.ActivityResultCallback callback) {
        open(activity, IotSchedulersActivity.class, request.toBundle(), REQUEST_SCHEDULES, callback);
    }

    public static void startOneScheduler(BaseActivity activity, ScheduleArgs args, BaseActivity.ActivityResultCallback callback) {
        open(activity, IotOneSchedulerActivity.class, args.toBundle(), REQUEST_ONE_SCHEDULE, callback);
    }

    public static void startWakeup(BaseActivity activity, WakeupRequest request, BaseActivity.ActivityResultCallback callback) {
        open(activity, IotWakeupActivity.class, request.toBundle(), REQUEST_WAKEUP, callback);
    }

    public static void startVoiceAccess(BaseActivity activity, BaseActivity.ActivityResultCallback callback) {
        // This screen takes no arguments, so it passes null extras and open adds none.
        open(activity, VoiceAccessActivity.class, null, REQUEST_VOICE_ACCESS, callback);
    }

    public static void startRtsp(BaseActivity activity, StreamInfo info) {
        // Started without a request code or callback, so no result comes back here.
        Intent intent = new Intent(activity, ActivitySettingRtsp.class);
        intent.putExtras(info.toBundle());
        activity.startActivity(intent);
        activity.animateIn();
    }

    /**
     * Gives the int code that a ResultCode stands for.
     */
    public static int resultCode(ResultCode resultCode) {
        return resultCode.code;
    }

    public static int resultCodeOf(ResultCode resultCode) {
        return resultCode.code;
    }

    private static void open(BaseActivity activity, Class<?> screen, Bundle extras, int requestCode,
                             BaseActivity.ActivityResultCallback callback) {
        Intent intent = new Intent(activity, screen);
        // Extras may be null, as for voice access; the intent then carries none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Set before the start so that it is in place when the result comes back.
        activity.setActivityResultCallback(callback);
        activity.startActivityForResult(intent, requestCode);
        activity.animateIn();
    }
}
