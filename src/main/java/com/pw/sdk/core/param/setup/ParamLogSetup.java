/*
 * Holds a tag and four switches named isDEnable, isIEnable, isWEnable and isEEnable, each with its
 * own getter and setter.
 */
package com.pw.sdk.core.param.setup;

public class ParamLogSetup {
    /**
     * isDEnable starts off while the other three start on, so a default instance enables only
     * those three.
     */
    private boolean isDEnable = false;
    private boolean isIEnable = true;
    private boolean isWEnable = true;
    private boolean isEEnable = true;
    private String tag;


    public ParamLogSetup() {
    }

    /**
     * Only isDEnable follows isEnable here; the other three keep their default of true whatever
     * value is passed.
     */
    public ParamLogSetup(String tag, boolean isEnable) {
        this.tag = tag;
        this.isDEnable = isEnable;
    }

    public String getTag() {
        return tag;
    }

    public boolean isDEnable() {
        return isDEnable;
    }

    public boolean isEEnable() {
        return isEEnable;
    }

    public boolean isIEnable() {
        return isIEnable;
    }

    public boolean isWEnable() {
        return isWEnable;
    }

    public void setDEnable(boolean DEnable) {
        isDEnable = DEnable;
    }

    public void setEEnable(boolean EEnable) {
        isEEnable = EEnable;
    }

    public void setIEnable(boolean IEnable) {
        isIEnable = IEnable;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWEnable(boolean WEnable) {
        isWEnable = WEnable;
    }

}
