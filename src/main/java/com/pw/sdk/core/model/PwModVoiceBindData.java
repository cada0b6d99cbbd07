/*
 * Public-field pair binding a reversed IP value to a user id.
 */
package com.pw.sdk.core.model;

public class PwModVoiceBindData {
    public long mgrIp;//IP的反转码 192.168.0.1 为 16820416
    public long userId;// 用户的userId，等同HTTP通道中的userId
}
