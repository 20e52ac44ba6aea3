/*
 * Presents the app's languages that the device both offers and can draw, and saves the user's
 * choice. A static table maps each language code to a fixed native label and back. onCreate
 * filters languageCodes into displayNames, and the list adapter marks the row whose position
 * equals the stored locale ordinal. The confirm listener turns the selected position back into a
 * code through nameToCode, saves the position and the "localeSelected" flag, applies the language,
 * broadcasts a language-change action and closes. onConfigurationChanged puts the saved language
 * back onto the application resources when the system reports a different one.
 */
package com.selberio.filetransfer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.transfer.util.listener.ItemClickListener;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.AppUtils;

import com.selberio.filetransfer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChangeLanguageActivity extends BaseActivity {
    /**
     * Set to the newest screen in onCreate and cleared in onDestroy only by that same screen.
     */
    public static Context instance;

    /**
     * The order of this list sets the order of rows in displayNames, and so decides which language
     * a stored locale ordinal refers to.
     */
    public static ArrayList<String> languageCodes = new ArrayList<>();
    public static HashMap<String, String> codeToName = new HashMap<>();
    /**
     * Exact inverse of codeToName. The confirm handler looks up a code by the label shown in the
     * row, so both maps must hold identical strings, including the escaped character in front of
     * the Urdu label.
     */
    public static HashMap<String, String> nameToCode = new HashMap<>();

    static {
        codeToName.put("en", "English");
        codeToName.put("hi", "हिंदी (Hindi)");
        codeToName.put("mr", "मराठी (Marathi)");
        codeToName.put("ta", "தமிழ் (Tamil)");
        codeToName.put("te", "తెలుగు (Telugu)");
        codeToName.put("gu", "ગુજરાતી (Gujarati)");
        codeToName.put("or", "ଓଡିଆ (Oriya)");
        codeToName.put("bn", "বাংলা (Bengali)");
        codeToName.put("ml", "മലയാളം (Malayalam)");
        codeToName.put("pa", "ਪੰਜਾਬੀ (Punjabi)");
        codeToName.put("kn", "ಕನ್ನಡ (Kannada)");
        codeToName.put("as", "অসমীয়া (Assamese)");
        codeToName.put("ur", "\u200e اردو (Urdu)");

        nameToCode.put("English", "en");
        nameToCode.put("हिंदी (Hindi)", "hi");
        nameToCode.put("मराठी (Marathi)", "mr");
        nameToCode.put("தமிழ் (Tamil)", "ta");
        nameToCode.put("తెలుగు (Telugu)", "te");
        nameToCode.put("ગુજરાતી (Gujarati)", "gu");
        nameToCode.put("ଓଡିଆ (Oriya)", "or");
        nameToCode.put("বাংলা (Bengali)", "bn");
        nameToCode.put("മലയാളം (Malayalam)", "ml");
        nameToCode.put("ਪੰਜਾਬੀ (Punjabi)", "pa");
        nameToCode.put("ಕನ್ನಡ (Kannada)", "kn");
        nameToCode.put("অসমীয়া (Assamese)", "as");
        nameToCode.put("\u200e اردو (Urdu)", "ur");

        languageCodes.add("en");
        languageCodes.add("bn");
        languageCodes.add("gu");
        languageCodes.add("hi");
        languageCodes.add("kn");
        languageCodes.add("ml");
        languageCodes.add("mr");
        languageCodes.add("or");
        languageCodes.add("pa");
        languageCodes.add("ta");
        languageCodes.add("te");
        languageCodes.add("as");
        languageCodes.add("ur");
    }

    /**
     * -1 means nothing is selected, and the confirm handler ignores clicks in that state; onCreate
     * overwrites it with the saved ordinal.
     */
    public int selectedIndex = -1;
    public LanguageAdapter adapter;
    public Button confirmButton;
    public ArrayList<String> displayNames;

    /**
     * These static accessors expose instance fields to code outside the activity; setSelectedIndex
     * returns the index it stores.
     */
    public static int getSelectedIndex(ChangeLanguageActivity activity) {
        return activity.selectedIndex;
    }

    public static LanguageAdapter getAdapter(ChangeLanguageActivity activity) {
        return activity.adapter;
    }

    public static Button getConfirmButton(ChangeLanguageActivity activity) {
        return activity.confirmButton;
    }

    public static ArrayList getDisplayNames(ChangeLanguageActivity activity) {
        return activity.displayNames;
    }

    public static int setSelectedIndex(ChangeLanguageActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only when the incoming language differs from the saved one. For example, if the
        // system switches to French while Hindi is saved, the default locale and the application
        // resources are set back to Hindi.
        if (!newConfig.locale.getLanguage().equals(AppUtils.getSavedLanguage(getApplicationContext()))) {
            Context context = getApplicationContext();
            Locale locale = new Locale(AppUtils.getSavedLanguage(context));
            Locale.setDefault(locale);
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_langauge);

        // The stored ordinal is a position in the filtered displayNames, not in languageCodes.
        selectedIndex = AppUtils.getLocaleOrdinal(getApplicationContext());
        instance = this;

        Toolbar toolbar = findViewById(R.id.language_selection_toolbar);
        toolbar.setTitle(getResources().getString(R.string.change_language));
        setSupportActionBar(toolbar);
        // Up navigation is offered only after a language has been confirmed once, because the
        // confirm handler is what sets localeSelected.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("localeSelected", false)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        confirmButton = findViewById(R.id.language_confirm);
        confirmButton.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new ConfirmClickListener());
        Locale[] locales = Locale.getAvailableLocales();
        // Only the language part of each locale is kept, so a regional variant such as en-GB
        // counts as en.
        ArrayList<String> localeList = new ArrayList<>(locales.length);
        for (Locale locale : locales) {
            localeList.add(locale.getLanguage());
        }

        displayNames = new ArrayList<>();

        for (String languageCode : languageCodes) {
            if (localeList.contains(languageCode) || localeList.contains(languageCode + "-IN")) {
                Locale locale = new Locale(languageCode);
                String name = locale.getDisplayLanguage(locale);

                // only list languages whose native name has measurable glyph bounds
                Rect bounds = new Rect();
                Paint textPaint = new Paint();
                textPaint.getTextBounds(name, 0, name.length(), bounds);

                // A zero height means the default paint measured nothing for the native name. The
                // row gets the fixed codeToName label rather than the measured name, so its text
                // matches a nameToCode key on confirm.
                if (bounds.height() > 0) {
                    displayNames.add(codeToName.get(languageCode));
                }
            }
        }

        ListView listView = findViewById(R.id.language_list);
        adapter = new LanguageAdapter(this, displayNames);
        // The highlighted row starts at the same position that selectedIndex was given above.
        adapter.selectedPosition = AppUtils.getLocaleOrdinal(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_24_px);
    }

    @Override
    public void onDestroy() {
        // The identity check stops this screen from clearing the reference when a newer screen,
        // created before this one was destroyed, already holds it.
        super.onDestroy();
        // The static reference must not keep the finished screen alive.
        if (instance == this)
            instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class LanguageAdapter extends ArrayAdapter<String> {
        /**
         * Overwritten in onCreate with the saved ordinal; only the row at this position shows the
         * filled check.
         */
        public int selectedPosition = 0;

        public LanguageAdapter(Context context, List<String> languages) {
            super(context, 0, languages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.language_selection_list_layout, parent, false);
            }
            TextView nameView = convertView.findViewById(R.id.language_name);
            ImageView imageView = convertView.findViewById(R.id.language_selection_button_image);
            nameView.setText(name);
            // The selected row gets only the filled check, while every other row is given a white
            // background and the empty check.
            if (selectedPosition == position) {
                imageView.setBackground(getResources().getDrawable(R.drawable.ic_check_circle_24_px_copy));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                imageView.setBackground(getResources().getDrawable(R.drawable.ic_check_circle_unselected));
            }

            return convertView;
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks do nothing while no row is selected, and confirming the position that is
            // already saved just leaves the screen.
            if (selectedIndex != -1) {
                if (AppUtils.getLocaleOrdinal(getApplicationContext()) == selectedIndex) {
                    onBackPressed();
                } else {
                    // For example, if only en, bn and hi pass the filter, displayNames holds the
                    // English, Bengali and Hindi labels; picking position 2 stores ordinal 2 and
                    // applies code hi.
                    String selectedName = displayNames.get(selectedIndex);
                    SharedPreferences.Editor ordinalEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    ordinalEditor.putInt("localeOrdinal", selectedIndex);
                    ordinalEditor.apply();
                    AppUtils.setLanguage(getApplicationContext(), nameToCode.get(selectedName));
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putBoolean("localeSelected", true);
                    editor.apply();
                    // Other components learn of the change through this broadcast action, after
                    // which the screen closes.
                    Intent intent = new Intent("intent.action.LANGUAGE_CHANGED");
                    sendBroadcast(intent);
                    finish();
                }
            }
        }
    }
}
