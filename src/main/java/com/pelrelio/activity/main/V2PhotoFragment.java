/*
 * Shows the signed-in account's photos and videos as a list with one header row and one group row
 * per day, and lets the user open a day or delete whole days. On a worker thread, initMediaCache
 * scans the account's media and camera folders into groupedPhotos (day key to files). It then
 * posts setupAdapter to the ui handler, which rebuilds the flat items list from that map, and it
 * registers a MediaMonitor whose changes also rebuild items. Loading starts only once storage
 * permission is present, either at activity creation or through message 101 after a grant.
 * Deletion removes the source files on the worker thread, then hands the checked rows to a
 * SelectionManager, whose listener drops the matching map entries and rows.
 */
package com.pelrelio.activity.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.photo.QQPhotoActivity;
import com.pelrelio.base.AppConstants;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.monitor.MediaMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.MediaItem;
import com.pelrelio.myutil.DensityUtil;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.myview.selection.SelectionListener;
import com.pelrelio.myview.selection.SelectionManager;
import com.pelrelio.myview.selection.SelectionHelper.SelectionItem;
import com.pelrelio.myview.selection.SelectionTarget;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.adapter.ListItem;
import com.pelrelio.widget.pinnedSectionListView.PinnedSectionListView;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.handler.WeakHandler;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class V2PhotoFragment extends BaseFragment
        implements PermissionCallback{

    // UI
    @ViewInject(R.id.v2_tv_title)
    private TextView titleView;
    @ViewInject(R.id.v2_photo_listv)
    private PinnedSectionListView photoList;
    @ViewInject(R.id.v2_tv_addlayout)
    private RelativeLayout addLayout;
    /**
     * Not injected: setupSelectButton creates it in code and places it inside addLayout.
     */
    private AutoFitTextView selectButton;
    @ViewInject(R.id.v2_tv_delete_all)
    private AutoFitTextView deleteAllButton;
    private ConfirmDialog confirmDialog;

    private PhotoAdapter adapter;
    private SelectionManager selectionManager;
    private MediaMonitor mediaCache;

    /**
     * Rows alternate, with each day adding a DateHeaderItem followed directly by its
     * PhotoGroupItem. Code elsewhere relies on this: the header of a group row at i sits at i - 1,
     * and items.size() / 2 is the number of days.
     */
    List<ListItem> items = new ArrayList<>();
    /**
     * Day key to that day's files. Filled by scanDirectory, replaced with the monitor's map on
     * each change, and read by rebuildItems and updateEmptyState.
     */
    private HashMap<String, ArrayList<MediaItem>> groupedPhotos = new HashMap<>();
    /**
     * Set when a load starts, so that a later permission grant does not start a second scan.
     */
    boolean loading = false;

    /**
     * The monitor may call update off the ui thread, so the map swap and rebuild are posted to
     * uiHandler. The inner post makes the adapter refresh run as a separate message after the
     * rebuild.
     */
    private Observer mediaObserver = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a monitor there is no map to read, so the current rows stay as they
                    // are.
                    if (observable == null) {
                        return;
                    }
                    groupedPhotos = ((MediaMonitor) observable).getGroupedPhotos();
                    rebuildItems();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            updateEmptyState();
                        }
                    });
                }
            });
        }
    };

    /**
     * Listener handed to selectionManager in loadPhotos. It receives the rows that the manager
     * removes.
     */
    SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onDelete(@NonNull ViewGroup listView, @NonNull SelectionItem[] items) {
            adapter.setSelectMode(false);
            // This must run while the removed rows are still in items and still checked, because
            // removeSelectedGroups finds each day key from the header just above a checked group
            // row.
            removeSelectedGroups(false);

            // The header and group rows are both removed by identity, so items keeps its
            // header-then-group pairing for the days that remain.
            for (SelectionItem item : items) {
                if (item.data instanceof ListItem) {
                    V2PhotoFragment.this.items.remove(item.data);
                }
            }

            selectButton.setText(R.string.select);
            deleteAllButton.setVisibility(View.INVISIBLE);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            updateEmptyState();
        }
    };

    /**
     * Holds the fragment weakly. It runs posted ui work and handles message 101 to start a load.
     */
    private Handler uiHandler = new FragmentHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_photo, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, and removed again in onDestroy.
        activity.addPermissionCallback(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no current account there are no folders to scan, so the host activity is closed
        // instead of showing an empty screen.
        if (XmSystemManager.getInstance().xmGetCurAccount() == null) {
            activity.finish();
            return;
        }
        ViewUtils.inject(this, view);
        titleView.setText(R.string.ablum);
        titleView.setOnClickListener(this);
        setupSelectButton();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (XmSystemManager.getInstance().xmGetCurAccount() == null) {
            activity.finish();
            return;
        }
        // Called before loadPhotos, which posts its scan to workerHandler.
        startWorkerThread();
        if (!PermissionUtils.hasPermission(getActivity(), PermissionUtils.PermissionType.Storage)) {
            // Request code 109 is matched in onPermissionResult, which starts the load when
            // permission is granted.
            activity.requestPermissions(activity, PermissionUtils.PermissionType.Storage, 109);
        } else {
            loadPhotos();
        }
        updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Null when no load has finished creating a monitor.
        if (mediaCache != null) {
            mediaCache.deleteObserver(mediaObserver);
            mediaCache.close();
        }
        activity.removePermissionCallback(this);
        super.onDestroy();
    }

    private void loadPhotos() {
        // Set here on the calling thread before the scan is posted, so a permission result that
        // arrives during the scan sees it.
        loading = true;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The scan, the map fill and monitor creation all happen inside this worker
                // runnable. Only setupAdapter is sent back to the ui thread.
                activity.showLoading();
                initMediaCache();
                activity.dismissLoadingDialog();
            }
        });
        // Built on the ui thread. It is needed by deleteSelectedItems and calls
        // selectionListener.onDelete.
        selectionManager = new SelectionManager(new SelectionTarget(photoList), selectionListener);
        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListItem listItem = items.get(position);
                if (listItem instanceof PhotoGroupItem) {
                    // In select mode, a tap toggles the group row's checked flag and updates the
                    // delete button's count. Otherwise the tap opens that day.
                    if (adapter == null || adapter.isSelectMode()) {
                        if (items.contains(listItem)) {
                            PhotoGroupItem photoItem = (PhotoGroupItem) listItem;
                            if (photoItem.isChecked()) {
                                photoItem.setChecked(false);
                            } else {
                                photoItem.setChecked(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        int selectedCount = countSelected();
                        // Example: with 3 days (6 rows) and 2 checked the text is "Delete(2/3)".
                        // With 3 checked it reads "delete all".
                        if (selectedCount == items.size() / 2) {
                            deleteAllButton.setText(R.string.delete_all);
                        } else {
                            deleteAllButton.setText(getString(R.string.delete) + "(" + selectedCount + "/" + items.size() / 2 + ")");
                        }
                    } else {
                        Intent intent = new Intent(activity, QQPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        // The day key comes from the header row just above the tapped group row.
                        bundle.putString("media_day", ((DateHeaderItem) items.get(position - 1)).getDay());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        activity.animateIn();
                    }
                }

            }
        });
    }

    /**
     * Only group rows carry a checked flag, so this counts the checked days.
     */
    private int countSelected() {
        int selectedCount = 0;
        for (ListItem item : items) {
            if (item instanceof PhotoGroupItem) {
                PhotoGroupItem photoItem = (PhotoGroupItem) item;
                if (photoItem.isChecked()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Used when the user confirms a delete with nothing checked, so that every day is deleted.
     */
    private void selectAll() {
        for (ListItem item : items) {
            if (item instanceof PhotoGroupItem) {
                PhotoGroupItem photoItem = (PhotoGroupItem) item;
                photoItem.setChecked(true);
            }
        }
    }

    private void deselectAll() {
        for (ListItem item : items) {
            if (item instanceof PhotoGroupItem) {
                PhotoGroupItem photoItem = (PhotoGroupItem) item;
                photoItem.setChecked(false);
            }
        }
    }

    /**
     * Days are ordered newest first. Within each day the files are sorted newest first, so index 0
     * is the latest file, and its time goes into the header text.
     */
    private void rebuildItems() {
        items.clear();
        Object[] objects = groupedPhotos.keySet().toArray(); //将HashMao中的key的值存入Object数组
        Arrays.sort(objects, new DayComparator());//数组按照日期先后排序
        for (int i = 0; i < objects.length; i++) {

            String dayStr = (String) objects[i];
            Comparator comparator = new TimeComparator();
            ArrayList<MediaItem> mediaItems = groupedPhotos.get(objects[i]);
            Collections.sort(mediaItems, comparator);
            // Example: for a day whose files were modified at 09:00 and 18:30, the sort puts 18:30
            // first, and that time is what this text shows.
            String theLastPictureHappenedAt = activity.getString(R.string.the_last_picture_happened_at) + TimezoneUtil.formatDate(mediaItems.get(0).getTime());
            items.add(new DateHeaderItem(dayStr, theLastPictureHappenedAt));

            // the first file to display
            GroupInfo groupInfo = analyzeGroup(mediaItems);
            // The group row carries the file count, the file chosen by analyzeGroup, and its
            // flags.
            items.add(new PhotoGroupItem(mediaItems.size(), groupInfo.path, groupInfo.hasCover, groupInfo.encrypted, dayStr, theLastPictureHappenedAt));
        }
    }

    /**
     * 普通布局适配器
     */
    private void setupAdapter() {
        // Runs on the ui thread after the worker scan has filled groupedPhotos.
        rebuildItems();
        adapter = new PhotoAdapter(items);
        photoList.setAdapter(adapter);
        updateEmptyState();
    }

    /**
     * SD卡上的媒体内容进行扫描获取视频或者图片地址信息
     */
    private void initMediaCache() {
        // A monitor already registered under this key is removed first, so the new monitor created
        // below takes its place.
        if (TagRegistry.getTag("TAG_Media_MONITOR") != null) {
            TagRegistry.removeTag("TAG_Media_MONITOR");
        }
        XmAccount curAccount = XmSystemManager.getInstance().xmGetCurAccount();
        if (curAccount == null) {
            return;
        }
        // Both folders feed the same map, so files from both folders that share a day end up in
        // one group.
        String userCameraPath = StoragePathUtil.getCameraPath(curAccount.getmUsername());
        String userMediaPath = StoragePathUtil.getMediaPath(curAccount.getmUsername());
        scanDirectory(userMediaPath);   //扫描解析出视频/照片文件信息
        scanDirectory(userCameraPath);
        // The adapter is built on the ui thread. This runnable may run before or after the monitor
        // below is created.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
            }
        });
        // groupedPhotos is always set by its field initialiser here, so the monitor is created,
        // registered under the key and observed.
        if (groupedPhotos != null) {
            mediaCache = new MediaMonitor(groupedPhotos, activity);
            TagRegistry.putTag("TAG_Media_MONITOR", mediaCache);
            mediaCache.addObserver(mediaObserver);
        }
    }

    /**
     * 文件过滤
     */
    private void scanDirectory(String dirName) {
        File file = new File(dirName);
        // listFiles returns null when the path is not a directory or cannot be read. That case
        // only refreshes the empty state.
        File[] mediaFiles = file.listFiles();

        if (mediaFiles == null) {
            updateEmptyState();
            return;
        }
        for (int i = 0; i < mediaFiles.length; i++) {
            // Only names matching the media suffix list are kept, and other files in the folder
            // are ignored.
            if (StringUtil.matches(mediaFiles[i].getName(), AppConstants.MEDIA_SUFFIXES)) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setPath(mediaFiles[i].getAbsolutePath());
                mediaItem.setName(mediaFiles[i].getName());
                mediaItem.setTime(mediaFiles[i].lastModified());   //文件的最后一次修改时间
                // The day key is taken from the file's last-modified time, which is also the time
                // used for sorting.
                mediaItem.setDay(TimezoneUtil.formatDay(mediaFiles[i].lastModified()));
                addMediaItem(mediaItem);
            }
        }
    }

    /**
     * 加入各类媒体文件
     */
    private void addMediaItem(MediaItem mediaItem) {
        // Creates the day's list on its first file, and appends to it after that.
        ArrayList<MediaItem> item = groupedPhotos.get(mediaItem.getDay());
        if (item == null) {
            item = new ArrayList<>();
            item.add(mediaItem);
            groupedPhotos.put(mediaItem.getDay(), item);
        } else {
            item.add(mediaItem);
        }
    }

    /**
     * Extends WeakHandler, so a handler left in the queue does not keep the fragment alive.
     * Messages are delivered with the fragment as the runner.
     */
    private static class FragmentHandler extends WeakHandler<V2PhotoFragment> {

        public FragmentHandler(V2PhotoFragment target) {
            super(target);
        }

        @Override
        public void onMessage(V2PhotoFragment runner, Message msg) {
            switch (msg.what) {
                // Sent by onPermissionResult after storage permission is granted.
                case 101:
                    runner.loadPhotos();
                    runner.updateEmptyState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The file chosen to represent a day, whether a video was chosen, and whether the player
     * reports a security type for it.
     */
    private class GroupInfo {
        String path;
        boolean hasCover;
        boolean encrypted;

        GroupInfo(String path, boolean cover, boolean encrypted) {
            this.path = path;
            this.hasCover = cover;
            this.encrypted = encrypted;
        }
    }

    @Override
    public void onPermissionResult(boolean granted, int requestCode) {
        // Only the storage request made in onActivityCreated is handled. A grant starts the load
        // unless one has already begun.
        if (requestCode == 109) {
            if (granted && !loading) {
                uiHandler.sendEmptyMessage(101);
            }
        }
    }

    /**
     * The button is added into addLayout, whose click toggles select mode once updateEmptyState
     * has set its listener.
     */
    private void setupSelectButton() {
        addLayout.setVisibility(View.VISIBLE);
        addLayout.removeAllViews();
        addLayout.setGravity(Gravity.CENTER);
        selectButton = new AutoFitTextView(getActivity());
        // Width is 80dp converted to pixels for this screen, and height wraps the text.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        selectButton.setLayoutParams(layoutParam);
        selectButton.setGravity(Gravity.CENTER);
        selectButton.setSingleLine();
        selectButton.setText(getResources().getString(R.string.select));
        selectButton.setTextColor(getResources().getColor(R.color.color_text_privary));
        selectButton.setTextSize(16);

        addLayout.addView(selectButton);
        deleteAllButton.setOnClickListener(this);
    }

    /**
     * Orders items by time, latest first. The result is the time difference in milliseconds cast
     * to int.
     */
    private class TimeComparator implements Comparator {
        /**
         * 按照时间倒序排列，最晚的时间出现在List头部
         */
        public int compare(Object o1, Object o2) {
            MediaItem mo1 = (MediaItem) o1;
            MediaItem mo2 = (MediaItem) o2;
            return (int) (mo2.getTime() - mo1.getTime());
        }
    }


    /**
     * Expects day keys in yyyy-MM-dd form and orders later dates first. For example, 2020-05-02
     * sorts before 2020-05-01.
     */
    private class DayComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = sdf.parse(str1);
                Date date2 = sdf.parse(str2);
                if (date1.getTime() > date2.getTime()) {
                    return -1;
                }
                if (date1.getTime() < date2.getTime()) {
                    return 1;
                }
                return 0;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Reached only when a key fails to parse. The pair is then reported as
            // first-before-second.
            return -1;
        }
    }

    /**
     * The list is already sorted newest first. It walks the list and takes the first picture that
     * still exists on disk, or the first video, whichever comes first.
     */
    private GroupInfo analyzeGroup(ArrayList<MediaItem> group) {
        String path = "";
        boolean hasCover = false;
        boolean encrypted = false;

        if (group != null && group.size() > 0) {
            for (MediaItem file : group) {
                if (XmSystemManager.getInstance().xmGetCurAccount() == null) {
                    break;
                }
                // A picture whose file is gone is skipped, so a newer missing image does not
                // become the shown file.
                if (StringUtil.matches(file.getExtension(), AppConstants.PICTURE_SUFFIXES)) {
                    File mediaFile = new File(file.getPath());
                    if (mediaFile.exists()) {
                        path = file.getPath();
                        break;
                    }
                    continue;
                }
                // A video is taken at once, and hasCover marks that the shown file is a video.
                if (StringUtil.matches(file.getExtension(), AppConstants.VIDEO_SUFFIXES)) {
                    path = file.getPath();
                    hasCover = true;
                    break;
                }
            }
            // When no picture or video qualifies, for example when every picture is missing, the
            // newest file's path is used.
            if (path.equals("")) {
                path = group.get(0).getPath();
            }
        }

        IXmFilePlayCtrl playCtrl = XmSystemManager.getInstance().xmGetFilePlayController();
        // Any security type other than 0 marks the group as encrypted. Without a controller the
        // group counts as not encrypted.
        encrypted = (playCtrl != null && playCtrl.getFileSecurityType(path) != 0);

        return new GroupInfo(path, hasCover, encrypted);
    }

    /**
     * Clears all checks first, so entering or leaving select mode always starts from nothing
     * checked.
     */
    private void toggleSelectMode() {
        deselectAll();
        if (adapter == null) {
            return;
        }
        if (!adapter.isSelectMode()) {
            adapter.setSelectMode(true);
            selectButton.setText(R.string.cancel);
            deleteAllButton.setVisibility(View.VISIBLE);
            deleteAllButton.setText(R.string.delete_all);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setSelectMode(false);
            selectButton.setText(R.string.select);
            deleteAllButton.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private void showDeleteConfirm() {
        // The dialog's only action is onConfirm. With nothing checked, confirming selects every
        // day and deletes it all.
        confirmDialog = activity.createDialog(R.string.reminder, R.string.are_you_sure_you_want_to_delete_these_items, null, null, new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (countSelected() == 0) {
                    selectAll();
                }
                deleteSelectedItems();
            }
        }, null);
        confirmDialog.show();
    }

    /**
     * With deleteSourceFiles false, checked days are removed from groupedPhotos. With it true,
     * their files are deleted on the worker thread and the map is left alone.
     */
    private void removeSelectedGroups(boolean deleteSourceFiles) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item instanceof PhotoGroupItem) {
                    PhotoGroupItem photoItem = (PhotoGroupItem) item;
                    if (photoItem.isChecked()) {
                        // A group row at i always has its header at i - 1, and that header holds
                        // the map key.
                        String day = ((DateHeaderItem) items.get(i - 1)).getDay();
                        final ArrayList<MediaItem> group = groupedPhotos.get(day);
                        // If a checked day's key is missing from the map, the method returns
                        // without looking at later rows.
                        if (group == null) {
                            return;
                        }
                        if (!deleteSourceFiles) {
                            groupedPhotos.remove(day);
                        } else if (group != null) {
                            // Each checked day gets its own worker runnable. It deletes the files
                            // captured in group, so later map changes do not affect it.
                            workerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showLoading();
                                    for (int j = 0; j < group.size(); j++) {
                                        deleteFile(group.get(j).getPath());
                                    }
                                    activity.dismissLoadingDialog();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void deleteSelectedItems() {
        // Files are queued for deletion first. The selected rows are collected afterwards, while
        // their checked flags are still set.
        removeSelectedGroups(true);
        ArrayList<SelectionManager.SelectionItem> selectedItems = new ArrayList<SelectionManager.SelectionItem>();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item instanceof PhotoGroupItem) {
                    PhotoGroupItem photoItem = (PhotoGroupItem) item;
                    if (photoItem.isChecked()) {
                        // Each checked day adds its group row and the header above it, so removing
                        // them keeps the rows paired.
                        selectedItems.add(new SelectionItem(i, items.get(i)));
                        selectedItems.add(new SelectionItem(i - 1, items.get(i - 1)));
                    }
                }
            }
            // The manager reports these rows back through selectionListener.onDelete, which
            // updates the map and the list.
            selectionManager.removeItems(selectedItems);
        }
    }

    /**
     * Removes the file from disk and its row from the video table of the media store, then asks
     * the media scanner to rescan that path so galleries notice it is gone.
     */
    private void deleteFile(String path) {
        File file = new File(path);
        file.delete();
        ContentResolver resolver = activity.getContentResolver();
        try {
            // Matches rows by their stored file path. Any error from the resolver is swallowed, so
            // the scan broadcast below still goes out.
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
        } catch (Exception e) {
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    /**
     * Posted to uiHandler because it is also called from the worker scan. It checks the map rather
     * than the rows.
     */
    private void updateEmptyState() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no days, the select button and list are hidden and tapping addLayout does
                // nothing. Otherwise both are shown and a tap toggles select mode.
                if (groupedPhotos.size() <= 0) {
                    selectButton.setVisibility(View.INVISIBLE);
                    photoList.setVisibility(View.GONE);
                    addLayout.setOnClickListener(null);
                } else {
                    selectButton.setVisibility(View.VISIBLE);
                    photoList.setVisibility(View.VISIBLE);
                    addLayout.setOnClickListener(V2PhotoFragment.this);
                }
            }
        });

    }

    /**
     * The fragment is the click listener for the title, addLayout and the delete-all button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2_tv_addlayout:
                toggleSelectMode();
                break;
            case R.id.v2_tv_delete_all:
                // When the button shows "delete all", the dialog opens even with nothing checked,
                // because confirming then selects every day. A count label with zero checked does
                // nothing.
                if (!deleteAllButton.getText().toString().equals(getResources().getString(R.string.delete_all))) {
                    if (countSelected() == 0) {
                        return;
                    }
                }
                showDeleteConfirm();
                break;
        }
    }
}
