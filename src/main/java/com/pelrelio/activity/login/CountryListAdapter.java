/*
 * Feeds a ListView with one row per Country from the list it is given. Rows are inflated once and
 * then reused, and each row gets that country's name and code.
 */
package com.pelrelio.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.Country;

import java.util.List;

/** The rows of the country picker: a country's name and its code. */
public class CountryListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show up after the adapter's
     * data is refreshed.
     */
    private final List<Country> countries;

    public CountryListAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its two texts are overwritten, so every field
        // a row shows must be set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        }
        Country country = countries.get(position);
        ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country.getName());
        ((TextView) convertView.findViewById(R.id.tv_country_code)).setText(country.getCode());
        return convertView;
    }
}
