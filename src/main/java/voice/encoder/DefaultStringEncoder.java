/*
 * Implements StringEncoder by encoding the whole string as UTF-8, so a non-ASCII character takes
 * two to four bytes.
 */
package voice.encoder;

import java.nio.charset.StandardCharsets;

/**
 * The converter {@link TextCodec} uses until another one is set: UTF-8 bytes.
 */
public class DefaultStringEncoder implements StringEncoder {
    @Override
    public byte[] string2Bytes(String str) {
        // A null string throws NullPointerException here.
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
