/*
 * Signs in user 1001 through TDApp.net and opens the search screen with its keyword in the gjz
 * extra. The test waits for rows, collects the course titles of the laid-out rows and expects
 * exactly one match.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;

/**
 * Course search: the courses matching the keyword typed on the home tab are listed.
 */
@RunWith(AppTestRunner.class)
public class SouSuoCourseActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void listsTheCoursesMatchingTheKeyword() throws Exception {
        server.activate(1001);
        // The user id is set along with the auth code, so both are in place when the activity is
        // built.
        TDApp.net.setUserId("1001");
        TDApp.net.setAuthCode(server.signIn(1001));
        SouSuoCourseActivity activity = Robolectric.buildActivity(SouSuoCourseActivity.class,
                new Intent().putExtra("gjz", "沟通")).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        // Titles can only be read once an adapter is attached and at least one row has been laid
        // out.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.kecheng_tv);
            // Children without a kecheng_tv view are skipped, so only course rows are counted.
            if (title != null) titles.add(title.getText().toString());
        }
        // A singleton list equals only a one-element list, so a second match or an empty result
        // both fail.
        assertEquals(Collections.singletonList("高效沟通技巧"), titles);
    }
}
