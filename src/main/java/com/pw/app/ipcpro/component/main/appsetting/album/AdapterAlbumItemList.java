/*
 * Binds a mixed album list of date headers, image cells and video cells, choosing each row's
 * layout from the item's type code. convert dispatches on that code to one overload per item
 * class. Headers show a check-all or clear toggle, and taps on it reach the adapter's child click
 * listener. Media cells turn square once laid out, load a thumbnail, and show a check mark when
 * selected. The isEditable flag affects only headers and is read when a row is bound.
 */
package com.pw.app.ipcpro.component.main.appsetting.album;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.model.item.BaseItem;
import app.model.item.FileItem;
import app.model.item.SectionItem;
import app.model.item.VideoItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader;
import app.image.ImageOptions;

import com.melmero.R;

import java.util.List;

public class AdapterAlbumItemList extends BaseMultiItemQuickAdapter<BaseItem, BaseViewHolder> {

    /**
     * Type codes compared against BaseItem.getItemType. Each code is tied to a layout in the
     * constructor, and AdapterImageVideoPager reuses ALBUM_TYPE_VIDEO to decide whether to show a
     * play button.
     */
    public static final int ALBUM_TYPE_DATE = 1;
    public static final int ALBUM_TYPE_IMAGE = 2;
    public static final int ALBUM_TYPE_VIDEO = 3;

    private int column;

    /**
     * Decides whether header rows show their toggle; it takes effect only for rows bound after it
     * changes.
     */
    private boolean isEditable;

    /**
     * Registers one layout per type code, so the base adapter inflates the matching row for each
     * item.
     */
    public AdapterAlbumItemList(List<BaseItem> items, int column) {
        super(items);
        this.column = column;

        addItemType(ALBUM_TYPE_DATE, R.layout.layout_item_album_date);
        addItemType(ALBUM_TYPE_IMAGE, R.layout.layout_item_album_image);
        addItemType(ALBUM_TYPE_VIDEO, R.layout.layout_item_album_video);
    }

    /**
     * Nothing is redrawn here; the caller must notify the adapter before visible headers reflect
     * the new flag.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Each cast assumes a type code is used only by its matching class, for example
     * ALBUM_TYPE_IMAGE only by FileItem; a mismatch throws ClassCastException. Any other code gets
     * no binding.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseItem item) {
        switch (item.getItemType()) {
            case ALBUM_TYPE_DATE: {
                convert(helper, (SectionItem) item);
                break;
            }
            case ALBUM_TYPE_IMAGE: {
                convert(helper, (FileItem) item);
                break;
            }
            case ALBUM_TYPE_VIDEO: {
                convert(helper, (VideoItem) item);
                break;
            }
        }
    }

    private void convert(BaseViewHolder helper, SectionItem item) {
        helper.setText(R.id.album_date_item_date_tv, item.getTitle());
        // In edit mode the toggle is shown; otherwise it is set gone and takes no space.
        if (isEditable) {
            helper.setVisible(R.id.album_date_item_check_tv, true);
        } else {
            helper.setGone(R.id.album_date_item_check_tv, false);
        }
        // The label reads clear while the section is selected and check all while it is not.
        helper.setText(R.id.album_date_item_check_tv, item.isSelected() ? mContext.getString(R.string.str_clear) : mContext.getString(R.string.str_check_all));
        // Registers the toggle for child clicks, so taps on it go to the adapter's child click
        // listener and not the row click.
        helper.addOnClickListener(R.id.album_date_item_check_tv);
    }

    /**
     * A new layout listener is added on every bind. It waits until the view has a nonzero width,
     * for example 120 px, sets the height to the same 120 px, and then removes itself.
     */
    private void convert(BaseViewHolder helper, FileItem item) {
        final AppCompatImageView imageView = helper.getView(R.id.album_image_item_image_iv);
        // Make the thumbnail square once its width is known
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = imageView.getWidth();
                if (width > 0) {
                    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(width, width);
                    imageView.setLayoutParams(imageParams);
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // No load is started for items without a URI.
        if (item.getUri() != null) {
            ImageLoader.load(mContext, imageView, ImageOptions.THUMBNAIL, item.getUri());
        }
        // The check mark is visible when the item is selected and gone otherwise.
        if (item.isSelected()) {
            helper.setVisible(R.id.album_image_item_check_iv, true);
        } else {
            helper.setGone(R.id.album_image_item_check_iv, false);
        }
    }

    /**
     * Same square sizing, thumbnail loading and check mark handling as the image overload, using
     * the video layout's view IDs.
     */
    private void convert(BaseViewHolder helper, VideoItem item) {
        final AppCompatImageView imageView = helper.getView(R.id.album_video_item_image_iv);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = imageView.getWidth();
                if (width > 0) {
                    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(width, width);
                    imageView.setLayoutParams(imageParams);
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        if (item.getUri() != null) {
            ImageLoader.load(mContext, imageView, ImageOptions.THUMBNAIL, item.getUri());
        }
        if (item.isSelected()) {
            helper.setVisible(R.id.album_video_item_check_iv, true);
        } else {
            helper.setGone(R.id.album_video_item_check_iv, false);
        }
    }
}
