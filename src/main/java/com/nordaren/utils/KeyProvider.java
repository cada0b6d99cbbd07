/*
 * Reads the two pay-server keys from JVM system properties on every call, so a value set at run
 * time is seen by later calls.
 */
package com.nordaren.utils;

/**
 * The keys the pay server knows the app by. They are not part of the app: a build gives them as
 * the system properties pelrelio.key.primary and pelrelio.key.backup; without them the key is
 * empty and the server refuses.
 */
public class KeyProvider {
    public static String getPrimaryKey() {
        return System.getProperty("pelrelio.key.primary", "");
    }

    public static String getBackupKey() {
        return System.getProperty("pelrelio.key.backup", "");
    }
}
