/*
 * Holds one String, value1, read through its getter; it is null until filled.
 */
package com.nordaren.core.model;

/**
 * Firmware parameters a camera reports.
 */
public class XmFwParams {
    private String value1;

    public String getValue1() {
        return value1;
    }
}
