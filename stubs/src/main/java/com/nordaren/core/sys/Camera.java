package com.nordaren.core.sys;

import com.nordaren.core.device.DevTypeResolver;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.security.OwnerKeyUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for one camera as the vendor's device servers and the camera itself know it: its id,
 * its MAC (the uuid, 12 hex digits), its name, the account that owns it and the accounts it is
 * shared with, whether it is online, its firmware version, type and parameters, the features it
 * has, and its settings (by name, for the calls that read and change them). A test puts a camera
 * on an account with PlayerSystem.addCamera, as only binding a real camera would.
 *
 * A test has the camera raise an alarm (raiseAlarm), as movement in front of it or a press of its
 * call button would: it takes a picture, encrypted with its owner's default password, records a
 * clip around the moment, and reports the alarm unless its alarms are switched off.
 *
 * Its live stream is protected as its video encryption is set (InfoManager): with its owner's
 * default password (level 1) or the password the app set (level 2); level 0 sends it plain.
 *
 * The firmware its maker offers it (an upgrade) and the cloud plan bought for it, with its alarm
 * recordings kept in the cloud: a test offers a firmware, sets a plan and puts recordings in the
 * cloud with the calls below, as only its maker or a purchase would. Without such a call the
 * camera has no plan.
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
    /** The type of the alarm a press of the call button raises; any other type is a detection. */
    public static final int ALARM_CALL = 40;
    /** Seconds the camera records before and after the moment of an alarm. */
    static final int CLIP_BEFORE = 5;
    static final int CLIP_AFTER = 30;
    /** The settings the alarm calls keep (see InfoManager). */
    static final String ALARM_MODES = "alarmModes";
    static final String ALARM_RESERVE = "alarmReserve";
    static final String MOTION = "motionParams";

    private static final Set<XmPermissonAction> OWNER_ONLY = EnumSet.of(XmPermissonAction.Ctrl_Share, XmPermissonAction.Device_setActions);

    public final int id;
    public final String uuid;
    /** The owner's account name, as the account server keeps it. */
    public final String owner;
    /** What the camera is set to, by setting name; the calls that read and change a setting keep it here. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    /** Its stream, talk, pan-tilt head and recordings. */
    public final CameraMedia media = new CameraMedia();

    private volatile String name;
    private volatile boolean online = true;
    private volatile String version = DEFAULT_VERSION;
    private volatile String devPara = "";
    private volatile String serverCode;
    /** What kind of IoT device it is (XmDevice.IOT_SMART_SOCKET, IOT_SMART_LAMP); 0 for a camera. */
    private volatile int iotType;
    /** The size of the memory card in it (MB), 0 without one. */
    private volatile int cardSize;
    /** How full a battery camera's battery is (percent). */
    private volatile int battery = 100;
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
    /** The pictures of the alarms it raised, by record id, as it keeps them. */
    private final Map<Integer, byte[]> alarmPictures = new ConcurrentHashMap<>();

    Camera(int id, String owner, String name) {
        this(id, String.format("00112233%04X", id & 0xffff), owner, name);
    }

    /** A camera with its own MAC (a bound pairing device's). */
    Camera(int id, String uuid, String owner, String name) {
        this.id = id;
        this.uuid = uuid;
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

    /** A memory card of this size (MB) is put into the camera, as only a hand can. */
    public Camera insertCard(int sizeMb) {
        cardSize = sizeMb;
        return this;
    }

    /** A battery camera's battery runs down or is charged to this level (percent), as only use or a charger does. */
    public Camera setBattery(int percent) {
        battery = percent;
        return this;
    }

    int getBattery() {
        return battery;
    }

    /** The memory card's partitions as the camera reports them: 0 for video, 1 for pictures; none without a card. */
    List<XmTFCard> cards() {
        List<XmTFCard> cards = new ArrayList<>();
        if (cardSize > 0) {
            cards.add(new XmTFCard(0, 0, cardSize * 3 / 4, cardSize * 3 / 4 - cardUsed));
            cards.add(new XmTFCard(1, 0, cardSize / 4, cardSize / 4));
        }
        return cards;
    }

    /** The device server the camera reports to; null: the one the app signed in through. */
    public Camera setServerCode(String serverCode) {
        this.serverCode = serverCode;
        return this;
    }

    String getServerCode() {
        return serverCode;
    }

    Camera setIotType(int iotType) {
        this.iotType = iotType;
        return this;
    }

    int getIotType() {
        return iotType;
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
        device.setIsIotDevice(iotType != 0);
        device.setmIotType(iotType);
        return device;
    }

    /** How its stream is protected: 0 not, PictureCipher.OWNER (its owner's default password) or CUSTOM (the one set). */
    public int streamSecurity() {
        return (Integer) settings.getOrDefault(InfoManager.SETTING_ENCRYPTION_LEVEL, 0);
    }

    /** Whether the password opens its protected stream. */
    public boolean streamOpens(String password) {
        String kept = streamSecurity() == PictureCipher.OWNER ? OwnerKeyUtil.getDefaultPassword(owner, toDevice(owner, null))
                : (String) settings.get(InfoManager.SETTING_ENCRYPTION_PASSWORD);
        return password != null && !password.isEmpty() && password.equals(kept);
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

    // -- what the camera has that the app can't set: firmware offered, network, model

    /** How long the camera is away while it restarts, and while it installs a new firmware. */
    static final long REBOOT_MS = 2000;
    static final long UPGRADE_MS = 2000;

    /** Its model, as its full version string names it. */
    private volatile String model = "IPC";
    /** The Wi-Fi network it is on ("" none), its address there and the signal (0 none, 1 to 5). */
    private volatile String network = "";
    private volatile int signal;
    /** How much of its memory card (MB) its recordings fill. */
    private volatile int cardUsed;

    /** The offered firmware is installed: it is the camera's version from now on. */
    void upgraded() {
        version = upgradeVersion;
        upgradeVersion = null;
    }

    public Camera setModel(String model) {
        this.model = model;
        return this;
    }

    /** The camera joins this Wi-Fi network, its signal there this strong (1 to 5). */
    public Camera joinNetwork(String ssid, int signal) {
        this.network = ssid;
        this.signal = signal;
        return this;
    }

    /** What the camera tells of its network: name, address, MAC, full version (version_model(id)) and signal. */
    com.nordaren.core.model.XmWifi wifi() {
        int address = network.isEmpty() ? 0 : (192 | 168 << 8 | 1 << 16 | (2 + id % 250) << 24);
        return new com.nordaren.core.model.XmWifi(network, address, uuid.replaceAll("(..)(?!$)", "$1:"),
                version + "_" + model + "(" + id + ")", network.isEmpty() ? 0 : signal);
    }

    /** The camera records this much (MB) onto its memory card, as it does over days. */
    public Camera recordOnCard(int mb) {
        cardUsed = Math.min(cardUsed + mb, cardSize * 3 / 4);
        return this;
    }

    /** Formats the memory card: its recordings are gone. False without a card. */
    boolean formatCard() {
        if (cardSize <= 0) {
            return false;
        }
        cardUsed = 0;
        return true;
    }

    /**
     * The camera detects movement (type ALARM_CALL: its call button is pressed) and reports the
     * alarm, which the servers send on to the app signed in to an account that sees it. Answers
     * the alarm, or null when the camera is off line or its alarms are switched off (a call goes
     * out whatever the switch).
     */
    public XmAlarm raiseAlarm(int type) {
        if (!online || (type != ALARM_CALL && !alarmOn())) {
            return null;
        }
        long now = System.currentTimeMillis();
        // The camera's clock runs in the phone's zone: alarms carry its wall-clock seconds.
        int begin = (int) ((now + TimeZone.getDefault().getOffset(now)) / 1000);
        XmAlarm alarm = new XmAlarm();
        alarm.setmAlarmType(type);
        alarm.setmBeginTime(begin);
        alarm.setmEndTime(begin + CLIP_AFTER);
        alarm.setmCameraId(id);
        alarm.setmDeviceId(uuid);
        alarm.setmRecordId(PlayerSystem.nextRecordId());
        alarmPictures.put(alarm.getmRecordId(), PictureCipher.encrypt(picture(), PictureCipher.OWNER, 1,
                OwnerKeyUtil.getDefaultPassword(owner, toDevice(owner, null))));
        // the clip around the moment goes on its card, where its player finds it
        media.addRecording(now / 1000 * 1000 - CLIP_BEFORE * 1000L, now / 1000 * 1000 + CLIP_AFTER * 1000L, true, false);
        ((PlayerSystem) XmSystemManager.getSystem()).alarmRaised(this, alarm);
        return alarm;
    }

    /** Whether any of its alarms (movement, PIR, fire) is switched on. */
    boolean alarmOn() {
        int[] modes = alarmModes();
        return modes[0] != 0 || modes[1] != 0 || modes[3] != 0;
    }

    /** The alarm switches: [0] movement, [1] PIR, [3] fire; 0 off, 1 on with sound, 2 on muted. */
    int[] alarmModes() {
        return (int[]) settings.computeIfAbsent(ALARM_MODES, name -> {
            int[] modes = new int[16];
            modes[0] = 1;
            return modes;
        });
    }

    /** The picture of an alarm it raised, or null. */
    byte[] alarmPicture(int recordId) {
        return alarmPictures.get(recordId);
    }

    /** The clips on its card recorded between the two times (seconds since 1970), its alarms' among them. */
    List<int[]> clipsBetween(long from, long to) {
        List<int[]> found = new ArrayList<>();
        for (CameraMedia.Recording r : media.recordings(from * 1000, to * 1000, false)) {
            found.add(new int[]{(int) (r.start / 1000), (int) (r.end / 1000)});
        }
        return found;
    }

    /** What the camera sees: a small JPEG picture. */
    private static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return "camera " + id + " (" + uuid + ") " + name;
    }
}
