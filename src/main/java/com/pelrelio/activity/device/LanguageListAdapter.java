/*
 * Shows each name with a check image. Its visibility follows a parallel list of flags held by
 * reference, so the page's edits to that list appear on the next redraw.
 */
package com.pelrelio.activity.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.widget.adapter.BaseListAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * A single-choice list of names (the camera's languages or time zones): each row shows a name and,
 * on the one chosen, a check mark. The page changes the checked flags and calls
 * notifyDataSetChanged.
 */
public class LanguageListAdapter extends BaseListAdapter<String> {
    private final List<Boolean> checked;

    public LanguageListAdapter(String[] names, List<Boolean> checked, Context context) {
        // Arrays.asList wraps the array without copying it, so the list has a fixed size.
        super(Arrays.asList(names));
        this.checked = checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, R.layout.common_list_item);
        ((TextView) holder.getView(R.id.vText)).setText(getItem(position));
        ImageView check = (ImageView) holder.getView(R.id.vArrow);
        check.setImageResource(R.drawable.check);
        // checked must be at least as long as names; INVISIBLE rather than GONE keeps every row's
        // text in the same place.
        check.setVisibility(checked.get(position) ? View.VISIBLE : View.INVISIBLE);
        return holder.getItemView();
    }
}
