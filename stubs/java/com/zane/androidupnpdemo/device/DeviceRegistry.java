package com.zane.androidupnpdemo.device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) list of devices shown to the user. */
public class DeviceRegistry {
    private static final DeviceRegistry INSTANCE = new DeviceRegistry();

    private final List<UpnpDevice> devices = new ArrayList<>();

    public static DeviceRegistry getInstance() {
        return INSTANCE;
    }

    /** Replaces the list; null empties it. */
    public void setDevices(Collection<UpnpDevice> devices) {
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
    }
}
