/*
 * Takes the selected items and finds which of their rows are on screen through SelectionTarget.
 * Those rows fade to transparent. After the same delay they are restored, and every removed item
 * is passed to the listener. Items whose rows are off screen are still reported. The listener is
 * called once per removeItems call, either at once or after the fade.
 */
package com.pelrelio.myview.selection;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes selected rows from a list: the rows in view fade out, then the listener is told which
 * items went so it can drop them from the list's data.
 */
public class SelectionHelper {

    private static final long FADE_MS = 250;

    /**
     * A selected row: its adapter position and its item. data and item are the same object.
     */
    public static class SelectionItem {
        public final int position;
        public final Object data;
        public final Object item;

        public SelectionItem(int position, Object data) {
            this.position = position;
            this.data = data;
            this.item = data;
        }
    }

    private final SelectionTarget target;
    private final SelectionListener listener;

    public SelectionHelper(SelectionTarget target, SelectionListener listener) {
        this.target = target;
        this.listener = listener;
    }

    public void removeItems(List<SelectionItem> items) {
        // Copied to an array first, so later changes to the caller's list do not change what is
        // reported.
        final SelectionItem[] removed = items.toArray(new SelectionItem[0]);
        final List<View> rows = new ArrayList<>();
        for (SelectionItem item : removed) {
            View row = target.rowAt(item.position);
            if (row != null) {
                rows.add(row);
            }
        }
        // With no visible row there is nothing to animate, so the listener is told at once.
        if (rows.isEmpty()) {
            listener.onItemsRemoved(target.getListView(), removed);
            return;
        }
        for (View row : rows) {
            row.animate().alpha(0f).setDuration(FADE_MS);
        }
        // Timed by a delayed post on the list rather than by an animation end listener; it runs
        // FADE_MS later on the list's thread.
        target.getListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The rows are reused for other items, so they are shown again before the list
                // redraws without the removed ones.
                for (View row : rows) {
                    row.animate().cancel();
                    row.setAlpha(1f);
                }
                listener.onItemsRemoved(target.getListView(), removed);
            }
        }, FADE_MS);
    }

    /**
     * Same as removeItems.
     */
    public void deleteItems(List<SelectionItem> items) {
        removeItems(items);
    }
}
