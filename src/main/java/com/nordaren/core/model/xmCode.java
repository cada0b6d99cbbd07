/*
 * Holds one code string, which stays null until setCode is called.
 */
package com.nordaren.core.model;

/**
 * A server's answer code.
 */
public class xmCode {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
