package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmIotTimerScheduleList;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.core.model.xmDeviceSocketState;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native core's IoT calls (PlayerSystem hands them here) and the IoT devices
 * they reach: an account's smart socket and smart lamp (Camera with an IoT type, put on an account
 * by a test with PlayerSystem.addIotDevice). The calls block and answer at once, as the core's do.
 * A socket keeps its on/off state and its timers (at most eight, ids 0 to 7); a lamp keeps its
 * on/off state, what it shows (white light of a colour temperature and brightness, one colour, or
 * four colours in turn), its timers and its wake-up schedule, all in the device's settings. A
 * device the account doesn't see, that is off line or of another kind answers null or false, and
 * so does a value out of the device's range.
 */
class IotManager {
    /** The device's settings (Camera.settings) kept here. */
    static final String SETTING_OPEN = "iot.open";
    static final String SETTING_SCHEDULES = "iot.schedules";
    static final String SETTING_WAKEUP = "iot.wakeup";
    static final String SETTING_LAMP_MODE = "iot.lamp.mode";
    static final String SETTING_LAMP_TEMPERATURE = "iot.lamp.temperature";
    static final String SETTING_LAMP_BRIGHTNESS = "iot.lamp.brightness";
    static final String SETTING_LAMP_COLOR = "iot.lamp.color";
    static final String SETTING_LAMP_RUN_COLORS = "iot.lamp.runColors";

    /** How many timers a device keeps, and the day mask's bits (one a day, bit 7 alone: once). */
    static final int MAX_SCHEDULES = 8;
    private static final int ALL_DAYS = 0xff;
    private static final int DAY_SECONDS = 24 * 3600;
    /** A lamp's white light: colour temperature (kelvin) and brightness ranges. */
    private static final int MIN_TEMPERATURE = 2000;
    private static final int MAX_TEMPERATURE = 8000;
    private static final int MAX_BRIGHTNESS = 80;
    /** A lamp as it leaves the factory: warm white at full brightness, red, and a red-green-blue-yellow run. */
    private static final int DEFAULT_TEMPERATURE = 6500;
    private static final float[] DEFAULT_COLOR = {0f, 1f, 1f};
    private static final float[][] DEFAULT_RUN_COLORS = {{0f, 1f, 1f}, {120f, 1f, 1f}, {240f, 1f, 1f}, {60f, 1f, 1f}};

    private final PlayerSystem system;

    IotManager(PlayerSystem system) {
        this.system = system;
    }

    /** The account's online IoT device of this kind, or null. */
    private Camera device(int devId, int iotType) {
        Camera camera = system.cameraOnAccount(devId);
        return camera != null && camera.isOnline() && camera.getIotType() == iotType ? camera : null;
    }

    /** The account's online socket or lamp, or null. */
    private Camera device(int devId) {
        Camera camera = system.cameraOnAccount(devId);
        return camera != null && camera.getIotType() != 0 ? device(devId, camera.getIotType()) : null;
    }

    private static boolean isOpen(Camera device) {
        return (Integer) device.settings.getOrDefault(SETTING_OPEN, 0) == 1;
    }

    // -- the socket

    xmDeviceSocketState socketState(int devId) {
        Camera socket = device(devId, XmDevice.IOT_SMART_SOCKET);
        return socket == null ? null : new xmDeviceSocketState(isOpen(socket), socket.getVersion());
    }

    boolean setSocketOpen(int devId, int openState) {
        Camera socket = device(devId, XmDevice.IOT_SMART_SOCKET);
        if (socket == null || (openState != 0 && openState != 1)) {
            return false;
        }
        socket.settings.put(SETTING_OPEN, openState);
        return true;
    }

    // -- timers of a socket or lamp (the request names the device and its kind)

    @SuppressWarnings("unchecked")
    private static Map<Integer, XmIotTimerSchedule> schedulesOf(Camera device) {
        return (Map<Integer, XmIotTimerSchedule>) device.settings.computeIfAbsent(SETTING_SCHEDULES, name -> new TreeMap<>());
    }

    XmIotTimerScheduleList schedules(XmIotTimerSchedule request) {
        Camera device = request == null ? null : device(request.cameraId, request.iotType);
        if (device == null) {
            return null;
        }
        XmIotTimerScheduleList list = new XmIotTimerScheduleList();
        Map<Integer, XmIotTimerSchedule> kept = schedulesOf(device);
        synchronized (kept) {
            list.schedules = new XmIotTimerSchedule[kept.size()];
            int i = 0;
            for (XmIotTimerSchedule schedule : kept.values()) {
                list.schedules[i++] = copy(schedule);
            }
        }
        return list;
    }

