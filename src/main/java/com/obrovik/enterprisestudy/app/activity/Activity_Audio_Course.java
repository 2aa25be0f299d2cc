/*
 * Audio player screen for the course and lesson held in AppState. onCreate fills the views from
 * that shared state, registers one receiver for play-status broadcasts and one for progress
 * broadcasts, starts MusicService, and shows the detail fragment. Play, previous and next send
 * permission-guarded control broadcasts carrying a status code. Speed, forward and rewind call
 * MusicService static methods directly. Incoming status codes 17, 18, 19 and -1 set the play
 * button icon, and progress broadcasts update the time labels and seek bar until onDestroy
 * unregisters both receivers.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.YinYueShengHuo;
import com.obrovik.enterprisestudy.app.fragment.CourseAudioFragment;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * activity_Audio行为
 */
public class Activity_Audio_Course extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = Activity_Audio_Course.class.getSimpleName();
    private ImageView closeButton;
    private ImageView coverImage;
    private Bundle extras;
    private ImageView speedView;
    private ImageView forwardView;
    private ImageView previousView;
    private ImageView playView;
    private ImageView nextView;
    private ImageView backView;
    private TextView titleView;
    private TextView chapterView;
    private TextView subtitleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private List<GetLessonData> lessonList;
    private KeChengData currentCourse;
    private GetLessonData currentLesson;
    private TextView colorTextView;
    private TextView zyTextView;

    private CourseAudioFragment audioFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Last status code set by ActivityReceiver, starting at 17; onClick reads it to choose the
     * status it requests next.
     */
    public int playStatus = 17;
    /**
     * Cycles 1.0 → 1.2 → 1.5 → 1.0 in onClick; the equality checks work because only these exact
     * float literals are ever assigned.
     */
    public float playbackSpeed = 1.0f;
    static List<YinYueShengHuo> musicList;
    ActivityReceiver updateReceiver;
    MyProgressBroadCastReceiver progressReceiver;
    int lastStatus = -0;

    /**
     * 显示音频详情界面的Fragment
     */
    private void showFragment(final int index) {
        fragmentManager = getSupportFragmentManager();
        Logger.t(TAG + Activity_Audio_Course.class.getSimpleName()).d(fragmentManager + " fragement_Manager");
        fragmentTransaction = fragmentManager.beginTransaction();
        Logger.t(TAG + Activity_Audio_Course.class.getSimpleName()).d(fragmentTransaction + " transaction");
        switch (index) {
            case 0:
                // The first call adds the fragment to the content_gostudyid container; later calls
                // show the existing instance instead of adding a second copy.
                if (audioFragment == null) {
                    audioFragment = new CourseAudioFragment();
                    fragmentTransaction.add(R.id.content_gostudyid, audioFragment);
                } else {
                    fragmentTransaction.show(audioFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * 音频时长格式化
     *
     * @param duration 音频时长
     */
    public String formatTime(int duration) {
        // Takes milliseconds and returns mm:ss; for example, 125000 ms gives 125 s, so ss is 5 and
        // mm is 2, producing "02:05".
        int ms = duration / 1000;
        int ss = ms % 60;
        int mm = ms / 60;
        int hh = mm / 60;
        mm = mm % 60;
        return String.format("%02d:%02d", mm, ss);
    }

    /**
     * 接收播放状态更新的广播接收器
     */
    public class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an "update" extra yields -1, which the switch below maps to the
            // play icon.
            playStatus = intent.getIntExtra("update", -1);
            String name = intent.getStringExtra("name");
            subtitleView.setText(name);
            // The chapter is read from AppState.currentLesson rather than the intent, so it shows
            // whichever lesson the shared state holds when the broadcast arrives.
            chapterView.setText(AppState.currentLesson.getChapter());
            // Codes other than -1, 17, 18 and 19 leave the button icon as it was.
            switch (playStatus) {
                case -1:
                    playView.setBackgroundResource(R.mipmap.btn_audioplay_h);
                    Logger.i("ActivityReceiver", "重复播放");
                    break;
                case 17:
                    playView.setBackgroundResource(R.mipmap.btn_audiostop_n);
                    Logger.i("ActivityReceiver", "播放");
                    break;
                case 18:
                    playView.setBackgroundResource(R.mipmap.btn_audioplay_h);
                    Logger.i("ActivityReceiver", "暂停");
                    break;
                case 19:
                    playView.setBackgroundResource(R.mipmap.btn_audiostop_n);
                    Logger.i("ActivityReceiver", "播放");
                    break;
            }
        }
    }

    public void registerReceivers() {
        //注册广播接收器
        updateReceiver = new ActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrovik.enterprisestudy.UPDATE_ACTION");
        //注册广播，过滤器是上面定义的filter
        this.registerReceiver(updateReceiver, filter, "com.obrovik.enterprisestudy.permissions.UPDATE_ACTION", null);


        progressReceiver = new MyProgressBroadCastReceiver();
        //声明IntentFIlter，用于过滤接收广播时使用
        IntentFilter filterProgress = new IntentFilter();
        filterProgress.addAction("com.obrovik.enterprisestudy.time");
        //注册广播，过滤器是上面定义的filterProgress
        this.registerReceiver(progressReceiver, filterProgress, "com.obrovik.enterprisestudy.permissions.time", null);
        //启动音乐服务
        Intent service = new Intent(Activity_Audio_Course.this, MusicService.class);
        // Both receivers are registered before the service is started, so the service's first
        // broadcasts can reach this screen.
        startService(service);
    }

    /**
     * 子类MyProgressBroadCastReceiver
     */
    public class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // position and total are formatted as milliseconds, and progress is a percentage;
                // for example, 30000 of 120000 gives 25.
                int currentTime = intent.getIntExtra("position", 0);
                int total = intent.getIntExtra("total", 0);
                if (total == 0) {
                    currentTimeView.setText("00:00");
                    totalTimeView.setText("00:00");
                } else {
                    currentTimeView.setText(formatTime(currentTime));
                    totalTimeView.setText(formatTime(total));
                }
                // When total is 0, this integer division throws, and the catch ends the handler
                // with the seek bar left unchanged after the labels were set to 00:00.
                int progress = currentTime * 100 / total;
                progressBar.setProgress(progress);
                progressBar.invalidate();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 加载并展示底背景图片
     *
     * @param imageView
     * @param imageUrl
     */
    public void loadCoverImage(ImageView imageView, String imageUrl) {
        // Loads the cover as a circle, using the same local image as placeholder and error
        // fallback; DiskCacheStrategy.ALL keeps both the source image and the transformed one on
        // disk.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.pic_audio_1_u)
                .error(R.mipmap.pic_audio_1_u)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide
                .with(this)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 恢复进度栏和时间的初始值
     */
    public void resetProgressViews() {
        // Called before previous, next, or starting from an unknown status, so the old lesson's
        // times don't stay on screen until the next progress broadcast.
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        progressBar.setProgress(0);
    }

    /**
     * 拖动进度条结束后的回调，目前不做处理
     */
    public void seekTo(int position) {

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button and only finishes this screen; it sends nothing to
        // the service.
        finish();
    }

    @Override
    public void onClick(View v) {
        // One control intent per click, sent only by previous, play and next: control is 2, 1 and
        // 3 respectively, and status carries a code from playStatus.
        Intent intentCTL = new Intent("com.obrovik.enterprisestudy.CTL_ACTION");
        switch (v.getId()) {
            case R.id.speed_tv:
                // Each press sets the service speed and swaps the icon to match the newly selected
                // speed.
                if (playbackSpeed == 1.0f) {
                    playbackSpeed = 1.2f;
                    MusicService.setPlaybackSpeed(playbackSpeed);
                    speedView.setBackgroundResource(R.mipmap.icon_audiospeed_2);
                } else if (playbackSpeed == 1.2f) {
                    playbackSpeed = 1.5f;
                    MusicService.setPlaybackSpeed(playbackSpeed);
                    speedView.setBackgroundResource(R.mipmap.icon_audiospeed_5);
                } else if (playbackSpeed == 1.5f) {
                    playbackSpeed = 1.0f;
                    MusicService.setPlaybackSpeed(playbackSpeed);
                    speedView.setBackgroundResource(R.mipmap.icon_audiospeed_1);
                }
                break;
            case R.id.qianjin_iv:
                // Forward and rewind bypass the broadcast and call MusicService directly, so
                // playStatus is not involved.
                MusicService.fastForward();
                break;
            case R.id.pre_iv:
                intentCTL.putExtra("control", 2);
                // Previous and next forward the current status unchanged.
                intentCTL.putExtra("status", playStatus);
                resetProgressViews();
                sendBroadcast(intentCTL, "com.obrovik.enterprisestudy.permissions.CTL_ACTION");
                break;
            case R.id.start_iv:
                intentCTL.putExtra("control", 1);
                // Toggle mapping: 17 or 19 requests 18, and 18 requests 19; any other value, such
                // as -1, resets the progress views and requests 17.
                if (playStatus == 17 || playStatus == 19) {
                    intentCTL.putExtra("status", 18);
                } else if (playStatus == 18) {
                    intentCTL.putExtra("status", 19);
                } else {
                    resetProgressViews();
                    intentCTL.putExtra("status", 17);
                }
                sendBroadcast(intentCTL, "com.obrovik.enterprisestudy.permissions.CTL_ACTION");
                break;
            case R.id.next_iv:
                intentCTL.putExtra("control", 3);
                intentCTL.putExtra("status", playStatus);
                resetProgressViews();
                sendBroadcast(intentCTL, "com.obrovik.enterprisestudy.permissions.CTL_ACTION");
                break;
            case R.id.houtui_iv:
                MusicService.rewind();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, because those views come from this layout.
        setContentView(R.layout.activity_course_audio);
        extras = getIntent().getExtras();
        // Reads shared state set elsewhere; currentCourse and currentLesson must be non-null
        // before this screen starts, since onCreate dereferences both.
        currentCourse = AppState.currentCourse;
        currentLesson = AppState.currentLesson;
        lessonList = AppState.lessonList;
        closeButton = (ImageView) findViewById(R.id.close_iv);
        coverImage = (ImageView) findViewById(R.id.pic_iv);
        speedView = (ImageView) findViewById(R.id.speed_tv);
        forwardView = (ImageView) findViewById(R.id.qianjin_iv);
        previousView = (ImageView) findViewById(R.id.pre_iv);
        playView = (ImageView) findViewById(R.id.start_iv);
        nextView = (ImageView) findViewById(R.id.next_iv);
        backView = (ImageView) findViewById(R.id.houtui_iv);
        titleView = (TextView) findViewById(R.id.title_tv);
        chapterView = (TextView) findViewById(R.id.xuhao_tv);
        currentTimeView = (TextView) findViewById(R.id.current_tv);
        subtitleView = (TextView) findViewById(R.id.subtitle_tv);
        totalTimeView = (TextView) findViewById(R.id.total_tv);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        titleView.setText(currentCourse.getTitle());
        loadCoverImage(coverImage, currentCourse.getAudiopicture());
        chapterView.setText(currentLesson.getChapter());
        subtitleView.setText(currentLesson.getTitle());
        colorTextView = (TextView) findViewById(R.id.zy_color_tv);
        zyTextView = (TextView) findViewById(R.id.zy_tv);

        nextView.setOnClickListener(this);
        playView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        speedView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        backView.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setProgress(seekBar.getProgress());
                // The SeekBar value passed here is a 0–100 percentage, matching how
                // MyProgressBroadCastReceiver sets it.
                seekTo(seekBar.getProgress());
            }
        });
        // Also starts MusicService, so the service is started every time this screen is created.
        registerReceivers();


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Logger.i(TAG);
        //显示音频详情的Fragment
        showFragment(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made once in onCreate, so each receiver is unregistered
        // exactly once.
        unregisterReceiver(progressReceiver);
        unregisterReceiver(updateReceiver);
    }
}
