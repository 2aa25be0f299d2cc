/*
 * Opens MainActivity, waits until the banner's ViewPager has an adapter and two laid-out pages,
 * then taps the shown page's picture twice. The first tap must start GoStudyCourseActivity, which
 * is built and must load a lesson of course 1. After the pager jumps to its second page, the tap
 * must start WebActivity, whose page must carry the article's title. The pager helper relies on
 * the ViewPager being the banner's first child.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.state.AppState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.BackendServer;

/**
 * The home banner: the course banner opens its course's lesson, the link banner its web page.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MainActivityBannerTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void bannersOpenTheirCourseAndTheirPage() throws Exception {
        LessonScreen.signIn(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleUntil(() -> {
            View banner = main.findViewById(R.id.viewpaperindicator_maxdata);
            // Two children means both banner pages are attached, so the second can be reached
            // later.
            return banner != null && pager(banner).getAdapter() != null && pager(banner).getChildCount() == 2;
        });
        ViewPager pager = pager(main.findViewById(R.id.viewpaperindicator_maxdata));

        tapShownPage(pager);
        Intent course = StandIn.started(main, GoStudyCourseActivity.class);
        assertNotNull(course);
        // Cleared so that the wait below ends only when the newly built screen sets a lesson.
        AppState.currentLesson = null;
        Robolectric.buildActivity(GoStudyCourseActivity.class, course).setup();
        StandIn.idleUntil(() -> AppState.currentLesson != null);
        assertEquals(1, AppState.currentLesson.getCourseId());

        pager.setCurrentItem(1, false);
        // setCurrentItem(1, false) jumps without animation; a scroll offset above 0 confirms the
        // pager has moved.
        StandIn.idleUntil(() -> pager.getScrollX() > 0);
        tapShownPage(pager);
        Intent article = StandIn.started(main, WebActivity.class);
        assertNotNull(article);
        String html = StandIn.pageShownBy(Robolectric.buildActivity(WebActivity.class, article).setup().get());
        assertTrue(html, html.contains("<title>安全生产月活动通知</title>"));
    }

    /**
     * Depends on the banner view keeping its ViewPager as child 0.
     */
    private static ViewPager pager(View banner) {
        return (ViewPager) ((ViewGroup) banner).getChildAt(0);
    }

    /** Taps the picture of the page the pager is showing. */
    private static void tapShownPage(ViewPager pager) {
        // The shown page is the one whose left edge equals the pager's scroll offset: with pages
        // at left 0 and 360, scrollX 360 selects the second.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(R.id.pic_iv).performClick();
                return;
            }
        }
        // Reached when no page lines up with the offset, such as mid-scroll.
        throw new AssertionError("no page on show");
    }
}
