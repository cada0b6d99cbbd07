/*
 * Holds two ints with accessors and a debug string. Nothing limits the percentage range or keeps
 * the charging flag to 0 and 1.
 */
package com.pw.sdk.core.model;

/**
 * 低功耗的电池电量状态
 */
public class PwModLowPowerState {

    private int batteryPersent;// 电量百分比

    private int batteryIsCharging; // 是否在充电，0：不在 1：在充电

    public int getBatteryIsCharging() {
        return batteryIsCharging;
    }

    public int getBatteryPersent() {
        return batteryPersent;
    }

    public void setBatteryIsCharging(int batteryIsCharging) {
        this.batteryIsCharging = batteryIsCharging;
    }

    public void setBatteryPersent(int batteryPersent) {
        this.batteryPersent = batteryPersent;
    }

    /**
     * Prints both fields raw. For example, 80 percent while charging gives
     * PwModLowPowerState{batteryPersent=80, batteryIsCharging=1}.
     */
    @Override
    public String toString() {
        return "PwModLowPowerState{" +
                "batteryPersent=" + batteryPersent +
                ", batteryIsCharging=" + batteryIsCharging +
                '}';
    }
}
