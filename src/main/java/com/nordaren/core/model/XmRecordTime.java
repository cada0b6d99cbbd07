/*
 * A mutable holder of begin and end times plus a reserve value, all ints that start at 0; nothing
 * here checks that the end comes after the beginning.
 */
package com.nordaren.core.model;

/**
 * The hours a camera records.
 */
public class XmRecordTime {
    private int begin_time;
    private int end_time;
    private int reserve1;

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getReserve1() {
        return reserve1;
    }

    public void setReserve1(int reserve1) {
        this.reserve1 = reserve1;
    }
}
