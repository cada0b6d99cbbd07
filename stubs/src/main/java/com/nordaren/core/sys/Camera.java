package com.nordaren.core.sys;

import com.nordaren.core.device.DevTypeResolver;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmPermissonAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for one camera as the vendor's device servers and the camera itself know it: its id,
 * its MAC (the uuid, 12 hex digits), its name, the account that owns it and the accounts it is
 * shared with, whether it is online, its firmware version, type and parameters, the features it
 * has, and its settings (by name, for the calls that read and change them); the firmware its
 * maker offers it (an upgrade), the cloud plan bought for it with its alarm recordings kept in the
 * cloud, and the alarms it raises. A test puts a camera on an account with PlayerSystem.addCamera,
 * as only binding a real camera would; it offers a firmware, sets a plan, puts recordings in the
 * cloud and raises an alarm with the calls below, as only the camera, its maker or a purchase
 * would. Without such a call the camera has no plan.
 */
public final class Camera {
    /** The firmware of a camera unless a test gives it another: it has every versioned feature. */
    public static final String DEFAULT_VERSION = "3.1.3.10";

    /** Errors a camera's servers answer about sharing (the app tells them apart by these codes). */
    static final int ERR_SHARE_SELF = 416;
    static final int ERR_SHARE_LIMIT = 417;
    static final int ERR_SHARE_REFUSED = 418;
    /** How many accounts one camera may be shared with. */
    static final int SHARE_LIMIT = 10;

    private static final Set<XmPermissonAction> OWNER_ONLY = EnumSet.of(XmPermissonAction.Ctrl_Share, XmPermissonAction.Device_setActions);

    public final int id;
    public final String uuid;
    /** The owner's account name, as the account server keeps it. */
    public final String owner;
    /** What the camera is set to, by setting name; the calls that read and change a setting keep it here. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();

    private volatile String name;
    private volatile boolean online = true;
    private volatile String version = DEFAULT_VERSION;
    private volatile String devPara = "";
    private volatile String serverCode;
    private final Set<XmFeatureAction> features = Collections.synchronizedSet(EnumSet.noneOf(XmFeatureAction.class));
    /** The accounts the camera is shared with: account name to user id, in the order shared. */
    private final Map<String, Integer> sharees = new LinkedHashMap<>();
    /** The firmware offered to the camera, or null. */
    private volatile String upgradeVersion;
    /** The cloud plan: its start and end (seconds; end 0 when none), its length in days, whether it records. */
    private int planStart;
    private int planEnd;
    private int planDays;
    private boolean planRecording;
    private boolean everHadPlan;
    /** The start times (seconds) of the camera's alarm recordings in the cloud. */
    private final SortedSet<Long> cloudAlarms = new TreeSet<>();

