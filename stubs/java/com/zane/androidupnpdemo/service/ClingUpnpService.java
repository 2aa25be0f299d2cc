package com.zane.androidupnpdemo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the casting library's (com.zane.androidupnpdemo) UPnP service. Bound only; it hands
 * out its binder and does no networking (no discovery).
 */
public class ClingUpnpService extends Service {
    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
