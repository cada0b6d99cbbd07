/*
 * Holds one device's combined configuration as nullable fields that are filled piecemeal through
 * setters. Most setters simply replace the stored value, but setAlarmSwitch merges. The first
 * non-null alarm object becomes the stored instance, and each later one overwrites only the parts
 * that do not carry a no-change marker. Passing null to setAlarmSwitch clears the stored object,
 * so the next non-null call starts a fresh merge base. Getters return the stored objects and
 * arrays themselves, so a caller that modifies them changes this holder's state.
 */
package com.nordaren.core.model;

import com.nordaren.utils.log.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 设备综合配置信息
 */
public class XmAllConfigInfo {
    private Integer brightness;//亮度
    private XmAlarmInfo alarmSwitch; //告警开关
    private Integer zoneType;//时区类型
    private Integer languageType;//语言类型
    /**
     * Set by plain replacement in setSwitchAlarm, unlike alarmSwitch, which is merged field by
     * field.
     */
    private  XmAlarmInfo switchAlarm;
    private XmWifi wifi; //wifi信息
    private XmVolume volume; //音量
    private Integer installState;//传感器安装状态
    private Boolean breathlightSwitch;//呼吸灯开关
    private Integer ledMode;//LED灯模式
    private List<XmTFCard> tfCard; //SD卡信息
    private XmEncryption encryption; // 视频加密开关
    /**
     * Starts as four zeros. setSysCfgOption swaps in the given array as is, so afterwards its
     * length is whatever the caller passed, and null is accepted.
     */
    private int []sysCfgOption = new int[4];
    private XmMotionParam motionParam;  //参数
    private XmFwParams fwParams;
    private XmRecordStorageLocation location;//存储位置信息
    private XmTrackState mTrackState;
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public XmAlarmInfo getAlarmSwitch() {
        return alarmSwitch;
    }

    /**
     * A call made while the stored value is null adopts the argument object itself. Every later
     * merge then writes into that same object, including one the caller still holds.
     */
    public void setAlarmSwitch(XmAlarmInfo alarmSwitch) {
        if(null==alarmSwitch){
            Logger.d("AAAAA","alarmSwitch is null ！");
            this.alarmSwitch = alarmSwitch;
            return;
        }

        // This is the first non-null value after construction or after a null call, and no merging
        // happens. Markers such as -1 in the argument are therefore kept as real values here.
        if (this.alarmSwitch == null) {
            this.alarmSwitch = alarmSwitch;
        } else {
            // 只合并有效值：mode[0]为100、reserve1项与state为-1时表示不修改
            if (alarmSwitch.getMode() != null && alarmSwitch.getMode()[0] != 100) {
                this.alarmSwitch.setMode(alarmSwitch.getMode());
            }
            if (alarmSwitch.getReserve1() != null) {
                // Each reserve1 entry of -1 is skipped, so {-1, 5} changes only index 1. The loop
                // is bounded by the incoming length and writes into the stored array, which is
                // created or grown first when it is null or shorter.
                int count = alarmSwitch.getReserve1().length;
                if (this.alarmSwitch.getReserve1() == null) {
                    // A new array starts as zeros, so any index that the incoming value marks -1
                    // becomes 0 rather than -1.
                    this.alarmSwitch.setReserve1(new int[count]);
                } else if (this.alarmSwitch.getReserve1().length < count) {
                    this.alarmSwitch.setReserve1(Arrays.copyOf(this.alarmSwitch.getReserve1(), count));
                }
                for (int i = 0; i < count; i ++) {
                    if (alarmSwitch.getReserve1()[i] != -1) {
                        this.alarmSwitch.getReserve1()[i] =  alarmSwitch.getReserve1()[i];
                    }
                }
            }
            // Example: with stored state 1, an incoming -1 keeps 1, and an incoming 0 sets 0.
            if (alarmSwitch.getState() != -1) {
                this.alarmSwitch.setState(alarmSwitch.getState());
            }
        }
    }

    public Boolean getBreathlightSwitch() {
        return breathlightSwitch;
    }

    public void setBreathlightSwitch(Boolean breathlightSwitch) {
        this.breathlightSwitch = breathlightSwitch;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public void setBrightness(Integer brightness) {
        this.brightness = brightness;
    }


    public Integer getInstallState() {
        return installState;
    }

    public void setInstallState(Integer installState) {
        this.installState = installState;
    }

    public Integer getLedMode() {
        return ledMode;
    }

    public void setLedMode(Integer ledMode) {
        this.ledMode = ledMode;
    }

    public Integer getZoneType() {
        return zoneType;
    }

    public void setZoneType(Integer zoneType) {
        this.zoneType = zoneType;
    }

    public Integer getLanguageType() {
        return languageType;
    }

    public void setLanguageType(Integer languageType) {
        this.languageType = languageType;
    }

    public XmVolume getVolume() {
        return volume;
    }

    public void setVolume(XmVolume volume) {
        this.volume = volume;
    }

    public XmMotionParam getMotionParam() {
        return motionParam;
    }

    public void setMotionParam(XmMotionParam motionParam) {
        this.motionParam = motionParam;
    }

    public XmWifi getWifi() {
        return wifi;
    }

    public void setWifi(XmWifi wifi) {
        this.wifi = wifi;
    }

    public List<XmTFCard> getTfCard() {
        return tfCard;
    }

    public void setTfCard(List<XmTFCard> tfCard) {
        this.tfCard = tfCard;
    }

    public XmEncryption getEncryption() {
        return encryption;
    }

    public void setEncryption(XmEncryption encryption) {
        this.encryption = encryption;
    }

    public int[] getSysCfgOption() {
        return sysCfgOption;
    }

    public void setSysCfgOption(int[] sysCfgOption) {
        this.sysCfgOption = sysCfgOption;
    }
    public XmAlarmInfo getSwitchAlarm() {
        return switchAlarm;
    }

    public void setSwitchAlarm(XmAlarmInfo switchAlarm) {
        this.switchAlarm = switchAlarm;
    }

    public XmFwParams getFwParams() {
        return fwParams;
    }

    public void setFwParams(XmFwParams fwParams) {
        this.fwParams = fwParams;
    }

    public XmRecordStorageLocation getLocation() {
        return location;
    }

    public void setLocation(XmRecordStorageLocation location) {
        this.location = location;
    }

    public XmTrackState getmTrackState() {
        return mTrackState;
    }

    public void setmTrackState(XmTrackState mTrackState) {
        this.mTrackState = mTrackState;
    }

}
