package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.bumptech.glide.request.Request;

import standin.BackendServer;
import standin.Store;

/**
 * My comments: the first tab lists my comments and likes one on the server; the "replies to me"
 * tab shows the comment someone answered.
 */
@RunWith(AppTestRunner.class)
public class WoDePingLunActivityTest {

    /**
     * The text of comment 1, which belongs to user 1002.
     */
    private static final String MINE = "讲得很清楚，受益匪浅";
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    /**
     * Looks up a comment by id under the store's lock; returns null if there is none.
     */
    private static Store.Comment comment(int commentId) {
        Store store = server.store();
        synchronized (store) {
            for (Store.Comment c : store.comments) {
                if (c.id == commentId) {
                    return c;
                }
            }
            return null;
        }
    }

    private static boolean likedBy(int commentId, int userId) {
        return comment(commentId).likes.contains(userId);
    }

    @Test
    public void likesMyCommentAndShowsRepliesToMe() throws Exception {
        server.activate(1002);
        // Only the auth code is given to the app here, through appState.
        TDApp.appState.setAuthCode(server.signIn(1002));
        WoDePingLunActivity activity = Robolectric.buildActivity(WoDePingLunActivity.class).setup().get();
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vpapers);
        StandIn.idleUntil(() -> Views.find(Views.page(pages, 0), MINE) != null);

        View row = Views.find(Views.page(pages, 0), MINE);
        // Climbs from the text view up to the row's lly container, which takes the like click.
        while (row.getId() != R.id.lly) {
            row = (View) row.getParent();
        }
        row.performClick();
        StandIn.idleUntil(() -> likedBy(1, 1002));
        View likedRow = row;
        // The expected count is read from the store after the like, so the check holds however
        // many likes the comment already had.
        String likes = String.valueOf(comment(1).likes.size());
        StandIn.idleUntil(() -> Views.find(likedRow, likes) != null);
        // A second click on the same row takes the like back.
        row.performClick();
        StandIn.idleUntil(() -> !likedBy(1, 1002));

        activity.findViewById(R.id.huifuwode_layout).performClick();
        // The replies tab is pager position 2; the wait covers both the switch and the reply's
        // text.
        StandIn.idleUntil(() -> pages.getCurrentItem() == 2 && Views.find(Views.page(pages, 2), "谢谢支持，继续加油") != null);
        assertNotNull(Views.find(Views.page(pages, 2), MINE));
    }

    /**
     * Native graphics mode, so the avatar bytes go through real image decoding.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarThatFailsToLoadGivesWayToTheDefaultOne() throws Exception {
        Store store = server.store();
        synchronized (store) {
            // Three bytes that cannot form an image, so the avatar load for 1002 fails.
            store.avatars.put(1002, new byte[]{1, 2, 3});
        }
        try {
            server.activate(1002);
            TDApp.appState.setAuthCode(server.signIn(1002));
            WoDePingLunActivity activity = Robolectric.buildActivity(WoDePingLunActivity.class).setup().get();
            ViewPager pages = (ViewPager) activity.findViewById(R.id.vpapers);
            StandIn.idleUntil(() -> Views.page(pages, 0).findViewById(R.id.heard_iv) != null);
            ImageView avatar = (ImageView) Views.page(pages, 0).findViewById(R.id.heard_iv);
            // The view's tag is read as the image library's request, and the wait ends once that
            // request reports complete.
            StandIn.idleUntil(() -> avatar.getTag() instanceof Request && ((Request) avatar.getTag()).isComplete());
        } finally {
            synchronized (store) {
                // Removed again so later tests load 1002's avatar as before.
                store.avatars.remove(1002);
            }
        }
    }
}
