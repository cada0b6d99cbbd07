/*
 * Shows one day's media files in a grid and lets the user open one in a viewer or switch to an
 * edit mode to select and delete files. The list comes from a MediaMonitor looked up in
 * TagRegistry; the activity observes it and, on each change, reloads the list through
 * cancelLoading, which drops missing files and flags encrypted ones, then builds a new adapter.
 * Selection is kept twice, in selectedItems and in the adapter, and toggleItemSelected changes
 * both together. Deletion runs on a worker thread and posts its list changes and the follow-up UI
 * step through the activity's handler.
 */
package com.pelrelio.activity.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.MediaMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.MediaItem;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class V2PhotoActivity extends BaseActivity {
    /**
     * True while the select-all button offers "select all"; false once every item is selected and
     * the button shows "inverse".
     */
    private boolean allSelected = true;
    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private IXmFilePlayCtrl filePlayController;
    private TextView deleteButton;
    private TextView selectAllButton;
    private AutoFitTextView titleText;
    /**
     * Decides what a grid tap does: open the viewer when false, toggle the item's selection when
     * true.
     */
    private boolean editing = false;
    private ConfirmDialog confirmDialog;
    private boolean mediaDeleted = false;
    private String mediaDay;
    private MediaMonitor mediaMonitor;
    /**
     * Must match the adapter's own selection, so change it only through toggleItemSelected or by
     * clearing both together.
     */
    private ArrayList<MediaItem> selectedItems = new ArrayList();
    private ArrayList<MediaItem> mediaList = new ArrayList();

    private Observer mediaObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // The refresh is posted through the activity's handler rather than run on the
            // notifying thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (o == null) return;
                    cancelLoading();
                    // A new adapter is built over the reloaded list, so it starts without the
                    // selection the previous adapter held.
                    photoAdapter = new PhotoGridAdapter(V2PhotoActivity.this, xmSystem.xmGetCurAccount().getmUserId(), mediaList);
                    com.nordaren.utils.log.Logger.d( "AAAAAEEEEE", "gvPhotoAdapter.getCount:" + photoAdapter.getCount());
                    photoGrid.setAdapter(photoAdapter);
                    photoAdapter.notifyDataSetChanged();
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_photo);
        // Without a current account the activity closes, since the adapter needs the account's
        // user id.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        mediaDay = intent.getStringExtra("media_day");
        filePlayController = xmSystem.xmGetFilePlayController();
        // If no monitor is registered, no observer is added and mediaList stays the empty list
        // from its initializer.
        this.mediaMonitor = ((MediaMonitor) TagRegistry.get("TAG_Media_MONITOR"));
        if (this.mediaMonitor != null) {
            this.mediaMonitor.addObserver(this.mediaObserver);
            this.mediaList = this.mediaMonitor.getMediaOfDay(mediaDay);
            // Filters the freshly fetched list before the grid is built in registerAlarmReceiver
            // below.
            cancelLoading();
        }
        registerAlarmReceiver();
    }

    /**
     * Wires the title bar, delete button, select-all button and grid. The adapter is only created
     * when the list has items, so photoAdapter can stay null and the grid gets no adapter.
     */
    private void registerAlarmReceiver() {
        setTitle("");
        titleText = ((AutoFitTextView) bindClickById(R.id.btn_common_title_next));
        bindClickById(R.id.btn_bar_back);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.select);

        photoGrid = ((GridView) findViewById(R.id.gridview_photo));
        deleteButton = ((TextView) findViewById(R.id.tv_photo_delete));
        selectAllButton = ((TextView) findViewById(R.id.tv_photo_checkall));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens with an empty selection; otherwise a confirm dialog runs
                // deleteSelectedItems on confirm.
                if (selectedItems != null && selectedItems.size() > 0) {
                    confirmDialog = createDialog(R.string.reminder, R.string.are_you_sure_you_want_to_delete_these_items, null, null, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteSelectedItems();
                        }
                    }, null);

                    confirmDialog.show();
                }
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    // A partial selection is cleared first so that toggling every item ends with
                    // all selected; for example 2 of 5 selected becomes 0, then 5 after the loop.
                    // With none selected the loop alone selects all.
                    if ((selectedItems.size() < mediaList.size()) && (selectedItems.size() > 0)) {
                        selectedItems.clear();
                        photoAdapter.clearSelection();
                    }
                    for (int i = 0; i < mediaList.size(); i++) {
                        toggleItemSelected(mediaList.get(i));
                        photoAdapter.setMode(2);
                    }
                    allSelected = false;
                    selectAllButton.setText(R.string.inverse);
                } else {
                    // Every item is toggled; reached once all items are selected, so all 5 of 5
                    // become deselected.
                    for (int i = 0; i < mediaList.size(); i++) {
                        toggleItemSelected(mediaList.get(i));
                        photoAdapter.setMode(1);
                    }
                    allSelected = true;
                    selectAllButton.setText(R.string.select_all);
                }

                if (selectedItems.size() != 0) {
                    String strSelect = getDialogContext().getString(R.string.choosed) + selectedItems.size() + getDialogContext().getString(R.string.pieces);
                    setTitle(strSelect);
                } else {
                    setTitle("");
                }


            }
        });

        // Checked again because the adapter built below reads the account's user id.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        if ((mediaList != null) && (mediaList.size() > 0)) {
            photoAdapter = new PhotoGridAdapter(V2PhotoActivity.this, xmSystem.xmGetCurAccount().getmUserId(), mediaList);
        }
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem currentItem;
                if (!editing) {
                    currentItem = photoAdapter.getMediaItem(position);
                    // A file gone from disk gets a toast instead of opening the viewer.
                    if (!(new File(currentItem.getPath()).exists())) {
                        ToastUtil.show(V2PhotoActivity.this, R.string.file_notexit);
                        return;
                    }
                    Intent intent = new Intent(V2PhotoActivity.this, MediaShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("media_day", mediaDay);
                    bundle.putInt("media_position", position);
                    intent.putExtras(bundle);
                    // Request code 100 is what onActivityResult checks when the viewer returns.
                    startActivityForResult(intent, 100);
                    animateIn();
                } else {
                    // In edit mode the tap toggles the item and recounts the title.
                    currentItem = (MediaItem) parent.getAdapter().getItem(position);
                    toggleItemSelected(currentItem);
                    photoAdapter.setMode(2);

                    if (selectedItems.size() == 0) {
                        setTitle("");
                    } else {
                        setTitle(getDialogContext().getString(R.string.select) + selectedItems.size() + getDialogContext().getString(R.string.pieces));
                    }
                    // Keeps the select-all button in step with manual taps: selecting the last
                    // unselected item switches it to "inverse".
                    if (selectedItems.size() != mediaList.size()) {
                        allSelected = true;
                        selectAllButton.setText(R.string.select_all);
                    } else {
                        allSelected = false;
                        selectAllButton.setText(R.string.inverse);
                    }
                }
            }
        });
    }

    // Reloads the day's media, dropping missing files and flagging encrypted ones.
    private void cancelLoading() {
        if (this.mediaList != null) {
            com.nordaren.utils.log.Logger.d("AAAAAEEEEE", "mMediaList.size():" + this.mediaList.size());
        }
        this.mediaList = new ArrayList();
        // The empty list is replaced at once by the monitor's list, and the loop below removes
        // from and flags items on that returned list.
        this.mediaList = this.mediaMonitor.getMediaOfDay(mediaDay);

        if ((this.mediaList != null) && (this.mediaList.size() > 0)) {
            for (int i = 0; i < this.mediaList.size(); i++) {
                if (!(new File(this.mediaList.get(i).getPath()).exists())) {
                    // After a removal, i is stepped back so the item that shifted into slot i is
                    // checked next; removing index 2 of 5 moves the old index 3 to index 2.
                    this.mediaList.remove(i);
                    i--;

                } else {
                    int type = this.filePlayController.getFileSecurityType(this.mediaList.get(i).getPath());
                    // Any non-zero security type from the file play controller marks the item
                    // encrypted.
                    if (type != 0) {
                        this.mediaList.get(i).setEncrypted(true);
                    } else {
                        this.mediaList.get(i).setEncrypted(false);
                    }
                }
            }


        }
        if (this.mediaList != null) {
            com.nordaren.utils.log.Logger.d( "AAAAAEEEEE", "mMediaList.size2():" + this.mediaList.size());
        }
    }

    /**
     * Removes every selected item on a worker thread, then leaves edit mode, broadcasts the day's
     * list and closes the activity if no media remain.
     */
    private void deleteSelectedItems() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedItems.size(); i++) {
                    addErrorHandler(selectedItems.get(i));
                }
                // addErrorHandler posts each list removal through the same handler first, so this
                // step runs after them and its size check sees the shortened list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTitle("");
                        toggleEditMode();
                        broadcastDeleteMedia(mediaDay);
                        if (mediaList.size() <= 0) {
                            V2PhotoActivity.this.finish();
                            V2PhotoActivity.this.animateOut();
                        }
                    }
                });
                dismissLoadingDialog();
            }
        }).start();
    }

    /**
     * The list put under "delete_media_array" is mediaList as it stands when this runs, which in
     * deleteSelectedItems is after the removals.
     */
    private void broadcastDeleteMedia(String deleteMediaDay) {
        Intent intent = new Intent("delete_media");
        Bundle bundle = new Bundle();
        bundle.putSerializable("delete_media_array", mediaList);
        bundle.putString("delete_media_day", deleteMediaDay);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Acts only on items still in mediaList. It deletes the file, removes the matching MediaStore
     * video row by path (ignoring any exception), and broadcasts a scan request for the path.
     */
    private void addErrorHandler(MediaItem temMedia) {
        if (this.mediaList.contains(temMedia)) {
            new File(temMedia.getPath()).delete();
            ContentResolver resolver = getContentResolver();
            try {
                resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{temMedia.getPath()});
            } catch (Exception e) {
            }
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(new File(temMedia.getPath())));
            sendBroadcast(intent);
            // The list removal is posted through the handler rather than done on the worker thread
            // that calls this.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mediaList.remove(temMedia);
                }
            });
            this.mediaDeleted = true;
        }

    }

    /**
     * Null is ignored. It flips the item's membership in selectedItems and in the adapter
     * together, so photoAdapter must already exist.
     */
    private void toggleItemSelected(MediaItem item) {
        if (item != null) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            photoAdapter.toggleSelection(item);
        }
    }

    @Override
    protected void onPageAction(int type) {
        switch (type) {
            case R.id.btn_bar_back:
                finish();
                this.animateOut();
                break;

            case R.id.btn_common_title_next:
                toggleEditMode();
        }
    }

    /**
     * Does nothing when no adapter exists. Entering edit mode shrinks the grid and sets mode 1;
     * leaving restores the grid, clears both selections and sets mode 0.
     */
    private void toggleEditMode() {
        if (photoAdapter == null) return;
        if (!editing) {
            shrinkGridForEdit();
            photoAdapter.setMode(1);
            editing = true;
            titleText.setText(R.string.cancel);
            deleteButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
        } else {
            restoreGridLayout();
            selectedItems.clear();
            photoAdapter.clearSelection();
            setTitle("");
            photoAdapter.setMode(0);
            editing = false;
            titleText.setText(R.string.select);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            for(int i=0;i<selectedItems.size();i++)
            {
                toggleItemSelected(selectedItems.get(i));
            }
        }
        // Setting the adapter again makes the grid rebuild its item views in the new mode.
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * Makes room for the buttons using current laid-out sizes; a 1200-pixel grid and a 100-pixel
     * button give a height of 1100.
     */
    private void shrinkGridForEdit() {
        ViewGroup.LayoutParams params = photoGrid.getLayoutParams();
        int height = photoGrid.getHeight() - selectAllButton.getHeight();
        params.height = height;
        photoGrid.setLayoutParams(params);
    }

    private void restoreGridLayout() {
        // -1 is MATCH_PARENT for both width and height, replacing the fixed height set by
        // shrinkGridForEdit.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        photoGrid.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mediaMonitor != null) {
            // Detaches the observer so the monitor no longer notifies this finished activity.
            this.mediaMonitor.deleteObserver(this.mediaObserver);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // After the viewer returns, the activity closes if the monitor has no media left for
            // the day.
            if ((this.mediaMonitor.getMediaOfDay(mediaDay) == null) || (this.mediaMonitor.getMediaOfDay(mediaDay).size() <= 0)) {
                finish();
                animateOut();
            }

        }
    }

}
