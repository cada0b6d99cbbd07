/*
 * Reads line lists from text files under the country256 asset folder as UTF-8, giving one list
 * entry per line. Two methods read fixed file names. readCodesForLocale maps the device locale to
 * a file name and passes it to readCodesFromAsset, which falls back to the en file when the named
 * one cannot be opened or read. On an I/O error each method prints the stack trace and returns a
 * list rather than null, possibly a partial or empty one.
 */
package app.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodeReader {

    @NonNull
    public static List<String> readCountryCodes(Context context) {
        List<String> countryList = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open("country256/CountryCode.txt"), StandardCharsets.UTF_8));

            String line;
            // readLine strips the line terminator, and blank lines are kept as empty entries.
            while ((line = reader.readLine()) != null) {
                countryList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // reader stays null when open fails, so only a stream that was actually opened is
            // closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return countryList;
    }

    @NonNull
    public static List<String> readLocalCodes(Context context) {
        List<String> countryList = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open("country256/local.txt"), StandardCharsets.UTF_8));

            String line;
            while ((line = reader.readLine()) != null) {
                countryList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return countryList;
    }

    @NonNull
    public static List<String> readCodesForLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Uses the primary locale field of the current configuration.
        Locale locale = configuration.locale;
        String code = locale.getCountry();
        String lang = locale.getLanguage();
        String langCountry;
        // For Chinese, region TW gives zh_Hant and every other region, CN included, gives zh_Hans,
        // so zh-HK reads zh_Hans.txt. Any other language uses its lower-cased code alone, so en-GB
        // reads en.txt.
        if (lang.toLowerCase().equals("zh")) {
            if (!code.toLowerCase().equals("cn")) {
                if (code.toLowerCase().equals("tw")) {
                    langCountry = "zh_Hant";
                } else {
                    langCountry = "zh_Hans";
                }
            } else {
                langCountry = "zh_Hans";
            }
        } else {
            langCountry =lang.toLowerCase();
        }
        return readCodesFromAsset(context, langCountry);
    }

    @NonNull
    public static List<String> readCodesFromAsset(Context context, String code) {
        AssetManager assetManager = context.getAssets();
        List<String> countryList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            String name = "country256/" + code + ".txt";
            reader = new BufferedReader(new InputStreamReader(assetManager.open(name), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                countryList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // fall back to the English list when the localized one is missing
            if (!code.equals("en")) {
                // Replaces any lines already read, so a file failing midway yields the whole en
                // list. For en itself the guard above ends the recursion and returns whatever was
                // read.
                countryList = readCodesFromAsset(context, "en");
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return countryList;
    }

}
