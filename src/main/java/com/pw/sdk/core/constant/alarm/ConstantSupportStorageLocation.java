/*
 * Storage location codes for alarm recordings, with one list for devices that have cloud storage
 * and one for those without.
 */
package com.pw.sdk.core.constant.alarm;

import java.util.Arrays;
import java.util.List;

//支持的存储位置
public class ConstantSupportStorageLocation {

    public static final int STORAGE_LOCATION_ON_CLOUD = 1;         //云
    public static final int STORAGE_LOCATION_ON_TF = 0;            //本地
    public static final int STORAGE_LOCATION_ON_CLD_AND_TF = 3;    //云 和 本地

    /**
     * The default code 2 appears in neither list below.
     */
    public static final int STORAGE_LOCATION_DEFAULT = 2;

    /**
     * Order is local, cloud, then both; the list is fixed-size.
     */
    public static List<Integer> getSupportStorageLocation(){
        return Arrays.asList(STORAGE_LOCATION_ON_TF, STORAGE_LOCATION_ON_CLOUD, STORAGE_LOCATION_ON_CLD_AND_TF);
    }

    //不支持云存储
    public static List<Integer> getSupportNoCloud(){
        return Arrays.asList(STORAGE_LOCATION_ON_TF);
    }
}
