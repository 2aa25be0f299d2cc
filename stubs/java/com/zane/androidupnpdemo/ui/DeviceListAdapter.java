package com.zane.androidupnpdemo.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zane.androidupnpdemo.device.UpnpDevice;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) device list: one text row per device. */
public class DeviceListAdapter extends ArrayAdapter<UpnpDevice> {
    public DeviceListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
