/*
 * Pager adapter over a list of ready-made views, one page per view, attaching and detaching them
 * as the pager asks. No views are created or cached here, and each position maps to the view at
 * that index in the list. An optional listener is told when a page has been attached.
 */
package com.pw.app.ipcpro.component.main.appsetting.album;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AdapterViewPager extends PagerAdapter {

    private final String TAG = AdapterViewPager.class.getSimpleName();

    private List<View> views;

    /**
     * The list is kept by reference and must not be null, because getCount reads its size.
     */
    public AdapterViewPager(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * Returns null when views is null or the position is past the end, for example position 3 with
     * 3 views. A negative position still reaches List.get and throws.
     */
    public View getView(int position) {
        if (views != null && views.size() > position) {
            return views.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.i(TAG, "instantiateItem:" + position);
        // A failure from addView or the listener is printed and swallowed, for example when the
        // view already has a parent, and the view is still returned.
        try {
            container.addView(views.get(position));
            if (onItemInstantiateListener != null) {
                onItemInstantiateListener.onInstantiate(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This lookup sits outside the try, so a position out of range throws here.
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d(TAG, "destroyItem:" + position);
        // Only detaches the view; it stays in the list and is added again if the page comes back.
        container.removeView((View) object);
    }

    public interface OnItemInstantiateListener {
        void onInstantiate(int position);
    }

    private OnItemInstantiateListener onItemInstantiateListener;

    public void setOnItemInstantiateListener(OnItemInstantiateListener onItemInstantiateListener) {
        this.onItemInstantiateListener = onItemInstantiateListener;
    }
}
