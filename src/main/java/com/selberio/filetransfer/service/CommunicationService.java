/*
 * Started-only service: binding returns null, and onStartCommand toggles the hotspot through
 * HotspotUtils when the intent carries ACTION_TOGGLE_HOTSPOT, ignoring null or other intents.
 */
package com.selberio.filetransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.transfer.core.util.HotspotUtils;

/**
 * Carries out what the screens ask of the device's connections: switching the hotspot on
 * ACTION_TOGGLE_HOTSPOT.
 */
public class CommunicationService extends Service {
    public static final String ACTION_TOGGLE_HOTSPOT = "com.selberio.filetransfer.transaction.action.TOGGLE_HOTSPOT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOGGLE_HOTSPOT.equals(intent.getAction()))
            HotspotUtils.getInstance(this).toggle();

        // START_NOT_STICKY keeps the service from being recreated with a null intent after its
        // process is killed.
        return START_NOT_STICKY;
    }
}
