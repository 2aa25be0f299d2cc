package com.zane.androidupnpdemo.service.manager;

import android.app.Application;

import com.zane.androidupnpdemo.device.UpnpDevice;
import com.zane.androidupnpdemo.listener.DeviceListener;
import com.zane.androidupnpdemo.service.ClingUpnpService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the casting library's (com.zane.androidupnpdemo) cast manager. Nothing searches the
 * network, so the device list holds only what is put in its registry.
 */
public class CastController {
    private static final CastController INSTANCE = new CastController();

    private final Registry registry = new Registry();

    public static CastController getInstance() {
        return INSTANCE;
    }

    public Collection<UpnpDevice> getDevices() {
        return new ArrayList<>(registry.devices);
    }

    public void setUpnpService(ClingUpnpService upnpService) {
    }

    public void setCastTarget(DefaultCastTarget castTarget) {
    }

    public Registry getRegistry() {
        return registry;
    }

    public void start() {
    }

    public void stop() {
    }

    public void initCast(Application application) {
    }

    public void startCast(Application application) {
    }

    /** Drops the listeners of the ended session. */
    public void release() {
        registry.listeners.clear();
    }

    /** Known devices; each change is told to the listeners. */
    public static class Registry {
        private final List<UpnpDevice> devices = new ArrayList<>();
        private final List<DeviceListener> listeners = new ArrayList<>();

        public void addListener(DeviceListener listener) {
            listeners.add(listener);
        }

        public void addDevice(UpnpDevice device) {
            devices.add(device);
            for (DeviceListener listener : new ArrayList<>(listeners)) {
                listener.deviceAdded(device);
            }
        }

        public void removeDevice(UpnpDevice device) {
            devices.remove(device);
            for (DeviceListener listener : new ArrayList<>(listeners)) {
                listener.deviceRemoved(device);
            }
        }
    }
}
