package com.pelrelio.widget.recycler;

/**
 * RecyclerHelper under the name some screens use.
 */
public class RecyclerViewSetup extends RecyclerHelper {
}
