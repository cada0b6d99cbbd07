/*
 * The only way to make a CountryChecker outside its package, since the constructor is
 * package-private.
 */
package com.pelrelio.country;

import android.content.Context;

/**
 * Makes the CountryChecker for the user's country (its two-letter code, "CN" for China).
 */
public class CountryCheckerFactory {

    public static CountryChecker create(Context context, String countryCode) {
        return new CountryChecker(context, countryCode);
    }
}
