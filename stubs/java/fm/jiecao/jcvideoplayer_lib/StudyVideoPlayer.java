package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.activity.TouPingService;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.widget.ProgressListener;

/**
 * Stands in for the app's modified copy of the jiecao player, on top of the public jar: a row of
 * top buttons answered through {@link JC_JieKou}, learn-status reports, and a casting overlay that
 * drives TouPingService (play_action, seek_action, stoporplay_action, stop_action).
 */
public class StudyVideoPlayer extends JCVideoPlayerStandard {

    private static final int VR = 1, AUDIO = 2, DOWNLOAD = 3, NOTE = 4, SHARE = 5, CAST = 6, CHANGE_DEVICE = 7, STOP_CAST = 8;

    public boolean isLandscape; // the fullscreen copy is showing
    public boolean isNext;
    public boolean isUpdateBoFang; // MusicService put the lesson's audio url in
    public int touPingCurrentProgress;
    public int touPingTotal;
    public int touPingProgressQieHuan; // position to resume casting at after a device change
    public TextView tv_loading; // casting state text
    public boolean isTouPingBoFangflag; // casting is paused
    public Handler mHandler = new Handler(Looper.getMainLooper()); // the jar's one is protected

    private LinearLayout topButtons;
    private LinearLayout touPingLayout;
    private ProgressListener progressListener;
    private JC_JieKou jieKou;

    public StudyVideoPlayer(Context context) {
        super(context);
    }

