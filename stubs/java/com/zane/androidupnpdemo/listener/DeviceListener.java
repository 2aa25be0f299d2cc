package com.zane.androidupnpdemo.listener;

import com.zane.androidupnpdemo.entity.Device;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) registry listener: passes device events to its callbacks. */
public class DeviceListener {
    private final List<DeviceCallback> callbacks = new ArrayList<>();

    public void addCallback(DeviceCallback callback) {
        callbacks.add(callback);
    }

    public void deviceAdded(Device device) {
        for (DeviceCallback callback : new ArrayList<>(callbacks)) {
            callback.onDeviceAdded(device);
        }
    }

    public void deviceRemoved(Device device) {
        for (DeviceCallback callback : new ArrayList<>(callbacks)) {
            callback.onDeviceRemoved(device);
        }
    }
}
