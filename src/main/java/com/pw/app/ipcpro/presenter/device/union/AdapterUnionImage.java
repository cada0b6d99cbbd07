/*
 * Grid adapter that shows one square thumbnail per Label, using the Label's text as the path of
 * the image to load. Each bound cell waits for a layout pass, then sets its height equal to its
 * measured width. A cell whose text is empty has its bitmap cleared, so a reused view does not
 * keep an earlier image.
 */
package com.pw.app.ipcpro.presenter.device.union;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.model.item.Label;
import app.image.ImageLoader;
import app.image.ImageOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.pw.app.ipcpro.viewholder.VhItemUnionImage;
import com.melmero.R;

import java.util.List;

public class AdapterUnionImage extends BaseQuickAdapter<Label, VhItemUnionImage> {
    private FragmentActivity mFragmentActivity;

    public AdapterUnionImage(FragmentActivity mFragmentActivity, List<Label> units) {
        super(units);
        this.mFragmentActivity = mFragmentActivity;
    }

    @Override
    protected void convert(final VhItemUnionImage vh, Label item) {
        // A listener is added on every bind and removes itself only once it sees a width above
        // zero, so a view that never gets a positive width keeps its listener registered.
        vh.vUnionImage.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = vh.vUnionImage.getWidth();
                if (width > 0) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
                    vh.vUnionImage.setLayoutParams(layoutParams);
                    vh.vUnionImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        if(!TextUtils.isEmpty(item.getText())){
            ImageLoader.load(mContext, vh.vUnionImage, ImageOptions.THUMBNAIL, item.getText());
        }else {
            vh.vUnionImage.setImageBitmap(null);
        }
    }

    @Override
    protected VhItemUnionImage onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_union_image, parent, false);
        return new VhItemUnionImage(view);
    }

}
