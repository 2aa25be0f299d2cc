package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertTrue;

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
 * My learning plan: the user's plan with its dates and courses.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyPlanXinActivityTest {

    /**
     * Started once for the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void showsThePlanWithItsCourses() throws Exception {
        // Only activation and sign-in are needed for the plan screen.
        server.activate(1002);
        TDApp.net.setUserId("1002");
        TDApp.net.setAuthCode(server.signIn(1002));
        MyPlanXinActivity activity = Robolectric.buildActivity(MyPlanXinActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ev);
        // More than one child means the plan group and at least one course row are drawn.
        StandIn.idleUntil(() -> list.getChildCount() > 1);

        List<String> shown = Views.texts(list);
        assertTrue(shown.contains("新员工入职培训"));
        // The plan's start and end dates are shown joined by a hyphen.
        assertTrue(shown.contains("2024-01-01-2030-12-31"));
        assertTrue(shown.contains("安全生产基础"));
    }
}
