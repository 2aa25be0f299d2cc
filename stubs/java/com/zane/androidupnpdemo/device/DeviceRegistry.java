package com.zane.androidupnpdemo.device;

import java.util.Collection;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) list of devices shown to the user. */
public class DeviceRegistry {
    private static final DeviceRegistry INSTANCE = new DeviceRegistry();

    public static DeviceRegistry getInstance() {
        return INSTANCE;
    }

    /** Nothing reads the list here: the picker shows the cast manager's devices. */
    public void setDevices(Collection<UpnpDevice> devices) {
    }
}
