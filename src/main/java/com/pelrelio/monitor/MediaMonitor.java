package com.pelrelio.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelrelio.model.MediaItem;
import com.pelrelio.myutil.TimezoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The album: the account's pictures and videos grouped by day ("yyyy-MM-dd"), as the photo tab
 * scanned them, kept under "TAG_Media_MONITOR". Screens that add or delete a file tell it (a day's
 * page broadcasts "delete_media" with the files the day has left), and its observers hear of each
 * change.
 */
public class MediaMonitor extends Monitor {

    private final HashMap<String, ArrayList<MediaItem>> groupedPhotos;
    private final Context context;

    public MediaMonitor(HashMap<String, ArrayList<MediaItem>> groupedPhotos, Context context) {
        this.groupedPhotos = groupedPhotos != null ? groupedPhotos : new HashMap<String, ArrayList<MediaItem>>();
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter("delete_media");
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(deleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding the app's own signature permission are heard.
            this.context.registerReceiver(deleteReceiver, filter, "com.pelrelio.permission.DELETE_MEDIA", null);
        }
    }

    /** The album's screen is gone: it hears no more of the days' pages. */
    public void close() {
        context.unregisterReceiver(deleteReceiver);
    }

    /** A day's page deleted files: the day keeps the files it sent, and leaves when none are left. */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            String day = intent.getStringExtra("delete_media_day");
            ArrayList<MediaItem> left = (ArrayList<MediaItem>) intent.getSerializableExtra("delete_media_array");
            synchronized (MediaMonitor.this) {
                if (left == null || left.isEmpty()) {
                    groupedPhotos.remove(day);
                } else {
                    groupedPhotos.put(day, left);
                }
            }
            publish(day);
        }
    };

    public synchronized HashMap<String, ArrayList<MediaItem>> getGroupedPhotos() {
        return groupedPhotos;
    }

    /** The files of a day, newest first as scanned; null when the day has none. */
    public synchronized ArrayList<MediaItem> getMediaList(String day) {
        return groupedPhotos.get(day);
    }

    public ArrayList<MediaItem> getMediaOfDay(String day) {
        return getMediaList(day);
    }

    /** A picture or video was written at path: it joins its day (as the scan names days), first. */
    public void notifyFileCreated(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        long time = file.exists() ? file.lastModified() : System.currentTimeMillis();
        MediaItem item = new MediaItem();
        item.setPath(path);
        item.setName(file.getName());
        item.setTime(time);
        item.setDay(TimezoneUtil.formatDay(time));
        synchronized (this) {
            removeFromGroups(path);
            ArrayList<MediaItem> day = groupedPhotos.get(item.getDay());
            if (day == null) {
                day = new ArrayList<MediaItem>();
                groupedPhotos.put(item.getDay(), day);
            }
            day.add(0, item);
        }
        publish(path);
    }

    /** The file at path was deleted: it leaves the album, and so does a day left empty. */
    public void removeMedia(String path) {
        boolean removed;
        synchronized (this) {
            removed = removeFromGroups(path);
        }
        if (removed) {
            publish(path);
        }
    }

    private boolean removeFromGroups(String path) {
        boolean removed = false;
        Iterator<Map.Entry<String, ArrayList<MediaItem>>> days = groupedPhotos.entrySet().iterator();
        while (days.hasNext()) {
            ArrayList<MediaItem> items = days.next().getValue();
            for (int i = items.size() - 1; i >= 0; i--) {
                if (path.equals(items.get(i).getPath())) {
                    items.remove(i);
                    removed = true;
                }
            }
            if (items.isEmpty()) {
                days.remove();
            }
        }
        return removed;
    }
}
