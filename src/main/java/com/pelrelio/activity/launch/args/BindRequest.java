/*
 * Passes a base station bind info object between screens as a JSON string made with Gson.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.google.gson.Gson;
import com.nordaren.core.model.XmBaseStationBindInfo;
import com.pelrelio.activity.launch.BundleProvider;

/**
 * The base station device to bind: which station, channel, MAC and type.
 */
public class BindRequest implements BundleProvider {

    private static final String KEY_BIND_INFO = "base_station_bind_info";

    public XmBaseStationBindInfo mBaseStationDevice;

    public BindRequest() {
    }

    public BindRequest(XmBaseStationBindInfo bindInfo) {
        mBaseStationDevice = bindInfo;
    }

    public void parseExtras(Bundle extras) {
        // A null bundle or a missing key leaves mBaseStationDevice as it was.
        String json = extras == null ? null : extras.getString(KEY_BIND_INFO);
        if (json != null) {
            mBaseStationDevice = new Gson().fromJson(json, XmBaseStationBindInfo.class);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // With no device the bundle is empty, so a later parseExtras keeps its own value.
        if (mBaseStationDevice != null) {
            bundle.putString(KEY_BIND_INFO, new Gson().toJson(mBaseStationDevice));
        }
        return bundle;
    }
}
