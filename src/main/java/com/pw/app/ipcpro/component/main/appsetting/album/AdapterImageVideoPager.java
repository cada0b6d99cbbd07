/*
 * Pages through media items, showing one full-size image per page. Video items get a play button
 * that reports the page position to an OnItemPlay listener. Views removed by destroyItem are
 * cached, and instantiateItem reuses them by rebinding the VhItemAlbumViewpager kept in each
 * view's tag. A new view is inflated only when the cache is empty.
 */
package com.pw.app.ipcpro.component.main.appsetting.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.model.item.MediaItem;

import app.image.ImageLoader;
import app.image.ImageOptions;

import com.pw.app.ipcpro.viewholder.VhItemAlbumViewpager;
import com.melmero.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdapterImageVideoPager extends PagerAdapter {
    /**
     * Detached page views waiting for reuse; each carries its holder as its tag.
     */
    private LinkedList<View> mViewCache = new LinkedList<>();

    Context mContext;

    private List<MediaItem> mFiles;

    /**
     * A null list is swapped for an empty one, so getCount returns 0 and no page is built.
     */
    public AdapterImageVideoPager(Context context, List<MediaItem> files) {
        mContext = context;
        this.mFiles = files;
        if (mFiles == null) {
            mFiles = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mFiles == null ? 0 : mFiles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = null;
        VhItemAlbumViewpager holder;
        if (mViewCache.size() == 0) {
            // Inflated without a parent; the size is set when the view is added to the container
            // below.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_album_viewpager, null);
            holder = new VhItemAlbumViewpager(view);
            view.setTag(holder);
        } else {
            view = mViewCache.removeFirst();
            holder = (VhItemAlbumViewpager) view.getTag();
        }
        // position must lie within mFiles. The list is kept by reference and read on every page
        // build.
        MediaItem item = mFiles.get(position);
        if (item.getUri() != null) {
            ImageLoader.load(mContext, holder.vImage, ImageOptions.PICTURE, item.getUri());
        }
        // Only ALBUM_TYPE_VIDEO items show the play button; other items hide it with GONE.
        holder.vPlay.setVisibility(item.getItemType() == AdapterAlbumItemList.ALBUM_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a reused view reports its current position rather
        // than the one it was first built for.
        holder.vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemPlay != null) {
                    onItemPlay.onPlay(position);
                }
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object objects) {
        // The object is the view returned by instantiateItem, which isViewFromObject matches by
        // identity.
        View view = (View) objects;
        container.removeView(view);
        // Keep the page view for reuse
        mViewCache.add(view);
    }

    public interface OnItemPlay {
        void onPlay(int position);
    }

    /**
     * Optional; while unset, play taps do nothing.
     */
    private OnItemPlay onItemPlay;

    public void setOnItemPlay(OnItemPlay onItemPlay) {
        this.onItemPlay = onItemPlay;
    }
}
