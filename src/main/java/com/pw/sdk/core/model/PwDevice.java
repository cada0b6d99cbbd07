/*
 * Serializable model of one device, holding identity, naming, ownership, online and card status,
 * and a set of capability flags. Most members are plain accessors. getSupportHDLevel and
 * isSupportFHD are the only derived values, and both parse the same digit from deviceParam, so a
 * change to that string's layout affects both. Ownership is an int, and only its values 0 and 1
 * are recognised by isOwner and isShared.
 */
package com.pw.sdk.core.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PwDevice implements Serializable {

    private int defKbps;
    private int deviceId;
    private String deviceName;
    /**
     * Only getSupportHDLevel and isSupportFHD read this field; both take the character at index 9
     * and parse it only when the string has at least 14 characters.
     */
    private String deviceParam;//清晰度 //pw_120048_1_1_1_1_1
    private String deviceType;
    private String groupName;
    private int isCloudOk;
    private String mac;
    private int parentId;
    private String serverCode;
    private String shareName;
    /**
     * isOwner checks for 0 and isShared checks for 1, so any other value makes both return false.
     */
    private int ownerType = 0;//0：拥有者，1：被分享者
    /**
     * Every capability and status flag from here down starts false, so a device reports a feature
     * only after its setter has run.
     */
    private boolean isOnline = false;//是否在线
    private boolean isDifServer = false;//是否启用异地
    private boolean isTfOk = false ;//TF卡状态,是否可用
    private boolean isPan = false;//是否支持水平旋转
    private boolean isTilt = false;//是否支持垂直旋转
    private boolean isSupportUnion = false;  //支持联合云功能
    private boolean isSupportLampW = false;  //支持灯光白光
    private boolean isSupportLampGW = false; //支持灯光暗光
    private boolean isSupportLampAdjust = false; //支持灯光百分比调整
    private boolean isSupportLampD = false;  //支持灯光控制(带计划)
    private boolean isSupportAlarmPir = false;  //支持人体红外报警
    private boolean isSupportAlarmPirSense = false;  //支持人体红外报警灵敏度
    private boolean isSupportAlarmHuman = false;  //支持人形检测报警
    private boolean isSupportMoveTrack = false;  //支持移动追踪
    private boolean isSupportAlarmCplx = false;   //支持复合检测
    private boolean isSupportFishEye = false;      //支持鱼眼矫正
    private boolean isSupportRotate = false;       //支持环绕拍摄
    private boolean isSupportPhysicZoom = false;   //支持物理变焦
    private boolean isSupport4g = false; //设备是否支持4g
    private boolean isVer = false;//是否支持有声无声
    private boolean isLowPower = false;

    public int getDefKbps() {
        return defKbps;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceParam() {
        return deviceParam;
    }

    /**
     * Returns the digit at index 9 of deviceParam as the HD level, or 1 when the string is null,
     * empty, shorter than 14 characters or holds no number there; for example, a '2' at index 9
     * gives 2.
     */
    public int getSupportHDLevel() {
        if (TextUtils.isEmpty(deviceParam) || deviceParam.length() < 14) {
            return 1;
        }
        Integer videoSize = null;
        // The catch ignores the exception, so a failed parse leaves videoSize null and the method
        // falls through to the default of 1 below.
        try{
            videoSize = Integer.valueOf(deviceParam.substring(9, 10));
        }catch (Exception e){

        }
        if (videoSize == null) {
          return 1;
        }else {
            return videoSize;
        }
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIsCloudOk() {
        return isCloudOk;
    }

    public String getMac() {
        return mac;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public int getParentId() {
        return parentId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getShareName() {
        return shareName;
    }

    public boolean isDifServer() {
        return isDifServer;
    }

    public boolean isLowPower() {
        return isLowPower;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isOwner(){
        return ownerType == 0;
    }
    public boolean isPan() {
        return isPan;
    }
    public boolean isShared(){
        return ownerType == 1;
    }

    public boolean isSupport4g() {
        return isSupport4g;
    }

    public boolean isSupportAlarmCplx() {
        return isSupportAlarmCplx;
    }

    public boolean isSupportAlarmHuman() {
        return isSupportAlarmHuman;
    }

    public boolean isSupportAlarmPir() {
        return isSupportAlarmPir;
    }

    public boolean isSupportAlarmPirSense() {
        return isSupportAlarmPirSense;
    }

    /**
     * Uses the same parse as getSupportHDLevel but is true only for a digit of 2 or more: '1'
     * gives false, '3' gives true, and every fallback case gives false instead of level 1.
     */
    public boolean isSupportFHD() {
        if (TextUtils.isEmpty(deviceParam) || deviceParam.length() < 14) {
            return false;
        }
        Integer videoSize = null;
        try{
            videoSize = Integer.valueOf(deviceParam.substring(9, 10));
        }catch (Exception e){

        }
        if (videoSize==null){
            return false;
        }else if(videoSize >= 2){
            return true;
        }else {
            return false;
        }
    }

    public boolean isSupportFishEye() {
        return isSupportFishEye;
    }

    public boolean isSupportLampAdjust() {
        return isSupportLampAdjust;
    }

    public boolean isSupportLampD() {
        return isSupportLampD;
    }

    public boolean isSupportLampGW() {
        return isSupportLampGW;
    }

    public boolean isSupportLampW() {
        return isSupportLampW;
    }

    public boolean isSupportMoveTrack() {
        return isSupportMoveTrack;
    }

    public boolean isSupportPhysicZoom() {
        return isSupportPhysicZoom;
    }

    public boolean isSupportRotate() {
        return isSupportRotate;
    }

    public boolean isSupportUnion() {
        return isSupportUnion;
    }

    public boolean isTfOk() {
        return isTfOk;
    }

    public boolean isTilt() {
        return isTilt;
    }

    public boolean isVer() {
        return isVer;
    }

    public void setDefKbps(int defKbps) {
        this.defKbps = defKbps;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Neither HD helper caches its parse, so a new deviceParam changes both results at once.
     */
    public void setDeviceParam(String deviceParam) {
        this.deviceParam = deviceParam;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDifServer(boolean difServer) {
        isDifServer = difServer;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * isCloudOk is stored as an int, and no getter here interprets its value.
     */
    public void setIsCloudOk(int isCloudOk) {
        this.isCloudOk = isCloudOk;
    }

    public void setLowPower(boolean lowPower) {
        isLowPower = lowPower;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * No range check is made; see the field for values other than 0 and 1.
     */
    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setPan(boolean pan) {
        isPan = pan;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setSupport4g(boolean support4g) {
        isSupport4g = support4g;
    }

    public void setSupportAlarmCplx(boolean supportAlarmCplx) {
        isSupportAlarmCplx = supportAlarmCplx;
    }

    public void setSupportAlarmHuman(boolean supportAlarmHuman) {
        isSupportAlarmHuman = supportAlarmHuman;
    }

    public void setSupportAlarmPir(boolean supportAlarmPir) {
        isSupportAlarmPir = supportAlarmPir;
    }

    public void setSupportAlarmPirSense(boolean supportAlarmPirSense) {
        isSupportAlarmPirSense = supportAlarmPirSense;
    }

    public void setSupportFishEye(boolean supportFishEye) {
        isSupportFishEye = supportFishEye;
    }

    public void setSupportLampAdjust(boolean supportLampAdjust) {
        isSupportLampAdjust = supportLampAdjust;
    }

    public void setSupportLampD(boolean supportLampD) {
        isSupportLampD = supportLampD;
    }

    public void setSupportLampGW(boolean supportLampGW) {
        isSupportLampGW = supportLampGW;
    }

    public void setSupportLampW(boolean supportLampW) {
        isSupportLampW = supportLampW;
    }

    public void setSupportMoveTrack(boolean supportMoveTrack) {
        isSupportMoveTrack = supportMoveTrack;
    }

    public void setSupportPhysicZoom(boolean supportPhysicZoom) {
        isSupportPhysicZoom = supportPhysicZoom;
    }

    public void setSupportRotate(boolean supportRotate) {
        isSupportRotate = supportRotate;
    }

    public void setSupportUnion(boolean supportUnion) {
        isSupportUnion = supportUnion;
    }

    public void setTfOk(boolean tfOk) {
        isTfOk = tfOk;
    }

    public void setTilt(boolean tilt) {
        isTilt = tilt;
    }

    public void setVer(boolean ver) {
        isVer = ver;
    }
}
