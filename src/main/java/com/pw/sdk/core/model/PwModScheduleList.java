/*
 * Wraps a list of PwModScheduleItem slots; the list is null until set.
 */
package com.pw.sdk.core.model;

import java.util.ArrayList;

public class PwModScheduleList implements Cloneable{

    private ArrayList<PwModScheduleItem> scheduleList;

    /**
     * The copy shares the same ArrayList and items with the original, so edits to the list through
     * one show in the other.
     */
    @Override
    public Object clone () throws CloneNotSupportedException {
        return super.clone();
    }

    public ArrayList<PwModScheduleItem> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList( ArrayList<PwModScheduleItem> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public PwModScheduleList ( ) {
        super();
    }
}
