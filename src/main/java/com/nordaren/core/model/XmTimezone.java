/*
 * Wraps a zone type that indexes TimeZoneArrays, whose 25 entries run from GMT-12:00 at index 0 to
 * GMT+12:00 at index 24, so index 12 is GMT+00:00.
 */
package com.nordaren.core.model;

/**
 * A camera's time zone, an index into TimeZoneArrays.
 */
public class XmTimezone {
    /** The zones a camera knows, by offset from GMT; a zone type is an index here. */
    public static final String[] TimeZoneArrays = {
            "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00", "GMT-07:00", "GMT-06:00",
            "GMT-05:00", "GMT-04:00", "GMT-03:00", "GMT-02:00", "GMT-01:00", "GMT+00:00", "GMT+01:00",
            "GMT+02:00", "GMT+03:00", "GMT+04:00", "GMT+05:00", "GMT+06:00", "GMT+07:00", "GMT+08:00",
            "GMT+09:00", "GMT+10:00", "GMT+11:00", "GMT+12:00"};

    /**
     * This is 0, which is GMT-12:00, when the no-argument constructor is used; nothing checks that
     * it stays within 0 to 24.
     */
    private int zoneType;

    public XmTimezone() {
    }

    public XmTimezone(int zoneType) {
        this.zoneType = zoneType;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }
}
