/*
 * Shows a searchable country list and returns the chosen country code to the caller. onInitView
 * installs an empty adapter. Each edit of the search field replaces the live data with the
 * matching countries, and the observer from initDataEvent copies every new list into the adapter.
 * Tapping a row asks for confirmation in a dialog; confirming finishes the activity with result
 * code 1 and the code under "key_country_code".
 */
package com.pw.app.ipcpro.presenter.common.countrychoice;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.model.item.CountryItem;
import app.bind.country.CountryList;
import app.navigation.ActivityNavigator;
import shared.kit.ui.listener.SimpleTextWatcher;
import app.click.ThrottleClickListener;
import app.lifecycle.NonNullObserver;

import com.pw.app.ipcpro.component.common.countrychoice.AdapterCountryChoice;
import com.pw.app.ipcpro.component.common.countrychoice.DialogPromptSelectCountry;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhCountryChoice;
import com.pw.app.ipcpro.viewmodel.common.countrychoice.VmCountryChoice;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PresenterCountryChoice extends PresenterAndroidBase {

    VhCountryChoice vh;
    VmCountryChoice vm;

    @Override
    public void onInitView() {
        super.onInitView();

        // Starts empty. The handlers below cast the list's adapter back to AdapterCountryChoice,
        // so they rely on this adapter being installed first.
        AdapterCountryChoice adapter = new AdapterCountryChoice(new ArrayList<>());
        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vListRegion, adapter);
        vh.vListRegion.addItemDecoration(new DividerDecoration(mFragmentActivity));
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // The only path from data to screen: each new list, including the search results set
        // below, replaces the adapter's data in full.
        vm.countryData.observe(owner, new NonNullObserver<List<CountryItem>>() {
            @Override
            public void onChangeWithCheck(List<CountryItem> list) {
                AdapterCountryChoice adapter = (AdapterCountryChoice) vh.vListRegion.getAdapter();
                adapter.replaceData(list);
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
        vh.vInputRegion.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                CountryList comp = CountryList.getInstance();
                // Every edit runs a fresh search on the whole current text rather than narrowing
                // the previous result.
                List<CountryItem> filter = comp.searchCountries(s.toString());
                vm.countryData.setValue(filter);
            }
        });

        AdapterCountryChoice adapter = (AdapterCountryChoice) vh.vListRegion.getAdapter();
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the filtered list after a
                // search, so the item matches the row that was tapped.
                CountryItem item = (CountryItem) adapter.getData().get(position);
                String countryCode = item.getCode();
                String countryName = item.getName();

                DialogPromptSelectCountry dialog = DialogPromptSelectCountry.getInstance();
                dialog.setCountryName(countryName)
                        .setOnConfirmEvent(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭
                                Intent data = new Intent();
                                data.putExtra("key_country_code", countryCode);
                                // Only the dialog's confirm button ends this screen, and the
                                // caller receives result code 1 with the chosen code.
                                ActivityNavigator.finishWithResult(mFragmentActivity, 1, data);
                            }
                        })
                        .show(mFragmentActivity);
            }
        });
    }
}
