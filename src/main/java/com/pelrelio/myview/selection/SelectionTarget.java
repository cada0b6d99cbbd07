/*
 * Wraps the list's view group and maps adapter positions to the child views currently shown.
 */
package com.pelrelio.myview.selection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * The list whose rows a selection removes.
 */
public class SelectionTarget {

    private final ViewGroup listView;

    public SelectionTarget(ViewGroup listView) {
        this.listView = listView;
    }

    public ViewGroup getListView() {
        return listView;
    }

    /**
     * The row shown for the adapter position, or null when it is scrolled out of view.
     */
    View rowAt(int position) {
        // For an AdapterView the children start at the first visible position, e.g. position 12
        // with 10 first visible is child 2; other groups use the position as the child index.
        int index = listView instanceof AdapterView
                ? position - ((AdapterView<?>) listView).getFirstVisiblePosition() : position;
        return index >= 0 && index < listView.getChildCount() ? listView.getChildAt(index) : null;
    }
}
