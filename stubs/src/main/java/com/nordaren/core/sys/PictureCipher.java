package com.nordaren.core.sys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Stand-in for the vendor's picture encryption, shared by the camera stand-in (which encrypts the
 * pictures it takes) and the file player's natives (which check and decrypt them). An encrypted
 * picture is "XMSJ", its security type (1: the owner's default password, 2: a password the user
 * set), its security version, the SHA-256 of the password, then the JPEG XOR-ed with a stream
 * worked out from the password. A plain picture is the JPEG itself.
 */
public final class PictureCipher {
    /** Security types: encrypted with the owner's default password, or with one the user set. */
    public static final int OWNER = 1;
    public static final int CUSTOM = 2;

    private static final byte[] MAGIC = "XMSJ".getBytes(StandardCharsets.US_ASCII);
    private static final int HEADER = MAGIC.length + 2 + 32;

    private PictureCipher() {
    }

    public static byte[] encrypt(byte[] jpeg, int type, int version, String password) {
        byte[] out = new byte[HEADER + jpeg.length];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        out[MAGIC.length] = (byte) type;
        out[MAGIC.length + 1] = (byte) version;
        System.arraycopy(sha256(password.getBytes(StandardCharsets.UTF_8)), 0, out, MAGIC.length + 2, 32);
        System.arraycopy(xor(jpeg, password), 0, out, HEADER, jpeg.length);
        return out;
    }

    public static boolean isEncrypted(byte[] data) {
        return data.length >= HEADER && Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC);
    }

    /** The security type of an encrypted picture; 0 for a plain one. */
    public static int type(byte[] data) {
        return isEncrypted(data) ? data[MAGIC.length] : 0;
    }

    public static int version(byte[] data) {
        return isEncrypted(data) ? data[MAGIC.length + 1] : 0;
    }

    /** Whether the password opens the encrypted picture. */
    public static boolean opens(byte[] data, String password) {
        return password != null && Arrays.equals(Arrays.copyOfRange(data, MAGIC.length + 2, HEADER),
                sha256(password.getBytes(StandardCharsets.UTF_8)));
    }

    /** The JPEG of an encrypted picture the password opens. */
    public static byte[] decrypt(byte[] data, String password) {
        return xor(Arrays.copyOfRange(data, HEADER, data.length), password);
    }

    private static byte[] xor(byte[] in, String password) {
        byte[] seed = password.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[in.length];
        byte[] block = new byte[0];
        for (int i = 0; i < in.length; i++) {
            if (i % 32 == 0) {
                byte[] counted = Arrays.copyOf(seed, seed.length + 4);
                int n = i / 32;
                counted[seed.length] = (byte) (n >> 24);
                counted[seed.length + 1] = (byte) (n >> 16);
                counted[seed.length + 2] = (byte) (n >> 8);
                counted[seed.length + 3] = (byte) n;
                block = sha256(counted);
            }
            out[i] = (byte) (in[i] ^ block[i % 32]);
        }
        return out;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
