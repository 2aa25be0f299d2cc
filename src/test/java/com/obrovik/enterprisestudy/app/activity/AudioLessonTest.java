/*
 * Checks the audio path of a lesson screen: it signs in user 1002, opens a lesson, taps the
 * player's audio button and starts the MusicService the screen requested. It then waits until the
 * server's store marks the lesson as learning, and checks that the player's data source is the
 * lesson's mp3 under /media/.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.state.AppState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;
import standin.BackendServer;

/**
 * On a lesson screen the player's audio button opens the audio popup, which starts
 * MusicService; the service prepares the lesson's mp3 from the stand-in and reports the lesson as
 * being learned.
 */
@RunWith(AppTestRunner.class)
public class AudioLessonTest {

    /**
     * Shared by the tests of this class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void audioButtonPlaysTheLessonsMp3AndReportsLearning() throws Exception {
        LessonScreen.signIn(server, 1002);
        GoStudyCourseActivity activity = LessonScreen.open(2, "企业文化与价值观");
        int lessonId = AppState.currentLesson.getId();

        StudyVideoPlayer player = (StudyVideoPlayer) activity.findViewById(R.id.jc_video);
        // The audio button is the player's child with view tag 2.
        player.findViewWithTag(2).performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the test creates the
        // service and delivers the start command itself.
        Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        StandIn.idleUntil(() -> "learning".equals(server.store().learnStatus(1002, lessonId)));
        String mp3 = server.baseUrl().replace("/api/", "/media/") + lessonId + "/" + lessonId + ".mp3";
        assertEquals(DataSource.toDataSource(mp3), shadowOf(MusicService.player).getDataSource());
    }
}
