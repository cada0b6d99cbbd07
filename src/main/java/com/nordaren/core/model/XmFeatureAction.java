package com.nordaren.core.model;

/**
 * <p>
 * 功能点：不带服务端get、set的功能特性，在此统一列出
 * <p>
 */

public enum XmFeatureAction {
    /**
     * Ordinal order follows declaration; if anything relies on ordinals, append new entries rather
     * than inserting them.
     */
    Feature_brightness, //亮度
    Feature_switchstream, // 切换码率
    Feature_realplay, // 实时预览
    Feature_playback, //回放
    Feature_intercom, // 对讲
    Feature_langConfig, // 语言配置
    Feature_zongConfig, //综合配置
    Feature_360union, //360联动
    Feature_perspectGet, //透视 查看某个方向的图像
    Feature_perspectLookup, //透视 仰视
    Feature_perspectOverlooking, //透视 俯视
    Feature_perspectSidelook, //透视 侧视
    Feature_calibrate, //校准
    Feature_PIR, //热释电红外
    Feature_PTZTrack,//跟随
    Feature_PTZGuard,//守望
    Feature_FireSmart,//烟火
    Feature_PTZTrack_new,
    Feature_PIR_V,  //无线热释电
    Feature_Lamp_D, //聚光灯
    Feature_Vertical_Screen_H,
    Feature_Brightness_A,

    ;


}
