/*
 * Page shown when no bindable base station is found, with a single underlined add link. onAttach
 * takes the host activity as the BaseStationListener. The listener wired after onViewCreated
 * forwards taps on the link to the host's onAddBaseClicked.
 */
package com.pelrelio.activity.addDevice.station_bind;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.widget.click.OnViewClickListener;

public class FragmentBaseStationEmpty extends BaseFragment {
    EmptyViews views;
    BaseStationListener callback;


    /**
     * Takes no arguments; the page needs nothing from a bundle.
     */
    public static FragmentBaseStationEmpty newInstance() {
        return new FragmentBaseStationEmpty();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement BaseStationListener throws ClassCastException here.
            // It is swallowed, leaving callback null.
            callback = (BaseStationListener) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_page_select_base_station_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        views = new EmptyViews(view);
        setupListeners();
    }

    private void setupListeners() {
        views.addButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Forwards the tap to the host, which ActivityBindSelectBaseStation handles by
                // launching the add-station request and finishing.
                callback.onAddBaseClicked();
            }
        });
    }

    private static class EmptyViews {

        private TextView addButton;

        public EmptyViews(View view) {
            addButton = (TextView) view.findViewById(R.id.vAdd);

            addButton.getPaint().setAntiAlias(true);
            addButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

}
