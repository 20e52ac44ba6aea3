/*
 * Follows one language change from start to finish: the home screen's drawer item registers a
 * receiver, ChangeLanguageActivity lists the languages, a pick shows the confirm button, and
 * confirming saves three preferences, sends one LANGUAGE_CHANGED broadcast and finishes. After the
 * looper runs, the home screen is recreated in the new locale and its receiver is gone. A second
 * visit then shows the up arrow, and confirming the already saved language closes without another
 * broadcast. Helpers read the list rows, count broadcasts and look for registered receivers
 * through Robolectric's shadow of the Application.
 */
package com.selberio.filetransfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.transfer.util.helper.PreferenceUtils;

import com.selberio.filetransfer.AppTestBase;
import com.selberio.filetransfer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The language is picked, confirmed, saved and broadcast, and the home screen applies it. The list
 * measures each language's name, which Robolectric's legacy graphics leave at zero height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeLanguageActivityTest extends AppTestBase {
    /**
     * Captured when each test instance is created, before anything changes the default locale, so
     * restoreLocale can put it back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceUtils.getPreferences(context);
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Applying a language changes the JVM-wide default locale, which would otherwise leak into
        // later tests.
        Locale.setDefault(locale);
    }

    /**
     * Builds each row from the adapter with no view to reuse, so every row's name is read even
     * when the ListView has not laid it out.
     */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.language_name)).getText().toString());
        return names;
    }

    /**
     * Counts every matching broadcast the Application has sent in this test, so the count staying
     * at 1 after the second visit shows that nothing was sent again.
     */
    private static int broadcasts() {
        int count = 0;
        for (android.content.Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("intent.action.LANGUAGE_CHANGED".equals(intent.getAction()))
                count++;
        return count;
    }

    /**
     * True while any receiver registered on the Application filters for the language action.
     */
    private static boolean homeListens() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (wrapper.intentFilter.hasAction("intent.action.LANGUAGE_CHANGED"))
                return true;
        return false;
    }

    @Test
    public void aConfirmedPickIsSavedBroadcastAndAppliedByTheHomeScreen() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity before = home.get();
        // The drawer's language item: the home screen listens, then this screen opens.
        before.selectedMenuItemId = R.id.menu_activity_main_language;
        // handleMenuSelection acts on the id stored in selectedMenuItemId, so the field has to be
        // set before each call.
        HomeActivity.handleMenuSelection(before);
        // A first visit left by back: the second registers the receiver again.
        before.selectedMenuItemId = R.id.menu_activity_main_language;
        HomeActivity.handleMenuSelection(before);
        // After two selections the receiver must be registered; the later assertFalse shows that
        // both registrations have gone.
        assertTrue(homeListens());

        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.language_list);
        Button confirm = activity.findViewById(R.id.language_confirm);
        Toolbar toolbar = activity.findViewById(R.id.language_selection_toolbar);

        // The order fixes the positions used below: position 3 is Hindi. The Urdu name begins with
        // a left-to-right mark.
        assertEquals(Arrays.asList("English", "বাংলা (Bengali)", "ગુજરાતી (Gujarati)", "हिंदी (Hindi)", "ಕನ್ನಡ (Kannada)",
                "മലയാളം (Malayalam)", "मराठी (Marathi)", "ଓଡିଆ (Oriya)", "ਪੰਜਾਬੀ (Punjabi)", "தமிழ் (Tamil)",
                "తెలుగు (Telugu)", "অসমীয়া (Assamese)", "\u200e اردو (Urdu)"), shown(list));
        // The confirm button stays invisible until a language is picked.
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        // No language confirmed yet: no way up.
        assertNull(toolbar.getNavigationIcon());

        // Picking position 3 should store ordinal 3 and the language code "hi" on confirm.
        list.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(3, activity.selectedIndex);
        assertEquals(3, activity.adapter.selectedPosition);

        confirm.performClick();
        assertEquals(3, preferences.getInt("localeOrdinal", -1));
        assertEquals("hi", preferences.getString("selectedLanguage", null));
        assertTrue(preferences.getBoolean("localeSelected", false));
        assertEquals(1, broadcasts());
        assertTrue(activity.isFinishing());

        // The home screen is made again, in Hindi, and listens no more.
        ShadowLooper.idleMainLooper();
        assertNotSame(before, home.get());
        // The new locale is read from the application context's configuration, not from the
        // recreated activity.
        assertEquals("hi", home.get().getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(homeListens());

        // The next visit has the up arrow, and confirming the saved language just closes.
        ChangeLanguageActivity again = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        assertNotNull(((Toolbar) again.findViewById(R.id.language_selection_toolbar)).getNavigationIcon());
        ((ListView) again.findViewById(R.id.language_list)).performItemClick(null, 3, 3);
        again.findViewById(R.id.language_confirm).performClick();
        assertTrue(again.isFinishing());
        // Confirming the language that is already saved only finishes, so the count stays at 1.
        assertEquals(1, broadcasts());
    }
}
