/*
 * Decoder type codes spaced by hundreds, with 0 meaning none chosen.
 */
package com.pw.sdk.core.constant;

/*
解码器类型
*/
public class ConstantSdkCodecType {
    public static final int PW_UNDEFINED = 0;
    public static final int PW_DECODER_MEDIA_CODEC = 100;
    public static final int PW_DECODER_FFMPEG_DEFAULT = 200;
}
