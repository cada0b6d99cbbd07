/*
 * One alarm entry holding a type, an index and a storage location as plain ints.
 */
package com.pw.sdk.core.model;

public class PwModAlarmItem {
    int alarmType;
    int index;
    int storeLocation;

    public int getAlarmType() {
        return alarmType;
    }

    public int getIndex() {
        return index;
    }

    public int getStoreLocation() {
        return storeLocation;
    }

    /**
     * Despite the parameter name, this sets alarmType, and it does not check the value.
     */
    public void setAlarmType(int ipcAlarmType) {
        this.alarmType = ipcAlarmType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStoreLocation(int storeLocation) {
        this.storeLocation = storeLocation;
    }
}
