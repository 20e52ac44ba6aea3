/*
 * Works out which of twelve language codes the device should use, and reads one extra system
 * setting through getWarrantyRegistrationUID. getLocalLocale and getPhoneLocale first accept the
 * default Locale's language when it is in _validLocaleCodes. Otherwise they fall back to
 * getLocalLanguage, which reads a system setting, then the default Locale, and replaces English
 * with a build property read through SystemPropertiesProxy. getPhoneLocale then maps the chosen
 * code to the PhoneLocale enum. getInstance hands out one shared instance, and the build-property
 * result is cached statically for the life of the process.
 */
package com.zenreren.language.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

public class Phone {

    public enum PhoneLocale {
        Gujarati,
        Hindi,
        Marathi,
        Telugu,
        Tamil,
        Bengali,
        Malayalam,
        Punjabi,
        Oriya,
        Kannada,
        Assamese,
        Urdu
    }

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static Phone _instance = null;
    /**
     * Cache for the build-property language; once it is set, getDefaultLanguage never reads the
     * property again in this process.
     */
    public static String _defaultLanguage = null;
    /**
     * Accepted codes, listed in the same order as PhoneLocale; every comparison against them
     * ignores case.
     */
    public String[] _validLocaleCodes = { "gu", "hi", "mr", "te", "ta", "bn", "ml", "pa", "or", "kn", "as", "ur" };

    public static final String _defaultLocaleBuildPropKey = "ro.firstouch.language";
    public static final String localLanguageKey = "localLanguageKey";
    public static final String localLanguageFallback = "hi";
    public static final String firstouchUniqueIDKey = "d9915460-4d4d-4ea1-8135-414f1244bbde";

    public static Phone getInstance() {
        if (_instance == null) {
            _instance = new Phone();
        }
        return _instance;
    }

    private String getSystemString(String key, Context context) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    /**
     * Returns the stored setting when present. Otherwise it returns the default Locale's language,
     * except that "en" is replaced by getDefaultLanguage. The result is not checked against
     * _validLocaleCodes, so with no setting and a French default locale it returns "fr".
     */
    private String getLocalLanguage(Context applicationContext) {
        // Read user-specified language preference. If we have English on the OS, we take the value from build.prop (See below)
        String language = this.getSystemString(localLanguageKey, applicationContext);
        if (language == null) {
            language = Locale.getDefault().getLanguage();

            if ("en".equalsIgnoreCase(language)) {
                language = this.getDefaultLanguage(applicationContext);
            }
        }

        return language;
    }

    /**
     * Reads the build property with "hi" as the default, so a missing or unreadable property
     * yields "hi".
     */
    private String getDefaultLanguage(Context applicationContext) {
        if (_defaultLanguage == null) {
            _defaultLanguage = SystemPropertiesProxy.get(applicationContext, _defaultLocaleBuildPropKey, localLanguageFallback);
        }
        return _defaultLanguage;
    }

    /**
     * Returns the default Locale's language when it is one of the valid codes. Otherwise it
     * returns "hi" for a null context, or whatever getLocalLanguage gives. Example: a default of
     * "ta" returns "ta"; a default of "en" with no setting returns the build property, or "hi".
     */
    public String getLocalLocale(Context applicationContext) {
        String userLocale = Locale.getDefault().getLanguage();
        boolean validLocale = false;
        for (String locale : _validLocaleCodes) {
            if (locale.equalsIgnoreCase(userLocale)) {
                validLocale = true;
                break;
            }
        }

        if (!validLocale) {
            userLocale = localLanguageFallback;
            if (applicationContext != null) {
                userLocale = getLocalLanguage(applicationContext);
            }
        }
        return userLocale;
    }

    /**
     * Returns null when the setting is absent, as Settings.System.getString does for an unknown
     * name.
     */
    public String getWarrantyRegistrationUID(Context applicationContext) {
        return Settings.System.getString(applicationContext.getContentResolver(), firstouchUniqueIDKey);
    }

    /**
     * Case-insensitive mapping; any code not listed, including null, falls through to Hindi.
     */
    private PhoneLocale getPhoneLocaleFromLocaleCode(String language) {
        PhoneLocale phoneLanguage = PhoneLocale.Hindi;
        if ("gu".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Gujarati;
        } else if ("hi".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Hindi;
        } else if ("te".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Telugu;
        } else if ("ta".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Tamil;
        } else if ("mr".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Marathi;
        } else if ("bn".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Bengali;
        } else if ("ml".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Malayalam;
        } else if ("pa".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Punjabi;
        } else if ("or".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Oriya;
        } else if ("kn".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Kannada;
        } else if ("as".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Assamese;
        } else if ("ur".equalsIgnoreCase(language)) {
            phoneLanguage = PhoneLocale.Urdu;
        }

        return phoneLanguage;
    }

    /**
     * Makes the same choice as getLocalLocale but returns the enum. A null context with an
     * unlisted default language gives Hindi, and an unlisted code from getLocalLanguage also maps
     * to Hindi.
     */
    public PhoneLocale getPhoneLocale(Context applicationContext) {
        PhoneLocale phoneLanguage = PhoneLocale.Hindi;

        String userLocale = Locale.getDefault().getLanguage();
        boolean validLocale = false;
        for (String locale : _validLocaleCodes) {
            if (locale.equalsIgnoreCase(userLocale)) {
                validLocale = true;
                phoneLanguage = getPhoneLocaleFromLocaleCode(userLocale);
                break;
            }
        }

        if (!validLocale) {
            if (applicationContext != null) {
                String localLanguage = getLocalLanguage(applicationContext);
                phoneLanguage = getPhoneLocaleFromLocaleCode(localLanguage);
            }
        }

        return phoneLanguage;
    }
}
