package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;
import standin.BackendServer;

/**
 * The player's VR button opens VrPlay on the lesson's video; with the VR stand-in, which
 * has no renderer, the load fails and the screen tells the user and closes.
 */
@RunWith(AppTestRunner.class)
public class VrPlayTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void vrButtonOpensTheLessonAndClosesCleanlyWhenItCannotLoad() throws Exception {
        LessonScreen.signIn(server, 1001);
        GoStudyCourseActivity lesson = LessonScreen.open(3, "高效沟通技巧");
        // The media URL is the server base with /api/ swapped for /media/. VrPlay must receive
        // exactly this string.
        String video = server.baseUrl().replace("/api/", "/media/") + "31/31.m3u8";
        // The player prepares once its TextureView has a surface, which Robolectric never gives.
        shadowOf(JCMediaManager.instance().mediaPlayer).doSetDataSource(DataSource.toDataSource(video));
        ((StudyVideoPlayer) lesson.findViewById(R.id.jc_video)).findViewWithTag(1).performClick();

        // Tag 1 on the player is the VR button. It passes the current data source in the url
        // extra.
        Intent vr = shadowOf(lesson).getNextStartedActivity();
        assertEquals(VrPlay.class.getName(), vr.getComponent().getClassName());
        assertEquals(video, vr.getStringExtra("url"));
        ActivityController<VrPlay> controller = Robolectric.buildActivity(VrPlay.class, vr).setup();
        // The load fails, and the screen must toast and finish on its own.
        StandIn.idleUntil(() -> controller.get().isFinishing());
        assertEquals("加载视频失败", ShadowToast.getTextOfLatestToast());
        // Driven through pause, stop and destroy so teardown after a failed load runs too.
        controller.pause().stop().destroy();
    }
}
