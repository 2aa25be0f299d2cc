/*
 * Runs the download path from the lesson screen against the shared server.
 * LessonScreen.downloadFirstVideo taps the first video row in the player's download popup. The
 * tests then wait on ApiHelper's record or on DownloadHelper.callbackMap and check the files under
 * the lesson's m3u8 folder. The second test holds the server store's lock while deleting the
 * running download through the downloading screen. It then lets the held answers arrive and checks
 * that they do not bring back the file or the record.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import app.download.DownloadHelper;
import standin.BackendServer;

/**
 * The player's download button opens the download popup; tapping a lesson's download icon
 * fetches its playlist, key and segments from the stand-in into the lesson's folder and records
 * the lesson as downloaded. Deleting it on the downloading screen while it runs leaves it deleted.
 */
@RunWith(AppTestRunner.class)
public class LessonDownloadTest {

    /**
     * Shared by both tests; each signs in again before downloading.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void downloadsAVideoLessonWithItsKeyAndSegments() throws Exception {
        LessonScreen.signIn(server, 1001);
        GoStudyCourseActivity activity = LessonScreen.open(3, "高效沟通技巧");
        LessonScreen.downloadFirstVideo(activity);

        ApiHelper store = new ApiHelper();
        StandIn.idleUntil(() -> store.isDownloaded("31", "m3u8"));
        // The lesson's download folder, the user's sub path for "31" plus /m3u8.
        File dir = new File(StoragePaths.getUserSubPath("31") + "/m3u8");
        String playlist = new String(Files.readAllBytes(new File(dir, "a.m3u8").toPath()), "UTF-8");
        // The saved playlist must point its key at the local enc.key rather than at the backend.
        assertTrue(playlist, playlist.contains("URI=\"enc.key\""));
        // Checks the two segments, 31_0.ts and 31_1.ts, are non-empty.
        for (int i = 0; i < 2; i++) {
            assertTrue(new File(dir, "31_" + i + ".ts").length() > 0);
        }
        long key = new File(dir, "enc.key").length();
        assertTrue("the key is kept encrypted, not as its 16 raw bytes", key > 16);
    }

    @Test
    public void deletingARunningDownloadLeavesItsLateAnswersAlone() throws Exception {
        LessonScreen.signIn(server, 1001);
        LessonScreen.downloadFirstVideo(LessonScreen.open(3, "高效沟通技巧"));
        StandIn.idleUntil(() -> !DownloadHelper.callbackMap.isEmpty()); // at the key and segments
        File last = new File(StoragePaths.getUserSubPath("31") + "/m3u8/31_1.ts");
        // The backend's Content-Length for the last segment, which lets the loop below tell when
        // the file is complete.
        long full = new URL(server.baseUrl().replace("/api/", "/media/31/31_1.ts")).openConnection().getContentLengthLong();
        // While this block holds the store's lock the server's answers wait, so every deletion
        // step runs while requests are still pending.
        synchronized (server.store()) { // the stand-in holds its answers while the download is deleted
            MyDownLoadActivity1 downloads = Robolectric.buildActivity(MyDownLoadActivity1.class).setup().get();
            downloads.findViewById(R.id.include_downloading).performClick();
            // Built from the intent that tapping include_downloading started.
            WorkingDownLoadingManagerActivity running = Robolectric.buildActivity(WorkingDownLoadingManagerActivity.class,
                    shadowOf(downloads).getNextStartedActivity()).setup().get();
            ((TitleBar) running.findViewById(R.id.titlebar)).getRightImage().performClick();
            running.findViewById(R.id.all_choose_tv).performClick();
            running.findViewById(R.id.bottom).findViewById(R.id.del_tv).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Polls at most 500 × 20 ms, about 10 s, and stops early once the last segment reaches
        // full length; the checks below run either way.
        for (int i = 0; i < 500 && last.length() < full; i++) Thread.sleep(20); // the late answers are in before the deletion runs

        // The held answers must not leave the last segment on disk or bring back the download
        // record.
        StandIn.idleUntil(() -> !last.exists());
        assertFalse(new ApiHelper().isDownloaded("31", "m3u8"));
    }
}
