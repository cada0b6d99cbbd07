/*
 * Extends BaseQuickAdapter only to decide each row's view type from its data item; creating and
 * binding rows is left to subclasses.
 */
package com.pelrelio.widget.recycler;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A list adapter whose rows the subclass builds in onCreateDefViewHolder and fills in convert; a
 * row's view type is its item's type when the item has one (MultiItemEntity), else 0.
 */
public abstract class SimpleListAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public SimpleListAdapter(@Nullable List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // mData is the library's item list; items that are not MultiItemEntity, including null,
        // get type 0.
        T item = mData.get(position);
        return item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : 0;
    }
}
