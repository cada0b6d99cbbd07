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
}
