/*
 * Robolectric tests of the home tab in MainActivity, run against the BackendServer from
 * StandIn.server(). One test signs user 1001 in and checks the texts shown in the RecyclerView.
 * One makes the backend unreachable and checks that the SwipeRefreshLayout stops refreshing. One
 * destroys the screen while holding the server's store lock, then checks that late answers leave
 * the version-checked preference false. Each test sets credentials on TDApp.net before building
 * the activity, so the activity's first requests carry them.
 */
package com.obrovik.enterprisestudy.app.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;
import com.obrovik.enterprisestudy.app.activity.MainActivity;
import com.obrovik.enterprisestudy.app.data.UserPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/**
 * The course home tab: tags, categories, tasks and course sections from the stand-in are bound.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CourseFragmentTest {

    /**
     * Created once for the whole class in startBackend and shared by every test.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void homeTabBindsTagsCategoriesTasksAndSections() throws Exception {
        // The account is activated and signed in before MainActivity is built, so the home
        // requests go out as user 1001.
        server.activate(1001);
        TDApp.net.setUserId("1001");
        TDApp.net.setAuthCode(server.signIn(1001));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv);
        // One section label is used as the sign that binding has finished; the full set is checked
        // below.
        StandIn.idleUntil(() -> Views.texts(list).contains("推荐课程"));

        List<String> shown = Views.texts(list);
        // containsAll checks only that each text is present, not its order or how often it
        // appears.
        assertTrue(shown.containsAll(Arrays.asList("热门", "新课", "管理", "技能", "完成安全生产基础",
                "我的计划", "我的选修", "推荐课程", "安全生产基础")));
    }

    @Test
    public void aFailedHomeRequestStopsTheSpinner() throws Exception {
        // Set before the activity exists, so the home request fails from the start.
        StandIn.unreachable();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SwipeRefreshLayout spinner = (SwipeRefreshLayout) main.findViewById(R.id.srl);

        // There is no assert here; the test's outcome rests on this condition becoming true inside
        // StandIn.idleUntil.
        StandIn.idleUntil(() -> !spinner.isRefreshing());
    }

    @Test
    public void answersArrivingAfterTheHomeScreenClosesAreDropped() throws Exception {
        server.activate(1001);
        TDApp.net.setUserId("1001");
        TDApp.net.setAuthCode(server.signIn(1001));
        UserPrefs prefs = UserPrefs.getInstance(TDApp.getInstance());
        // The flag is saved and forced to false, so a true value afterwards can only come from an
        // answer handled after the screen closed; the finally block restores it for other tests.
        boolean checked = prefs.isVersionChecked();
        prefs.setVersionChecked(false);
        try {
            // Holding the store keeps the stand-in from answering until the screen is gone.
            synchronized (server.store()) {
                // The activity is driven through its whole lifecycle to destroy while the lock is
                // held.
                Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            }

            // The stand-in then answers within milliseconds; each answer that got through runs here.
            final long end = System.currentTimeMillis() + 2000;
            // The condition turns true only after 2000 ms of wall time, so idling continues that
            // long and late answers have time to be delivered.
            StandIn.idleUntil(() -> System.currentTimeMillis() > end);
            assertFalse(prefs.isVersionChecked());
        } finally {
            prefs.setVersionChecked(checked);
        }
    }
}
