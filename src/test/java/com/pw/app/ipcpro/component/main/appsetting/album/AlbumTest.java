/*
 * Runs the album end to end. A camera added to ShadowPwNativeApi is opened in live view, its
 * snapshots and recordings are saved through MediaStore, and the settings tab's album lists,
 * shows, shares and deletes them. MediaProvider is registered under MediaStore.AUTHORITY in each
 * test; it keeps the entries in an in-memory SQLite table and their bytes in files, so tests can
 * count rows and check files. snapshotInLiveView must run before openAlbum, because it sets main
 * and play. openAlbum then waits until the list holds a date row plus the expected files.
 */
package com.pw.app.ipcpro.component.main.appsetting.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.cache.DeviceManager;
import app.ipc.common.base.util.VersionUtil;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.viewholder.VhItemIpc;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    static final String ACCOUNT = "user@mail.example";

    /**
     * The host's media provider (Robolectric has none): keeps the entries the app inserts in a
     * table, their bytes in files under external storage, and answers queries and deletes.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate. One table holds images and videos together, told apart by the kind
         * column.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a database with no backing file, so every provider that is set up
            // starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, relative_path TEXT, mime_type TEXT, date_modified INTEGER, _data TEXT)");
            return true;
        }

        /**
         * Returns the second path segment of the URI, for example images in external/images/media.
         * It both tags inserted rows and scopes queries and deletes.
         */
        static String kind(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The caller's values are copied rather than changed; kind, a MIME type derived from
            // kind, and a timestamp are added to the copy.
            ContentValues row = new ContentValues(values);
            row.put("kind", kind(uri));
            row.put("mime_type", kind(uri).equals("images") ? "image/jpeg" : "video/mp4");
            // Seconds since the epoch, not milliseconds.
            row.put("date_modified", System.currentTimeMillis() / 1000);
            long id = db.insert("files", null, row);
            // The file name needs the row id, so the row is inserted first and _data is filled in
            // by a second update. For row id 7 under images with relative_path P, the file is P
            // followed by IMG_7.jpg below external storage. relative_path is joined without a
            // separator, so it must end with a slash.
            String name = (kind(uri).equals("images") ? "IMG_" + id + ".jpg" : "VID_" + id + ".mp4");
            File file = new File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path") + name);
            // Only the directories are made here. The file itself is created when the app opens it
            // for writing through openFile.
            file.getParentFile().mkdirs();
            // Cleared so that the update writes only _data.
            row.clear();
            row.put("_data", file.getPath());
            db.update("files", row, "_id=?", new String[]{String.valueOf(id)});
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // the store keeps no thumbnails: a thumbnail query finds none, and the reader opens the picture
            if (uri.getPathSegments().contains("thumbnails")) {
                return new MatrixCursor(projection);
            }
            // The caller's selection is wrapped in parentheses and ANDed with the kind, and the
            // kind is put in front of the args. For images, a selection _id=? with args [5] runs
            // as kind=? AND (_id=?) with [images, 5].
            return db.query("files", projection, "kind=? AND (" + selection + ")", with(kind(uri), args), null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The files are removed before their rows, because their paths are read from those
            // rows.
            try (Cursor c = query(uri, new String[]{"_data"}, selection, args, null)) {
                while (c.moveToNext()) {
                    new File(c.getString(0)).delete();
                }
            }
            return db.delete("files", "kind=? AND (" + selection + ")", with(kind(uri), args));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The row is looked up by the URI's last segment as its id, whatever the kind. A
            // missing row gives FileNotFoundException.
            try (Cursor c = db.query("files", new String[]{"_data"}, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                // parseMode turns a mode string such as r or w into open flags.
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        /**
         * Returns a new array with first at index 0 and rest after it, so with(images, [3]) gives
         * [images, 3].
         */
        static String[] with(String first, String[] rest) {
            String[] all = new String[rest.length + 1];
            all[0] = first;
            System.arraycopy(rest, 0, all, 1, rest.length);
            return all;
        }

        /**
         * Counts rows of every kind, so a snapshot and a recording each count as one.
         */
        int count() {
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM files", null)) {
                c.moveToFirst();
                return c.getInt(0);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
        DeviceManager.clearInstance();
    }

    /**
     * Measures exactly 1080 wide and at most 1920 high, then lays out, so
     * findViewHolderForAdapterPosition has bound holders to return.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Settles after the click, so that posted work and started activities are in place before the
     * next assertion.
     */
    static void click(View view) {
        view.performClick();
        AppFlow.settle();
    }

    /**
     * Set by snapshotInLiveView. main is the signed-in main screen; play is the live view started
     * from it, which later steps reuse for more captures and recordings.
     */
    ActivityMain main;
    Activity play;

    /** An account with one camera: its live view opened from the device list and a snapshot taken there. */
    void snapshotInLiveView() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Door", true);
        // the camera's clock keeps the phone's zone (live view checks it)
        ShadowPwNativeApi.settings(101).timeZoneNo =
                ConstantSupportTimezone.getTimezoneNumber(ConstantSupportTimezone.getGmtDisplayName());
        main = AppFlow.mainScreen(ACCOUNT, "secret123");
        // Emptied so that the next started activity read is one that this test's clicks started,
        // not the one sign-in started.
        shadowOf(main.getApplication()).clearNextStartedActivities();

        // live view from the camera's row (on a mobile network the user confirms), then a snapshot
        VhItemIpc row = (VhItemIpc) laidOut(main.findViewById(R.id.vDeviceList)).findViewHolderForAdapterPosition(0);
        click(row.vGoPlay);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vConfirm));
        play = AppFlow.next();
        AppFlow.click(play, R.id.vCapture);
    }

    /** The album opened from the settings tab, once it lists its rows (a day and its files). */
    ActivityAppSettingAlbum openAlbum(int files) {
        ((ViewGroup) main.findViewById(R.id.vTabLayout)).getChildAt(2).performClick();
        AppFlow.settle();
        AppFlow.click(main, R.id.vAlbum);
        ActivityAppSettingAlbum album = (ActivityAppSettingAlbum) AppFlow.next();
        RecyclerView list = album.findViewById(R.id.vAlbumList);
        // The album loads asynchronously, so the looper is settled up to 30 times until the
        // adapter reaches files + 1 items. For example, openAlbum(2) waits for 3 items: one day
        // row and two files. The assertion fails if the count never gets there.
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() < files + 1; i++) {
            AppFlow.settle();
        }
        assertEquals(files + 1, list.getAdapter().getItemCount());
        return album;
    }

    @Test
    public void snapshotAndRecordingFromLiveViewShowOpenShareAndDelete() {
        // Registered before the snapshot so that the capture's insert lands in this provider.
        // media is kept so its rows can be counted.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        snapshotInLiveView();
        assertEquals(1, media.count());

        // the settings tab's album lists it under its day
        ActivityAppSettingAlbum album = openAlbum(1);
        RecyclerView list = album.findViewById(R.id.vAlbumList);

        // it opens in the viewer, which shares it and deletes it
        click(laidOut(list).findViewHolderForAdapterPosition(1).itemView);
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        Activity viewer = AppFlow.open(ActivityAppSettingAlbumViewpager.class, open);
        AppFlow.click(viewer, R.id.vShare);
        // Sharing starts a chooser, and the actual send Intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(main.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is an images content URI with an id on the end; removeId strips the id so the
        // collection URI can be compared.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(uri));
        // The path is Pictures, then the app name, the account and IMG_ plus the id, as
        // MediaProvider.insert builds it from the relative_path the app passed. A length above
        // zero shows the snapshot bytes were written.
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + VersionUtil.getAppName(album)
                + "/" + ACCOUNT + "/IMG_" + ContentUris.parseId(uri) + ".jpg");
        assertTrue(file.length() > 0);

        AppFlow.click(viewer, R.id.vDelete);
        assertEquals(album.getString(R.string.str_success), AppFlow.toast());
        assertTrue(viewer.isFinishing());
        assertEquals(0, media.count());
        assertFalse(file.exists());
        // The viewer's result code is handed to the album with the Intent that opened the viewer,
        // as if the album's own result handler were called. The loop below then waits for the
        // album's list to empty.
        shadowOf(album).receiveResult(open, shadowOf(viewer).getResultCode(), null);
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() > 0; i++) {
            AppFlow.settle();
        }
        assertEquals(0, list.getAdapter().getItemCount());

        // a recording made in live view shows, in the album opened anew, as a video
        AppFlow.click(play, R.id.vRecord);
        AppFlow.click(play, R.id.vRecord);
        assertEquals(1, media.count());
        list = openAlbum(1).findViewById(R.id.vAlbumList);
        assertEquals(AdapterAlbumItemList.ALBUM_TYPE_VIDEO, list.getAdapter().getItemViewType(1));

        // the viewer plays it, shares it as a video and deletes it
        click(laidOut(list).findViewHolderForAdapterPosition(1).itemView);
        viewer = AppFlow.open(ActivityAppSettingAlbumViewpager.class, shadowOf(main.getApplication()).getNextStartedActivity());
        click(viewer.findViewById(R.id.vPlay));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.vVideoView).getVisibility());
        AppFlow.click(viewer, R.id.vShare);
        share = shadowOf(main.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(uri));
        // The VideoView plays the same content URI that is shared.
        assertEquals(uri.toString(), shadowOf((VideoView) viewer.findViewById(R.id.vVideoView)).getVideoURIString());
        // Videos go under Movies, then the app name, the account and VID_ plus the id, with an mp4
        // extension.
        file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + VersionUtil.getAppName(album)
                + "/" + ACCOUNT + "/VID_" + ContentUris.parseId(uri) + ".mp4");
        assertTrue(file.length() > 0);
        AppFlow.click(viewer, R.id.vDelete);
        assertEquals(0, media.count());
        assertFalse(file.exists());
    }

    @Test
    public void longPressOnTheDayAndReselectedFileDeleteKeepsTheOtherUnderItsDay() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        snapshotInLiveView();
        AppFlow.click(play, R.id.vCapture);
        ActivityAppSettingAlbum album = openAlbum(2);
        RecyclerView list = laidOut(album.findViewById(R.id.vAlbumList));
        // A long press on the day row at position 0 turns on selection, which the Edit label
        // confirms by reading Done.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppFlow.settle();
        assertEquals(album.getString(R.string.str_done), ((TextView) album.findViewById(R.id.vEdit)).getText().toString());

        // select one file, Done, Edit, select it again and delete it
        click(laidOut(list).findViewHolderForAdapterPosition(1).itemView);
        // Two clicks on vEditLl turn selection off and back on. The file at position 1 is then
        // selected again before the delete.
        AppFlow.click(album, R.id.vEditLl);
        AppFlow.click(album, R.id.vEditLl);
        click(laidOut(list).findViewHolderForAdapterPosition(1).itemView);
        AppFlow.click(album, R.id.vDelete);
        // Two files were listed and one was deleted. That leaves its day row plus the other file,
        // so two items remain, with the date type at position 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(AdapterAlbumItemList.ALBUM_TYPE_DATE, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void albumShowsThePictureUnderItsDayAndEditsByItsShownWord() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        snapshotInLiveView();
        for (int i = 0; i < 3; i++) {
            AppFlow.click(play, R.id.vCapture);
        }
        ActivityAppSettingAlbum album = openAlbum(4);
        RecyclerView list = album.findViewById(R.id.vAlbumList);

        // the window lays the list out: the day's row leaves room for a row of four pictures, each
        // inside the list, whose thumbnails are made square and show the picture
        AppFlow.settle();
        assertTrue(list.getHeight() > 0);
        for (int position = 1; position <= 4; position++) {
            RecyclerView.ViewHolder picture = list.findViewHolderForAdapterPosition(position);
            assertTrue(picture.itemView.getHeight() > 0 && picture.itemView.getBottom() <= list.getHeight());
            assertTrue(picture.itemView.getLeft() >= 0 && picture.itemView.getRight() <= list.getWidth());
            ImageView thumbnail = picture.itemView.findViewById(R.id.album_image_item_image_iv);
            assertTrue(thumbnail.getWidth() > 0);
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            // Thumbnails load asynchronously, so each picture gets up to 20 settles to receive a
            // drawable before the assertion.
            for (int i = 0; i < 20 && thumbnail.getDrawable() == null; i++) {
                AppFlow.settle();
            }
            assertNotNull(thumbnail.getDrawable());
        }

        // Edit, tapped where it shows, turns on selection
        AppFlow.clickText(album, album.getString(R.string.str_edit));
        assertEquals(album.getString(R.string.str_done), ((TextView) album.findViewById(R.id.vEdit)).getText().toString());
        assertEquals(View.VISIBLE, album.findViewById(R.id.vDelete).getVisibility());
    }
}
