package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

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

import java.util.HashMap;
import java.util.List;

import standin.BackendServer;
import standin.Store;

/**
 * My learning plan: the user's plan with its dates and courses.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyPlanXinActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void showsThePlanWithItsCourses() throws Exception {
        // 1002 is activated and signed in, so the plan request is accepted.
        server.activate(1002);
        TDApp.net.setUserId("1002");
        TDApp.net.setAuthCode(server.signIn(1002));
        MyPlanXinActivity activity = Robolectric.buildActivity(MyPlanXinActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ev);
        // Waits for more than one laid-out row, not just the first.
        StandIn.idleUntil(() -> list.getChildCount() > 1);

        List<String> shown = Views.texts(list);
        assertTrue(shown.contains("新员工入职培训"));
        // The plan's start and end dates are shown as one string joined with "-".
        assertTrue(shown.contains("2024-01-01-2030-12-31"));
        assertTrue(shown.contains("安全生产基础"));
    }

    @Test
    public void aPlanRowReusedForAnotherPlanShowsThatPlansProgress() throws Exception {
        Store store = server.store();
        Store.Plan empty = new Store.Plan();
        Store.Progress finished = new Store.Progress();
        finished.status = "finished";
        // Changes are made under the store's monitor, the same lock the tests take when they read
        // it.
        synchronized (store) {
            empty.id = 2;
            empty.title = "待安排计划";
            empty.kaishishijian = "2024-01-01";
            empty.jieshushijian = "2030-12-31";
            empty.userIds.add(1003);
            // Put at index 0 so the empty plan comes first and the existing plan moves to index 1.
            store.plans.add(0, empty);
            // Records item 11 as finished for user 1003.
            store.progress.computeIfAbsent(1003, u -> new HashMap<>()).put(11, finished);
            // Also puts 1003 in the existing plan, which is now at index 1.
            store.plans.get(1).userIds.add(1003);
        }
        try {
            server.activate(1003);
            TDApp.net.setUserId("1003");
            TDApp.net.setAuthCode(server.signIn(1003));
            MyPlanXinActivity activity = Robolectric.buildActivity(MyPlanXinActivity.class).setup().get();
            ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ev);
            // Waits for both plans to be in the adapter, not just the first.
            StandIn.idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);

            ExpandableListAdapter plans = list.getExpandableListAdapter();
            // Group 1's view is built by reusing group 0's view, as a scrolling list would; a row
            // that kept group 0's values would fail the check below.
            View row = plans.getGroupView(1, false, plans.getGroupView(0, false, null, list), list);
            // The plan with a finished item must show progress 1, whatever the empty plan showed
            // in that same view.
            assertEquals(1, ((ProgressBar) row.findViewById(R.id.pb)).getProgress());
        } finally {
            // Undoes each change: the added plan is removed by identity, and the existing plan,
            // back at index 0, loses user 1003.
            synchronized (store) {
                store.plans.remove(empty);
                // Integer.valueOf makes remove drop the value 1003 instead of the element at that
                // index.
                store.plans.get(0).userIds.remove(Integer.valueOf(1003));
                store.progress.get(1003).remove(11);
            }
        }
    }

    @Test
    public void aRefusedRequestStopsTheLoadingView() throws Exception {
        TDApp.net.setAuthCode("expired");
        MyPlanXinActivity activity = Robolectric.buildActivity(MyPlanXinActivity.class).setup().get();
        final View loading = activity.findViewById(R.id.wb_loading);

        // Passes only once the loading view is gone; if it stays visible, idleUntil fails on its
        // timeout.
        StandIn.idleUntil(() -> loading.getVisibility() == View.GONE);
    }
}
