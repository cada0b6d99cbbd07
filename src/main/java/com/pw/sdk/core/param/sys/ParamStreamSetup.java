/*
 * Configures a device stream with audio and magic-show flags plus three type codes. An instance is
 * made directly, through one of two builders that differ only in videoDecoderType, or through
 * createForRelease. The flags default to isAudioEnable true and isMagicShowEnable false, and only
 * the setters change them.
 */
package com.pw.sdk.core.param.sys;

import com.pw.sdk.core.param.ParamDeviceBase;

public class ParamStreamSetup extends ParamDeviceBase {


    boolean isMagicShowEnable = false;

    boolean isAudioEnable = true;
    int videoDecoderType;

    int audioDecodeType;
    int muxerType;

    public boolean isAudioEnable() {
        return isAudioEnable;
    }

    public boolean isMagicShowEnable() {
        return isMagicShowEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        isAudioEnable = audioEnable;
    }

    public void setMagicShowEnable(boolean magicShowEnable) {
        isMagicShowEnable = magicShowEnable;
    }

    public ParamStreamSetup() {
    }

    /**
     * Writes the inherited deviceId directly instead of calling a base-class constructor; the type
     * codes stay 0.
     */
    public ParamStreamSetup(int deviceId) {
        this.deviceId = deviceId;
    }

    public static class BuilderFFmpeg {
        int deviceId;

        int videoDecoderType;

        int audioDecodeType;
        int muxerType;

        /**
         * Copies the builder's values into a new instance; the flags keep their field defaults.
         */
        public ParamStreamSetup build() {
            ParamStreamSetup p = new ParamStreamSetup();
            p.deviceId = deviceId;

            p.videoDecoderType= videoDecoderType;
            p.audioDecodeType = audioDecodeType;
            p.muxerType =muxerType;
            return p ;
        }

        /**
         * The defaults are video 200, audio 100 and muxer 100; the builder has no setters, so
         * build returns these values unless same-package code writes the fields.
         */
        public BuilderFFmpeg(int deviceId) {
            this.deviceId = deviceId;
            videoDecoderType = 200;
            audioDecodeType = 100;
            muxerType = 100;
        }
    }

    public static class BuilderMediaCodec {
        int deviceId;

        int videoDecoderType;

        int audioDecodeType;
        int muxerType;

        public ParamStreamSetup build() {
            ParamStreamSetup p = new ParamStreamSetup();
            p.deviceId = deviceId;

            p.videoDecoderType= videoDecoderType;
            p.audioDecodeType = audioDecodeType;
            p.muxerType =muxerType;
            return p ;
        }

        public BuilderMediaCodec(int deviceId) {
            this.deviceId = deviceId;
            // Same as BuilderFFmpeg except that videoDecoderType is 100.
            videoDecoderType = 100;
            audioDecodeType = 100;
            muxerType = 100;
        }
    }

    /**
     * Only deviceId is set, so all three type codes are 0 and the flags keep their defaults.
     */
    public static ParamStreamSetup createForRelease(int deviceId){
        ParamStreamSetup forRelease = new ParamStreamSetup();
        forRelease.deviceId = deviceId;
        return forRelease;
    }
}
