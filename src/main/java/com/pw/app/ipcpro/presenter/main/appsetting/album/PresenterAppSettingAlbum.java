/*
 * Shows the account's gallery folder as a four-column grid of images and videos grouped under date
 * headers, with an edit mode for selecting and deleting files. After permission handling,
 * getFilesProgress runs getFiles off the UI thread, which reads the folder, sorts the files newest
 * first and builds one flat list of section headers and files that the adapter shares. Selection
 * is tracked in three places that must stay consistent: each item's selected flag, each header's
 * count of selected files, and selectedCount. Each file's type field holds the list index of its
 * header, so updateParentPosition must run after any removal. Tapping a file outside edit mode
 * opens the pager screen, and a result code of 1 triggers a reload.
 */
package com.pw.app.ipcpro.presenter.main.appsetting.album;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.cache.client.ClientInfoCache;
import app.click.ThrottleClickListener;
import app.date.CalendarUtils;
import app.storage.AppStorage;
import app.device2.VersionUtils;
import app.gallery.MediaStoreFacade;
import app.model.item.BaseItem;
import app.model.item.FileItem;
import app.model.item.MediaItem;
import app.model.item.SectionItem;
import app.model.item.VideoItem;
import app.navigation.ActivityNavigator;
import app.resources2.ResourceUtils;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.ui.dialog.ProgressDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.pw.app.ipcpro.component.main.appsetting.album.ActivityAppSettingAlbumViewpager;
import com.pw.app.ipcpro.component.main.appsetting.album.AdapterAlbumItemList;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAppSettingAlbum;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.melmero.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册原界面
 */

public class PresenterAppSettingAlbum extends PresenterAndroidBase {
    VhAppSettingAlbum vh;
    private boolean isEditable;
    private AdapterAlbumItemList adapter;
    /**
     * Flat list of SectionItem headers, each followed by its MediaItem files. The adapter holds
     * this same instance, so it is only ever cleared and refilled, never reassigned.
     */
    private List<BaseItem> items;
    /**
     * Files only, newest first, in the order passed to the pager screen.
     */
    private List<MediaItem> fileList = new ArrayList<>();
    /**
     * Total of selected files across all sections. Headers are not counted.
     */
    private int selectedCount;

