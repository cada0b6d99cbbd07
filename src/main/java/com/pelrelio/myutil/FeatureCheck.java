/*
 * Asks XmFeatureCheck whether a firmware version supports a feature chosen by its position in
 * XmVersionFeature. The other methods are aliases of isSupported or its negation.
 */
package com.pelrelio.myutil;

import com.nordaren.core.feature.XmFeatureCheck;
import com.nordaren.core.model.XmVersionFeature;

/**
 * Whether a camera's firmware version has a feature, the feature given by its number in
 * XmVersionFeature (0 the new stream encryption, 1 the PTZ track, 2 the memory card functions).
 */
public class FeatureCheck {

    public static boolean isSupported(int feature, String version) {
        // The number indexes the enum's values in declaration order, so a number outside the
        // enum's range throws ArrayIndexOutOfBoundsException instead of answering false.
        return XmFeatureCheck.isSupported(XmVersionFeature.values()[feature], version);
    }

    public static boolean isVersionSupported(int feature, String version) {
        return isSupported(feature, version);
    }

    public static boolean isVersionOk(int feature, String version) {
        return isSupported(feature, version);
    }

    public static boolean isUnsupported(int feature, String version) {
        return !isSupported(feature, version);
    }
}
