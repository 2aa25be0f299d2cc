/*
 * Robolectric test that signs user 1002 in, opens MainActivity, switches to the Find tab and waits
 * until its vpapers pager shows one of that user's comments, then checks that another comment's
 * text is not shown.
 */
package com.obrovik.enterprisestudy.app.fragment;

import static org.junit.Assert.assertNull;

import android.view.View;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;
import com.obrovik.enterprisestudy.app.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.BackendServer;

/**
 * The Find tab: its first page lists the signed-in user's own comments from getmypinglun.
 */
@RunWith(AppTestRunner.class)
public class FindFragmentTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void findTabListsMyComments() throws Exception {
        server.activate(1002);
        // The auth code and the user id are both set before MainActivity is built.
        TDApp.appState.setAuthCode(server.signIn(1002));
        TDApp.appState.setUserId("1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.find_layout).performClick();

        // The pager is checked for null first, since it may not exist yet right after the tab
        // click.
        StandIn.idleUntil(() -> main.findViewById(R.id.vpapers) != null
                && Views.find(main.findViewById(R.id.vpapers), "讲得很清楚，受益匪浅") != null);
        View pages = main.findViewById(R.id.vpapers);
        // The absence is checked only after the user's comment has appeared, so an empty list
        // cannot pass it.
        assertNull(Views.find(pages, "请大家课后完成练习"));
    }
}
