/*
 * The default onItemsRemoved forwards to onDelete, whose default does nothing, so overriding
 * either method receives the call.
 */
package com.pelrelio.myview.selection;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The selected rows have faded out of the list; the owner now drops their data. Implement either
 * name.
 */
public interface SelectionListener {
    default void onItemsRemoved(@NonNull ViewGroup listView, @NonNull SelectionHelper.SelectionItem[] items) {
        onDelete(listView, items);
    }

    default void onDelete(@NonNull ViewGroup listView, @NonNull SelectionHelper.SelectionItem[] items) {
    }
}