    /** Adds or changes the timer of the schedule's id: it needs days, a time to switch on or off, and a free id. */
    boolean setSchedule(XmIotTimerSchedule schedule) {
        Camera device = schedule == null ? null : device(schedule.cameraId, schedule.iotType);
        if (device == null || schedule.scheduleId < 0 || schedule.scheduleId >= MAX_SCHEDULES
                || schedule.weekDayOpts <= 0 || schedule.weekDayOpts > ALL_DAYS
                || (!schedule.openEnable && !schedule.closeEnable)
                || (schedule.openEnable && !isTimeOfDay(schedule.openTimeInterval))
                || (schedule.closeEnable && !isTimeOfDay(schedule.closeTimeInterval))) {
            return false;
        }
        Map<Integer, XmIotTimerSchedule> kept = schedulesOf(device);
        synchronized (kept) {
            kept.put(schedule.scheduleId, copy(schedule));
        }
        return true;
    }

    boolean deleteSchedule(XmIotTimerSchedule schedule) {
        Camera device = schedule == null ? null : device(schedule.cameraId, schedule.iotType);
        if (device == null) {
            return false;
        }
        Map<Integer, XmIotTimerSchedule> kept = schedulesOf(device);
        synchronized (kept) {
            return kept.remove(schedule.scheduleId) != null;
        }
    }

    private static boolean isTimeOfDay(int seconds) {
        return seconds >= 0 && seconds < DAY_SECONDS;
    }

    private static XmIotTimerSchedule copy(XmIotTimerSchedule schedule) {
        XmIotTimerSchedule copy = new XmIotTimerSchedule();
        copy.cameraId = schedule.cameraId;
        copy.iotType = schedule.iotType;
        copy.scheduleId = schedule.scheduleId;
        copy.scheduleEnable = schedule.scheduleEnable;
        copy.weekDayOpts = schedule.weekDayOpts;
        copy.openEnable = schedule.openEnable;
        copy.openTimeInterval = schedule.openTimeInterval;
        copy.closeEnable = schedule.closeEnable;
        copy.closeTimeInterval = schedule.closeTimeInterval;
        copy.timezoneOffset = schedule.timezoneOffset;
        return copy;
    }

    // -- a lamp's wake-up: it lights up at a time of day, on some days, for a while

    /** The lamp's wake-up schedule; null when it has none (or doesn't answer). */
    XmIotWakeupSchedule wakeup(XmIotWakeupSchedule request) {
        Camera lamp = request == null ? null : device(request.cameraId, XmDevice.IOT_SMART_LAMP);
        XmIotWakeupSchedule kept = lamp == null ? null : (XmIotWakeupSchedule) lamp.settings.get(SETTING_WAKEUP);
        return kept == null ? null : copy(kept);
    }

    /** Sets the wake-up: it needs days and a time of day. */
    boolean setWakeup(XmIotWakeupSchedule schedule) {
        Camera lamp = schedule == null ? null : device(schedule.cameraId, XmDevice.IOT_SMART_LAMP);
        if (lamp == null || schedule.weekDayOpts <= 0 || schedule.weekDayOpts > ALL_DAYS
                || !isTimeOfDay(schedule.timeAction) || schedule.wakeDuration < 0) {
            return false;
        }
        lamp.settings.put(SETTING_WAKEUP, copy(schedule));
        return true;
    }

    private static XmIotWakeupSchedule copy(XmIotWakeupSchedule schedule) {
        XmIotWakeupSchedule copy = new XmIotWakeupSchedule();
        copy.cameraId = schedule.cameraId;
        copy.scheduleEnable = schedule.scheduleEnable;
        copy.weekDayOpts = schedule.weekDayOpts;
        copy.timeAction = schedule.timeAction;
        copy.wakeDuration = schedule.wakeDuration;
        return copy;
    }

    // -- a lamp's light

