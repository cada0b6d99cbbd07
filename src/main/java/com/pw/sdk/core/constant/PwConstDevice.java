/*
 * Ownership types for a device: owned, shared, demo or local-network, numbered 0 to 3.
 */
package com.pw.sdk.core.constant;

/**
 * 设备相关常量定义
 */
public class PwConstDevice {

    /**
     * 用户类型
     */
    public static class PwConstDeviceOwnerType {
        public static final int OWNER = 0; // 自己拥有的设备
        public static final int SHARE = 1; // 分享设备
        public static final int DEMO = 2; // 演示设备
        public static final int LAN_DEV = 3; // 局域网设备
    }
}
