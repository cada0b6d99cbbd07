/*
 * SDK-internal message ids for video packets, stream timestamps and configuration fetches,
 * numbered upward from SYSTEM_EVENT_DEFAULT at 40000000, which stands for no command.
 */
package com.pw.sdk.core.constant;

/**
 * sdk 内部 消息处理时间
 */
public class ConstantSdkNativeSystemEvent {

    public static final int SYSTEM_EVENT_DEFAULT = 40000000;  // 无命令
    public static final int SYSTEM_EVENT_VIDEO_PACKET = 40000001;  // 视频包
    public static final int SYSTEM_EVENT_FIRST_VIDEO_PACKET = 40000002;  // 解析视频初始化包成功
    public static final int SYSTEM_EVENT_GET_STREAM_TIME = 40000003;  // 获取云端播放时间戳
    public static final int SYSTEM_EVENT_GET_SECURITY = 40000004;  // 获取安全防护配置
    public static final int SYSTEM_EVENT_GET_PAN_TILT = 40000005;  //  获取镜头信息
}
