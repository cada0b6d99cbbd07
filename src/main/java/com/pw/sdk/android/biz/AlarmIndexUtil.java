/*
 * Reads per-day alarm index byte arrays in which each byte is one time cell: the high bit marks
 * recorded video and the low seven bits hold alarm type bits. The helpers find the time of the
 * last recorded cell, test a time range of the cloud index for alarmed recordings, and turn one or
 * two indexes into PwModAlarmItem lists. Device indexes (location 0) are read in groups of TF_STEP
 * cells. When both indexes are given they are merged group by group, with location 3 meaning both.
 */
package com.pw.sdk.android.biz;

import app.date.CalendarUtils;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModAlarmItem;
import com.pw.sdk.core.param.device.ParamCloudDeleteTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmIndexUtil {
    private static final long SECONDS_OF_ONE_DAY = 86400;
    /**
     * A byte widened to int is sign-extended, so value & RECORD_MASK is negative exactly when the
     * byte's high bit is set; ALARM_MASK keeps the low seven bits.
     */
    private static final byte RECORD_MASK = (byte)0x80;
    private static final byte ALARM_MASK = 0x7F;
    /**
     * Number of index cells grouped together for storage location 0.
     */
    private static final int TF_STEP = 6;

    /**
     * 取出告警索引时间点
     */
    public static long getLastAlarmTime(PwModAlarmIndex indexObj) {
        if (indexObj == null) {
            return 0;
        }
        byte[] data = indexObj.getIndexData();
        if (data == null) {
            return 0;
        }
        int year = indexObj.getYear();
        int month = indexObj.getMonth();
        int day = indexObj.getDay();

        Calendar startTime = Calendar.getInstance();
        CalendarUtils.setDate(startTime, year, month, day);
        startTime = CalendarUtils.copyTruncatedToDay(startTime);

        final int indexSize = data.length;
        int idx = -1;
        // Scans backwards for the last negative byte, the last cell with the high bit set; a null
        // index, null data or no such cell gives 0.
        for (int i = indexSize - 1; i >= 0; --i) {
            if (data[i] < 0) {
                idx = i;
                break;
            }
        }
        if (idx < 0) {
            return 0;
        }

        // Each cell spans one day divided by the cell count, using integer division. With 8640
        // cells the step is 10 seconds, so cell 360 gives midnight plus 3600 seconds.
        long step = SECONDS_OF_ONE_DAY / indexSize;
        int secs = (int)(idx * step);
        startTime.add(Calendar.SECOND, secs);
        return startTime.getTimeInMillis();
    }

    /**
     * 判断指定日期云视频是否有数据
     */
    public static boolean checkHaveCloudIndex(int channel, long timeCurDay, ParamCloudDeleteTime param) {
        PwModAlarmIndex model = PwSdk.PwModuleAlarm.getIpcCloudAlarmIndex(channel, timeCurDay);
        if (model == null) {
            return false;
        }

        int startCell = 0, endCell = 0;

        byte[] indexs = model.getIndexData();
        // Times of day become seconds, then 10-second cell numbers; 01:00:00 is 3600 seconds and
        // cell 360.
        int startTime = param.startHour*60*60 + param.startMinute*60 + param.startSecond;
        int endTime = param.endHour*60*60 + param.endMinute*60 + param.endSecond;
        startCell = startTime/10;
        endCell = endTime/10;

        boolean isMask = false;
        int camIndex = 0;

        // Walks groups of six cells from startCell, reading all six cells of a group even past
        // endCell. camIndex ORs the alarm bits of every cell seen so far, so a cell with the
        // record bit returns true once this or any earlier cell in the range carried alarm bits.
        for (int i = startCell; i <= endCell; i += 6) {
            for (int j = 0; j < TF_STEP; ++j) {
                int value = indexs[i+j];
                camIndex |= (value & ALARM_MASK);
                isMask = ((value & RECORD_MASK) < 0) && camIndex > 0;
                if (isMask) {
                    return true;
                }
            }

        }
        return false;
    }

    public static List<PwModAlarmItem> transform(int storeLocation, PwModAlarmIndex indexObj) {
        List<PwModAlarmItem> list = new ArrayList<PwModAlarmItem>();
        if (indexObj == null) {
            return list;
        }

        byte[] data = indexObj.getIndexData();
        int eachStep = 1;
        // Location 0 takes every sixth cell and location 1 every cell; any other location gives an
        // empty list. Only cells with both the record bit and some alarm bit become items, with
        // the cell number as index.
        if (storeLocation == 0 || storeLocation == 1) {
            int location = storeLocation;
            if (location == 0) {
                eachStep = TF_STEP;
            }

            for (int i = 0; i < data.length; i+= eachStep) {
                int value = data[i];
                boolean isMask = ((value & RECORD_MASK) < 0) && ((value & ALARM_MASK) > 0);
                if (isMask) {
                    PwModAlarmItem item = new PwModAlarmItem();
                    item.setIndex(i);
                    item.setStoreLocation(storeLocation);
                    item.setAlarmType(value & ALARM_MASK);

                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * 合并两个索引为一个
     */
    public static List<PwModAlarmItem> transform(PwModAlarmIndex devIndx, PwModAlarmIndex cloudIndx) {
        List<PwModAlarmItem> list = new ArrayList<PwModAlarmItem>();
        if (devIndx == null && cloudIndx == null) {
            return list;
        }
        // With one index missing, the other is converted alone: the cloud index as location 1, the
        // device index as location 0.
        if (devIndx == null) {
            return transform(1, cloudIndx);
        }
        if (cloudIndx == null) {
            return transform(0, devIndx);
        }

        byte[] data1 = devIndx.getIndexData();
        byte[] data2 = cloudIndx.getIndexData();

        int storeLocation = -1;

        final int eachStep = TF_STEP;
        // Groups follow the cloud index length, and the same positions are read from the device
        // index. Alarm bits accumulate within a group, and each flag latches once a cell has the
        // record bit with accumulated alarm bits. Device-only hits give location 0, both give 3,
        // and a group with neither is skipped.
        for (int i = 0; i < data2.length; i+= eachStep) {
            int value1 = 0, value2 = 0;
            int avType1 = 0, avType2 = 0;
            boolean isMask1 = false, isMask2 = false;
            for (int j = 0; j < eachStep; ++j) {
                value1 = data1[i+j];
                value2 = data2[i+j];
                avType1 |= (value1 & ALARM_MASK);
                avType2 |= (value2 & ALARM_MASK);
                isMask1 = ((value1 & RECORD_MASK) < 0) && (avType1 > 0) || isMask1;
                isMask2 = ((value2 & RECORD_MASK) < 0) && (avType2 > 0) || isMask2;
            }

            if (isMask1 && isMask2) {
                storeLocation = 3;
            } else if (isMask1) {
                storeLocation = 0;
            } else if (isMask2) {
                storeLocation = 1;
            } else {
                storeLocation = -1;
            }

            if (storeLocation < 0) {
                continue;
            }

            PwModAlarmItem item = new PwModAlarmItem();
            item.setIndex(i);
            item.setStoreLocation(storeLocation);
            item.setAlarmType(avType1 | avType2);
            list.add(item);
        }

        return list;
    }
}
