/*
 * Passes the password through HashUtil.hash, giving its MD5 as 32 lower-case hex characters.
 */
package com.nordaren.utils;

/** How a password is sent to the account server: never as typed, only its hash. */
public class PasswordEncoder {
    public static String encode(String password) {
        return HashUtil.hash(password);
    }
}
