package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Store;

/**
 * A lesson's comments, opened from the lesson screen's study-material tab: post one, like one,
 * reply to one.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PingLunListPopupWindowTest {

    private static BackendServer server;
    private GoStudyCourseActivity host;
    /**
     * The comment popup as it was right after the 评论 click; popups opened later, such as the
     * writing box, do not replace this field.
     */
    private PingLunListPopupWindow popup;
    private RecyclerView list;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void openComments() throws Exception {
        LessonScreen.signIn(server, 1001);
        host = LessonScreen.open(1, "安全生产基础", "11");
        host.findViewById(R.id.xuexizhiliao_layout).performClick();
        StandIn.idleUntil(() -> Views.find(host.findViewById(R.id.vpager), "评论") != null);
        Views.find(host.findViewById(R.id.vpager), "评论").performClick();
        // Robolectric records shown popups on the application, so the latest one is taken from
        // there.
        popup = (PingLunListPopupWindow) shadowOf(TDApp.getInstance()).getLatestPopupWindow();
        list = (RecyclerView) popup.getContentView().findViewById(R.id.rv);
        // The seeded comment showing means the first page of comments has arrived.
        StandIn.idleUntil(() -> rowShowing("讲得很清楚，受益匪浅") != null);
    }

    @After
    public void takeBackTheLike() {
        synchronized (server.store()) {
            // Runs after every test, liked or not, so each test starts from the same like count.
            stored(1).likes.remove(1001);
        }
    }

    /**
     * Searches only laid-out rows for a content_tv with exactly this text; returns null if none
     * matches.
     */
    private View rowShowing(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.content_tv);
            if (content != null && text.equals(content.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Looks up a comment on lesson 11 by id; returns null if the store has none with that id.
     */
    private Store.Comment stored(int id) {
        for (Store.Comment c : server.store().commentsOn(11)) if (c.id == id) return c;
        return null;
    }

    @Test
    public void postedCommentIsStoredAndListed() throws Exception {
        popup.getContentView().findViewById(R.id.pinglun_count).performClick();
        // The writing box opens as a new popup, so it is fetched again as the latest one.
        View write = shadowOf(TDApp.getInstance()).getLatestPopupWindow().getContentView();
        ((EditText) write.findViewById(R.id.pinglun_et)).setText("现场演示很直观");
        write.findViewById(R.id.fabu_tv).performClick();

        StandIn.idleUntil(() -> rowShowing("现场演示很直观") != null);
        boolean stored = false;
        // Scans all of lesson 11's comments for one by 1001 with exactly the typed text.
        for (Store.Comment c : server.store().commentsOn(11)) stored |= c.userId == 1001 && "现场演示很直观".equals(c.neirong);
        assertTrue(stored);
    }

    @Test
    public void likeIsStoredAndCounted() throws Exception {
        View row = rowShowing("讲得很清楚，受益匪浅");
        row.findViewById(R.id.lly).performClick();

        // The like must reach the store first, and then the row's count must read 2, so the seeded
        // comment started with one like.
        StandIn.idleUntil(() -> stored(1).likes.contains(1001));
        StandIn.idleUntil(() -> "2".equals(((TextView) row.findViewById(R.id.dianzhangcount_tv)).getText().toString()));
    }

    @Test
    public void aSecondTapWhileTheLikeIsOnItsWayIsIgnored() throws Exception {
        View row = rowShowing("讲得很清楚，受益匪浅");
        // One looper pass between the two taps lets the first one be handled before its answer
        // comes back, so the second tap lands while the like is still on its way.
        Views.tap(row.findViewById(R.id.lly));
        shadowOf(Looper.getMainLooper()).idle();
        Views.tap(row.findViewById(R.id.lly));

        // The view turning enabled again means the answer arrived; a count of 2 and a like still
        // stored show that exactly one like was applied.
        StandIn.idleUntil(() -> row.findViewById(R.id.lly).isEnabled()
                && "2".equals(((TextView) row.findViewById(R.id.dianzhangcount_tv)).getText().toString()));
        assertTrue(stored(1).likes.contains(1001));
    }

    @Test
    public void replyIsStoredUnderTheComment() throws Exception {
        rowShowing("讲得很清楚，受益匪浅").findViewById(R.id.rly).performClick();
        // The reply screen is started from the lesson screen, not from the popup's application.
        Intent replyIntent = shadowOf(host).getNextStartedActivity();
        PingLunHuiFuActivity reply = Robolectric.buildActivity(PingLunHuiFuActivity.class, replyIntent).setup().get();
        ((EditText) reply.findViewById(R.id.pinglun_et)).setText("同感，收获很多");
        reply.findViewById(R.id.fabu_tv).performClick();

        StandIn.idleUntil(() -> {
            for (Store.Reply r : stored(1).replies) {
                // 1002 is the author of comment 1, so this is the user being answered.
                if (r.userId == 1001 && r.huifuyonghuid == 1002 && "同感，收获很多".equals(r.neirong)) return true;
            }
            return false;
        });
        // The reply must also show in the popup's list, not only in the store.
        StandIn.idleUntil(() -> Views.texts(list).toString().contains("同感，收获很多"));
    }

    @Test
    public void emojiReplacingASelectionIsRefused() throws Exception {
        popup.getContentView().findViewById(R.id.pinglun_count).performClick();
        EditText edit = (EditText) shadowOf(TDApp.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pinglun_et);
        edit.setText("abcdef");
        // The selection covers "cdef", which the replace below targets.
        edit.setSelection(2, 6);

        // The new text ends in a surrogate pair; the toast confirms that the app refuses it as an
        // emoji.
        edit.getText().replace(2, 6, "xy\uD83D\uDE00");

        assertEquals("不支持输入表情符号！", ShadowToast.getTextOfLatestToast());
        // The selected range is gone and none of the new text is kept, not even "xy".
        assertEquals("ab", edit.getText().toString());
    }
}
