/*
 * Holds one alarm index entry: a year, month and day, a type, an info string and a byte array of
 * alarm flags. clone deep-copies that array, and filter changes bytes in place, so a caller can
 * filter a clone and leave the original untouched.
 */
package com.pw.sdk.core.model;

//报警的索引设备信息
public class PwModAlarmIndex implements Cloneable{

    int year;
    int month;
    int day;
    int type;
    String info;
    byte[] indexData;

    @Override
    public Object clone() {
        PwModAlarmIndex obj = new PwModAlarmIndex();
        obj.year = year;
        obj.month = month;
        obj.day = day;
        obj.type = this.type;
        obj.info = this.info;
        // Reads indexData.length, so cloning throws NullPointerException while indexData is unset.
        obj.indexData = new byte[this.indexData.length];
        System.arraycopy(indexData, 0, obj.indexData, 0, indexData.length);
        return obj;
    }

    /**
     * 按ipc的报警类型过滤时间表(保留最高位)
     */
    public void filter(int ipcAlarmType) {
        // The mask keeps, in each byte, only the bits set in the low byte of ipcAlarmType plus the
        // top bit 0x80; for example, type 0x01 gives mask 0x81, which turns byte 0x83 into 0x81.
        int targetByte = 0xffffff80;
        int type = ipcAlarmType;
        byte andValue = (byte) (((byte) type) | targetByte);
        for (int i = 0; i < indexData.length; i++) {
            indexData[i] &= andValue;
        }
    }

    public int getDay() {
        return day;
    }

    /**
     * Returns the array itself, so a caller's edits change this object.
     */
    public byte[] getIndexData() {
        return indexData;
    }

    public String getInfo() {
        return info;
    }

    public int getMonth() {
        return month;
    }

    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIndexData(byte[] indexData) {
        this.indexData = indexData;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
