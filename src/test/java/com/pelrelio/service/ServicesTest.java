/*
 * Tests two background services: the download service and the log service. The download test
 * serves a 100000-byte file from a loopback HttpServer on a free port, starts
 * XmDownloadManagerService with a DownloadInfo that points at it, and waits for the installer to
 * be started. The log test adds two rows through XmLogProvider, starts XmLogUploadService and
 * waits until only one row is left. host runs before each test; no Session rule is used because no
 * play page opens here.
 */
package com.pelrelio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.provider.XmLogProvider;
import com.pelrelio.service.download.model.DownloadInfo;
import com.pelrelio.service.download.server.XmDownloadManagerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Application app;

    @Before
    public void host() {
        PelrelioFlow.host();
        // Shared by both tests to start services and to reach the content resolver.
        app = RuntimeEnvironment.getApplication();
    }

    /** The download service fetches the new version, shows its progress, then hands the file to the installer. */
    @Test
    public void theDownloadServiceSavesTheFileAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[100000];
        for (int i = 0; i < apk.length; i++) {
            // The cast wraps, so the bytes run 0 to 127, then -128 to -1, and repeat; a copy that
            // is cut short or out of order fails assertArrayEquals.
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The length is sent in the headers so the client knows when the body ends.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String dir = StoragePathUtil.getSdCardPath();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            app.startService(new Intent(app, XmDownloadManagerService.class).putExtra("PeratorType", 1)
                    .putExtra("DownloadInfo", new DownloadInfo("app", url, dir, "new.apk")));
            // the file comes on a worker thread
            Intent install = null;
            // Up to 50 settles, stopping as soon as an activity is started; if none starts,
            // install stays null and the test fails at getAction.
            for (int i = 0; i < 50 && install == null; i++) {
                PelrelioFlow.settle();
                install = shadowOf(app).getNextStartedActivity();
            }

            File saved = new File(dir, "new.apk");
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            // The installer is asked to view the saved file as a package archive.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(saved), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Stopped in finally so the server also closes when an assertion fails; 0 means no
            // delay.
            server.stop(0);
        }
    }

    /** The log service takes the rows from before today out of the log table and leaves today's. */
    @Test
    public void theLogServiceTakesTheOlderRows() {
        long now = System.currentTimeMillis();
        // Two days back is before today at any hour of the day.
        insertLog(now - 2 * 24 * 3600 * 1000L);
        insertLog(now);

        app.startService(new Intent(app, XmLogUploadService.class));
        // the service works on a worker thread
        for (int i = 0; i < 50 && logTimes().size() > 1; i++) {
            PelrelioFlow.settle();
        }

        // Only today's row remains, with its time unchanged.
        assertEquals(java.util.Collections.singletonList(now), logTimes());
    }

    private List<Long> logTimes() {
        List<Long> times = new ArrayList<>();
        // The cursor is closed by try-with-resources once the times are read.
        try (Cursor rows = app.getContentResolver().query(XmLogProvider.CONTENT_URI, new String[]{"occurredTime"}, null, null, null)) {
            while (rows.moveToNext()) {
                times.add(rows.getLong(0));
            }
        }
        return times;
    }

    private void insertLog(long time) {
        ContentValues row = new ContentValues();
        row.put("occurredTime", time);
        row.put("actionType", "LOGIN");
        row.put("actionJson", "{\"success\":\"true\"}");
        row.put("phoneEnvJson", "{}");
        row.put("isExceptionOption", 0);
        // insert returns the new row's Uri, so a non-null value shows the row was added.
        assertTrue(app.getContentResolver().insert(XmLogProvider.CONTENT_URI, row) != null);
    }
}