    public StudyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        topButtons = new LinearLayout(context);
        topButtons.setGravity(Gravity.END);
        topContainer.addView(topButtons, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addButton(topButtons, "VR", VR);
        addButton(topButtons, "音频", AUDIO);
        addButton(topButtons, "下载", DOWNLOAD);
        addButton(topButtons, "笔记", NOTE);
        addButton(topButtons, "分享", SHARE);
        addButton(topButtons, "投屏", CAST);

        touPingLayout = new LinearLayout(context);
        touPingLayout.setGravity(Gravity.CENTER_VERTICAL);
        touPingLayout.setBackgroundColor(0x99000000);
        touPingLayout.setVisibility(GONE);
        tv_loading = addButton(touPingLayout, "", 0);
        addButton(touPingLayout, "换设备", CHANGE_DEVICE);
        addButton(touPingLayout, "退出投屏", STOP_CAST);
        addView(touPingLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    private TextView addButton(ViewGroup parent, String text, int code) {
        TextView view = new TextView(getContext());
        int padding = JCUtils.dip2px(getContext(), 8);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        if (code != 0) {
            view.setTag(code);
            view.setOnClickListener(this);
        }
        parent.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton && touPingLayout.getVisibility() == VISIBLE) {
            startTouPingPauseOrPlayService(); // the renderer's play/pause broadcast sets the icon
        } else if (v.getTag() instanceof Integer) {
            if (jieKou == null) return;
            switch ((Integer) v.getTag()) {
                case VR: jieKou.playVr(); break;
                case AUDIO: jieKou.startAudio(); break;
                case DOWNLOAD: jieKou.downAudio(); break;
                case NOTE:
                    if (AppState.currentLesson != null) AppState.currentLesson.setCurrentTime(getCurrentPositionWhenPlaying());
                    jieKou.biJi(currentState == CURRENT_STATE_PLAYING);
                    break;
                case SHARE: jieKou.shareAudio(); break;
                case CAST: jieKou.TouPing(); break;
                case CHANGE_DEVICE: jieKou.HuanSheBei(); break;
                case STOP_CAST: jieKou.TuiChuTouPing(); break;
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (touPingLayout.getVisibility() != VISIBLE) {
            super.onStopTrackingTouch(seekBar);
            return;
        }
        // While casting the bar holds the renderer's position in ms (set by the screen's receiver).
        Intent intent = touPingIntent("seek_action");
        intent.putExtra("currentProgress", seekBar.getProgress());
        getContext().startService(intent);
    }

    @Override
    public void onEvent(int type) {
        super.onEvent(type);
        if (type == JCUserAction.ON_CLICK_START_ICON || type == JCUserAction.ON_CLICK_RESUME) {
            if (jieKou != null) jieKou.closeAudio(); // the video takes over from the audio bar
            if (type == JCUserAction.ON_CLICK_RESUME && progressListener != null) progressListener.onResumed();
        }
        if (type == JCUserAction.ON_CLICK_RESUME || type == JCUserAction.ON_CLICK_PAUSE) { // read by the screen's onPause/onResume
            UserPrefs.getInstance(getContext()).setVideoPlaying(type == JCUserAction.ON_CLICK_RESUME);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        UserPrefs.getInstance(getContext()).setVideoPlaying(true);
        if (progressListener != null) progressListener.onResumed();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        UserPrefs.getInstance(getContext()).setVideoPlaying(false);
        if (progressListener != null) progressListener.onFinished();
        if (jieKou != null) jieKou.next();
    }

    @Override
    public void startWindowFullscreen() {
        isLandscape = true;
        super.startWindowFullscreen();
        // The jar builds the fullscreen copy through the (Context) constructor; it answers the same screen.
        if (JCVideoPlayerManager.getSecondFloor() instanceof StudyVideoPlayer) {
            StudyVideoPlayer full = (StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor();
            full.progressListener = progressListener;
            full.jieKou = jieKou;
        }
    }

    @Override
    public void playOnThisJcvd() {
        isLandscape = false; // back from the fullscreen copy
        super.playOnThisJcvd();
    }

    public void setTouPingBoFangflag(boolean paused) {
        isTouPingBoFangflag = paused;
    }

    /** setAllControlsVisible for the screen's own states: the controls stay until changed again. */
    public void setAllControlsVisible1(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        cancelDismissControlViewTimer();
        setAllControlsVisible(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
    }

    public void setUpdateLearnStatus(ProgressListener listener) {
        progressListener = listener;
    }

    /** Hands a learn status ("learning", "finished") to the screen, which reports it. */
    public void updatelearnstatus(String state) {
        Intent intent = new Intent("com.obrovik.enterprisestudy.xuexistateupdate");
        intent.putExtra("state", state);
        getContext().sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.xuexistateupdate");
    }

    /** This view's layout params with a height given in pixels of a 1080-pixel-wide design (608 = 16:9). */
    public ViewGroup.LayoutParams getPageLayoutParams(int designHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = designHeight * getResources().getDisplayMetrics().widthPixels / 1080;
        return params;
    }

    public void setJc_jieKou(JC_JieKou jieKou) {
        this.jieKou = jieKou;
    }

    public boolean isTouPingDev() {
        return !"".equals(UserPrefs.getInstance(getContext()).getTouPingDevice());
    }

    /**
     * With a cast device chosen, casts this lesson: the first time from the local position (local
     * playback pauses), after a device change from touPingProgressQieHuan. Returns whether a device is chosen.
     */
    public boolean isTouPing() {
        if (!isTouPingDev()) return false;
        if (touPingLayout.getVisibility() != VISIBLE) {
            touPingTotal = getDuration();
            touPingCurrentProgress = getCurrentPositionWhenPlaying();
            touPingProgressQieHuan = touPingCurrentProgress;
            if (currentState == CURRENT_STATE_PLAYING) JCMediaManager.instance().mediaPlayer.pause();
            UserPrefs.getInstance(getContext()).setVideoPlaying(false);
            cancelProgressTimer();
            hideTopButton();
            tv_loading.setText(UserPrefs.getInstance(getContext()).getTouPingDevice());
            touPingLayout.setVisibility(VISIBLE);
        } else if (touPingProgressQieHuan == 0) {
            return true; // already casting, no device change
        }
        Intent intent = touPingIntent("play_action");
        intent.putExtra("url", url);
        intent.putExtra("isOngLineBofang", !url.startsWith(AppState.localServerUrl));
        intent.putExtra("total", touPingTotal);
        intent.putExtra("touPingCurrentProgress", touPingCurrentProgress);
        intent.putExtra("touPingProgressQieHuan", touPingProgressQieHuan);
        getContext().startService(intent);
        touPingProgressQieHuan = 0;
        return true;
    }

    /** Stops the renderer; the progress bar goes back to local playback (percent). */
    public void stopTouPingService() {
        getContext().startService(touPingIntent("stop_action"));
        progressBar.setMax(100);
        startProgressTimer();
    }

    public void startTouPingPauseOrPlayService() {
        getContext().startService(touPingIntent("stoporplay_action"));
    }

    /** Records the learn time of a cast session when it pauses. */
    public void touPingShiChangJinLu() {
        JCUtils.getUpdateTime(touPingTotal);
    }

    private Intent touPingIntent(String action) {
        return new Intent(getContext(), TouPingService.class).setAction(action);
    }

    public void showTopButton() {
        topButtons.setVisibility(VISIBLE);
    }

    public void hideTopButton() {
        topButtons.setVisibility(GONE);
    }

    public void hideTouPing() {
        touPingLayout.setVisibility(GONE);
    }

    /** Hides the title (lesson name) line over the video. */
    public void hideNameMobile() {
        titleTextView.setVisibility(GONE);
    }
}
