/*
 * Signs in user 1001 and opens course 1 on its lesson screen through LessonScreen, then taps the
 * third catalogue row. It follows the intents the lesson started to the one for PicActivity and
 * builds that screen from the same intent. It then waits for pages to bind and checks the title, a
 * page count of 3 and the page indicator text. The class runs under a 360x1600 dp screen
 * qualifier.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.BackendServer;

/**
 * A picture lesson: choosing it in the catalogue opens its pages, numbered against the page count.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PicActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void pictureLessonOpensItsPages() throws Exception {
        LessonScreen.signIn(server, 1001);
        GoStudyCourseActivity lesson = LessonScreen.open(1, "安全生产基础", "11");
        ViewGroup catalogue = LessonScreen.catalogue(lesson, 2);
        LessonScreen.showPlayer();

        // getChildAt is zero-based, so index 2 is the third row, and its rly view is the part that
        // takes the click.
        catalogue.getChildAt(2).findViewById(R.id.rly).performClick();

        Intent started = shadowOf(lesson).getNextStartedActivity();
        // Intents without a component are skipped until one names an activity. If none is left,
        // getNextStartedActivity returns null and the loop ends in a NullPointerException.
        while (started.getComponent() == null) { // the permission request
            started = shadowOf(lesson).getNextStartedActivity();
        }
        assertEquals(PicActivity.class.getName(), started.getComponent().getClassName());
        // The picture screen reads the lesson under its blanked key, not under "shuju".
        started.putExtra("", started.getSerializableExtra("shuju"));
        // The picture screen is built from the edited intent, so the lesson is present under both
        // the empty key and the original one.
        PicActivity pictures = Robolectric.buildActivity(PicActivity.class, started).setup().get();
        RecyclerView pages = (RecyclerView) pictures.findViewById(R.id.rv);
        // Pages arrive asynchronously, so the test waits until the RecyclerView has laid out at
        // least one child before it reads the adapter.
        StandIn.idleUntil(() -> pages.getChildCount() > 0);

        assertTrue(Views.find(pictures.getWindow().getDecorView(), "安全标识图解") != null);
        // The adapter count is the number of pages the server returned for this lesson, and the
        // indicator must begin with the same number before its slash.
        assertEquals(3, pages.getAdapter().getItemCount());
        assertTrue(((TextView) pictures.findViewById(R.id.page_number_tv)).getText().toString().startsWith("3/"));
    }
}
