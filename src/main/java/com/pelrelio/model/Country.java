/*
 * An immutable value; code, name and englishName are stored as given, with no checks for null.
 */
package com.pelrelio.model;

/**
 * A country of the picker: its code, its name in the phone's language and its English name.
 */
public class Country {
    private final String code;
    private final String name;
    private final String englishName;

    public Country(String code, String name, String englishName) {
        this.code = code;
        this.name = name;
        this.englishName = englishName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }
}
