/*
 * Robolectric test that signs user 1001 in, opens the My Q&A screen and checks its pager: page 0
 * shows that user's question but not the lesson question other tests use, and the replies tab
 * moves to page 2, showing the teacher's answer next to the question.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.BackendServer;

/**
 * My Q&A: the first tab lists my questions; the "replies to me" tab shows the teacher's answer
 * to my question.
 */
@RunWith(AppTestRunner.class)
public class WoDeHuiDaActivityTest {

    private static final String MY_QUESTION = "应急预案多久演练一次？";
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void listsMyQuestionsAndTheAnswersToThem() throws Exception {
        // The account is activated before signing in, and the auth code goes into the app state
        // before the activity is built, so its first requests carry it.
        server.activate(1001);
        TDApp.appState.setAuthCode(server.signIn(1001));
        WoDeHuiDaActivity activity = Robolectric.buildActivity(WoDeHuiDaActivity.class).setup().get();
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vpapers);
        StandIn.idleUntil(() -> Views.find(Views.page(pages, 0), MY_QUESTION) != null);
        // Checked only after the wait above, so the page is loaded when the absence is tested.
        assertNull(Views.find(Views.page(pages, 0), "灭火器怎样检查是否有效？"));

        activity.findViewById(R.id.huifuwode_layout).performClick();
        // The replies tab is page 2; both the switch and the answer text are awaited, as the page
        // fills in later.
        StandIn.idleUntil(() -> pages.getCurrentItem() == 2 && Views.find(Views.page(pages, 2), "至少每半年一次。") != null);
        assertNotNull(Views.find(Views.page(pages, 2), MY_QUESTION));
    }
}
