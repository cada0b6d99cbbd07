/*
 * A RecyclerView adapter that leaves making and filling rows to the HolderBinder and only maps
 * each position to an item.
 */
package com.pelrelio.activity.device.setting_store_location;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pw.brvah.adapter.base.HolderBinder;

import java.util.List;

/**
 * The storage choices of a camera, each row made and filled by the page's binder.
 */
public class StoreLocationAdapter extends RecyclerView.Adapter<StoreLocationHolder> {
    private final List<StoreLocationItem> items;
    private final HolderBinder<StoreLocationHolder, StoreLocationItem> binder;

    public StoreLocationAdapter(List<StoreLocationItem> items, HolderBinder<StoreLocationHolder, StoreLocationItem> binder) {
        // The page's list is kept by reference, so after changing it the page must call a notify
        // method for the rows to follow.
        this.items = items;
        this.binder = binder;
    }

    @NonNull
    @Override
    public StoreLocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed straight through; getItemViewType is not overridden here, so it is
        // always 0.
        return binder.onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreLocationHolder holder, int position) {
        binder.onBindHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
