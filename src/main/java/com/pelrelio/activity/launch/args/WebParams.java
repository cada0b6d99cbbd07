/*
 * Carries one string, the guide's file type, in a Bundle. The sender uses the string constructor
 * and toBundle, and the page reads the value back through the Bundle constructor, which yields
 * null for a null bundle or a missing key.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * The web page of a guide (a voice assistant's: "echo", "google", "tmall"), by its file type.
 */
public class WebParams implements BundleProvider {

    private static final String KEY_FILE_TYPE = "file_type";

    public String fileType;

    public WebParams(String fileType) {
        this.fileType = fileType;
    }

    public WebParams(Bundle extras) {
        fileType = extras == null ? null : extras.getString(KEY_FILE_TYPE);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FILE_TYPE, fileType);
        return bundle;
    }
}
