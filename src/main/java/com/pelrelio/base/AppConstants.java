/*
 * Shared intent keys, preference keys, file-type patterns and the time-zone list.
 */
package com.pelrelio.base;

import com.nordaren.core.model.XmTimezone;

/** Names and values several screens share. */
public class AppConstants {
    /** Intent extra of LoginActivity: true when the user has just been signed out. */
    public static final String EXTRA_LOGOUTED = "extra_logouted";
    /** Preference (SHAREDPERENCES_NAME) holding the name of the account signed in last. */
    public static final String KEY_USER_NAME = "key_user_name";
    /** Broadcast that opens the alarm tab (sent when an alarm notification is tapped). */
    public static final String ALARM_ACTION = "com.xm.XmAlarmAction";

    /** File endings of the pictures and videos the app saves (checked with StringUtil.isMediaType). */
    public static final String[] PHOTO_TYPE = {".jpg", ".jpeg", ".png"};
    public static final String[] VIDEO_TYPE = {".mp4"};
    /** Patterns (StringUtil.matches): a media file's name, a picture's and a video's extension. */
    public static final String MEDIA_SUFFIXES = "(?i).+\\.(jpg|jpeg|png|mp4)";
    /**
     * The leading dot is optional and (?i) ignores case, so both "png" and ".PNG" match.
     */
    public static final String PICTURE_SUFFIXES = "(?i)\\.?(jpg|jpeg|png)";
    public static final String VIDEO_SUFFIXES = "(?i)\\.?mp4";

    /** The time zones a camera can be set to; a camera's zone type is an index here. */
    public static final String[] TIMEZONE_NAMES = XmTimezone.TimeZoneArrays;
}