    //修改指定file的选中状态，file为选中->非选中，以及非选中->选中
    private void changeSelectState(int position) {
        // A file's type is the list index of its header, so the header is found without searching
        // backwards.
        MediaItem file = (MediaItem) items.get(position);
        SectionItem section = (SectionItem) items.get(file.getType());
        boolean selected = file.isSelected();
        if (selected) {
            file.setSelected(false);
            selectedCount--;
            section.setCount(section.getCount() - 1);

            // One file was cleared, so the section can no longer be fully selected. The header is
            // redrawn to show the check-all text again.
            if (section.isSelected()) {
                section.setSelected(false);
                adapter.notifyItemChanged(section.getPosition());
            }
        } else {
            file.setSelected(true);
            selectedCount++;
            section.setCount(section.getCount() + 1);

            // The header becomes selected only once every file under it is selected. For example,
            // with 3 files it happens at the third selection.
            if (section.getCount() == section.getItems().size()) {
                section.setSelected(true);
                adapter.notifyItemChanged(section.getPosition());
            }
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {

    }

    private void checkEditable() {
        if (isEditable()) {
            exitEdit();
        } else {
            edit();
        }
    }

    //组长选中，就全选组内选项，或是全不选
    private void checkWholeGroup(int pos, AppCompatTextView view) {
        SectionItem section = (SectionItem) items.get(pos);
        section.setSelected(!section.isSelected());
        boolean selected = section.isSelected();
        // Net change to selectedCount, made up only of files whose state actually flips. Files
        // that were already in the target state are left alone.
        int plusCount;
        if (selected) {
            view.setText(mFragmentActivity.getString(R.string.str_clear));
            section.setCount(section.getItems().size());
            plusCount = 0;
            // The files of a section run from just after its header up to the next header or the
            // end of the list.
            for (int i = pos + 1; i < items.size(); i++) {
                BaseItem item = items.get(i);
                if (item instanceof SectionItem) {
                    break;
                }
                MediaItem file = (MediaItem) item;
                if (!file.isSelected()) {
                    file.setSelected(true);
                    plusCount++;
                    adapter.notifyItemChanged(i);
                }
            }
        } else {
            view.setText(mFragmentActivity.getString(R.string.str_check_all));
            plusCount = 0;
            section.setCount(0);

            for (int i = pos + 1; i < items.size(); i++) {
                BaseItem item = items.get(i);
                if (item instanceof SectionItem) {
                    break;
                }
                MediaItem file = (MediaItem) item;
                if (file.isSelected()) {
                    file.setSelected(false);
                    plusCount--;
                    adapter.notifyItemChanged(i);
                }
            }
        }
        // For example, selecting a whole group of 5 files where 2 were already selected adds 3.
        selectedCount += plusCount;
    }

    /**
     * Resets the selection flag on both headers and files, and the section counts.
     */
    private void clearSelected() {
        selectedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            // Header counts are reset here as well, so a later changeSelectState starts counting
            // from zero.
            if (item instanceof SectionItem) ((SectionItem) item).setCount(0);
            if (item.isSelected()) {
                items.get(i).setSelected(false);
                adapter.notifyItemChanged(i);
            }
        }
    }

    //如果组全部文件都被删除，删除组name
    private void delete() {
        // Walks backwards so that removing index i does not shift any entry still to be visited. A
        // header is removed only when it is selected, which happens only when all its files are
        // selected, so an emptied group is removed along with its files.
        for (int i = items.size() - 1; i >= 0; i--) {
            BaseItem item = items.get(i);
            if (item.isSelected()) {
                if (item instanceof MediaItem) {
                    MediaItem file = (MediaItem) item;
                    // Only files that have a content uri are removed from the media store. The
                    // file is dropped from fileList either way so the pager sees the same set.
                    if (file.getUri() != null) MediaStoreFacade.deleteFromGallery(mFragmentActivity, file.getModified(), file.getPath());
                    fileList.remove(item);
                }
                items.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void edit() {
        isEditable = true;
        adapter.setEditable(isEditable);
        vh.vEdit.setText(mFragmentActivity.getString(R.string.str_done));
        vh.vDelete.setVisibility(View.VISIBLE);
        // Headers are redrawn so their check text appears or disappears with the mode.
        setCheckAllState();
    }

    private void enterViewPager(int position) {
        Intent intent = new Intent(mFragmentActivity, ActivityAppSettingAlbumViewpager.class);
        int currentPosition = 0;
        BaseItem baseItem = items.get(position);
        // Translates the grid index, which counts headers, into an index within the file-only
        // list. If no match is found the pager opens at 0.
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).equals(baseItem)) {
                currentPosition = i;
                break;
            }
        }
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("albumFiles", (ArrayList<MediaItem>) fileList);
        ActivityNavigator.startActivityForResult((ActivityResultHost) mFragmentActivity, intent, new ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The pager screen sets result 1 when leaving through its back button or after
                // deleting its last file, and the album is then reloaded from storage.
                if (resultCode == 1) {
                    getFilesProgress();
                }
            }
        });
    }

    private void getFiles() {
        fileList.clear();
        String account = ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount();
        // Folder path is the gallery folder name followed by the current account name, both with a
        // trailing slash.
        String path = String.format("%s/%s/", AppStorage.getGalleryFolderName(mFragmentActivity), account);
        for (app.gallery.MediaItem item : MediaStoreFacade.queryGalleryFolder(mFragmentActivity, path)) {
            if (item.isImage()) {
                MediaItem file = new FileItem(item.getUri());
                // Fields are reused here: size holds the date modified, modified holds the media
                // store id, and path holds the mime type. The sort, the date headers and
                // deleteFromGallery all read them in this form.
                file.setSize(item.getDateModified());
                file.setModified(item.getId());
                file.setPath(item.getMimeType());
                fileList.add(file);
            } else if (item.isVideo() ) {
                MediaItem file = new VideoItem(item.getUri());
                file.setSize(item.getDateModified());
                file.setModified(item.getId());
                file.setPath(item.getMimeType());
                fileList.add(file);
            }
        }

        //按时间降序排序
        Collections.sort(fileList, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                // Larger date-modified values sort first, so the newest file comes first.
                if (o1.getSize() < o2.getSize()) {
                    return 1;
                } else if (o1.getSize() > o2.getSize()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // Built in a local list because this runs on a worker thread, while this.items belongs to
        // the adapter.
        List<BaseItem> items = new ArrayList<>();
        if (fileList.size() > 0) {
            MediaItem item = fileList.get(0);
            String date = CalendarUtils.formatSlashDate(item.getSize());
            // A header's position is the size of the list at the moment it is created, which is
            // its own index.
            SectionItem section = new SectionItem(items.size(), date, new ArrayList<>());
            section.getItems().add(item);
            item.setType(section.getPosition());
            items.add(section);
            items.add(item);
            for (int i = 1; i < fileList.size(); i++) {
                item = fileList.get(i);
                String tDate = CalendarUtils.formatSlashDate(item.getSize());
                // Because the files are sorted, files from the same day are adjacent, so a header
                // is added only when the date changes. For example, dates A, A, B give [header 0,
                // file, file, header 3, file], with file types 0, 0 and 3.
                if (!tDate.equals(date)) {
                    date = tDate;
                    section = new SectionItem(items.size(), date, new ArrayList<>());
                    items.add(section);
                }
                section.getItems().add(item);
                item.setType(section.getPosition());
                items.add(item);
            }
        }

        for (int i = 0; i < items.size(); i++) {
            boolean isFile = !( (BaseItem) items.get(i) instanceof SectionItem);
        }
        // The swap is posted to the UI thread before getFilesProgress posts notifyDataSetChanged.
        // The two tasks run in that order, so the adapter is never notified before the list is
        // refilled.
        mFragmentActivity.runOnUiThread(() -> {
            this.items.clear();
            this.items.addAll(items);
        });
    }

    private void getFilesProgress() {
        ProgressDialog.getInstance().show(mFragmentActivity);
        // The media store query runs on a background task while a progress dialog is shown.
        ThreadExeUtil.execGlobal("GetAlbum", () -> {
            getFiles();
            mFragmentActivity.runOnUiThread(() -> adapter.notifyDataSetChanged());
            ProgressDialog.getInstance().close();
        });
    }

    private void initView() {
        ((SimpleItemAnimator) vh.vAlbumList.getItemAnimator()).setSupportsChangeAnimations(false);
        items = new ArrayList<>();
        // The adapter and the layout manager below both use 4 columns.
        adapter = new AdapterAlbumItemList(items, 4);
        adapter.setOnItemChildClickListener(new OnItemChildViewClickListener());
        adapter.setOnItemClickListener(new OnItemViewClickListener());
        adapter.setOnItemLongClickListener(new OnItemViewLongClickListener());
        vh.vAlbumList.setAdapter(adapter);
        GridLayoutManager lm = new GridLayoutManager(mFragmentActivity.getApplicationContext(), 4);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int p1) {
                // section headers span the whole row
                if (adapter.getItemViewType(p1) == 1) {
                    return 4;
                }
                return 1;
            }
        });
        // The pixels left over when the screen width is split into 4 columns are handed to
        // SpaceItemDecoration, which adds them to the last column.
        int remainder = ScreenUtils.getScreenWidth() % 4;
        vh.vAlbumList.addItemDecoration(new SpaceItemDecoration(4, 4, remainder));
        vh.vAlbumList.setLayoutManager(lm);
    }

    /**
     * Only headers are redrawn, so their check-all control can follow the edit mode.
     */
    private void setCheckAllState() {
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            boolean isSection = item instanceof SectionItem;
            if (isSection) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Recomputes header positions and file types after removals have shifted indices. Each file
     * takes the index of the nearest header above it.
     */
    private void updateParentPosition() {
        int parentPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SectionItem) {
                parentPosition = i;
                ((SectionItem) items.get(i)).setPosition(i);
            } else {
                ((MediaItem) items.get(i)).setType(parentPosition);
            }
        }
    }

    public void exitEdit() {
        isEditable = false;
        adapter.setEditable(isEditable);
        vh.vEdit.setText(mFragmentActivity.getString(R.string.str_edit));
        vh.vDelete.setVisibility(View.GONE);
        // Clearing the selection on exit means entering edit mode again starts with nothing
        // selected.
        clearSelected();
        setCheckAllState();
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View p1) {
                    mFragmentActivity.finish();
                }
            });

        vh.vEditLl.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View p1) {
                    checkEditable();
                }
            });

        vh.vDelete.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View p1) {
                    // The order matters. Deletion shifts indices, updateParentPosition repairs
                    // header positions and file types, and checkEditable then leaves edit mode
                    // because it is active, which also resets the remaining selection.
                    delete();
                    updateParentPosition();
                    checkEditable();
                }
            });
    }

    public boolean isEditable() {
        return isEditable;
    }

    private class OnItemChildViewClickListener implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
            // The header's check text only works in edit mode.
            if (isEditable) {
                int id = view.getId();
                if (id == R.id.album_date_item_check_tv) {
                    checkWholeGroup(position, (AppCompatTextView) view);
                }
            }
        }
    }

    private class OnItemViewClickListener implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
            if (isEditable) {
                int type = adapter.getItemViewType(position);
                // View types 2 and 3 are the two file kinds, and type 1 is a header. Taps on
                // headers are ignored here.
                if (type == 2 || type == 3) changeSelectState(position);
            } else {
                int type = adapter.getItemViewType(position);
                if (type == 2 || type == 3) enterViewPager(position);
            }
        }
    }

    private class OnItemViewLongClickListener implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
            // A long press outside edit mode enters it and also selects the pressed file in the
            // same gesture.
            if (!isEditable) edit();
            int type = adapter.getItemViewType(position);
            if (type == 2 || type == 3) changeSelectState(position);
            return true;
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // From Android Q on the folder is queried without asking for storage permission. Earlier
        // versions ask for it, and a refusal closes the screen.
        if (VersionUtils.isAndroidQOrLater()) {
            getFilesProgress();
        } else {
            com.blankj.utilcode.util.PermissionUtils p = com.blankj.utilcode.util.PermissionUtils.permission(com.blankj.utilcode.constant.PermissionConstants.STORAGE);
            p.callback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {

                    @Override
                    public void onDenied(List<String> p1, List<String> p2) {
                        mFragmentActivity.finish();
                    }

                    @Override
                    public void onGranted(List<String> p1) {
                        getFilesProgress();
                    }
                });
            p.request();

        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        initView();
    }

    /**
     * Spaces the file cells of the grid so that the outer edges keep the theme's small edge
     * padding. Header rows get no offsets.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int column;
        private int r;

        public SpaceItemDecoration(int column, int space, int remainder) {
            this.space = space;
            this.column = column;
            this.r = remainder;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int type = adapter.getItemViewType(position);
            if (type == 2 || type == 3) {
                // index of the file inside its section, counted from 1
                position -= ((MediaItem) items.get(position)).getType();
                int mod = position % column;
                // The last column gets mod equal to column rather than 0. For example, index 4 of
                // 4 columns gives mod 4, the column at the right edge.
                if (mod == 0) mod = column;
                // With 4 columns and a space of 4 this is 1 pixel per column step.
                int actSpace = (space /column);
                int padding = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_edge_small);
                // On the last column the screen-width remainder is added to the left offset.
                if (r > 0 && mod == column) {
                    outRect.left = r + (mod - 1) * actSpace ;
                } else {
                    outRect.left = (mod - 1) * actSpace ;
                }
                // the edges of the list keep the padding: the columns give up its width evenly
                outRect.left += padding - (mod - 1) * 2 * padding / column;
                outRect.top += padding;
                // Mirrors the left formula from the other side. With padding 8 and 4 columns, the
                // padding terms are 8, 4, 0, -4 on the left and -4, 0, 4, 8 on the right, so each
                // column gives up 4 in total and both outer edges keep the full padding.
                outRect.right = actSpace * (column - mod) + padding - (column - mod) * 2 * padding / column;
                outRect.bottom = space - padding;
            }
        }
    }
}
