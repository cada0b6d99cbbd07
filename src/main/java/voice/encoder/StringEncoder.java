/*
 * Pluggable text-to-bytes step; each implementation picks the character set.
 */
package voice.encoder;

/**
 * Turns the text to be sent by sound into bytes before {@link TextCodec} encodes them.
 */
public interface StringEncoder {
    byte[] string2Bytes(String str);
}
