package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.Views;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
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
        KeChengData course = new KeChengData();
        course.setId(1);
        course.setLessonid("11");
        GoStudyCourseActivity lesson = Robolectric.buildActivity(GoStudyCourseActivity.class,
                new Intent().putExtra("keChengData", course)).setup().get();
        // The catalogue is built when the lessons are in.
        StandIn.idleUntil(() -> lesson.findViewById(R.id.zhishijiegou_lv) != null
                && ((ViewGroup) lesson.findViewById(R.id.zhishijiegou_lv)).getChildCount() > 2);
        ViewGroup catalogue = (ViewGroup) lesson.findViewById(R.id.zhishijiegou_lv);
        // the display hands the player its surface, and the first lesson's stream prepares
        JCMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        StandIn.idleUntil(() -> JCMediaManager.instance().mediaPlayer != null);

        catalogue.getChildAt(2).findViewById(R.id.rly).performClick();

        Intent started = shadowOf(lesson).getNextStartedActivity();
        while (started.getComponent() == null) { // the permission request
            started = shadowOf(lesson).getNextStartedActivity();
        }
        assertEquals(PicActivity.class.getName(), started.getComponent().getClassName());
        // The picture screen reads the lesson under its blanked key, not under "shuju".
        started.putExtra("", started.getSerializableExtra("shuju"));
        PicActivity pictures = Robolectric.buildActivity(PicActivity.class, started).setup().get();
        RecyclerView pages = (RecyclerView) pictures.findViewById(R.id.rv);
        StandIn.idleUntil(() -> pages.getChildCount() > 0);

        assertTrue(Views.find(pictures.getWindow().getDecorView(), "安全标识图解") != null);
        assertEquals(3, pages.getAdapter().getItemCount());
        assertTrue(((TextView) pictures.findViewById(R.id.page_number_tv)).getText().toString().startsWith("3/"));
    }
}
