/*
 * Hashes text or bytes with MessageDigest MD5 and spells the 16-byte digest in hex, two characters
 * per byte, high nibble first.
 */
package app.lib.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests written as 32 lower-case hex digits.
 */
public class Md5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    /**
     * MD5 of the UTF-8 bytes of the text.
     */
    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        MessageDigest digest;
        try {
            // A new digest is taken on each call, since MessageDigest instances are not meant to
            // be shared across threads.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
        byte[] hash = digest.digest(data);
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // The mask undoes sign extension: byte 0xF0 is -16, -16 >> 4 is -1, and & 0x0f gives
            // 15, which maps to 'f'.
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[hash[i] & 0x0f];
        }
        return new String(out);
    }
}
