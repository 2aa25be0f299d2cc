/*
 * Before each test, user 1001 is signed in and the notices screen is opened, and setup waits for
 * its first rows. One test compares the bound row texts with the user's notices in the store and
 * checks a row's unread marker. The other taps the title bar's right image and waits until the
 * store has every notice marked read.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.Store;

/**
 * The notices screen: the user's notices from the stand-in are bound into its refresh list.
 */
@RunWith(AppTestRunner.class)
public class TongZhiActivityTest {

    private static BackendServer server;
    /**
     * Both fields are reassigned by openNotices before each test.
     */
    private TongZhiActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void openNotices() throws Exception {
        server.activate(1001);
        TDApp.appState.setAuthCode(server.signIn(1001));
        activity = Robolectric.buildActivity(TongZhiActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.rv);
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    /**
     * Only laid-out children are read, so every stored notice must fit on screen for the size
     * comparison to hold.
     */
    private List<String> shownNotices() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.neirong_tv);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void bindsTheUsersNoticesIntoTheList() {
        List<String> shown = shownNotices();
        List<Store.Notice> stored = server.store().noticesOf(1001);
        // Equal sizes plus each stored text being present means no notice is missing and none is
        // extra.
        assertEquals(stored.size(), shown.size());
        for (Store.Notice notice : stored) {
            assertTrue(shown.contains(notice.neirong));
        }
        // The text's index in the collected list is reused as a child index. This holds only
        // because every child contributed a text, in child order.
        View unreadDot = list.getChildAt(shown.indexOf("欢迎参加新员工入职培训")).findViewById(R.id.is_read_iv);
        assertEquals(View.VISIBLE, unreadDot.getVisibility());
    }

    @Test
    public void allReadMarksEveryNoticeReadOnTheServer() throws Exception {
        ((TitleBar) activity.findViewById(R.id.bar)).getRightImage().performClick();

        // The wait itself is the check: it returns only once no notice of user 1001 has isRead
        // equal to 0. An empty notice list satisfies it at once.
        StandIn.idleUntil(() -> {
            for (Store.Notice notice : server.store().noticesOf(1001)) {
                if (notice.isRead == 0) {
                    return false;
                }
            }
            return true;
        });
    }
}
