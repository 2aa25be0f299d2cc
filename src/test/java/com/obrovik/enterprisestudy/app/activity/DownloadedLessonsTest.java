/*
 * Runs a whole download-then-manage flow through Robolectric against one shared BackendServer.
 * Before each test, user 1001 is signed in and the first video of course 3 is downloaded from its
 * lesson screen. The test then waits for ApiHelper to record lesson 31 and walks from
 * MyDownLoadActivity1's course list into WorkingDownedManagerXQActivity, which both tests share
 * through the lessons field. One test deletes the lesson in edit mode and checks the record, the
 * m3u8 folder, the course table and the empty-list view. The other cuts the network and checks
 * that the player's loopback URL serves the same bytes as the backend's media.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.data.CourseRepository;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;
import standin.BackendServer;

/**
 * On a lesson downloaded through the lesson screen: the downloads screen lists
 * its course, the course's screen lists the lesson and deletes it; offline, the lesson plays from
 * the local files through the loopback proxy.
 */
@RunWith(AppTestRunner.class)
public class DownloadedLessonsTest {

    private static BackendServer server;
    /**
     * Set by openDownloadedCourse before every test, so each test starts on the course's lesson
     * screen with lesson 31 downloaded.
     */
    private WorkingDownedManagerXQActivity lessons;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    /** Downloads lesson 31, then opens 我的下载 and taps its course. */
    @Before
    public void openDownloadedCourse() throws Exception {
        LessonScreen.signIn(server, 1001);
        LessonScreen.downloadFirstVideo(LessonScreen.open(3, "高效沟通技巧"));
        // The download finishes in the background, so this waits for the record before opening the
        // downloads screen, which would otherwise list no course.
        StandIn.idleUntil(() -> new ApiHelper().isDownloaded("31", "m3u8"));

        MyDownLoadActivity1 downloads = Robolectric.buildActivity(MyDownLoadActivity1.class).setup().get();
        ListView courses = (ListView) downloads.findViewById(R.id.yixiazaicourselist_lv);
        // The list fills asynchronously, so the wait is for laid-out rows; getCount then checks
        // that the adapter holds only the downloaded course.
        StandIn.idleUntil(() -> courses.getChildCount() > 0);
        assertEquals(1, courses.getCount());
        View row = courses.getChildAt(0);
        assertEquals("高效沟通技巧", ((TextView) row.findViewById(R.id.kecheng_tv)).getText().toString());
        // Robolectric does not launch the started activity, so its intent is taken from the
        // application shadow and built by hand with setup().
        row.findViewById(R.id.rl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        lessons = Robolectric.buildActivity(WorkingDownedManagerXQActivity.class, next).setup().get();
    }

    /**
     * Waits until the lesson list has laid out a row and returns the first one; both tests rely on
     * lesson 31 being the only row.
     */
    private View lessonRow() throws InterruptedException {
        ListView list = (ListView) lessons.findViewById(R.id.yixiazaicourselist_lv);
        StandIn.idleUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void deletingTheLessonRemovesItsRecordFilesAndCourse() throws Exception {
        assertEquals("倾听的艺术", ((TextView) lessonRow().findViewById(R.id.kecheng_tv)).getText().toString());

        ((TitleBar) lessons.findViewById(R.id.titlebar)).getRightImage().performClick();
        // The title bar's right image is tapped first to enter edit mode, which is where
        // select-all and delete act; the order is select all, delete, then confirm.
        lessons.findViewById(R.id.all_choose_tv).performClick();
        lessons.findViewById(R.id.del_tv).performClick();
        // Nothing is deleted until the dialog's positive button is tapped; idling the main looper
        // then runs the posted work before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Deleting the only lesson must clear the download record, the lesson's m3u8 folder and
        // the course table, and tv_zwnr then shows as the empty-list view.
        assertFalse(new ApiHelper().isDownloaded("31", "m3u8"));
        assertFalse(new File(StoragePaths.getUserSubPath("31") + "/m3u8").exists());
        assertTrue(new CourseRepository().listCourses().isEmpty());
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.tv_zwnr).getVisibility());
    }

    @Test
    public void offlineTheLessonPlaysFromTheLocalFilesThroughTheProxy() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline, so tapping the row is expected to
        // take the local playback path.
        shadowOf(cm).setActiveNetworkInfo(null);
        lessonRow().findViewById(R.id.rly).performClick();

        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(BenDiPlayerActivity.class.getName(), play.getComponent().getClassName());
        BenDiPlayerActivity player = Robolectric.buildActivity(BenDiPlayerActivity.class, play).setup().get();
        String url = ((StudyVideoPlayer) player.findViewById(R.id.videoplayer)).url;
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/31/m3u8/a.m3u8"));

        String media = server.baseUrl().replace("/api/", "/media/31/");
        // The playlist names its key by the relative enc.key, so the player also fetches the key
        // through the same proxy.
        assertTrue(new String(fetch(url), "UTF-8").contains("URI=\"enc.key\""));
        // Both the segment and the key from the proxy must equal the backend's bytes, whatever
        // form the local copy of the key is stored in.
        assertArrayEquals(fetch(media + "31_0.ts"), fetch(url.replace("a.m3u8", "31_0.ts")));
        assertArrayEquals(fetch(media + "31.key"), fetch(url.replace("a.m3u8", "enc.key")));
    }

    /**
     * Reads the whole response into memory 8 KB at a time; try-with-resources closes the stream,
     * and an IOException fails the calling test.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
