package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertTrue;


import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import standin.BackendServer;

/**
 * Job 25: the player's download button opens the download popup; tapping a lesson's download icon
 * fetches its playlist, key and segments from the stand-in into the lesson's folder and records
 * the lesson as downloaded.
 */
@RunWith(AppTestRunner.class)
public class LessonDownloadTest {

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
        File dir = new File(StoragePaths.getUserSubPath("31") + "/m3u8");
        String playlist = new String(Files.readAllBytes(new File(dir, "a.m3u8").toPath()), "UTF-8");
        assertTrue(playlist, playlist.contains("URI=\"enc.key\""));
        for (int i = 0; i < 2; i++) {
            assertTrue(new File(dir, "31_" + i + ".ts").length() > 0);
        }
        long key = new File(dir, "enc.key").length();
        assertTrue("the key is kept encrypted, not as its 16 raw bytes", key > 16);
    }
}
