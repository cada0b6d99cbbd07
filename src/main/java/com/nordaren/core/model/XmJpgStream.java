/*
 * Holds the picture by reference, not as a copy. For type 1 the picture runs from buffer[offset]
 * to buffer[offset + length - 1].
 */
package com.nordaren.core.model;

/**
 * A picture handed to a stream interceptor: type 1 carries the bytes, type 2 only the file name.
 */
public class XmJpgStream {
    public int type;
    public String filename;
    public byte[] buffer;
    public int offset;
    public int length;

    public XmJpgStream(int type, String filename, byte[] buffer, int offset, int length) {
        this.type = type;
        this.filename = filename;
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }
}
