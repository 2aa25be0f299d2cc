package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;
import com.obrovik.enterprisestudy.app.adapter.CourseListAdapter3;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.fragment.CourseListFragment2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/**
 * A category or tag course list, opened as the home tab's category grid and tag strip open it,
 * and a home section's list, opened by its "全部".
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CourseTypeListActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void signIn() {
        // The server marks 1001 as activated, and the app then gets that user's id and the auth
        // code from a fresh sign-in.
        server.activate(1001);
        TDApp.net.setUserId("1001");
        TDApp.net.setAuthCode(server.signIn(1001));
    }

    /**
     * id is always 0 here. Example: open(0, 2, "新课") asks for the list of tag 2 under that title.
     */
    private RecyclerView open(int type, int tagId, String name) throws Exception {
        return open(new Intent().putExtra("type", type).putExtra("id", 0).putExtra("tagid", tagId)
                .putExtra("TypeName", name));
    }

    private RecyclerView open(Intent intent) throws Exception {
        CourseTypeListActivity activity = Robolectric.buildActivity(CourseTypeListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        // Fails after StandIn's timeout if the first page never arrives or stays empty.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The course rows, without the list's load-more footer. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // getChildCount covers only laid-out children, and a child counts as a course row only
            // if it holds count_tv.
            if (list.getChildAt(i).findViewById(R.id.count_tv) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<Integer> courseIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's data instead of the views, so courses that are not laid out still
        // count.
        for (KeChengData c : ((CourseListAdapter3) list.getAdapter()).getCourses()) ids.add(c.getId());
        return ids;
    }

    @Test
    public void categoryListShowsItsCoursesAndOpensOne() throws Exception {
        RecyclerView list = open(2, 0, "技能");

        assertEquals(1, rows(list).size());
        assertTrue(Views.texts(rows(list).get(0)).containsAll(Arrays.asList("3个", "安全生产基础", "王老师")));
        rows(list).get(0).performClick();
        // The click starts the course screen through the application, so the intent is read from
        // the app and not from the activity.
        Intent started = shadowOf(TDApp.getInstance()).getNextStartedActivity();
        assertEquals(GoStudyCourseActivity.class.getName(), started.getComponent().getClassName());
        // The course goes along as a whole serialized object under "keChengData".
        assertEquals(1, ((KeChengData) started.getSerializableExtra("keChengData")).getId());
    }

    @Test
    public void tagListShowsOnlyCoursesWithTheTag() throws Exception {
        assertEquals(Arrays.asList(2, 3), courseIds(open(0, 2, "新课")));
    }

    /**
     * The taller screen lets all three home sections lay out, so each one can be found by its
     * title.
     */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void eachHomeSectionsAllListsItsCourses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.rv);
        StandIn.idleUntil(() -> Views.find(home, "推荐课程") != null);
        // Each section title paired with the course ids its full list must hold; for example, 推荐课程
        // lists 1 and 3.
        Object[][] sections = {{"我的计划", Arrays.asList(1, 2)}, {"我的选修", Arrays.asList(3)}, {"推荐课程", Arrays.asList(1, 3)}};
        for (Object[] section : sections) {
            View row = Views.find(home, (String) section[0]);
            while (row.findViewById(R.id.quanbu_rly) == null) row = (View) row.getParent();
            row.findViewById(R.id.quanbu_rly).performClick();
            // The 全部 click started the list with the section's own intent, which open builds and
            // waits on.
            assertEquals(section[1], courseIds(open(shadowOf(main).getNextStartedActivity())));
        }
    }

    @Test
    public void keepsOneListWhenRecreated() throws Exception {
        // Only type and TypeName are given; id and tagid are left out.
        Intent intent = new Intent().putExtra("type", 2).putExtra("TypeName", "技能");
        // recreate destroys the screen and builds it again from saved state, so a list fragment
        // added again on top of the restored one would give two.
        CourseTypeListActivity activity = Robolectric.buildActivity(CourseTypeListActivity.class, intent).setup()
                .recreate().get();

        int lists = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment2) lists++;
        }
        assertEquals(1, lists);
    }
}
