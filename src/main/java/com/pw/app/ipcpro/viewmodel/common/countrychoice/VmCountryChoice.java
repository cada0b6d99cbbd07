/*
 * Reads the saved name from ClientStateCache when constructed and publishes the country list that
 * CountryList.prioritizeCountry builds for it in countryData. This happens once, and nothing here
 * updates the list afterwards.
 */
package com.pw.app.ipcpro.viewmodel.common.countrychoice;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.cache.info.ClientStateCache;
import app.bind.country.CountryList;
import app.model.item.CountryItem;
import app.lifecycle.RefreshableLiveData;

import java.util.List;

public class VmCountryChoice extends AndroidViewModel {

    public RefreshableLiveData<List<CountryItem>> countryData = new RefreshableLiveData<>();

    public VmCountryChoice(Application application) {
        super(application);
        String country = ClientStateCache.getInstance().getSavedName();
        countryData.setValue(CountryList.getInstance().prioritizeCountry(country));
    }
}
