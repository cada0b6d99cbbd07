/*
 * Lets the user pick a country from a searchable list, then either saves its code after a
 * confirmation or returns it to the caller. cancelLoading fills allCountries from CountryStore and
 * copies it into filteredCountries, the list the adapter shows. The text watcher rebuilds
 * filteredCountries in place on every edit and notifies the adapter. A tap goes one of two ways
 * depending on fromCaller from the launch extras: when it is set, a confirm dialog stores the code
 * in preferences; otherwise the code is returned as the activity result. cancelLoading runs before
 * registerAlarmReceiver so the adapter starts with the full list.
 */
package com.pelrelio.activity.independent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.args.CountryChoiceArgs;
import com.pelrelio.activity.login.CountryListAdapter;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.model.Country;
import com.pelrelio.myutil.prefs.PrefsUtil;
import com.pelrelio.myutil.prefs.country.CountryStore;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityCountryChoice extends BaseActivity{
    /**
     * Stays false unless the launch intent carries extras and CountryChoiceArgs reads it as true;
     * false means a tap returns a result instead of asking for confirmation.
     */
    private boolean fromCaller=false;
    private ListView countryList;
    private CountryListAdapter countryAdapter;
    private EditText filterEdit;
    //full country list
    List<Country> allCountries = new ArrayList<>();
    //filtered list by name
    List<Country> filteredCountries = new ArrayList<>();

    /**
     * Kept as a field so the cancel listener can dismiss the very dialog it belongs to; each
     * showConfirmDialog call replaces it.
     */
    private ConfirmDialog confirmDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_country);
        if (getIntent().getExtras() != null) {
            CountryChoiceArgs args = new CountryChoiceArgs(
                    getIntent().getExtras());
            this.fromCaller = args.fromCaller;
        }
        cancelLoading();
        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {

        filterEdit = (EditText) findViewById(R.id.filter_edit);
        countryList = (ListView) findViewById(R.id.country_lvcountry);
        countryAdapter = new CountryListAdapter(this,
                filteredCountries);
        countryList.setAdapter(countryAdapter);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Prefix matches on either name go into temp, and substring-only matches go
                // straight into filteredCountries; temp is then inserted at index 0, so
                // starts-with hits come first, with each group in allCountries order. For example,
                // typing "ch" lists "China" before "Czech Republic", which only contains "ch".
                // Empty text gives indexOf 0 for every item, so the full list returns in its
                // original order.
                filteredCountries.clear();
                // Both the query and each name are lowercased, so matching ignores case.
                String name = s.toString().toLowerCase();
                List<Country> temp = new ArrayList<>();
                for (Country item : allCountries) {
                    String currentName = item.getName().toLowerCase();
                    String currentEnglishName = item.getEnglishName().toLowerCase();
                    if (currentName.indexOf(name) == 0 || currentEnglishName.indexOf(name) == 0) {
                        temp.add(item);
                    } else if (currentName.contains(name) || currentEnglishName.contains(name)) {
                        filteredCountries.add(item);
                    }
                }
                if (temp.size() > 0) {
                    filteredCountries.addAll(0, temp);
                }
                countryAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        countryList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // The click work is posted to the handler rather than run inside the click
                        // callback.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Both branches use the tapped position in the currently filtered
                                // list: this branch reads filteredCountries directly, and the
                                // other reads it through countryAdapter.getItem.
                                if (fromCaller) {
                                    final Country country = filteredCountries.get(position);
                                    final String name = country.getName();
                                    final String code = country.getCode();
                                    // The dialog is shown from a second post, one more handler
                                    // turn after the tap is handled.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showConfirmDialog(code, name);
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("countryCode",
                                            ((Country) countryAdapter
                                                    .getItem(position)).getCode());
                                    // The caller receives result code 101 with the code in the
                                    // "countryCode" extra; nothing is written to preferences on
                                    // this path.
                                    setResult(101, intent);
                                    finish();
                                    animateOut();
                                }
                            }
                        });
                    }
                });

        setTitleRes(R.string.iot_region_label);
        bindClickById(R.id.btn_bar_back);


    }

    /**
     * The name only fills the formatted message; only the code is stored on confirm.
     */
    private void showConfirmDialog(final String code, String name) {
        //弹框
        confirmDialog = new ConfirmDialog(this);
        // Not cancelable, so only the two buttons close it.
        confirmDialog.setCancelable(false);
        confirmDialog.setTitleRes(R.string.dialog_title)
                .setMessage(String.format(getString(R.string.choice_country_confirm), name))
                .setPositiveButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Stores the code under "keyCountryPolitical" and closes the screen
                        // without setting a result.
                        PrefsUtil.putString(self, "keyCountryPolitical", code);
                        finish();
                        animateOut();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancel only closes the dialog, leaving the list open for another pick.
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }


    /**
     * Builds Country objects index by index from three parallel lists. If any list is null or
     * empty, or the sizes differ, it returns early and both lists stay empty, so the screen shows
     * nothing and filtering finds nothing.
     */
    private void cancelLoading() {
        List<String> codes = CountryStore
                .getCodes(self);
        List<String> names = CountryStore
                .getNames(self);

        List<String> englishNames = CountryStore.getEnglishNames(self);
        if (codes == null || names == null || englishNames == null || codes.isEmpty()
                || names.isEmpty() || englishNames.isEmpty() || codes.size() != names.size() || codes.size() != englishNames.size()) {
            return;
        }
        for (int i = 0; i < codes.size(); i++) {
            Country country = new Country(codes.get(i),
                    names.get(i), englishNames.get(i));
            allCountries.add(country);
        }
        filteredCountries.addAll(allCountries);
    }

    @Override
    protected void setTitleRes(int resId) {
        ((TextView)findViewById(R.id.tv_bar_title)).setText(resId);
        bindClickById(R.id.btn_bar_back);
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; any other bound view is ignored.
        if(v.getId() == R.id.btn_bar_back){
            finish();
            animateOut();
        }
    }
}
