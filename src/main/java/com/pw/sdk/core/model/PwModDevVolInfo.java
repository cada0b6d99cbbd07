/*
 * Holds a device's indicator and prompt switches as tri-state ints, plus three volume levels. The
 * switch fields use 2 for on and 1 for off, and 0 is the initial value. The boolean setters and
 * the is…On methods read and write that encoding, while the int setters store any value unchecked.
 */
package com.pw.sdk.core.model;

public class PwModDevVolInfo implements Cloneable  {
    int breathLight = 0;
    int videoPrompt = 0;
    int connectPrompt = 0;
    int volTalk = 255;
    int volPrompt = 255;
    int volMic = 255;

    public PwModDevVolInfo ( ) {

    }

    /**
     * Every field is a primitive int, so the shallow copy made by Object.clone is a full,
     * independent copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getBreathLight() {
        return breathLight;
    }

    public void setBreathLight(int breathLight) {
        this.breathLight = breathLight;
    }

    public int getVolTalk() {
        return volTalk;
    }

    public void setVolTalk(int volTalk) {
        this.volTalk = volTalk;
    }

    public int getVolPrompt() {
        return volPrompt;
    }

    public void setVolPrompt(int volPrompt) {
        this.volPrompt = volPrompt;
    }

    public int getVolMic() {
        return volMic;
    }

    public void setVolMic(int volMic) {
        this.volMic = volMic;
    }

    public int getVideoPrompt() {
        return videoPrompt;
    }

    public void setVideoPrompt(int videoPrompt) {
        this.videoPrompt = videoPrompt;
    }

    public int getConnectPrompt() {
        return connectPrompt;
    }

    public void setConnectPrompt(int connectPrompt) {
        this.connectPrompt = connectPrompt;
    }

    /**
     * Only the exact value 2 counts as on, so both the initial 0 and the off value 1 return false.
     */
    public boolean isBreathLightOn() {
        return  2 == breathLight;
    }

    public boolean isConnectPromptOn() {
        return 2 == connectPrompt;
    }

    public boolean isVideoPromptOn() {
        return 2 == videoPrompt;
    }

    public void setBreathLight( boolean on) {
        breathLight = on ? 2 : 1;
    }

    public void setConnectPrompt(boolean on) {
        connectPrompt = on ? 2 : 1;
    }

    public void setVideoPrompt(boolean on) {
        videoPrompt = on ? 2 : 1;
    }
}
