/*
 * Serializable model describing one cloud-purchase prompt: which function it concerns, how and
 * after what delay to show it, its priority, its message and image texts, and a link. Integer
 * constants name the display styles and a forcing priority, and toString dumps the instance fields
 * as JSON through Gson.
 */
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

import com.google.gson.Gson;

import java.io.Serializable;

public class CloudPurchaseModel implements Serializable {
    /**
     * Values for the style field; numbering starts at 1, so a style left unset at 0 matches none
     * of them.
     */
    public static final int Style_dialog = 1;
    public static final int Style_point = 2;
    public static final int Style_text = 3;
    public static final int Style_none = 4;
    /**
     * A priority value; a priority field that is never set stays 0 and so differs from it.
     */
    public static final int FORCE_POP_PRIORITY = 1;
    /**
     * One of two function codes, together with CLOUD_FUNTION_BUY declared just below.
     */
    public static final String CLOUD_FUNTION_RENEWAL = "R";
    // one week in milliseconds
    public static final int FREE_TRAIL_DISPLAY_TIME_MS = 7 * 24 * 60 * 60 * 1000;
    public static final String CLOUD_FUNTION_BUY = "B";
    private String function;
    private int delay;
    private int style;
    private int result_code;
    private String style_1_msg;
    private String style_1_image;
    private String server;
    private int priority;
    private String operation;
    private String style_3_msg;
    private String URL;
    private int URL_set;

    public int getDelay() {
        return delay;
    }

    public String getFunction() {
        return function;
    }

    public String getOperation() {
        return operation;
    }

    public int getPriority() {
        return priority;
    }

    public int getResult_code() {
        return result_code;
    }

    public String getServer() {
        return server;
    }

    public int getStyle() {
        return style;
    }

    public String getStyle_1_image() {
        return style_1_image;
    }

    public String getStyle_1_msg() {
        return style_1_msg;
    }

    public String getStyle_3_msg() {
        return style_3_msg;
    }

    public String getURL() {
        return URL;
    }

    public int getURL_set() {
        return URL_set;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setStyle_1_image(String style_1_image) {
        this.style_1_image = style_1_image;
    }

    public void setStyle_1_msg(String style_1_msg) {
        this.style_1_msg = style_1_msg;
    }

    public void setStyle_3_msg(String style_3_msg) {
        this.style_3_msg = style_3_msg;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setURL_set(int URL_set) {
        this.URL_set = URL_set;
    }

    @Override
    public String toString() {
        // Gson skips static fields, so only the instance fields appear, and null Strings are
        // omitted.
        return new Gson().toJson(this);
    }
}
