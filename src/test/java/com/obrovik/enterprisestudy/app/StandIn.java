package com.obrovik.enterprisestudy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obrovik.enterprisestudy.app.activity.WebActivity;

import org.robolectric.Robolectric;

import standin.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/**
 * The backend stand-in, started once on a free port; the app's base URL setting points at it. Also
 * the screens the app started and the web pages they show.
 */
public final class StandIn {

    private static BackendServer server;

    private StandIn() {
    }

    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Each Robolectric sandbox (one per graphics mode) holds its own stand-in; the apps of the
        // tests that follow talk to the one of their own sandbox.
        System.setProperty("enterprisestudy.baseUrl", server.baseUrl());
        return server;
    }

    /** Points the app at a port where nothing listens, so its requests fail to connect. */
    public static void unreachable() throws IOException {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        UrlBuilder.setBaseUrl("http://localhost:" + closedPort + "/api/");
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Runs the main looper, where Volley delivers its answers and views lay out, until the
     * condition holds.
     */
    public static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no answer within 10 s");
    }

    /** The last screen of that class that from started so far, or null. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** Opens the web screen that from started next and returns the page it shows. */
    public static String pageOpenedFrom(Activity from) throws IOException {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        return pageShownBy(Robolectric.buildActivity(WebActivity.class, started).setup().get());
    }

    /** The page an in-app browser screen loaded, as the stand-in serves it. */
    public static String pageShownBy(Activity page) throws IOException {
        return fetch(shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl());
    }

    /** The text of a page the stand-in serves, such as the one an in-app browser loaded. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
