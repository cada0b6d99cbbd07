/*
 * Reuses IpcproStart's launch, adding only PelrelioHost.attach per Application.
 */
package com.pelrelio;

import android.app.Application;

import com.melmero.IpcproStart;

/**
 * The start of the pelrelio program under Robolectric, its host here: the same steps as
 * {@link IpcproStart} (the manifest's launcher, the Application first, the main looper's delays,
 * each screen the app opens by itself printed and saved as a PNG under target/screens/), run by the
 * pelrelio-test execution against pelrelio's manifest and resource apk. Run with:
 * mvn -q test -Pstart-pelrelio
 */
public class PelrelioStart extends IpcproStart {

    @Override
    protected void host(Application app) {
        PelrelioHost.attach(app);
    }
}
