/*
 * Wraps one XmDevice and its thumbnail path, both fixed at construction, with mutable state that
 * the monitor sets and copies between items through updateFrom. The four device getters return the
 * same object, as do the two upgrade-version getters and the two tip methods. The upgrade tip is a
 * one-shot flag: setUpgrading raises it on a change from false to true and needUpgradeTip clears
 * it as it reads it, both under the item's lock.
 */
package com.pelrelio.model;

import com.nordaren.core.model.XmDevice;

import java.io.Serializable;

/**
 * A camera in the device list, with what the list learns about it while it watches: whether it is
 * online, its firmware and any upgrade it offers, and whether it has a memory card (the play
 * type). The DeviceMonitor keeps these up to date; screens only read them.
 */
public class DeviceItem implements Serializable {

    /** State values (getState). */
    private static final int STATE_OFFLINE = 0;
    private static final int STATE_ONLINE = 1;

    private final XmDevice device;
    private final String thumbPath;
    /**
     * A new item starts offline until setOnline is called.
     */
    private int state = STATE_OFFLINE;
    /** Whether the camera is on the account (false while a just-bound camera is being saved). */
    private boolean added = true;
    private String version;
    private String upgradeVersion;
    private boolean upgrading;
    private boolean upgradeTip;
    private boolean upgradeChecked;
    /** -1 not asked yet, 0 no memory card, 1 a memory card. */
    private int playType = -1;

    public DeviceItem(XmDevice device, String thumbPath) {
        this.device = device;
        this.thumbPath = thumbPath;
    }

    public XmDevice getDevice() {
        return device;
    }

    public XmDevice getXmDevice() {
        return device;
    }

    public XmDevice getCameraInfo() {
        return device;
    }

    public XmDevice getDeviceInfo() {
        return device;
    }

    /** The cached preview picture of the camera; the file may not exist yet. */
    public String getThumbPath() {
        return thumbPath;
    }

    public int getState() {
        return state;
    }

    public boolean isOnline() {
        // Only state 1 counts as online; any other value reads as offline.
        return state == STATE_ONLINE;
    }

    /** A base station takes new sub-devices only while it is online. */
    public boolean isBindable() {
        return isOnline();
    }

    public boolean isAdded() {
        return added;
    }

    public String getVersion() {
        return version;
    }

    /** The firmware the camera offers to upgrade to, or null when it offers none. */
    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public String getNewVersion() {
        return upgradeVersion;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    /** True once after an upgrade starts, so the "upgrading" tip is shown a single time. */
    public synchronized boolean needUpgradeTip() {
        // Read and clear happen under the lock, so of two threads asking at once only one sees
        // true.
        boolean tip = upgradeTip;
        upgradeTip = false;
        return tip;
    }

    public boolean needsUpgradeTip() {
        // Reading through this alias also clears the tip.
        return needUpgradeTip();
    }

    /** Whether the user has already been asked about this camera's upgrade. */
    public boolean isUpgradeChecked() {
        return upgradeChecked;
    }

    public int getPlayType() {
        return playType;
    }

    /** Takes over what the other item knows about the same camera. */
    public synchronized void updateFrom(DeviceItem other) {
        // A null source or the item itself is ignored, leaving the item unchanged.
        if (other == null || other == this) {
            return;
        }
        // The name is written into this item's own XmDevice object rather than replacing it; the
        // device reference and thumbPath stay as they were.
        device.setmName(other.device.getmName());
        state = other.state;
        added = other.added;
        version = other.version;
        upgradeVersion = other.upgradeVersion;
        upgrading = other.upgrading;
        // A pending tip is copied too, so a tip not yet shown moves to this item; the source keeps
        // its own flag.
        upgradeTip = other.upgradeTip;
        upgradeChecked = other.upgradeChecked;
        playType = other.playType;
    }

    public void setOnline(boolean online) {
        state = online ? STATE_ONLINE : STATE_OFFLINE;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public synchronized void setUpgrading(boolean upgrading) {
        // The tip is raised only on a change from not upgrading to upgrading; calling with true,
        // reading the tip, then calling with true again leaves no tip.
        if (upgrading && !this.upgrading) {
            upgradeTip = true;
        }
        this.upgrading = upgrading;
    }

    public void setUpgradeChecked(boolean upgradeChecked) {
        this.upgradeChecked = upgradeChecked;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
