/*
 * Reads the default locale on each call; with no country only the language is returned, so "en"
 * stays "en".
 */
package com.evdavex;

import java.util.Locale;

/**
 * The user's language as a tag such as "en-US" or "zh-CN".
 */
public final class LanguageUtil {

    private LanguageUtil() {
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