    Camera(int id, String owner, String name) {
        this.id = id;
        this.uuid = String.format("00112233%04X", id & 0xffff);
        this.owner = owner;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    /** The camera goes on or off line; an app signed in to an account that sees it is told. */
    public void setOnline(boolean online) {
        if (this.online == online) {
            return;
        }
        this.online = online;
        PlayerSystem system = (PlayerSystem) XmSystemManager.getSystem();
        if (system.cameraOnAccount(id) != null) {
            system.postEvent(online ? PlayerSystem.EVENT_CAMERA_ONLINE : PlayerSystem.EVENT_CAMERA_OFFLINE, id);
        }
    }

    /**
     * The camera raises an alarm of this type (as the app files them: 40 is a doorbell call) now,
     * with a new record id; an app signed in to an account that sees the camera is told.
     */
    public void raiseAlarm(int alarmType) {
        PlayerSystem system = (PlayerSystem) XmSystemManager.getSystem();
        XmAccount account = system.xmGetCurAccount();
        if (system.cameraOnAccount(id) == null) {
            return;
        }
        XmAlarm alarm = new XmAlarm();
        int now = (int) (System.currentTimeMillis() / 1000);
        alarm.setmAlarmType(alarmType);
        alarm.setmBeginTime(now);
        alarm.setmEndTime(now);
        alarm.setmCameraId(id);
        alarm.setmClientId(account.getmUserId());
        alarm.setmDeviceId(uuid);
        alarm.setmRecordId(PlayerSystem.nextRecordId());
        system.postEvent(PlayerSystem.EVENT_CAMERA_ALARM, alarm);
    }

    public String getVersion() {
        return version;
    }

    public Camera setVersion(String version) {
        this.version = version;
        return this;
    }

    /** The camera's parameters as the server lists them ("type=N" gives its type). */
    public Camera setDevPara(String devPara) {
        this.devPara = devPara;
        return this;
    }

    /** The device server the camera reports to; null: the one the app signed in through. */
    public Camera setServerCode(String serverCode) {
        this.serverCode = serverCode;
        return this;
    }

    String getServerCode() {
        return serverCode;
    }

    public Camera addFeature(XmFeatureAction... added) {
        Collections.addAll(features, added);
        return this;
    }

    public boolean hasFeature(XmFeatureAction feature) {
        return features.contains(feature);
    }

    boolean isOwner(String account) {
        return owner.equals(account);
    }

    synchronized boolean isSharedWith(String account) {
        return sharees.containsKey(account);
    }

    /** The owner may do everything with the camera; an account it is shared with all but share and set it up. */
    boolean permits(String account, XmPermissonAction action) {
        return isOwner(account) || (isSharedWith(account) && !OWNER_ONLY.contains(action));
    }

    /** Shares the camera with a known account: 0, or the error code the server answers. */
    synchronized int share(String account, Integer userId) {
        if (userId == null) {
            return PlayerSystem.ERR_ACCOUNT_NOT_EXIST;
        }
        if (isOwner(account)) {
            return ERR_SHARE_SELF;
        }
        if (sharees.containsKey(account)) {
            return ERR_SHARE_REFUSED;
        }
        if (sharees.size() >= SHARE_LIMIT) {
            return ERR_SHARE_LIMIT;
        }
        sharees.put(account, userId);
        return 0;
    }

    /** Ends the share with the account of this user id; false when the camera isn't shared with it. */
    synchronized boolean unshare(int userId) {
        return sharees.values().remove(userId);
    }

    /** The accounts the camera is shared with (name, user id), in the order shared. */
    public synchronized Map<String, Integer> getSharees() {
        return new LinkedHashMap<>(sharees);
    }

    synchronized List<String> shareeNames() {
        return new ArrayList<>(sharees.keySet());
    }

    /** The camera as the server lists it to this account (owned, or shared with it). */
    XmDevice toDevice(String account, String defaultServerCode) {
        XmDevice device = new XmDevice(id, uuid, name, devPara, 0L, 0);
        device.setmOwnerType(isOwner(account) ? XmDevice.Owner : XmDevice.Share);
        device.setmServerCode(serverCode != null ? serverCode : defaultServerCode);
        device.setmDevType(DevTypeResolver.resolveDevType(DevTypeResolver.getInstance().getMainType(), devPara));
        return device;
    }

    /** The camera's maker offers it this firmware: the app signed in to an account that sees it is told. */
    public Camera offerUpgrade(String version) {
        upgradeVersion = version;
        PlayerSystem system = (PlayerSystem) XmSystemManager.getSystem();
        if (system.cameraOnAccount(id) != null) {
            system.postEvent(PlayerSystem.EVENT_CAMERA_INVITE, invite());
        }
        return this;
    }

    /** The upgrade offer as the SDK sends it, or null when there is none. */
    XmInvite invite() {
        String version = upgradeVersion;
        return version == null ? null : new XmInvite(id, version);
    }

    /** A cloud plan of this many days, starting now, is bought for the camera (recording on). */
    public synchronized Camera setCloudPlan(int days) {
        planStart = (int) (System.currentTimeMillis() / 1000);
        planEnd = planStart + days * 86400;
        planDays = days;
        planRecording = true;
        everHadPlan = true;
        return this;
    }

    /** Whether the camera has a plan that hasn't ended. */
    public synchronized boolean hasCloudPlan() {
        return planEnd > System.currentTimeMillis() / 1000;
    }

    /** When the camera's plan ends (seconds), or 0 when it has none. */
    public synchronized int getCloudPlanEnd() {
        return hasCloudPlan() ? planEnd : 0;
    }

    synchronized boolean everHadCloudPlan() {
        return everHadPlan;
    }

    public synchronized boolean isCloudRecording() {
        return hasCloudPlan() && planRecording;
    }

    /** Turns cloud recording on or off; false when the camera has no plan. */
    synchronized boolean setCloudRecording(boolean on) {
        if (!hasCloudPlan()) {
            return false;
        }
        planRecording = on;
        return true;
    }

    /** The camera's order as the servers keep it: provider 0 when it has no plan. */
    synchronized XmCloudeOrderInfo cloudOrder(Integer ownerId) {
        XmCloudeOrderInfo order = new XmCloudeOrderInfo();
        order.setDevice_id(id);
        order.setUser_id(ownerId == null ? 0 : ownerId);
        if (hasCloudPlan()) {
            order.setCloud_provider_id(1);
            order.setStorage_mode(1);
            order.setCloud_enable_state(planRecording);
            order.setOrder_start_time(planStart);
            order.setOrder_end_time(planEnd);
            order.setConfig("1|" + planDays + "|1|0|0");
        }
        return order;
    }

    /** An alarm recording, starting at this time (seconds), is kept in the cloud. */
    public synchronized Camera addCloudAlarm(long startSeconds) {
        cloudAlarms.add(startSeconds);
        return this;
    }

    /** Deletes the cloud alarm recordings that start in the range (seconds, both ends in); answers how many. */
    public synchronized int deleteCloudAlarms(long from, long to) {
        SortedSet<Long> range = cloudAlarms.subSet(from, to + 1);
        int count = range.size();
        range.clear();
        return count;
    }

    public synchronized List<Long> getCloudAlarms() {
        return new ArrayList<>(cloudAlarms);
    }

    @Override
    public String toString() {
        return "camera " + id + " (" + uuid + ") " + name;
    }
}
