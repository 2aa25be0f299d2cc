package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.BackendServer;

/**
 * The settings screen's guide row opens the about page in the in-app browser.
 */
@RunWith(AppTestRunner.class)
public class SheZhi1ActivityAboutTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void guideRowOpensTheAboutPage() throws Exception {
        TDApp.userInfo.setAuthCode(server.signIn(1003));
        TDApp.userInfo.setUserId("1003");
        SheZhi1Activity settings = Robolectric.buildActivity(SheZhi1Activity.class).setup().get();

        settings.findViewById(R.id.gyzd_rl).performClick();

        Intent started = null;
        for (Intent i; (i = shadowOf(settings).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WebActivity.class.getName())) {
                started = i;
            }
        }
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        assertEquals("关于", ((TextView) page.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains("<title>关于我们</title>"));
        }
    }
}
