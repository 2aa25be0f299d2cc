/*
 * Two checks on MainActivity. With TDApp.net marked unregistered, setup must register the
 * terminal, and the fields sent are read back from the store's devices map keyed by device id.
 * After switching to the My tab and recreating the controller, the support fragment manager must
 * hold exactly one CourseFragment and one MyFragment.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.fragment.CourseFragment;
import com.obrovik.enterprisestudy.app.fragment.MyFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.BackendServer;
import standin.Store;

/**
 * Device registration: an unregistered terminal is registered with the server when the main
 * screen opens, and the app remembers it. Recreated, as on rotation, the screen keeps one fragment
 * per tab.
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
        // Forced to unregistered so the screen sends registration even if an earlier test left the
        // flag set.
        TDApp.net.setDeviceRegistered(false);
        final Store store = server.store();

        Robolectric.buildActivity(MainActivity.class).setup();

        // The flag flips once registration succeeds, so the device record should be in the store.
        StandIn.idleUntil(() -> TDApp.net.isDeviceRegistered());
        Map<String, String> device;
        // The devices map is read while holding the store's monitor.
        synchronized (store) {
            device = store.devices.get(TDApp.deviceInfo.getDeviceId());
        }
        assertEquals("android", device.get("zhongduanleixing"));
        // The width is sent as a decimal string of the device's pixel width.
        assertEquals(String.valueOf(TDApp.deviceInfo.getWidthPixels()), device.get("kuan"));
        assertTrue(device.get("shebeixinxi").length() > 0);
    }

    @Test
    public void keepsOneFragmentPerTabWhenRecreated() throws Exception {
        LessonScreen.signIn(server, 1001);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Switching to the My tab first ensures both fragments exist before recreation.
        controller.get().findViewById(R.id.my_layout).performClick();

        controller.recreate(); // as on rotation

        // Counts fragments by type, so a duplicate added on recreation shows up as 2.
        int courses = 0, mine = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            courses += f instanceof CourseFragment ? 1 : 0;
            mine += f instanceof MyFragment ? 1 : 0;
        }
        assertEquals("course fragments", 1, courses);
        assertEquals("my fragments", 1, mine);
    }
}
