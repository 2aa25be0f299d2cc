/*
 * Plays a downloaded video lesson offline. It builds the stored playlist path from the lesson id
 * and AppState's folder and file names, turns that path into a local proxy address, and starts the
 * video player on it.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import app.download.ProxyCache;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;

/**
 * Offline player for a downloaded video lesson (extra "getLessonData"): the stored playlist is
 * served through the local proxy.
 */
public class BenDiPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bendi_player);
        // If the extra is missing, lesson is null and the next line fails.
        GetLessonData lesson = (GetLessonData) getIntent().getSerializableExtra("getLessonData");
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(lesson.getTitle());
        // If the proxy cannot start, getProxyUrl returns the plain file path, and the player is
        // given that path instead.
        String url = ProxyCache.getProxyUrl(StoragePaths.getUserFilePath(lesson.getId(),
                AppState.m3u8Extension + "/" + AppState.m3u8FileName));
        StudyVideoPlayer player = (StudyVideoPlayer) findViewById(R.id.videoplayer);
        player.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, lesson.getTitle());
        player.hideTopButton();
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        // When the player handles Back itself and returns true, the activity stays open; only
        // otherwise does it close.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the players on pause stops playback once the screen is left.
        JCVideoPlayer.releaseAllVideos();
    }
}
