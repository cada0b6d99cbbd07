/*
 * Keeps lamp parameters in a SparseIntArray keyed by id. Adding the same id twice keeps the last
 * value, and getValue returns 0 for an id that was never added.
 */
package com.nordaren.core.model;

import android.util.SparseIntArray;

/**
 * A camera lamp's settings, one value per parameter id.
 */
public class XmLampControl {
    private final SparseIntArray params = new SparseIntArray();

    public void addSingleLampPara(int id, int value) {
        params.put(id, value);
    }

    public int getValue(int id) {
        return params.get(id);
    }

    /** The ids of the parameters given, as the request to the camera carries them. */
    public int[] getIds() {
        int[] ids = new int[params.size()];
        for (int i = 0; i < ids.length; i++) {
            // keyAt walks the keys in ascending order, so adding ids 5 and then 2 returns {2, 5}.
            ids[i] = params.keyAt(i);
        }
        return ids;
    }
}
