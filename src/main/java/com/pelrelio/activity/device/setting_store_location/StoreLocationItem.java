/*
 * Immutable pair of a storage mode and the label shown for it.
 */
package com.pelrelio.activity.device.setting_store_location;

/**
 * One storage choice: the mode sent to the camera (0 TF card, 1 cloud, 3 both) and its label.
 */
public class StoreLocationItem {
    public final int mode;
    public final String label;

    public StoreLocationItem(int mode, String label) {
        this.mode = mode;
        this.label = label;
    }
}
