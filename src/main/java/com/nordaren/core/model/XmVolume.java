/*
 * Groups two enums that serve as map keys when a camera's volume levels and prompt switches are
 * set.
 */
package com.nordaren.core.model;

public class XmVolume {

    /** The camera's voice prompts that can be switched on or off. */
    public enum TipVolumeType {
        StreamType, Welcome, NetConnect, NetConnectErr, UpgradeStart, UpgradeSuc, SsidInput, DingDong, PswErr
    }

    public enum VolumeValueType {
        TipVolume, IntercomVolume, MicVolume
    }
}
