/*
 * Turns a camera address reported as one integer into dotted form, and chooses between a network
 * type already known and one found from the address.
 */
package com.pelrelio.myutil;

/** How the phone reaches a camera, from the camera's address. */
public class NetTypeHelper {

    /** The address as a.b.c.d; a camera may report it as one number (its four bytes, lowest first). */
    public static String toIpString(String value) {
        // Text that is not all digits (an optional minus allowed), such as an address already
        // dotted, is returned unchanged; null stays null.
        if (value == null || !value.matches("-?\\d+")) {
            return value;
        }
        // The mask turns a negative int into its unsigned 32-bit value. For example, 16820416 is
        // 192 + 168·256 + 1·16777216 and gives 192.168.0.1.
        long ip = Long.parseLong(value) & 0xFFFFFFFFL;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** The type found from the camera's address when there is one (not negative), else the one known. */
    public static int mergeNetType(int known, int byAddress) {
        return byAddress >= 0 ? byAddress : known;
    }
}
