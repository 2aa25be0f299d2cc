package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

import standin.BackendServer;
import standin.Store;

/**
 * Device registration: an unregistered terminal is registered with the server when the main
 * screen opens, and the app remembers it.
 */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void registersTheDevice() throws Exception {
        TDApp.net.setAuthCode(server.signIn(1001));
        TDApp.net.setUserId("1001");
        TDApp.net.setDeviceRegistered(false);
        final Store store = server.store();

        Robolectric.buildActivity(MainActivity.class).setup();

        StandIn.idleUntil(() -> TDApp.net.isDeviceRegistered());
        Map<String, String> device;
        synchronized (store) {
            device = store.devices.get(TDApp.deviceInfo.getDeviceId());
        }
        assertEquals("android", device.get("zhongduanleixing"));
        assertEquals(String.valueOf(TDApp.deviceInfo.getWidthPixels()), device.get("kuan"));
        assertTrue(device.get("shebeixinxi").length() > 0);
    }
}
