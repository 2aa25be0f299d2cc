/*
 * Drives GoStudyCourseActivity through an ActivityController so tests can pause and resume it. The
 * open helper does the shared setup: sign in, build the screen from a KeChengData extra, wait for
 * the catalogue, and hand the player a surface so its stream prepares. Every test calls open
 * first, because it sets the screen, activity and player fields. Tests then check the player's url
 * and state, the server's store (learn status, learn times, notes), progress saved through
 * JCUtils, and UserPrefs flags.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.UserPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;
import standin.BackendServer;
import standin.Store;

/**
 * The lesson player: a course opens on its lesson, with the catalogue, the study-material tab and notes;
 * leaving it while it plays keeps the position and the learn time, and coming back plays on.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GoStudyCourseActivityTest {

    private static BackendServer server;
    /**
     * Kept as a controller rather than only the activity, so tests can pause and resume the
     * screen's lifecycle.
     */
    private ActivityController<GoStudyCourseActivity> screen;
    private GoStudyCourseActivity activity;
    private StudyVideoPlayer player;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    /**
     * courseId and lessonId pick the lesson that plays. The helper waits for at least two
     * catalogue rows, then fires the surface callback, since Robolectric draws nothing and the
     * player would not prepare otherwise.
     */
    private void open(int userId, int courseId, String lessonId) throws Exception {
        LessonScreen.signIn(server, userId);
        KeChengData course = new KeChengData();
        course.setId(courseId);
        course.setLessonid(lessonId);
        Intent intent = new Intent().putExtra("keChengData", course).putExtra("lessontype", 1);
        screen = Robolectric.buildActivity(GoStudyCourseActivity.class, intent).setup();
        activity = screen.get();
        player = (StudyVideoPlayer) activity.findViewById(R.id.jc_video);
        LessonScreen.catalogue(activity, 1);
        LessonScreen.showPlayer();
    }

    @Test
    public void opensTheLessonAndReportsItLearning() throws Exception {
        open(1003, 3, "31");

        List<String> catalogue = Views.texts(activity.findViewById(R.id.zhishijiegou_lv));
        assertTrue(catalogue.containsAll(Arrays.asList("倾听的艺术", "表达与反馈")));
        // The played URL must be lesson 31's playlist, showing that the lesson id passed in is the
        // one opened.
        assertTrue(player.url.endsWith("/media/31/31.m3u8"));
        // The server should mark lesson 31 as learning for user 1003 once the screen reports it.
        StandIn.idleUntil(() -> "learning".equals(server.store().learnStatus(1003, 31)));
    }

    @Test
    public void leavingThePlayingLessonKeepsItsProgressAndLearnTime() throws Exception {
        open(1002, 3, "31");
        StandIn.idleUntil(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // The count of learn-time records before leaving, so the wait after pause can spot the new
        // one.
        int before = server.store().learnTimesOf(1002).size();
        // Set relative to the current clock, so the span the screen measures at pause is about
        // 9000 ms whenever the test runs.
        TDApp.net.setLastPlayTime(System.currentTimeMillis() - 9000); // 9 s of play

        screen.pause();
        StandIn.idleUntil(() -> server.store().learnTimesOf(1002).size() > before);
        // Progress is stored under the key setStr builds from course 3, lesson 31 and user "1002";
        // a value above 0 means the position was saved on pause.
        assertTrue(JCUtils.getSavedProgress(activity, JCUtils.setStr(3, 31, "1002")) > 0);
        screen.resume();
        // After resume the shared media player plays again; tapping start then stops it, and the
        // UserPrefs playing flag must follow to false.
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
        player.startButton.performClick();
        assertFalse(UserPrefs.getInstance(activity).isVideoPlaying());
    }

    @Test
    public void catalogueRowSwitchesThePlayerToThatLesson() throws Exception {
        open(1001, 1, "11");
        assertTrue(player.url.endsWith("/media/11/11.m3u8"));

        ViewGroup catalogue = (ViewGroup) activity.findViewById(R.id.zhishijiegou_lv);
        // Row index 1 of course 1's catalogue is lesson 12, which the wait below confirms through
        // the player's URL.
        catalogue.getChildAt(1).findViewById(R.id.rly).performClick();

        StandIn.idleUntil(() -> player.url.endsWith("/media/12/12.m3u8"));
    }

    @Test
    public void studyMaterialTabShowsTheLessonSummaryAndMyNotes() throws Exception {
        open(1002, 1, "11");

        activity.findViewById(R.id.xuexizhiliao_layout).performClick();

        // The tab loads asynchronously, so the summary is read only after the user's note has
        // appeared in biji_lv.
        StandIn.idleUntil(() -> Views.texts(activity.findViewById(R.id.biji_lv)).contains("记下安全出口的位置"));
        assertEquals("安全生产的基本要求", ((TextView) activity.findViewById(R.id.summary_tv)).getText().toString());
    }

    @Test
    public void noteWrittenOnTheLessonIsStored() throws Exception {
        open(1001, 1, "11");

        // The note popup is taken from TDApp's application shadow because the player control opens
        // it.
        player.findViewWithTag(4).performClick(); // 笔记
        View note = shadowOf(TDApp.getInstance()).getLatestPopupWindow().getContentView();
        ((EditText) note.findViewById(R.id.pinglun_et)).setText("应急预案每半年演练");
        note.findViewById(R.id.fabu_tv).performClick();

        // Polls user 1001's notes on the server until one for lesson 11 holds the exact text.
        StandIn.idleUntil(() -> {
            for (Store.Note n : server.store().notesOf(1001)) {
                if (n.lessonId == 11 && "应急预案每半年演练".equals(n.content)) return true;
            }
            return false;
        });
    }

    @Test
    public void leavingTheScreenWhileTheCastIsPausedResumesTheCastInPortrait() throws Exception {
        open(1001, 1, "11");
        UserPrefs.getInstance(activity).setTouPingDevice("客厅电视"); // as the device picker stores it
        UserPrefs.getInstance(activity).setVideoPlaying(false); // the phone's own player is idle
        // Sent with a receiver permission, so only receivers holding it get the broadcast; the
        // wait confirms that the player took it.
        activity.sendBroadcast(new Intent("com.obrovik.enterprisestudy.pause"),
                "com.obrovik.enterprisestudy.permissions.TOUPINGPROGRESSANDTIMEBROADCAST"); // the renderer paused
        StandIn.idleUntil(() -> player.isTouPingBoFangflag);

        // Pausing the screen during a paused cast must clear the cast flag and set the start
        // button to the jc_pause_normal drawable.
        screen.pause();

        assertFalse(player.isTouPingBoFangflag);
        assertEquals(R.drawable.jc_pause_normal, shadowOf(player.startButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void catalogueDrawsWatchedProgressWhereDecimalsTakeAComma() throws Exception {
        // Locale.setDefault is JVM-wide, so the old default is saved and restored in finally to
        // keep later tests unaffected.
        Locale locale = Locale.getDefault();
        try {
            // Germany formats decimals with a comma: 20000 of 60000 ms is about 0.333, written
            // 0,333, which the catalogue must still draw.
            Locale.setDefault(Locale.GERMANY);
            LessonScreen.signIn(server, 1001);
            // Saved before open, so lesson 12's row reads the progress when it is drawn.
            JCUtils.saveProgress(TDApp.getContext(), JCUtils.setStr(1, 12, "1001"), 20000, 60000); // a third watched
            open(1001, 1, "11");

            // Finding the title of the lesson after the saved one shows the catalogue drew past
            // the row carrying progress.
            assertTrue(Views.texts(LessonScreen.catalogue(activity, 1)).contains("现场应急处置"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
