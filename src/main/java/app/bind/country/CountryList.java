/*
 * Keeps one process-wide list of countries built from three parallel string lists and offers
 * lookups over it. These are a name by exact code, the list with a chosen country moved first, and
 * a text search. loadCountries must run before any lookup, and it builds the list only once.
 */
package app.bind.country;

import android.content.Context;

import app.file.CountryCodeReader;
import app.model.item.CountryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryList {
    private static volatile CountryList instance;
    private CountryList() {}
    public static CountryList getInstance(){
        if(instance == null){
            synchronized (CountryList.class){
                if(instance == null) instance = new CountryList();
            }
        }
        return instance;
    }

    private List<CountryItem> countries;

    /**
     * Returns the name of the first item whose code matches exactly, case included. A null, empty
     * or unknown code gives an empty string.
     */
    public String getNameByCode(String currentCode) {
        String name = "";
        if (currentCode == null || currentCode.isEmpty()) {
            return name;
        }
        for (CountryItem item : countries) {
            if (currentCode.equals(item.getCode())) {
                name = item.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Case-insensitive; matches are inserted at index 0, so several matches end up in reverse list
     * order. Empty input returns the shared list itself.
     */
    public List<CountryItem> prioritizeCountry(String currentCode) {
        if (currentCode == null || currentCode.isEmpty()) {
            return countries;
        }

        List<CountryItem> list = new ArrayList<>();
        String code = currentCode.toLowerCase();
        for (CountryItem item : countries) {
            if (item.getCode().toLowerCase().equals(code)) {
                list.add(0, item);
            } else {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Searches both names, ignoring case. Items where either name starts with the text come first,
     * then items containing it elsewhere, each group in list order; all others are dropped. For
     * "ger", "Germany" is in the first group and "Algeria" (index 2) in the second.
     */
    public List<CountryItem> searchCountries(String searchText) {
        if (searchText == null || searchText.isEmpty()) {
            return countries;
        }
        List<CountryItem> list1 = new ArrayList<>();
        List<CountryItem> list2 = new ArrayList<>();
        String text = searchText.toLowerCase();
        for (CountryItem item : countries) {
            String name1 = item.getName().toLowerCase();
            String name2 = item.getLocalName().toLowerCase();
            int index1 = name1.indexOf(text);
            int index2 = name2.indexOf(text);
            if (index1 == 0 || index2 == 0) {
                list1.add(item);
            } else if (index1 > 0 || index2 > 0) {
                list2.add(item);
            }
        }

        list1.addAll(list2);
        return list1;
    }

    public void loadCountries(Context context) {
        if (countries != null) {
            return;
        }
        // Assigned before validation, so if the lists are missing, empty or of unequal sizes the
        // list stays empty and later calls do not retry.
        countries = new ArrayList<>();
        List<String> codes = CountryCodeReader.readCountryCodes(context);
        List<String> localCodes = CountryCodeReader.readCodesForLocale(context);
        List<String> localNames = CountryCodeReader.readLocalCodes(context);
        if (codes == null || localCodes == null || localNames == null || codes.isEmpty() || localCodes.isEmpty() || localNames.isEmpty()
                || codes.size() != localCodes.size() || codes.size() != localNames.size()) {
            return;
        }

        Locale locale = Locale.getDefault();
        String sysCountry = locale.getCountry();

        for (int index = 0; index < codes.size(); ++index) {
            CountryItem item = new CountryItem(codes.get(index), localCodes.get(index), localNames.get(index));
            // The entry whose code equals Locale.getCountry, compared case-sensitively, is moved
            // to the front.
            if (codes.get(index).equals(sysCountry)) {
                countries.add(0, item);
            } else {
                countries.add(item);
            }
        }
    }
}
