// Stand-in for HolderBinder of the vendor's extension of BaseRecyclerViewAdapterHelper
// (com.pw.brvah, a library no registry serves and the tree does not hold): the part of a list
// adapter that makes a row's view holder and fills it from the row's item.
package com.pw.brvah.adapter.base;

import android.view.ViewGroup;

/**
 * Makes and binds the rows of a list.
 *
 * @param <VH> the rows' view holder
 * @param <T>  the rows' item
 */
public interface HolderBinder<VH, T> {

    VH onCreateHolder(ViewGroup parent, int viewType);

    void onBindHolder(VH holder, T item);
}
