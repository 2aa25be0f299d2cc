/*
 * Signs user 1002 in through TDApp.net, opens MainActivity, taps the plan tab and then qzx_layout,
 * and waits for the plan ExpandableListView to lay out more than one row. It then checks that the
 * plan title and its course title are among the texts shown.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.BackendServer;

/**
 * The plan tab: its second page lists the user's learning plan.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainActivityPlanTabTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void planTabShowsMyPlan() throws Exception {
        // Activated before signing in, the same order LessonScreen.signIn uses.
        server.activate(1002);
        TDApp.net.setUserId("1002");
        TDApp.net.setAuthCode(server.signIn(1002));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.plan_layout).performClick();
        // qzx_layout appears only once the plan tab has inflated, so the test waits before tapping
        // it.
        StandIn.idleUntil(() -> main.findViewById(R.id.qzx_layout) != null);
        main.findViewById(R.id.qzx_layout).performClick();
        StandIn.idleUntil(() -> {
            View plans = main.findViewById(R.id.ev);
            return plans != null && ((ExpandableListView) plans).getChildCount() > 1;
        });

        // Collects the texts in the list's rows; both the plan and the course must be among them.
        List<String> shown = Views.texts(main.findViewById(R.id.ev));
        assertTrue(shown.contains("新员工入职培训"));
        assertTrue(shown.contains("安全生产基础"));
    }
}
