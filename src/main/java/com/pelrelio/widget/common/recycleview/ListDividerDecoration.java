/*
 * Passes the context and orientation unchanged to the library's DividerItemDecoration and adds no
 * behavior of its own.
 */
package com.pelrelio.widget.common.recycleview;

import android.content.Context;

import com.pw.rv.decoration.DividerItemDecoration;

/**
 * The divider between the rows of a RecyclerView (orientation 1: a vertical list).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
