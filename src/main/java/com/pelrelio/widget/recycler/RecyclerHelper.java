/*
 * Gives a RecyclerView a top-to-bottom, non-reversed LinearLayoutManager and then the adapter, so
 * its rows lay out as a plain vertical list.
 */
package com.pelrelio.widget.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets a RecyclerView up as a plain vertical list.
 */
public class RecyclerHelper {

    public static void setup(Context context, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
