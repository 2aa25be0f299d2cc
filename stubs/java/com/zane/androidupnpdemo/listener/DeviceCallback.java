package com.zane.androidupnpdemo.listener;

import com.zane.androidupnpdemo.entity.Device;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) device found/lost callback. */
public interface DeviceCallback {
    void onDeviceAdded(Device device);

    void onDeviceRemoved(Device device);
}
