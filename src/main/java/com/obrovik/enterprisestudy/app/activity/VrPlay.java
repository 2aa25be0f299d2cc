/*
 * Plays a VR video from the intent's "url" in a Google VR VrVideoView, resuming from progress that
 * JCUtils saved under a key built from the current lesson's course id, the lesson id and the user
 * id. Loading runs in an AsyncTask, and the event listener set there drives the seek bar, hides
 * the spinner on the first frame and handles key files for local-server URLs. It also saves full
 * progress and closes the activity at the end of the video. Playback toggles by the button or a
 * double tap. Progress is saved on a double-tap pause and on destroy.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.FileCryptoUtil;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

public class VrPlay extends Activity implements View.OnClickListener {
    private ProgressBar loadingBar;//加载进度条
    private VrVideoView videoView;//视频
    private SeekBar seekBar;//进度条
    private ImageButton volumeButton;//静音
    private ImageButton playButton;//播放
    private LoadVideoTask loadTask;
    /**
     * Read in initViews and sought to once the video is loaded.
     */
    private int savedProgress;//观看进度
    /**
     * Taken from the intent's "total" extra. If that is 0, the video's duration is used once it
     * has loaded, and the value is then passed to JCUtils.getUpdateTime.
     */
    private int totalDuration;

    private boolean muted;//静音标识
    private boolean playing = true;//播放标识

    private String videoUrl;
    private final String tag = "VrVideoView";
    /**
     * Makes encryptKeyFiles run at most once per activity, even if onLoadSuccess fires again.
     */
    private boolean hasCached = false;
    //记录双击时间
    private int tapCount = 0;
    /**
     * firstTapTime stays 0 until the first tap, which onTap uses to tell that no tap has happened
     * yet.
     */
    private long firstTapTime;
    private long secondTapTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        setContentView(R.layout.activity_vr_play);
        initViews();
    }

    /**
     * 设置是否静音
     * @param flag
     */
    private void setMuted(boolean flag) {
        // The volume is either 0 or full 1.0, and the icon follows the flag.
        muted = flag;
        volumeButton.setImageResource(muted ? R.drawable.volume_off : R.drawable.volume_on);
        videoView.setVolume(muted ? 0.0f : 1.0f);
    }

    /**
     * 播放或暂停
     * @param isPlay
     */
    private void setPlaying(boolean isPlay) {
        // The flag and icon are updated before the view is told to play or pause, so they match
        // the requested state even if the view call has no effect.
        playing = isPlay;
        playButton.setImageResource(playing ? R.drawable.pause : R.drawable.play);
        if (isPlay) {
            videoView.playVideo();
        } else {
            videoView.pauseVideo();
        }
    }

    private void initViews(){
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("url");
        //视频断点续播
        savedProgress = JCUtils.getSavedProgress(this,JCUtils.setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(),TDApp.session.getUserId()));
        //视频播放数据统计
        totalDuration = intent.getIntExtra("total",0);
        videoView = findViewById(R.id.vr_video_view);
        seekBar = findViewById(R.id.seek_bar);
        loadingBar = findViewById(R.id.loading);
        volumeButton = findViewById(R.id.volume_toggle);
        playButton = findViewById(R.id.play_toggle);

        //是否显示VR模式按钮
        videoView.setFullscreenButtonEnabled(true);
        videoView.setInfoButtonEnabled(false);
        videoView.setStereoModeButtonEnabled(true);
        videoView.setTouchTrackingEnabled(true);
        videoView.setTransitionViewEnabled(false);
        videoView.setDisplayMode(3);
        //加载视频
        loadTask = new LoadVideoTask();
        // Runs loadVideo off the main thread. The UI updates happen in the event listener
        // callbacks that it installs.
        loadTask.execute(videoUrl);
        //设置静音按钮监听
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuted(!muted);
            }
        });
        //设置播放功能
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaying(!playing);
            }
        });
        //拖动进度条时，设置视频播放位置
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for a user drag, so progress set from onNewFrame does not loop
                // back into seeks.
                if(b){
                    videoView.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 异步加载视频
     */
    private class LoadVideoTask extends AsyncTask<String,Integer,Void>{
        /**
         * The listener is set before loadVideo so no load event is missed. The second inputFormat
         * assignment wins, so the format is HLS. For a local-server URL, migrateLegacyKeys runs
         * before the load. Any exception is printed and the task still returns null.
         */
        protected Void loadVideo(String... args){
            VrVideoView.Options videoOptions = new VrVideoView.Options();
            videoOptions.inputType = VrVideoView.Options.TYPE_MONO;
            videoOptions.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
            videoOptions.inputFormat = VrVideoView.Options.FORMAT_HLS;
            VrVideoEventListener videoListener = new VrVideoEventListener(){
                @Override
                public void onClick() {
                    super.onClick();
                    onTap();
                }

                /**
                 * 加载成功监听
                 */
                @Override
                public void onLoadSuccess() {
                    super.onLoadSuccess();
                    // Only a URL that contains the local server URL triggers encryption, and
                    // hasCached keeps it to one time.
                    if (args[0].contains(AppState.localServerUrl) && !hasCached) {
                        FileCryptoUtil.encryptKeyFiles(args[0]);
                        hasCached = true;
                    }
                    // For example, an intent total of 0 and a video duration of 90000 leave
                    // totalDuration at 90000; a non-zero intent value is kept.
                    if (totalDuration == 0) {
                        totalDuration = (int) videoView.getDuration();
                    }
                    TDApp.session.setPlayStartTime(System.currentTimeMillis());
                    // The seek bar's maximum equals the duration, so a progress value maps
                    // straight to a video position in the same units.
                    seekBar.setMax((int) videoView.getDuration());
                }

                /**
                 * 加载失败监听
                 * @param s
                 */
                @Override
                public void onLoadError(String s) {
                    super.onLoadError(s);
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(VrPlay.this, "加载视频失败", Toast.LENGTH_LONG).show();
                    finish();
                }

                /**
                 * 视频播放完毕监听
                 */
                @Override
                public void onCompletion() {
                    super.onCompletion();
                    setPlaying(false);
                    String saveKey = JCUtils.setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(),TDApp.session.getUserId());
                    // Saves the duration as both the position and the length, marking the video as
                    // fully watched before the activity closes.
                    JCUtils.saveProgress(TDApp.getInstance(), saveKey, (int) videoView.getDuration(), (int) videoView.getDuration());
                    JCUtils.getUpdateTime(totalDuration);
                    finish();
                }

                @Override
                public void onNewFrame() {
                    super.onNewFrame();
                    loadingBar.setVisibility(View.GONE);
                    // Runs on every frame. It hides the spinner and moves the seek bar to the
                    // current position.
                    seekBar.setProgress((int) videoView.getCurrentPosition());
                }

                @Override
                public void onDisplayModeChanged(int newDisplayMode) {
                    super.onDisplayModeChanged(newDisplayMode);
                    if(newDisplayMode == 1){
                        finish();
                    }
                }
            };
            try {
                videoView.setEventListener(videoListener);
                if (args[0] != null) {
                    if (args[0].length() > 0) {
                        if (args[0].contains(AppState.localServerUrl)) {
                            FileCryptoUtil.migrateLegacyKeys(args[0]);
                        }
                    }
                }
                videoView.loadVideo(Uri.parse(args[0]),videoOptions);
                videoView.seekTo(savedProgress);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(String... strings) {
            return loadVideo(strings);
        }
    }

    /**
     * 双击切换播放和暂停，暂停时保存当前播放进度
     */
    public void onTap(){
        // With taps at 0 and 200 ms, the second tap makes the count 2 and the 200 ms gap is under
        // 300, so playback toggles. A tap more than 300 ms after firstTapTime resets the count to
        // 0, so it becomes a new first tap. After a toggle, the count stays at 2 until a tap comes
        // more than 300 ms after the first, so a quick third tap does nothing.
        if(firstTapTime != 0 && System.currentTimeMillis() - firstTapTime > 300){
            tapCount = 0;
        }
        tapCount++;
        if(tapCount == 1){
            firstTapTime = System.currentTimeMillis();
        } else if(tapCount == 2 ){
            secondTapTime = System.currentTimeMillis();
            if(secondTapTime - firstTapTime < 300){
                // Resuming resets the session's play start time. Pausing saves the current
                // position first.
                if(!playing){
                    videoView.playVideo();
                    TDApp.session.setPlayStartTime(System.currentTimeMillis());
                    playing = true;
                    Toast.makeText(VrPlay.this,"播放",Toast.LENGTH_SHORT).show();
                } else {
                    videoView.pauseVideo();
                    saveCurrentProgress();
                    Toast.makeText(VrPlay.this,"暂停",Toast.LENGTH_SHORT).show();
                    playing = false;
                }
            }
        }
    }

    /**
     * 保存播放进度
     */
    public void saveCurrentProgress() {
        // Uses the same key as initViews and onCompletion, so the next launch of this lesson for
        // this user reads this value.
        String saveKey = JCUtils.setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(),TDApp.session.getUserId());
        JCUtils.saveProgress(TDApp.getInstance(), saveKey, (int) videoView.getCurrentPosition(), (int) videoView.getDuration());
        JCUtils.getUpdateTime(totalDuration);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Progress is read while the view is still running, before shutdown releases it.
        saveCurrentProgress();
        videoView.pauseRendering();
        videoView.shutdown();
        if(loadTask != null && !loadTask.isCancelled()){
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause pauses only when playing, but onResume always plays and sets the flag. So a
        // video the user paused starts again on return.
        if(playing){
            videoView.pauseVideo();
            playing = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.playVideo();
        playing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
