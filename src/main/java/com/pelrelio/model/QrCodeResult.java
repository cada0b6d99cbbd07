/*
 * Holds the pieces of a parsed device QR code; the type and the "A" parts can be read back, while
 * name and extra are only set.
 */
package com.pelrelio.model;

import java.util.List;

/**
 * A device's QR code taken apart at its "#" marks: the type ("Tv", "Tl", ...), the name, the last
 * part, and the parts that begin with "A".
 */
public class QrCodeResult {
    private String type;
    private String name;
    private String extra;
    private List<String> args;

    public QrCodeResult() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the stored list itself, so changes made to it show in this object.
     */
    public List<String> getArgs() {
        return args;
    }

    public void setArgs(List<String> args) {
        this.args = args;
    }
}
