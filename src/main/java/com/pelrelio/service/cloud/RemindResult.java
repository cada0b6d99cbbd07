/*
 * A plain holder filled from the server's answer, with public fields that are read and set
 * directly.
 */
package com.pelrelio.service.cloud;

/**
 * A cloud plan reminder: code 0 carries the camera's remind state in value, code 1 asks to remind
 * the user now with message.
 */
public class RemindResult {
    public int code;
    public String value;
    public String message;
}
