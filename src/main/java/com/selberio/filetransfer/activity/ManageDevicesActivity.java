/*
 * Shows one plain text row per device in the app's database, using its nickname, in the order
 * getDevices returns them; the list is built once in onCreate.
 */
package com.selberio.filetransfer.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.transfer.util.AppUtils;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.model.NetworkDevice;

/**
 * Lists the devices that the database holds, the most recently used first.
 */
public class ManageDevicesActivity extends BaseActivity {
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (NetworkDevice device : AppUtils.getDatabase(this).getDevices())
            adapter.add(device.nickname);

        // The ListView is the whole content view; no layout resource is used.
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }
}
