/*
 * Supplies the count, items and ids a BaseAdapter needs from a List and leaves getView to
 * subclasses. Those use ViewHolder.get to reuse the holder a recycled row keeps in its tag, and
 * getView(id) to cache child lookups. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.pelrelio.widget.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list, whose rows keep their views in a ViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> data;

    public BaseListAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * Shows this list from now on; call notifyDataSetChanged after.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // Has no null check, unlike getCount; the ListView asks only for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    /**
     * A row's views, looked up once by id.
     */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            // The tag is how get recognises a recycled row.
            itemView.setTag(this);
        }

        /**
         * The holder of a recycled row, or a new row inflated from the layout.
         */
        public static ViewHolder get(View convertView, ViewGroup parent, int layoutRes) {
            // A convertView with some other tag is not reused, and a new row is inflated instead.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                return (ViewHolder) convertView.getTag();
            }
            // attachToRoot is false because the ListView adds the row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }

        public View getItemView() {
            return itemView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // A missing id is stored as null, but a null entry looks like a miss, so it is
                // searched again on the next call.
                views.put(id, view);
            }
            return view;
        }
    }
}
