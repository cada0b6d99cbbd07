/*
 * Builds an album from three JPEG snapshots written straight into the account's camera folder,
 * then walks through it. The path runs from the album tab's day list to the day's photo list, and
 * then to showing one photo or selecting and deleting photos. The photos field keeps that folder
 * so the tests can compare the files left on disk with what the lists show. The day grid, which no
 * screen opens, is started directly with the same day.
 */
package com.pelrelio.activity.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.myutil.storage.StoragePathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    /**
     * Set by albumWithThreePhotos; it is the folder whose remaining file names the deletion checks
     * read.
     */
    private File photos;

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The album tab groups the account's snapshots by day; a day lists them newest first, shows one, and deletes those selected; the tab follows (a day left empty leaves it). */
    @Test
    public void aDayOfPhotosIsShownAndTheSelectedOnesDeleted() throws IOException {
        V2MainActivity main = albumWithThreePhotos("alba21");
        ListView days = main.findViewById(R.id.v2_photo_listv);
        assertNotNull(PelrelioFlow.findText(days, "Total: 3 items"));

        // Opens the day from position 1 of the album's day list.
        tapItem(days, 1);
        QQPhotoActivity day = (QQPhotoActivity) PelrelioFlow.next();
        ListView list = day.findViewById(R.id.listview_photo);
        assertEquals(3, list.getAdapter().getCount());
        // Newest first means position 0 is snap2, the one stamped 12:02.
        tapItem(list, 0);
        Activity shown = PelrelioFlow.next();
        assertEquals(MediaShowActivity.class, shown.getClass());
        assertFalse(shown.isFinishing());

        // The title's next button switches the day page to selection, so the taps that follow
        // select rows instead of opening them. Positions 0 and 1 are snap2 and snap1, so only
        // snap0.jpg is left.
        PelrelioFlow.click(day, R.id.btn_common_title_next);
        tapItem(list, 0);
        tapItem(list, 1);
        PelrelioFlow.click(day, R.id.tv_photo_delete);
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        assertArrayEquals(new String[]{"snap0.jpg"}, photos.list());
        assertEquals(1, list.getAdapter().getCount());
        // The album tab's list, still alive under the day page, now counts one item.
        assertNotNull(PelrelioFlow.findText(days, "Total: 1 items"));

        PelrelioFlow.click(day, R.id.btn_common_title_next);
        tapItem(list, 0);
        PelrelioFlow.click(day, R.id.tv_photo_delete);
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        // Deleting the day's last photo closes the day page, and the day's row leaves the album.
        assertTrue(day.isFinishing());
        assertEquals(0, days.getAdapter().getCount());
    }

    /** The grid of a day's photos, which nothing opens, runs when started and shows the day's photos. */
    @Test
    public void theDayGridRunsWhenStarted() throws IOException {
        albumWithThreePhotos("alba22");
        Activity grid = PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), V2PhotoActivity.class)
                .putExtra("media_day", com.pelrelio.myutil.TimezoneUtil.formatDay(noon(0))));
        assertEquals(3, ((AdapterView<?>) grid.findViewById(R.id.gridview_photo)).getAdapter().getCount());
    }

    /** Signs in with three snapshots of today on the phone (snap0 the oldest) and opens the album tab. */
    private V2MainActivity albumWithThreePhotos(String account) throws IOException {
        V2MainActivity main = PelrelioFlow.mainScreen(account, "secret21");
        photos = new File(StoragePathUtil.getCameraPath(account));
        // A small ARGB bitmap is compressed as JPEG at quality 80, so every snapshot is a real
        // image file.
        Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            File file = new File(photos, "snap" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // Stamps snap0 at noon, snap1 at 12:01 and snap2 at 12:02, so their order is fixed and
            // they all fall on the same day.
            file.setLastModified(noon(i));
        }
        // The files are written before the album tab is opened.
        PelrelioFlow.openTab(main, 1);
        return main;
    }

    /** Today at noon, plus minutes. */
    private static long noon(int minutes) {
        // Only the hour and minute are set; seconds and milliseconds keep the current values,
        // which are the same in every call, so the stamps still differ by whole minutes.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, minutes);
        return day.getTimeInMillis();
    }

    private static void tapItem(ListView list, int position) {
        // getChildAt takes an index among the visible rows, so the first visible position is
        // subtracted. The position also serves as the item id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        PelrelioFlow.settle();
    }
}
