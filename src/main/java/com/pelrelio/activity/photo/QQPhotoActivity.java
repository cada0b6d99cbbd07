/*
 * Shows the photos and videos of one day, chosen by the media_day extra, in a list backed by a
 * MediaMonitor looked up from TagRegistry. A tap normally opens MediaShowActivity. In select mode
 * a tap instead toggles the item in selectedItems, which is shared with MediaGridAdapter along
 * with mediaItems. cancelLoading reloads the day's list, drops entries whose file is gone and
 * marks encrypted ones. It runs at start and again whenever the monitor notifies its observer,
 * which also rebuilds the adapter. Deleting works on a background thread: it removes files and
 * MediaStore rows, asks for a media rescan, and broadcasts "delete_media" with the remaining list.
 */
package com.pelrelio.activity.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.model.MediaItem;
import com.pelrelio.monitor.MediaMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.adapter.MediaGridAdapter;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class QQPhotoActivity extends BaseActivity {
    private TextView deleteButton;
    private TextView checkAllButton;
    private AutoFitTextView titleView;
    private LinearLayout checkLayout;

    private ListView photoList;
    private MediaGridAdapter mediaAdapter;

    private ConfirmDialog confirmDialog;

    /**
     * Key for MediaMonitor.getMediaList; it is also sent to MediaShowActivity and in the delete
     * broadcast.
     */
    private String mediaDay;
    /**
     * Decides the check-all label: select_all while false, inverse while true.
     */
    private boolean allChecked = false;
    private boolean selectMode = false;
    /**
     * Kept as one instance and changed in place by clear, add and remove, then handed to the
     * adapter after each change.
     */
    private ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Replaced by the list the monitor returns whenever cancelLoading runs.
     */
    private ArrayList<MediaItem> mediaItems = new ArrayList<>();

    private MediaMonitor mediaMonitor;
    private IXmFilePlayCtrl filePlayController;

    private Observer mediaObserver = new Observer() {
        @Override
        public void update(final Observable observable, Object data) {
            // update may be called off the UI thread, so the reload and adapter swap are posted
            // through handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (observable == null) {
                        return;
                    }

                    // The list is reloaded first because the new adapter below is built from
                    // mediaItems as it stands at that moment.
                    cancelLoading(); 

                    mediaAdapter = new MediaGridAdapter(QQPhotoActivity.this, xmSystem.xmGetCurAccount().getmUserId(), selectedItems, mediaItems);
                    Logger.d("AAAAAEEEEE", "gvPhotoAdapter.getCount:" + mediaAdapter.getCount());
                    photoList.setAdapter(mediaAdapter);

                    mediaAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqphoto);
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        mediaDay = this.getIntent().getStringExtra("media_day");

        filePlayController = xmSystem.xmGetFilePlayController();

        // With no monitor registered, mediaItems stays an empty list, no observer is attached and
        // the list gets no adapter.
        mediaMonitor = (MediaMonitor) TagRegistry.get("TAG_Media_MONITOR");
        if (mediaMonitor != null) {
            mediaMonitor.addObserver(mediaObserver);
            mediaItems = mediaMonitor.getMediaList(mediaDay);
            cancelLoading();
        }
        registerAlarmReceiver();
    }

    /**
     * Binds the title button, list, check bar, delete and check-all buttons. An adapter is built
     * only for a non-empty list, so an empty day sets a null adapter.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.ablum);
        titleView = (AutoFitTextView) bindClickById(R.id.btn_common_title_next);
        bindClickById(R.id.btn_bar_back);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.select);
        photoList = (ListView) findViewById(R.id.listview_photo);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        deleteButton = (TextView) bindClickById(R.id.tv_photo_delete);
        checkAllButton = (TextView) bindClickById(R.id.tv_photo_checkall);

        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }

        if (mediaItems != null && mediaItems.size() > 0) {
            mediaAdapter = new MediaGridAdapter(QQPhotoActivity.this, xmSystem.xmGetCurAccount().getmUserId(), selectedItems, mediaItems);
        }
        photoList.setAdapter(mediaAdapter);
        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside select mode, a tap checks that the file still exists before opening the
                // viewer at that position.
                if (!selectMode) {
                    File file = new File(mediaItems.get(position).getPath());
                    if (!file.exists()) {
                        ToastUtil.show(QQPhotoActivity.this, R.string.file_notexit);
                        return;
                    }
                    Intent intent = new Intent(QQPhotoActivity.this, MediaShowActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("media_day", mediaDay);
                    bundle.putInt("media_position", position);
                    intent.putExtras(bundle);
                    // Request code 1000 is checked in onActivityResult to close this screen once
                    // the day is empty.
                    QQPhotoActivity.this.startActivityForResult(intent, 1000);
                    animateIn();
                } else {
                    MediaItem mediaItem = mediaItems.get(position);
                    if (mediaItem != null) {
                        // Toggles membership; contains and remove rely on MediaItem's equals.
                        if (selectedItems.contains(mediaItem)) {
                            selectedItems.remove(mediaItem);
                        } else {
                            selectedItems.add(mediaItem);
                        }
                    }
                    mediaAdapter.setSelectedItems(selectedItems);
                    // Keeps the check-all label in step with the counts: 3 of 5 selected shows
                    // select_all, 5 of 5 shows inverse.
                    if (selectedItems.size() != mediaItems.size()) {
                        allChecked = false;
                        checkAllButton.setText(R.string.select_all);
                    } else {
                        allChecked = true;
                        checkAllButton.setText(R.string.inverse);
                    }
                }
            }
        });
    }

    /**
     * Needs mediaMonitor to be non-null; onCreate calls it only then, and the observer is only
     * registered then.
     */
    private void cancelLoading() {
        Logger.d("AAAAAEEEEE", "mMediaList.size():" + (mediaItems != null ? mediaItems.size() : 0));
        mediaItems = new ArrayList<MediaItem>();
        mediaItems = mediaMonitor.getMediaList(mediaDay);
        if (mediaItems != null && mediaItems.size() > 0)
            for (int i = 0; i < mediaItems.size(); i++) {
                final File file = new File(mediaItems.get(i).getPath());
                if (!file.exists()) {
                    // Removing index i shifts later items left, so i-- makes the next pass
                    // re-check the same index. For [a, b, c] with b missing, b is removed at i=1
                    // and the loop continues with c at i=1.
                    mediaItems.remove(i);
                    i--;
                } else {
                    final int result = filePlayController.getFileSecurityType(mediaItems.get(i).getPath());
                    // Any non-zero security type counts as encrypted; only 0 marks the item plain.
                    if (result != 0) {
                        mediaItems.get(i).setEncrypted(true);
                    } else {
                        mediaItems.get(i).setEncrypted(false);
                    }
                }
            }
        if (mediaItems != null) {
            Logger.d("AAAAAEEEEE", "mMediaList.size2():" + mediaItems.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.btn_common_title_next:
                toggleSelectMode();
                break;
            case R.id.tv_photo_checkall:
                toggleCheckAll();
                break;
            case R.id.tv_photo_delete:
                // Delete asks for confirmation only when at least one item is selected; with none,
                // the tap does nothing.
                if (selectedItems != null && selectedItems.size() > 0) {
                    confirmDialog = createDialog(R.string.reminder, R.string.are_you_sure_you_want_to_delete_these_items, null, null, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteSelected();
                        }
                    }, null);
                    confirmDialog.show();
                }
                break;
        }
    }

    /**
     * Runs the file work on a new thread. Leaving select mode is posted through handler, then the
     * remaining list is broadcast, and the screen closes if no items are left.
     */
    private void deleteSelected() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedItems.size(); i++) {
                    addErrorHandler(selectedItems.get(i));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toggleSelectMode();
                    }
                });
                // The broadcast carries mediaItems after the loop, that is, the items still left
                // for the day.
                broadcastDelete(mediaDay);
                if (mediaItems.size() <= 0) {
                    finish();
                    animateOut();
                }
                dismissLoadingDialog();
            }
        }).start();
    }

    private void broadcastDelete(String day) {
        Intent intent = new Intent("delete_media");
        Bundle bundle = new Bundle();
        bundle.putSerializable("delete_media_array", mediaItems);
        bundle.putString("delete_media_day", day);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Acts only on items still in mediaItems, so an item already removed is skipped. It deletes
     * the file and its MediaStore video row by the _data path, then asks the media scanner to
     * rescan the path.
     */
    private void addErrorHandler(MediaItem item) {
        if (mediaItems.contains(item)) {
            File file = new File(item.getPath());
            file.delete();
            ContentResolver contentResolver = getContentResolver();
            try {
                // Any error from the content resolver is ignored, so the item is still removed
                // from the list below.
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{item.getPath()});
            } catch (Exception e) {

            }
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            localIntent.setData(Uri.fromFile(new File(item.getPath())));
            sendBroadcast(localIntent);
            mediaItems.remove(item);
        }
    }

    /**
     * Either clears the selection or copies every current item into it, then pushes the result to
     * the adapter if there is one.
     */
    private void toggleCheckAll() {
        if (allChecked) {
            allChecked = false;
            selectedItems.clear();
            if (mediaAdapter != null) mediaAdapter.setSelectedItems(selectedItems);
            checkAllButton.setText(R.string.select_all);
        } else {
            allChecked = true;
            selectedItems.clear();
            // Copies the entries rather than sharing the list, so later removals from mediaItems
            // do not change the selection.
            selectedItems.addAll(mediaItems);
            if (mediaAdapter != null) mediaAdapter.setSelectedItems(selectedItems);
            checkAllButton.setText(R.string.inverse);
        }
    }

    /**
     * The title reads cancel while selecting and select otherwise, and the check bar shows only in
     * select mode. Leaving select mode keeps selectedItems as they are.
     */
    private void toggleSelectMode() {
        if (selectMode) {
            selectMode = false;
            titleView.setText(R.string.select);
            if (mediaAdapter != null) {
                mediaAdapter.setSelectMode(false);
            }
            checkLayout.setVisibility(View.GONE);
        } else {
            selectMode = true;
            titleView.setText(R.string.cancel);
            if (mediaAdapter != null) {
                mediaAdapter.setSelectMode(true);
            }
            checkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaMonitor != null) {
            // Detaches the observer so the monitor no longer posts refreshes for this finished
            // screen.
            mediaMonitor.deleteObserver(mediaObserver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // Back from the viewer; if the day now has no items, this list closes too.
            if (mediaMonitor.getMediaList(mediaDay) == null || mediaMonitor.getMediaList(mediaDay).size() <= 0) {
                finish();
                animateOut();
            }
        }
    }
}
