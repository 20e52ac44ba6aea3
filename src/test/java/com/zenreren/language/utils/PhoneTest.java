/*
 * Tests how Phone picks the language code and the PhoneLocale it reports, from the default locale,
 * a Settings.System value under Phone.localLanguageKey, and a build property. Each test sets the
 * default locale first. After each test the locale is restored and the cached _defaultLanguage is
 * cleared, so an earlier result cannot answer a later test.
 */
package com.zenreren.language.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The language the analytics report, from the device locale, a setting or a build property. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale originalLocale = Locale.getDefault();
    private final Phone phone = Phone.getInstance();

    @After
    public void restore() {
        Locale.setDefault(originalLocale);
        // The cached language is cleared, so the next test works it out again.
        Phone._defaultLanguage = null;
    }

    @Test
    public void listedDeviceLanguageIsUsedAsItIs() {
        // Tamil is a listed language, so the "mr" setting is ignored.
        Locale.setDefault(new Locale("ta", "IN"));
        Settings.System.putString(context.getContentResolver(), Phone.localLanguageKey, "mr");

        assertEquals("ta", phone.getLocalLocale(context));
        assertSame(Phone.PhoneLocale.Tamil, phone.getPhoneLocale(context));
    }

    @Test
    public void englishTakesTheSystemSettingWhenThereIsOne() {
        // An English locale defers to the system setting when one exists.
        Locale.setDefault(Locale.US);
        Settings.System.putString(context.getContentResolver(), Phone.localLanguageKey, "mr");

        assertEquals("mr", phone.getLocalLocale(context));
        assertSame(Phone.PhoneLocale.Marathi, phone.getPhoneLocale(context));
    }

    @Test
    public void englishWithoutTheSettingFallsBackToHindiWhenNoBuildPropertyIsSet() {
        // Robolectric starts each test with fresh settings, so here there is no "mr" and no build
        // property, and the result is "hi".
        Locale.setDefault(Locale.UK);

        assertEquals("hi", phone.getLocalLocale(context));
        assertSame(Phone.PhoneLocale.Hindi, phone.getPhoneLocale(context));
    }

    @Test
    public void unlistedLanguageIsKeptAsACodeButReportsHindi() {
        // French is not a listed language: the code stays "fr", but the reported PhoneLocale is
        // Hindi.
        Locale.setDefault(Locale.FRANCE);

        assertEquals("fr", phone.getLocalLocale(context));
        assertSame(Phone.PhoneLocale.Hindi, phone.getPhoneLocale(context));
    }
}
