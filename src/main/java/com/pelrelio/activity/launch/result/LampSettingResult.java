/*
 * Reads the name from the control screen's result under NameResult's key. A null extras bundle
 * gives a null name.
 */
package com.pelrelio.activity.launch.result;

import android.os.Bundle;

/**
 * What an IoT device's control screen answers: its name as it left it (the NameResult of its
 * settings).
 */
public class LampSettingResult {

    public String name;

    public LampSettingResult() {
    }

    public void readExtras(Bundle extras) {
        name = extras == null ? null : extras.getString(NameResult.KEY_NAME);
    }
}
