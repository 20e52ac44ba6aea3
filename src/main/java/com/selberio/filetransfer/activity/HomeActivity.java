/*
 * Main screen with a navigation drawer, a home fragment and an action-mode view. onCreate applies
 * the saved language to the app resources before inflating the layout, wires the drawer toggle and
 * listeners, logs an impression event and schedules a unique periodic event-sync job. A drawer tap
 * only records the item id and closes the drawer; the static handleMenuSelection runs the recorded
 * action and resets the id to 0. The status receiver is registered only between onResume and
 * onPause, while the language receiver is registered from the language menu item and unregistered
 * in onDestroy. updateHeader fills the drawer header with the local device's name, version and
 * avatars on start and on URI change.
 */
package com.selberio.filetransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.transfer.util.AppUtils;
import app.transfer.util.activity.ApkSenderListener;
import app.transfer.util.activity.AvatarClickListener;
import app.transfer.util.activity.DrawerStateListener;
import app.transfer.util.activity.HomeSelectionTaskListener;
import app.transfer.util.activity.LanguageChangeReceiver;
import app.transfer.util.dialog.ApkSender;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.helper.AppResources;
import app.transfer.util.model.NetworkDevice;
import app.transfer.util.ui.selection.SelectionHost;

import com.genonbeta.android.framework.widget.PowerfulActionMode;
import com.google.android.material.navigation.NavigationView;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.fragment.HomeFragment;
import com.selberio.filetransfer.task.EventWorker;
import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, SelectionHost {
    public AlertDialog sendDialog;
    public PowerfulActionMode actionMode;

    public NavigationView navigationView;
    /**
     * 0 means no pending drawer action; set by onNavigationItemSelected and cleared by
     * handleMenuSelection.
     */
    public int selectedMenuItemId = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    public long lastBackPressTime = 0;
    public HomeFragment homeFragment;

    /**
     * Gets its single action in onCreate, before onResume first registers the status receiver with
     * it.
     */
    public IntentFilter statusFilter = new IntentFilter();

    public BroadcastReceiver statusReceiver = null;
    public BroadcastReceiver languageReceiver;

    public WorkManager workManager;

    {
        // The instance initializer runs before onCreate, so the same receiver object exists for
        // both registering in handleMenuSelection and unregistering in onDestroy.
        languageReceiver = new LanguageChangeReceiver(this);
    }

    public DrawerLayout drawerLayout;

    public ApkSender.Listener transferListener = new ApkSenderListener(this);

    @Override
    public void onUriChanged(Uri uri) {
        updateHeader();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the item selected; its action is not run here but by
        // handleMenuSelection from the stored id.
        selectedMenuItemId = item.getItemId();
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public PowerfulActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public void onBackPressed() {
        if (homeFragment.handleBackPress())
            return;

        // An open drawer is closed first; otherwise exit needs two presses within 2000 ms.
        // Example: a press at 10000 ms stores the time and shows the toast, one at 11500 ms (gap
        // 1500) exits, one at 12500 ms (gap 2500) toasts again. The initial 0 makes the first
        // press always toast.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else if (System.currentTimeMillis() - lastBackPressTime < 2000)
            super.onBackPressed();
        else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.mesg_secureExit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        // The locale is set on the application resources before setContentView so the layout
        // inflates with strings in the saved language.
        Locale locale = new Locale(AppUtils.getSavedLanguage(context));

        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        homeFragment = (HomeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activitiy_home_fragment);
        actionMode = findViewById(R.id.content_powerful_action_mode);
        navigationView = findViewById(R.id.nav_view);
        // A null tint list leaves the drawer menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.text_navigationDrawerOpen,
                R.string.text_navigationDrawerClose);

        drawerLayout.addDrawerListener(toggle);

        // Bring the toggle's indicator in line with the current drawer state
        toggle.syncState();

        statusFilter.addAction("com.selberio.filetransfer.transaction.action.TRUSTZONE_STATUS");
        drawerLayout.addDrawerListener(new DrawerStateListener(this));

        navigationView.setNavigationItemSelectedListener(this);
        actionMode.setOnSelectionTaskListener(new HomeSelectionTaskListener(this, toolbar));

        Event event = AppUtils.createSessionEvent(this, "bhejo_home_impression");
        ServiceFactory.getAnalyticsClient(this).AddEvent(event);

        // Schedule the periodic event sync, which needs a network connection
        workManager = WorkManager.getInstance(this);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Runs every 62 minutes and only while a network is connected; with KEEP an already
        // enqueued "EventSyncWork" keeps its schedule and this request is dropped, so each
        // onCreate does not restart the timer.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(EventWorker.class, 62L, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();

        workManager.enqueueUniquePeriodicWork("EventSyncWork", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppResources.release();
        // The language receiver is still registered when no language broadcast has reached it.
        try {
            unregisterReceiver(languageReceiver);
        } catch (IllegalArgumentException e) {
            // It was not registered, or has unregistered itself.
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A new receiver is made in every onResume, so the field is nulled here to avoid
        // unregistering the same one twice.
        if (statusReceiver != null)
            unregisterReceiver(statusReceiver);

        statusReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        statusReceiver = new TrustZoneStatusReceiver();

        registerReceiver(statusReceiver, statusFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the drawer header each time the activity becomes visible.
        updateHeader();
    }

    public final void updateHeader() {
        // Only the first header view is used; if the navigation view has none, nothing is updated.
        final View headerView = navigationView.getHeaderView(0);
        TypedArray firstTabAvatars;
        TypedArray secondTabAvatars;

        if (headerView != null) {
            NetworkDevice localNetworkDevice = AppUtils.getLocalDevice(getApplicationContext());
            ImageView defaultProfileImage = headerView.findViewById(R.id.layout_profile_picture_image_default);
            ImageView preferredProfileImage = headerView.findViewById(R.id.layout_profile_picture_image_preferred);
            TextView deviceNameText = headerView.findViewById(R.id.header_default_device_name_text);
            TextView deviceVersionText = headerView.findViewById(R.id.header_default_device_version_text);

            deviceNameText.setText(localNetworkDevice.name);
            deviceVersionText.setText(localNetworkDevice.version);

            // The default picture is drawn from the device name every time, and the preferred
            // image is loaded over it.
            loadProfilePicture(localNetworkDevice.name, defaultProfileImage);
            String preferredAvatarName = getAppPreferences().getString("avatar_image", "");
            // Needs three parts with integers at positions 1 and 2. Example: "avatar_1_3" gives
            // tab 1 and pos 3, so item 3 of the second array is loaded; tab 0 picks the first
            // array and any other tab the second. Any other value, including the empty default,
            // goes unchanged to AppUtils.loadImage.
            if (preferredAvatarName.startsWith("avatar_")) {
                // Stored as avatar_<tab>_<position>
                String[] split = preferredAvatarName.split("_");
                int tab = Integer.valueOf(split[1]);
                int pos = Integer.valueOf(split[2]);
                firstTabAvatars = getResources().obtainTypedArray(R.array.avatar_tab_1);
                secondTabAvatars = getResources().obtainTypedArray(R.array.avatar_tab_2);
                if (tab == 0) {
                    AppUtils.loadImageDrawable(this, preferredProfileImage, firstTabAvatars.getDrawable(pos), 1);
                } else {
                    AppUtils.loadImageDrawable(this, preferredProfileImage, secondTabAvatars.getDrawable(pos), 1);
                }
                // Both typed arrays are recycled once the drawable is read.
                firstTabAvatars.recycle();
                secondTabAvatars.recycle();
            }
            else {
                AppUtils.loadImage(this, preferredProfileImage, preferredAvatarName, 1);
            }
            preferredProfileImage.setOnClickListener(new AvatarClickListener(this));
        }
    }

    /**
     * Static and given the activity; each recorded id is acted on once, because the id is reset to
     * 0 at the end. Only the send-application item logs no click event, and it keeps its dialog in
     * sendDialog.
     */
    public static void handleMenuSelection(final HomeActivity context) {
        int selectedMenuItemId = context.selectedMenuItemId;

        if (selectedMenuItemId == 0) {
            context.selectedMenuItemId = 0;
            return;
        }

        if (R.id.menu_activity_main_manage_devices == selectedMenuItemId) {
            AppUtils.sendClickEvent(context, "bhejo_manage_devices");
            context.startActivity(new Intent(context, ManageDevicesActivity.class));
        } else if (R.id.menu_activity_main_language == selectedMenuItemId) {
            AppUtils.sendClickEvent(context, "bhejo_change_language");
            // The language receiver is registered before the language screen starts so it can hear
            // the change broadcast; onDestroy unregisters it.
            IntentFilter languageFilter = new IntentFilter();
            languageFilter.addAction("intent.action.LANGUAGE_CHANGED");
            context.registerReceiver(context.languageReceiver, languageFilter);
            context.startActivity(new Intent(context, ChangeLanguageActivity.class));
        } else if (R.id.menu_activity_main_send_application == selectedMenuItemId)
            context.sendDialog = new ApkSender(context, context.transferListener).show();
        else if (R.id.menu_activity_main_preferences == selectedMenuItemId) {
            AppUtils.sendClickEvent(context, "bhejo_toggle_preferences");
            context.startActivity(new Intent(context, PreferencesActivity.class));
        } else if (R.id.menu_activity_feedback == selectedMenuItemId)
            AppUtils.sendFeedback(context);

        context.selectedMenuItemId = 0;
    }

    private class TrustZoneStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status broadcasts are received but not acted on
        }
    }
}
