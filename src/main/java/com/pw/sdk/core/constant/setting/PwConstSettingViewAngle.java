/*
 * Lens direction codes 0 to 4 for how the camera is mounted; code 4 faces forward but flips the
 * image top to bottom.
 */
package com.pw.sdk.core.constant.setting;

/**
 * 视角相关的常量
 */
public class PwConstSettingViewAngle {

    public static final int LENS_DIR_UPWARD = 0;                        //镜头向上
    public static final int LENS_DIR_DOWNWARD = 1;                      //镜头向下
    public static final int LENS_DIR_FORWARD = 2;                       //镜头向前
    public static final int LENS_DIR_TILTED = 3;                        //镜头倾斜
    public static final int LENS_DIR_FORWARD_UPSIDE_DOWN = 4;           //镜头向前，上下翻(用于水平向前放置又要使用上下翻的情况)
}
