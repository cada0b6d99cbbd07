/*
 * Pages through the album's files full screen, showing each file's date as the title and allowing
 * sharing, deletion and video playback. The file list and the starting index come from the intent
 * extras set by the album grid. currentPosition follows the selected page and is what the share
 * and delete actions act on. Playback swaps the pager for a VideoView until the video ends or back
 * is pressed. Leaving through back, or deleting the last file, sets result 1 so the grid reloads.
 */
package com.pw.app.ipcpro.presenter.main.appsetting.album;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import app.audio.capture.ToastUtil;
import app.click.ThrottleClickListener;
import app.date.CalendarUtils;
import app.gallery.MediaStoreFacade;
import app.model.item.FileItem;
import app.model.item.MediaItem;
import app.model.item.VideoItem;
import app.navigation.ActivityNavigator;
import app.resources2.ResourceUtils;

import com.pw.app.ipcpro.component.main.appsetting.album.AdapterImageVideoPager;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAppSettingAlbumViewpager;
import com.melmero.R;

import java.util.List;
import java.util.Objects;

/**
 * 相册大图界面
 */

public class PresenterAppSettingAlbumViewpager extends PresenterAndroidBase {
    /**
     * Must match the extra name the album grid uses when it starts this screen.
     */
    public static final String KEY_ALBUM_FILES = "albumFiles";

    private VhAppSettingAlbumViewpager vh;
    private List<MediaItem> albumFiles;
    private AdapterImageVideoPager adapter;
    private int currentPosition;

    @Override
    public void initData(FragmentActivity savedInstanceState) {
        albumFiles = mFragmentActivity.getIntent().getParcelableArrayListExtra(KEY_ALBUM_FILES);
        // Without the list nothing can be shown, so a missing extra fails here instead of later
        // inside the pager adapter.
        Objects.requireNonNull(albumFiles);
    }

    private void hide() {
            vh.vVideoView.setVisibility(View.GONE);
            vh.vViewPager.setVisibility(View.VISIBLE);
    }

    private void initViewPage() {
        // A new adapter is built from the current list each time, which also redraws the pages
        // after a deletion. The pager then jumps to currentPosition.
        adapter = new AdapterImageVideoPager(mFragmentActivity, albumFiles);
        adapter.setOnItemPlay(new AdapterImageVideoPager.OnItemPlay(){
            @Override
            public void onPlay(int position) {
                play(position);
            }
        });
        vh.vViewPager.setAdapter(adapter);
        vh.vViewPager.addOnPageChangeListener(new OnPageChangeListener());
        vh.vViewPager.setCurrentItem(currentPosition);
    }

    /**
     * The pager is hidden while the video plays. Playback starts once the player is prepared, and
     * on completion the player is suspended and the pager shown again.
     */
    private void play(int position) {
        MediaItem file = albumFiles.get(position);
        vh.vViewPager.setVisibility(View.GONE);
        vh.vVideoView.setVisibility(View.VISIBLE);
        MediaController controller = new MediaController(mFragmentActivity);
        vh.vVideoView.setMediaController(controller);
        // A file without a content uri still switches the view but has nothing to play.
        if (file.getUri() != null) vh.vVideoView.setVideoURI(file.getUri());
        vh.vVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer p1) {
                    vh.vVideoView.start();
                }
            });
        vh.vVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer p1) {
                    vh.vVideoView.suspend();
                    hide();
                }
            });
        vh.vVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){

                @Override
                public boolean onError(MediaPlayer p1, int p2, int p3) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    return false;
                }
            });
    }

    private void setTitle(int position) {
        // The page index is kept so that share and delete act on the page on screen.
        currentPosition = position;
        // The size field holds the file's date modified, as filled by the album grid, and it is
        // formatted as the title.
        vh.vTitle.setText(CalendarUtils.formatSlashDate(albumFiles.get(position).getSize()));
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {

    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener(){
                @Override
                public void onThrottleClick(View p1) {
                    // While a video plays, back only stops it and returns to the pager.
                    if (isPlaying()) {
                        stop();
                    } else {
                        returnPosition();
                        // Result 1 tells the album grid to reload its files.
                        mFragmentActivity.setResult(1);
                        mFragmentActivity.finish();
                    }
                }
            });

        vh.vShare.setOnClickListener(new ThrottleClickListener(){
                @Override
                public void onThrottleClick(View p1) {
                    MediaItem file = albumFiles.get(currentPosition);
                    String type = null;
                    // The share mime type comes from the item's class, and the video check runs
                    // first.
                    if (file instanceof VideoItem) {
                        type = "video/*";
                    } else if (file instanceof FileItem) {
                        type = "image/*";
                    }
                    ActivityNavigator.share(mFragmentActivity, 
                                         ResourceUtils.getString2(mFragmentActivity, R.string.str_share),
                                         type,
                                         file.getUri());
                }
            });

        vh.vDelete.setOnClickListener(new ThrottleClickListener(){
                @Override
                public void onThrottleClick(View p1) {
                    if (albumFiles == null) {
                        return;
                    }
                    int size = albumFiles.size();
                    if (size <= 0) {
                        return;
                    }
                    MediaItem file = albumFiles.get(currentPosition);
                    if (file.getUri() != null) MediaStoreFacade.deleteFromGallery(mFragmentActivity, file.getModified(), file.getPath()); 
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                    // Deleting the only file leaves nothing to show, so the screen closes with
                    // result 1.
                    if (size == 1) {
                        mFragmentActivity.setResult(1);
                        mFragmentActivity.finish();
                    } else {
                        albumFiles.remove(currentPosition);
                        // After removal the index is kept inside the list. For example, deleting
                        // index 4 of 5 files leaves 4 files, and the position becomes 3.
                        if (!(currentPosition < albumFiles.size())) {
                            currentPosition = albumFiles.size() - 1;
                        }
                        initViewPage();
                    }
                }
            });
    }

    public boolean isPlaying() {
        return vh.vVideoView.isPlaying();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // setTitle stores the start index before initViewPage reads it to choose the first page.
        setTitle(mFragmentActivity.getIntent().getIntExtra("currentPosition", 0));
        initViewPage();
    }

    private class OnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int p1) {
            setTitle(p1);
        }
    }

    public void returnPosition() {
        Intent data = new Intent();
        data.putExtra("currentPosition", currentPosition);
        // Returns the last shown index under the same extra name the grid uses to start this
        // screen.
        mFragmentActivity.setResult(-1, data);
    }

    public void stop() {
        vh.vVideoView.stopPlayback();
        hide();
    }
}
