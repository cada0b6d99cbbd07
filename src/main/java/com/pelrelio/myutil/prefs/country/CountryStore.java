/*
 * Builds a list of every ISO country code with its name in the phone's language and in English,
 * sorted by the local name with that language's collator. It keeps the list until the phone's
 * language changes. The three public getters each copy one column out of that cached list, so
 * their indexes match: the name at position i belongs to the code at position i.
 */
package com.pelrelio.myutil.prefs.country;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The countries and regions a user can choose, in three lists of the same order: their ISO codes
 * (e.g. "CN"), their names in the phone's language, sorted by it, and their English names.
 */
public class CountryStore {
    private static List<String[]> countries;
    private static Locale countriesLocale;

    /**
     * Synchronized so two threads cannot build the cache at once, or read the list and its locale
     * while only one of them is set.
     */
    private static synchronized List<String[]> countries(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Rebuilt whenever the configured locale differs from the one the list was built for, so
        // names and order follow a language change.
        if (countries == null || !locale.equals(countriesLocale)) {
            List<String[]> list = new ArrayList<String[]>();
            for (String code : Locale.getISOCountries()) {
                Locale country = new Locale("", code);
                list.add(new String[]{code, country.getDisplayCountry(locale), country.getDisplayCountry(Locale.ENGLISH)});
            }
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(list, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return collator.compare(a[1], b[1]);
                }
            });
            countries = list;
            countriesLocale = locale;
        }
        return countries;
    }

    private static List<String> column(Context context, int index) {
        List<String> values = new ArrayList<String>();
        for (String[] country : countries(context)) {
            values.add(country[index]);
        }
        return values;
    }

    public static List<String> getCodes(Context context) {
        return column(context, 0);
    }

    public static List<String> getNames(Context context) {
        return column(context, 1);
    }

    public static List<String> getEnglishNames(Context context) {
        return column(context, 2);
    }
}
