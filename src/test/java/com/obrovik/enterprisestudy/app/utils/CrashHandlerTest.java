package com.obrovik.enterprisestudy.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.state.AppState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.Store;

/**
 * The error log: the app installs its crash handler at start; a recorded login error is written
 * to the log file, uploaded to the server, and then cleared on the device.
 */
@RunWith(AppTestRunner.class)
public class CrashHandlerTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    private static List<Map<String, String>> crashLogs() {
        Store store = server.store();
        synchronized (store) {
            return new ArrayList<>(store.crashLogs);
        }
    }

    @Test
    public void loginErrorLogIsUploadedAndCleared() throws Exception {
        // The handler is installed at app start, before any test code runs.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // External storage is marked mounted before any log is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TDApp.session.setAuthCode(server.signIn(1003));
        // The prefs outlive a test: a log level another test left makes the start send its log.
        final File log = new File(AppState.logFilePath);
        StandIn.idleUntil(() -> TDApp.session.getLogLevel() == 0 || !log.exists());
        // Entries already present are skipped in the search below.
        final int before = crashLogs().size();

        CrashHandler.reportLoginError("授权回调超时");
        assertTrue(log.exists());
        CrashHandler.uploadCrashLog(TDApp.session.getLogLevel());

        StandIn.idleUntil(() -> !log.exists());
        // Other tests' screens upload logs of their own; this one is found by its text.
        Map<String, String> uploaded = null;
        for (Map<String, String> entry : crashLogs().subList(before, crashLogs().size())) {
            // The last matching entry wins.
            if (entry.get("rizhi").contains("授权回调超时")) {
                uploaded = entry;
            }
        }
        assertNotNull(uploaded);
        assertEquals("1003", uploaded.get("userId"));
        // dengji carries the level reported by uploadCrashLog; after the upload the level is 0
        // again.
        assertEquals("30", uploaded.get("dengji"));
        assertEquals(0, TDApp.session.getLogLevel());
    }
}
