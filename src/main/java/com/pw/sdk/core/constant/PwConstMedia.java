/*
 * Groups media constants by concern: stream definition, how stream data is called back, and which
 * muxer and audio or video decoder the ffmpeg-based player uses.
 */
package com.pw.sdk.core.constant;

/**
 * 媒体图像相关
 */

public class PwConstMedia {

    /**
     * 码流清晰度定义
     */
    public static class PwConstStreamDefinition {
        /**
         * No definition uses 0; HD is 1 and SD is 2.
         */
        public final static int DEFINITION_HD = 1; // 高清
        public final static int DEFINITION_SD = 2; // 标清
    }

    /**
     * 码流回调方式标识
     */
    public static class PwConstStreamCallback {
        public static final int CALLBACK_UNKNOWN = 0;   // 未知
        public static final int CALLBACK_NONE = 10;  // 用于记录仅调用底层封装的i、p帧的组包方案，本身不起实际作用
        public static final int CALLBACK_DIRECT_BUFFER = 11;    // buffer的数据交互式通过java层NewDirectByteBuffer创建,再由底层获取到对应的地址内存，进行交互。
    }

    /**
     * 基于ffmpeg 的播放器
     * PLAYER 播放器,muxer 复用包转换，AudioDecoder 音频解码器，VideoDecoder视频解码器
     */
    public static class PwConstPlayerMuxer {
        /**
         * Muxer and decoder classes share one pattern: 0 leaves the choice open, 10 turns the step
         * off, and 100 or above picks an implementation.
         */
        public static final int MUXER_UNKNOWN = 0;// 不指定复用包转换方式
        public static final int MUXER_FFMPEG = 100;// ffmpeg 复用包转换
        public static final int MUXER_NONE = 10;// 不进行复用包转换
    }

    public static class PwConstPlayerAudioDecoder {
        public static final int DECODER_UNKNOWN = 0; // 不指定音频解码方式
        public static final int DECODER_CUSTOM = 100; // 自定义音频解码
        public static final int DECODER_NONE = 10; // 不解码音频包
    }

    /**
     * Decoder names repeat across the audio and video classes with the same numbers, so compare a
     * value against the class for its stream kind.
     */
    public static class PwConstPlayerVideoDecoder {
        public static final int DECODER_UNKNOWN = 0;// 不指定视频解码方式
        public static final int DECODER_MEDIACODEC = 100;// ffmpeg 硬件解码
        public static final int DECODER_FFMPEG = 200;// ffmpeg 软件解码
        public static final int DECODER_NONE = 10;// 不解码视频包
    }
}
