package com.zane.androidupnpdemo.device;

import com.zane.androidupnpdemo.entity.Device;

/**
 * Stand-in for the DLNA casting library's device (com.zane.androidupnpdemo, not served by any
 * registry): a cast target found on the network. The app keeps the chosen one in AppState.
 * The library's entity.UpnpDevice is this same type.
 */
public class UpnpDevice implements Device {
    private final String name;

    public UpnpDevice(String name) {
        this.name = name;
    }

    /** The device's name, as the device list shows it. */
    @Override
    public String toString() {
        return name;
    }
}
