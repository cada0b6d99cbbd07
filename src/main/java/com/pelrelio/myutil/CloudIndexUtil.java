/*
 * Builds a day's index file name from the eight digits of the day, ignoring any separators.
 */
package com.pelrelio.myutil;

/**
 * The name of a day's index file in the cloud (the recordings and alarms of that day), kept in
 * the day's folder: the day's digits and ".index"; "" for a day that cannot be read.
 */
public class CloudIndexUtil {

    public static String getIndexName(String day) {
        if (day == null) {
            return "";
        }
        // 2024-05-17 keeps 20240517 and gives 20240517.index; text that does not yield exactly
        // eight digits gets no name.
        String digits = day.replaceAll("[^0-9]", "");
        return digits.length() == 8 ? digits + ".index" : "";
    }
}