    /** All the lamp tells: on or off, what it shows, its white light, colour, colours in turn and firmware. */
    XmIotControlModel lampState(XmIotControlModel request) {
        Camera lamp = request == null ? null : device(request.cameraId, XmDevice.IOT_SMART_LAMP);
        if (lamp == null) {
            return null;
        }
        XmIotControlModel state = new XmIotControlModel();
        state.cameraId = lamp.id;
        state.openState = isOpen(lamp) ? 1 : 0;
        state.mode = (Integer) lamp.settings.getOrDefault(SETTING_LAMP_MODE, XmIotControlModel.MODE_WHITE);
        state.colorTemperature = (Integer) lamp.settings.getOrDefault(SETTING_LAMP_TEMPERATURE, DEFAULT_TEMPERATURE);
        state.brightness = (Integer) lamp.settings.getOrDefault(SETTING_LAMP_BRIGHTNESS, MAX_BRIGHTNESS);
        state.color = ((float[]) lamp.settings.getOrDefault(SETTING_LAMP_COLOR, DEFAULT_COLOR)).clone();
        float[][] run = (float[][]) lamp.settings.getOrDefault(SETTING_LAMP_RUN_COLORS, DEFAULT_RUN_COLORS);
        state.runColors = new float[run.length][];
        for (int i = 0; i < run.length; i++) {
            state.runColors[i] = run[i].clone();
        }
        state.deviceVersion = lamp.getVersion();
        return state;
    }

    /** Switches a socket or lamp on (1) or off (0). */
    boolean setOpen(XmIotControlModel request) {
        Camera device = request == null ? null : device(request.cameraId);
        if (device == null || (request.openState != 0 && request.openState != 1)) {
            return false;
        }
        device.settings.put(SETTING_OPEN, request.openState);
        return true;
    }

    /** The lamp shows white light of this colour temperature (it lights up to show it). */
    boolean setTemperature(XmIotControlModel request) {
        Camera lamp = request == null ? null : device(request.cameraId, XmDevice.IOT_SMART_LAMP);
        if (lamp == null || request.colorTemperature < MIN_TEMPERATURE || request.colorTemperature > MAX_TEMPERATURE) {
            return false;
        }
        lamp.settings.put(SETTING_LAMP_TEMPERATURE, request.colorTemperature);
        show(lamp, XmIotControlModel.MODE_WHITE);
        return true;
    }

    boolean setBrightness(XmIotControlModel request) {
        Camera lamp = request == null ? null : device(request.cameraId, XmDevice.IOT_SMART_LAMP);
        if (lamp == null || request.brightness < 0 || request.brightness > MAX_BRIGHTNESS) {
            return false;
        }
        lamp.settings.put(SETTING_LAMP_BRIGHTNESS, request.brightness);
        show(lamp, XmIotControlModel.MODE_WHITE);
        return true;
    }

    /** The lamp shows one colour ({hue 0-360, saturation 0-1, value 0-1}). */
    boolean setColor(XmIotControlModel request) {
        Camera lamp = request == null ? null : device(request.cameraId, XmDevice.IOT_SMART_LAMP);
        if (lamp == null || !isHsv(request.color)) {
            return false;
        }
        lamp.settings.put(SETTING_LAMP_COLOR, request.color.clone());
        show(lamp, XmIotControlModel.MODE_COLOR);
        return true;
    }

    /** The lamp shows four colours in turn. */
    boolean setColorRun(XmIotControlModel request) {
        Camera lamp = request == null ? null : device(request.cameraId, XmDevice.IOT_SMART_LAMP);
        if (lamp == null || request.runColors == null || request.runColors.length != DEFAULT_RUN_COLORS.length) {
            return false;
        }
        float[][] run = new float[request.runColors.length][];
        for (int i = 0; i < run.length; i++) {
            if (!isHsv(request.runColors[i])) {
                return false;
            }
            run[i] = request.runColors[i].clone();
        }
        lamp.settings.put(SETTING_LAMP_RUN_COLORS, run);
        show(lamp, XmIotControlModel.MODE_COLOR_RUN);
        return true;
    }

    private static void show(Camera lamp, int mode) {
        lamp.settings.put(SETTING_LAMP_MODE, mode);
        lamp.settings.put(SETTING_OPEN, 1);
    }

    private static boolean isHsv(float[] hsv) {
        return hsv != null && hsv.length == 3 && hsv[0] >= 0 && hsv[0] <= 360
                && hsv[1] >= 0 && hsv[1] <= 1 && hsv[2] >= 0 && hsv[2] <= 1;
    }
}
