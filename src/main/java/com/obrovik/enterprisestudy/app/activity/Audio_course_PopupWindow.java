/*
 * Full-screen popup that plays a course's lessons as audio. The constructor stores the course,
 * lesson and list in AppState, builds the controls and a lesson list, registers two receivers and
 * starts MusicService. The popup has no player of its own: it shows what the service reports and
 * sends it requests, and playStatus mirrors the last status the service broadcast. The receivers
 * live from construction until dismiss, where they are removed and the lesson screen's audio bar
 * is shown again.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.adapter.LessonDownloadAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.fragment.CourseMuLuFragment;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

/**
 * Audio player over MusicService: controls go out as CTL_ACTION / seekbar / GET_DATA broadcasts,
 * play state and progress come back as UPDATE_ACTION / time broadcasts. Status codes as in the
 * service: 0x11 start, 0x12 pause, 0x13 resume, -1 finished.
 */
public class Audio_course_PopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String PREFIX = "com.obrovik.enterprisestudy.";
    private static final String PERMISSION = "com.obrovik.enterprisestudy.permissions.";

    private final Context context;
    private ImageView speedView;
    private ImageView playView;
    private TextView chapterView;
    private TextView subtitleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private LessonDownloadAdapter adapter;
    /**
     * Starts as 0x11 (playing), so a tap on play before any update asks for pause. Each
     * UPDATE_ACTION broadcast replaces it.
     */
    private int playStatus = 0x11;
    /**
     * Only the literals 1.0, 1.2 and 1.5 are ever assigned, so the exact float comparisons in
     * onClick are reliable.
     */
    private float playbackSpeed = 1.0f;
    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver progressReceiver;

    /** Plays the lesson list of the open course (AppState). */
    public Audio_course_PopupWindow(Context context) {
        // Passes the current AppState values back in, so the course and lesson must already be
        // set, or the constructor fails when it reads their titles.
        this(context, AppState.currentCourse, AppState.currentLesson, AppState.lessonList, false);
    }

    /** local: the lessons are downloaded ones, so their rows show no download button. */
    public Audio_course_PopupWindow(Context context, KeChengData course, GetLessonData lesson,
                                    final List<GetLessonData> lessons, boolean local) {
        super(context);
        this.context = context;
        // MusicService reads these when it starts.
        AppState.currentCourse = course;
        AppState.currentLesson = lesson;
        AppState.lessonList = lessons;

        View root = LayoutInflater.from(context).inflate(R.layout.activity_course_audio, null);
        speedView = (ImageView) root.findViewById(R.id.speed_tv);
        playView = (ImageView) root.findViewById(R.id.start_iv);
        chapterView = (TextView) root.findViewById(R.id.xuhao_tv);
        subtitleView = (TextView) root.findViewById(R.id.subtitle_tv);
        currentTimeView = (TextView) root.findViewById(R.id.current_tv);
        totalTimeView = (TextView) root.findViewById(R.id.total_tv);
        progressBar = (SeekBar) root.findViewById(R.id.bottom_seek_progress);
        ((TextView) root.findViewById(R.id.title_tv)).setText(course.getTitle());
        chapterView.setText(lesson.getChapter());
        subtitleView.setText(lesson.getTitle());
        Glide.with(context).load(course.getAudiopicture())
                .apply(new RequestOptions().placeholder(R.mipmap.pic_audio_1_u).error(R.mipmap.pic_audio_1_u)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into((ImageView) root.findViewById(R.id.pic_iv));
        // All seven buttons share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.close_iv, R.id.speed_tv, R.id.pre_iv, R.id.houtui_iv, R.id.start_iv,
                R.id.qianjin_iv, R.id.next_iv}) {
            root.findViewById(id).setOnClickListener(this);
        }
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The service takes the position as a percentage.
                Intent intent = new Intent(PREFIX + "seekbar");
                // The SeekBar keeps its default 0 to 100 range, and the progress receiver writes a
                // percent into it, so the value sent is a percent too.
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                Audio_course_PopupWindow.this.context.sendBroadcast(intent, PERMISSION + "GET_DATA");
            }
        });

        // Lesson list (the layout CourseAudioFragment uses) inside the catalog area.
        ViewGroup listArea = (ViewGroup) root.findViewById(R.id.content_gostudyid);
        // With attachToRoot true the list is added to listArea and listArea itself is returned, so
        // the lookups below search inside it.
        View listView = LayoutInflater.from(context).inflate(R.layout.fragment_audiomulu, listArea, true);
        ((TextView) listView.findViewById(R.id.zongshijian_tv)).setText(lesson.getZongshichang() == null ? "" : "总时长：" + lesson.getZongshichang());
        adapter = new LessonDownloadAdapter(context);
        adapter.setLessons(lessons, course);
        adapter.setDownloadHidden(local);
        // playseq counts from 1 and rows from 0, so lesson 3 highlights row 2.
        adapter.selectPosition(lesson.getPlayseq() - 1);
        ((WholeListView) listView.findViewById(R.id.zhishijiegou_lv)).setAdapter(adapter);
        adapter.setChapterListener(new CourseMuLuFragment.OnLessonItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen lesson reaches the service only through AppState.selectedIndex and
                // currentLesson plus the GET_DATA broadcast, so both are set before the broadcast
                // goes out.
                adapter.selectPosition(position);
                adapter.notifyDataSetChanged();
                AppState.selectedIndex = position;
                AppState.currentLesson = lessons.get(position);
                resetProgressViews();
                Audio_course_PopupWindow.this.context.sendBroadcast(new Intent(PREFIX + "GET_DATA"), PERMISSION + "GET_DATA");
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable, together with the non-null background set below, lets Back and outside
        // touches reach the popup.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The receivers are removed first, so no later broadcast updates the views of a
                // closed popup.
                unregisterReceivers();
                // Closing keeps the audio playing; the lesson screen shows its audio bar instead.
                if (Audio_course_PopupWindow.this.context instanceof GoStudyCourseActivity
                        && !((Activity) Audio_course_PopupWindow.this.context).isFinishing()) {
                    ((GoStudyCourseActivity) Audio_course_PopupWindow.this.context).toggleAudioPanel(true);
                }
            }
        });

        // The receivers are registered before startService, so broadcasts the service sends once
        // it is running find them.
        registerReceivers();
        // Any video player is released so that only the audio plays.
        JCVideoPlayer.releaseAllVideos();
        context.startService(new Intent(context, MusicService.class));
    }

    private void registerReceivers() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Becomes -1 when the extra is absent, and the play button then treats playback as
                // finished.
                playStatus = intent.getIntExtra("update", -1);
                subtitleView.setText(intent.getStringExtra("name"));
                if (AppState.currentLesson != null) {
                    chapterView.setText(AppState.currentLesson.getChapter());
                    // Re-highlights the row from the shared current lesson, so a lesson change
                    // made by the service shows in the list.
                    adapter.selectPosition(AppState.currentLesson.getPlayseq() - 1);
                    adapter.notifyDataSetChanged();
                }
                // Playing (0x11) or resumed (0x13) shows the pause image; any other status shows
                // the play image.
                playView.setBackgroundResource(playStatus == 0x11 || playStatus == 0x13
                        ? R.mipmap.btn_audiostop_n : R.mipmap.btn_audioplay_h);
            }
        };
        // Only broadcasts from senders holding the UPDATE_ACTION permission are delivered.
        context.registerReceiver(updateReceiver, new IntentFilter(PREFIX + "UPDATE_ACTION"), PERMISSION + "UPDATE_ACTION", null);

        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int position = intent.getIntExtra("position", 0);
                int total = intent.getIntExtra("total", 0);
                // A missing or zero total clears the views, which also avoids dividing by zero
                // below.
                if (total <= 0) {
                    resetProgressViews();
                    return;
                }
                currentTimeView.setText(JCUtils.stringForTime(position));
                totalTimeView.setText(JCUtils.stringForTime(total));
                // Multiplying as a long keeps large positions from overflowing an int. For
                // example, position 90000 of total 360000 gives 9000000 / 360000 = 25.
                progressBar.setProgress((int) (position * 100L / total));
            }
        };
        context.registerReceiver(progressReceiver, new IntentFilter(PREFIX + "time"), PERMISSION + "time", null);
    }

    private void unregisterReceivers() {
        // Each receiver is set to null after it is removed, so a second call does nothing.
        if (updateReceiver != null) {
            context.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        if (progressReceiver != null) {
            context.unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }
    }

    private void resetProgressViews() {
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        progressBar.setProgress(0);
    }

    /**
     * onClick sends control 1 for play or pause, 2 for previous and 3 for next. status carries
     * either the requested state or the current one.
     */
    private void sendControl(int control, int status) {
        Intent intent = new Intent(PREFIX + "CTL_ACTION");
        intent.putExtra("control", control);
        intent.putExtra("status", status);
        context.sendBroadcast(intent, PERMISSION + "CTL_ACTION");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.speed_tv:
                // 1.0 -> 1.2 -> 1.5 -> 1.0
                if (playbackSpeed == 1.0f) {
                    playbackSpeed = 1.2f;
                    speedView.setBackgroundResource(R.mipmap.icon_audiospeed_2);
                } else if (playbackSpeed == 1.2f) {
                    playbackSpeed = 1.5f;
                    speedView.setBackgroundResource(R.mipmap.icon_audiospeed_5);
                } else {
                    playbackSpeed = 1.0f;
                    speedView.setBackgroundResource(R.mipmap.icon_audiospeed_1);
                }
                // The speed goes to the service through a static call, not a broadcast.
                MusicService.setPlaybackSpeed(playbackSpeed);
                break;
            case R.id.qianjin_iv:
                // Seeking by a step also goes through static calls, not through the broadcast
                // path.
                MusicService.fastForward();
                break;
            case R.id.houtui_iv:
                MusicService.rewind();
                break;
            case R.id.pre_iv:
                resetProgressViews();
                // Previous and next pass along the current status and blank the progress until the
                // service reports the new track.
                sendControl(2, playStatus);
                break;
            case R.id.next_iv:
                resetProgressViews();
                sendControl(3, playStatus);
                break;
            case R.id.start_iv:
                // Playing asks for pause, paused for resume, finished starts the lesson again.
                if (playStatus == 0x11 || playStatus == 0x13) {
                    sendControl(1, 0x12);
                } else if (playStatus == 0x12) {
                    sendControl(1, 0x13);
                } else {
                    // Clears the old progress before restarting the finished lesson.
                    resetProgressViews();
                    sendControl(1, 0x11);
                }
                break;
        }
    }
}
