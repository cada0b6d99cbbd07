/*
 * Describes one device known to the app: its identity (uuid, camera id, name, parameter string),
 * manager address, ownership, device type, the camera's LAN address settings and IoT details. The
 * is-methods classify a device only by comparing mOwnerType or mDevType with the int constants, so
 * the setters for those fields decide what they report. deepClone produces an independent copy by
 * running the object through Java serialization.
 */
package com.nordaren.core.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *  设备类
 */
public class XmDevice implements Serializable {
    /*
     *  设备类型
     */
    public static final int Pelrelio = 0;
    /**
     * Several constants share values: Card and Share are 1, Demo and Shake are 2, CardEx and
     * LanDev are 3, and Pelrelio and Owner are 0. A numeric check therefore cannot tell the paired
     * names apart.
     */
    public static final int Card = 1;
    public static final int Demo = 2;
    public static final int CardEx = 3;
    public static final int LanDev = 3;
    public static final int Shake = 2;
    public static final int Share = 1;
    public static final int Owner = 0;
    public static final int PW = -1;

    public static final int BASE_STATION = 10;//基站4G设备
    public static final int BASE_STATION_LOW_POWER = 11;//低功耗设备

    /**
     * SMART_IPC equals Pelrelio and Owner (all 0), and it is also the default for an unset mDevType.
     */
    public static final int SMART_IPC = 0;//智能IPC

    private String mUuid;
    private int mCameraId;
    private String mName;
    private String mDevPara;
    private String mServerCode; //dms
    private long mMgrIp;
    private int mOwnerType;
    private int mDevType;
    /**
     * The mIpc fields are public, so they can change without going through their setters.
     */
    public String mIpcIp;
    public String mIpcGateWay;
    public String mIpcSubMask;
    public int mIpcTcpPort;
    private int mIotChannelCount;
    /**
     * Kept separately from mIotType, so isIotDevice reports only what setIsIotDevice last stored;
     * the default is false.
     */
    private boolean isIotDevice = false;
    private int mIotType;
    public static final int IOT_SMART_SOCKET = 1; //智能插座
    public static final int IOT_SMART_SWITCH = 2; //智能开关
    public static final int IOT_SMART_LAMP = 3; //智能灯泡


    public XmDevice(){}

    /**
     * Sets only the camera id, uuid, name, device parameter and manager IP; owner type, device
     * type and all other fields keep their defaults.
     */
    public XmDevice(int cameraId,String uuid,String name,String devPara,long mgrIp,int para){
        mCameraId = cameraId;
        mUuid = uuid;
        mName = name;
        mDevPara = devPara;
        mMgrIp = mgrIp;
    }

    public int getmIpcTcpPort() {
        return mIpcTcpPort;
    }
    public void setmIpcTcpPort(int mIpcTcpPort) {
        this.mIpcTcpPort = mIpcTcpPort;
    }
    public String getmIpcIp() {
        return mIpcIp;
    }

    public void setmIpcIp(String mIpcIp) {
        this.mIpcIp = mIpcIp;
    }

    public String getmIpcGateWay() {
        return mIpcGateWay;
    }

    public void setmIpcGateWay(String mIpcGateWay) {
        this.mIpcGateWay = mIpcGateWay;
    }

    public String getmIpcSubMask() {
        return mIpcSubMask;
    }

    public void setmIpcSubMask(String mIpcSubMask) {
        this.mIpcSubMask = mIpcSubMask;
    }

    public String getmServerCode() {
        return mServerCode;
    }

    public void setmServerCode(String mServerCode) {
        this.mServerCode = mServerCode;
    }

    public String getmUuid() {
        return mUuid;
    }

    public int getmCameraId() {
        return mCameraId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmDevPara() {
        return mDevPara;
    }

    public long getmMgrIp() {
        return mMgrIp;
    }

    public void setmMgrIp(long mMgrIp) {
        this.mMgrIp = mMgrIp;
    }

    public int getmOwnerType() {
        return mOwnerType;
    }

    public int getmDevType() {
        return mDevType;
    }

    public void setmDevType(int mDevType) {
        this.mDevType = mDevType;
    }

    public void setmCameraId(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public void setmDevPara(String mDevPara) {
        this.mDevPara = mDevPara;
    }

    public void setmOwnerType(int mOwnerType) {
        this.mOwnerType = mOwnerType;
    }

    public boolean isIotDevice() {
        return isIotDevice;
    }

    public void setIsIotDevice(boolean iotDevice) {
        isIotDevice = iotDevice;
    }

    public int getmIotChannelCount() {
        return mIotChannelCount;
    }

    public void setmIotChannelCount(int mIotChannelCount) {
        this.mIotChannelCount = mIotChannelCount;
    }

    public int getmIotType() {
        return mIotType;
    }

    public void setmIotType(int mIotType) {
        this.mIotType = mIotType;
    }
    /**
     * isShare and isShared give the same answer, since both test for owner type 1.
     */
    public boolean isShare(){
        return getmOwnerType() == XmDevice.Share;
    }

    public boolean isShared() {
        return getmOwnerType() == XmDevice.Share;
    }

    /**
     * A device whose owner type was never set holds 0 and is reported as owner.
     */
    public boolean isOwner() {
        return getmOwnerType() == XmDevice.Owner;
    }

    //是否为低功耗设备（未接入基站，无法通过基站访问）
    public boolean isLowpowerDevice() {
        // True only for type 11; base stations (10) and every other type return false.
        return this.mDevType == BASE_STATION_LOW_POWER;
    }

    //是否为基站设备(不是摄像头本身，是基站本身---->用于获取当前关联设备的列表)
    public boolean isBaseStationDevice() {
        return this.mDevType == BASE_STATION;
    }

    /**
     * Works only while every field is serializable, and all declared fields here are primitives or
     * Strings. Any failure is printed and null is returned, so callers must handle a null clone.
     * The result shares no mutable state with this object.
     */
    public XmDevice deepClone() {
        XmDevice obj = null;
        //写入字节流
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            //分配内存，写入原始对象，生成新对象
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            //返回深层拷贝
            obj = (XmDevice)ois.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        // Lists only identity, manager IP, owner type and device type; the IPC network and IoT
        // fields are left out.
        return "mCameraId:" + mCameraId + ",mUuid:" + mUuid + ",mName:" + mName + ",mDevPara:" + mDevPara + ",mServerCode:" + mServerCode + ",mMgrIp:" + mMgrIp + ",mOwnerType:" + mOwnerType + ",mDevType:" + mDevType;
    }
}
