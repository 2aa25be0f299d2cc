/*
 * Robolectric tests of the "my" tab in MainActivity. openMyTab signs user 1001 in through
 * TDApp.appState, opens the tab and waits for the points entry to appear. openPage follows an
 * entry's click to the activity it starts and checks that activity's title and the HTML its page
 * shows. The profile and answer-dot tests build their own MainActivity for users 1002 and 1003.
 * followLinkOnPointsPage drives the points page's WebViewClient directly, so link handling can be
 * tested without real navigation.
 */
package com.obrovik.enterprisestudy.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.activity.MainActivity;
import com.obrovik.enterprisestudy.app.activity.MyJiFenActivity;
import com.obrovik.enterprisestudy.app.activity.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.BackendServer;

/**
 * The "my" tab: the profile summary comes from the server (getwode); points and grades open in
 * the in-app browser on the user's own page from the backend; new answers show the answer dot.
 */
@RunWith(AppTestRunner.class)
public class MyFragmentTest {

    /**
     * Shared by every test in the class; set once in startBackend.
     */
    private static BackendServer server;
    /**
     * Rebuilt before each test in openMyTab.
     */
    private MainActivity main;
    /**
     * The code issued for user 1001; the page checks expect it inside the loaded HTML and URLs.
     */
    private String authCode;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void openMyTab() throws Exception {
        server.activate(1001);
        authCode = server.signIn(1001);
        TDApp.appState.setAuthCode(authCode);
        TDApp.appState.setUserId("1001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_layout).performClick();
        // The points entry exists only once the tab's content is in place, so waiting for it makes
        // clicks on the tab's entries safe.
        StandIn.idleUntil(() -> main.findViewById(R.id.wodejifen_rly) != null);
    }

    /** Clicks an entry of the my tab, opens the screen it starts and checks the page it loads. */
    private void openPage(int entry, Class<? extends Activity> screen, String title) throws Exception {
        main.findViewById(entry).performClick();
        // The Intent the click started; if the click started nothing, this is null and
        // getComponent throws.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The target screen is built from that Intent, so it receives whatever extras the click
        // put there.
        Activity page = Robolectric.buildActivity(screen, started).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        String html = StandIn.pageShownBy(page);
        // The HTML is passed as the failure message, so a mismatch prints the whole page.
        assertTrue(html, html.contains("<title>" + title + "</title>"));
        // The page must show this test's auth code after "shouquanma: ", which ties it to the
        // signed-in user.
        assertTrue(html, html.contains("shouquanma: " + authCode));
    }

    @Test
    public void pointsOpenTheUsersPointsPage() throws Exception {
        openPage(R.id.wodejifen_rly, MyJiFenActivity.class, "我的积分");
    }

    @Test
    public void gradesOpenTheUsersGradesPage() throws Exception {
        openPage(R.id.wdcj_rly, WebActivity.class, "我的成绩");
    }

    /**
     * Returns the name text from the first MyFragment that has a view, or null if none has one
     * yet.
     */
    private static String nameShown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.name_tv)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void showsTheProfileFromTheServer() throws Exception {
        // A local nickname is set that differs from the expected name, so a pass means the name
        // came from the server's profile.
        TDApp.net.setAuthCode(server.signIn(1002));
        TDApp.net.setUserId("1002");
        TDApp.net.setNickname("旧昵称");
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();

        other.findViewById(R.id.my_layout).performClick();

        // The literal comes first in the comparison, so a null from nameShown simply reads as
        // false.
        StandIn.idleUntil(() -> "李娜".equals(nameShown(other)));
    }

    @Test
    public void newAnswersShowTheAnswerDot() throws Exception {
        server.activate(1003);
        // Uses the tianjiawendahuifu endpoint with user 1003's sign-in code; the request is
        // fetched twice before the activity is built.
        String answer = server.baseUrl() + "tianjiawendahuifu?threadId=1&content=ok&shouquanma=" + server.signIn(1003);
        StandIn.fetch(answer);
        StandIn.fetch(answer);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The unread count must be positive before the tab opens, so the dot is checked against
        // data that has already arrived.
        StandIn.idleUntil(() -> TDApp.net.getAnswerUnread() > 0);

        other.findViewById(R.id.my_layout).performClick();
        StandIn.idleUntil(() -> other.findViewById(R.id.wodehuidaTip_iv) != null);
        assertEquals(View.VISIBLE, other.findViewById(R.id.wodehuidaTip_iv).getVisibility());
    }

    /** Opens the points page and follows a link on it, as a tap in the page does. */
    private WebView followLinkOnPointsPage(MyJiFenActivity page, String link) {
        WebView web = (WebView) page.findViewById(R.id.wb);
        // The URL is handed straight to the WebViewClient, as if the page had asked to navigate;
        // the returned boolean is ignored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return web;
    }

    @Test
    public void backKeyOnTheRulesPageReturnsToThePointsPage() throws Exception {
        main.findViewById(R.id.wodejifen_rly).performClick();
        MyJiFenActivity page = Robolectric.buildActivity(MyJiFenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        followLinkOnPointsPage(page, UrlBuilder.build(authCode));

        // Both a down and an up event are sent, as a real key press produces.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // The page is still open, so the back press was handled inside the page rather than
        // closing the activity.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        main.findViewById(R.id.wodejifen_rly).performClick();
        MyJiFenActivity page = Robolectric.buildActivity(MyJiFenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = followLinkOnPointsPage(page, "https://example.org/news");

        // The WebView still shows the points URL for this user, so the outside link was not loaded
        // in the app.
        assertEquals(UrlBuilder.pointsUrl + authCode, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
    }
}
