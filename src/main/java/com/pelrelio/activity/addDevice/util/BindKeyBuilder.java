/*
 * The id is joined as decimal text: user 42 on network Home hashes the string 42Home.
 */
package com.pelrelio.activity.addDevice.util;

import com.pelrelio.activity.addDevice.addiot.AddIOTDeviceActivity;

/**
 * The key an IoT device reports itself under once it joins the Wi-Fi: the MD5 of the user id
 * followed by the network name, as AddIOTDeviceActivity builds it.
 */
public class BindKeyBuilder {
    public static String build(int userId, String ssid) {
        return AddIOTDeviceActivity.md5Hex(userId + ssid);
    }
}
