/*
 * The frame runs from buffer[offset] to buffer[offset + length - 1]. The array is kept by
 * reference, not copied, so the caller's buffer and this object share the same bytes.
 */
package com.nordaren.core.model;

/**
 * An audio frame handed to a stream interceptor: type 1 for PCM, 3 for G.711.
 */
public class XmAudioStream {
    public int type;
    public byte[] buffer;
    public int offset;
    public int length;

    public XmAudioStream(int type, byte[] buffer, int offset, int length) {
        this.type = type;
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }
}
