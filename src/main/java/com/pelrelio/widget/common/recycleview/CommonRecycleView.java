/*
 * A RecyclerView that trades visibility with an optional empty view: the empty view shows when the
 * adapter has no items, and the list shows otherwise. setAdapter moves one observer from the old
 * adapter to the new one, so count changes reported by the adapter keep both views in step.
 */
package com.pelrelio.widget.common.recycleview;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CommonRecycleView extends RecyclerView {

    /**
     * A single final instance, so setAdapter can unregister exactly the object it registered
     * earlier.
     */
    private final DataObserver dataObserver = new DataObserver();
    private View emptyView;


    public CommonRecycleView(Context context) {
        super(context);
    }

    public CommonRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * It overrides only the callbacks that can change the item count; moves and in-place changes
     * leave the count as it was.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        // Does nothing until both an empty view and an adapter are set; both setters call this, so
        // they may be called in either order.
        if (null != emptyView && null != getAdapter()) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (null != oldAdapter) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (null != adapter) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
