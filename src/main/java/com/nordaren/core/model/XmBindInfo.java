/*
 * Carries binding parameters as public fields with no accessors. The version field starts at 1,
 * and every other field defaults to 0 or null until assigned.
 */
package com.nordaren.core.model;

/*
 *  绑定信息
 */
public class XmBindInfo {

    public int gateWayIp;
    public String ssid;
    public String password;
    public String bssid;
    public String domain;
    public String bindIp;
    public int bindIpInt;
    public int bindPort;
    public int userId;
    public String language;
    public int timezoneOffset;
    public String mgrIp;
    public int mgrIpInt;
    public int version = 1;

}
