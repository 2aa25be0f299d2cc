/*
 * Runs a course study screen. It reads the course from the launch intent, fetches the lesson list
 * from the getlesson endpoint and picks the lesson to resume. That lesson plays in the
 * StudyVideoPlayer, through the local proxy when downloaded or from its online video URL
 * otherwise. A two-page ViewPager holds a materials fragment and a catalog fragment, with a
 * sliding cursor and tab colors that follow the selected page. Broadcast receivers registered in
 * onCreate and unregistered in onDestroy carry lesson switches, learn-status updates, audio-bar
 * closing, casting progress and play/pause, and connectivity changes into the player. Shared state
 * lives in AppState and UserPrefs (current lesson, lesson list, video-playing flag, cast device),
 * which lets onPause and onResume save and restore playback progress.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Learns;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TestBean;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.fragment.CourseMuLuFragment;
import com.obrovik.enterprisestudy.app.fragment.XueXiZhiLiaoFragment;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.DisplayUtil;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.StatusBarUtils;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.ProgressListener;
import com.obrovik.enterprisestudy.app.wxapi.WxBitmapUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zane.androidupnpdemo.service.manager.CastController;
import com.zane.androidupnpdemo.util.TimeUtils;
import com.zhy.m.permission.MPermissions;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JC_JieKou;
import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;
import app.download.ProxyCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to five popup and dialog interfaces; their callbacks are the setOnItemClick,
 * setOnItemClick1, setOnItemClick2, setOnItemClick3 and setDialogOnItemClick overrides below, and
 * each of them dispatches on the id of the clicked view.
 */
public class GoStudyCourseActivity extends AppCompatActivity implements SharePopup.OnShareItemListener, ModeSelectDialog.OnItemClickListener, DownloadAllPopupWindow.OnDownloadAllClickListener, DownloadSelectPopupWindow.OnDownloadSelectListener, DownloadAudioTipPopupWindow.OnDownloadAudioTipListener {

  /**
   * Also used as the tag on both Volley requests this activity queues, getlesson and
   * updatelearnstatus.
   */
  private static final String TAG = GoStudyCourseActivity.class.getSimpleName();
  private LinearLayout xueXiZhiLiaoLayout;
  private LinearLayout courseSelectLayout;
  private XueXiZhiLiaoFragment studyMaterialFragment;
  private CourseMuLuFragment catalogFragment;
  private ProgressBar loadingProgressBar;
  private TextView mlColorView;
  private TextView zyColorView;
  private TextView mlTextView;
  private TextView zyTextView;
  private TextView titleTextView;
  private ImageView audioPicImageView;
  private ImageView audioImageView;
  private ImageView cursorImageView;
  private View audioLayout;
  /**
   * Taken from the background of audioImageView in startAudioAnimation, so it is null until the
   * audio bar has been shown once.
   */
  AnimationDrawable loadingAnimation;
  private ViewPager viewPager;
  /**
   * Only asked isDownloaded(lessonId, type), which chooses between local proxy playback and the
   * lesson's online video URL.
   */
  private ApiHelper downloadStore;
  /**
   * The player embedded in the page; while it is in landscape, the code reaches the fullscreen
   * copy through JCVideoPlayerManager.getSecondFloor() instead.
   */
  StudyVideoPlayer videoPlayer;
  private List<Fragment> fragmentList;
  private Intent launchIntent;
  private KeChengData courseData;
  private List<GetLessonData> lessonList;
  /**
   * Null until applyLessonData picks a lesson, and replaced by MyBroadCast on each lesson switch;
   * every assignment is mirrored into AppState.currentLesson.
   */
  private GetLessonData currentLesson = null;
  private TestBean testData;
  private List<Learns> learnRecords;
  private DownloadSelectPopupWindow downloadPopup;
  private LessonNotePopupWindow notePopup;
  private DownloadAllPopupWindow videoDownloadPopup;
  private DownloadAudioTipPopupWindow audioDownloadPopup;
  private Audio_course_PopupWindow audioPopup;
  private SharePopup sharePopup;
  private ModeSelectDialog networkTipPopup;
  private FragmentManager fragmentManager;
  private Resources resources;
  /**
   * True from onCreate until applyLessonData runs to its end.
   */
  private boolean isInitializing;
  /**
   * Recorded by the yp_lly and sp_lly rows of the mobile-data dialog; when yes_tv is pressed, true
   * opens the audio popup and false starts the video.
   */
  private boolean pendingAudioPlay = false;
  /**
   * Set when audio playback was started from the mobile-data dialog rather than from the player.
   */
  private boolean audioFromDialog = false;
  /**
   * True after the course-selection tab is tapped and false after the page-0 tab is tapped; while
   * it is false and page 0 is showing, notifyLessonListUpdated and notifyPlayItemUpdated
   * re-highlight the page-0 tab.
   */
  private boolean manualTabSelected = false;

  /**
   * A single Bundle passed to both fragments: initViewPager writes "data" for the first and then
   * adds list, pos, kechengid and test to the same instance for the second, so both fragments hold
   * the same Bundle object.
   */
  private Bundle fragmentArgs;
  /**
   * Set by initCursor; the cursor is screenWidth / 2 wide, and that half-width is also the offset
   * for every cursor animation.
   */
  private int screenWidth;
  private int type;
  /**
   * Starts at 1 to match viewPager.setCurrentItem(1) and is updated in onPageSelected.
   */
  private int currentPageIndex = 1;

  /**
   * Zero-based position of the current lesson, derived from its one-based playseq; for example,
   * playseq 3 gives index 2.
   */
  private int lessonIndex;
  /**
   * Built by UrlBuilder.buildLessonPath for the current lesson.
   */
  String lessonFilePath;
  /**
   * First the local file path of the lesson's m3u8 playlist, then replaced by the ProxyCache URL
   * when the lesson is downloaded.
   */
  String playUrl;
  /**
   * Taken from the course data and replaced by "" when absent, so the getlesson request always
   * carries a lessonid parameter.
   */
  String lessonId;
  /**
   * Total duration string from the getlesson response, copied onto the lesson in applyLessonData.
   */
  String totalDuration;

  private RelativeLayout topLayout, rootLayout;

  // 监听网络广播的广播接收者
  NetWorkStateReceiver networkReceiver;
  /**
   * Status of the last getlesson response; onDestroy skips releasing the video and stopping the
   * music service when it is -106.
   */
  int statusCode;
  MyBroadCast myBroadcastReceiver;
  CloseYinPingBroadCast closeYinPingReceiver;
  TouPingProgressAndTimeBroadCast touPingReceiver;
  /**
   * Serializes successful getlesson responses so they can be written to a local file.
   */
  Gson gson;

  XueXiStateUpdate xueXiStateReceiver;

  // 弹窗定位用的锚点布局
  private LinearLayout anchorLayout;

  /**
   * Created and registered in initWxApi during onCreate; used by shareToWeChat to send the share
   * request.
   */
  private IWXAPI wxApi;

  /**
   * Static so that other code can stop the cast service with only a Context, as onDestroy and
   * openTouPingScreen do.
   */
  public static void stopTouPingService(Context context) {
    Intent intent = new Intent(context, TouPingService.class);
    context.stopService(intent);
  }

  public static void stopMusicService(Context context) {
    Intent intent = new Intent(context, MusicService.class);
    context.stopService(intent);
  }

  // 网络监听广播
  public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Runs on every connectivity broadcast, so the loop below can start playback again when a
     * network comes up.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      System.out.println("API level 大于21");
      // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Walks every network the system reports. For each connected WIFI network it starts video if
      // no audio popup has been created and the player holds a URL. For each connected MOBILE
      // network it starts video only after the one-time mobile-data tip has been counted, and
      // shows a toast with the lesson's m3u8 size.
      Network[] networks = connectivityManager.getAllNetworks();
      StringBuilder sb = new StringBuilder();
      // 通过循环将网络信息逐个取出来
      for (int i = 0; i < networks.length; i++) {
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
        sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
        if (networkInfo.isConnected()) {
          if ("WIFI".equals(networkInfo.getTypeName())) {
            if (audioPopup == null) {
              if (videoPlayer.url.length() != 0)
                videoPlayer.startVideo();
            }
          }
          if ("MOBILE".equals(networkInfo.getTypeName())) {
            // TDApp.mobileWarningCount is raised in applyLessonData the first time the data tip is
            // shown, so a switch to mobile data before that does not start the video.
            if (TDApp.mobileWarningCount > 0) {
              if (audioPopup == null) {
                ToastUtil.showCustomToast(GoStudyCourseActivity.this, AppState.currentLesson.getM3u8size(), "正在使用流量播放，本视频");
                videoPlayer.startVideo();
              }
            }
          }
        }
      }
      // 如果没有一个可用网络
      if (networks.length == 0) {
        // With no networks at all, the controls switch to the same visibility pattern that
        // loadLessonData and applyLessonData use for the offline case.
        videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
      }
    }
  }

  /**
   * Passes the "state" extra of the xuexistateupdate broadcast to updateLearnStatus, which reports
   * it to the server.
   */
  public class XueXiStateUpdate extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String xuexistate = intent.getStringExtra("state");
      updateLearnStatus(xuexistate);
    }
  }

  // 播放器事件日志
  public class UserActionLogger implements JCUserActionStandard {
    /**
     * Builds one log line per player event: the event name, the first extra object as the title
     * (or an empty string when none was passed), the URL and the screen mode. Event types not
     * listed log "unknow".
     */
    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
      String result = "unknow";
      switch (type) {
        case ON_CLICK_START_ICON:
          result = "ON_CLICK_START_ICON title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_CLICK_START_ERROR:
          result = "ON_CLICK_START_ERROR title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_CLICK_START_AUTO_COMPLETE:
          result = "ON_CLICK_START_AUTO_COMPLETE title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_CLICK_PAUSE:
          result = "ON_CLICK_PAUSE title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_CLICK_RESUME:
          result = "ON_CLICK_RESUME title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_CLICK_START_THUMB:
          result = "ON_CLICK_START_THUMB title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_CLICK_BLANK:
          result = "ON_CLICK_BLANK title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_SEEK_POSITION:
          result = "ON_SEEK_POSITION title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_AUTO_COMPLETE:
          result = "ON_AUTO_COMPLETE title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_ENTER_FULLSCREEN:
          result = "ON_ENTER_FULLSCREEN title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_QUIT_FULLSCREEN:
          result = "ON_QUIT_FULLSCREEN title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_ENTER_TINYSCREEN:
          result = "ON_ENTER_TINYSCREEN title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_QUIT_TINYSCREEN:
          result = "ON_QUIT_TINYSCREEN title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_TOUCH_SCREEN_SEEK_VOLUME:
          result = "ON_TOUCH_SCREEN_SEEK_VOLUME title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
        case ON_TOUCH_SCREEN_SEEK_POSITION:
          result = "ON_TOUCH_SCREEN_SEEK_POSITION title is : " + (objects.length != 0 ? objects[0] : "") + " url is : " + url + " screen is : " + screen;
          break;
      }
      Log.i("USER_EVENT", result);
    }
  }

  /**
   * Runs setup in a fixed order: layout and receivers, then reading keChengData and lessontype
   * from the intent, then the player callbacks and tab clicks. Lesson data is not fetched here;
   * onResume calls loadLessonData while lessonList is still empty.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // 手机权限
    MPermissions.requestPermissions(this, 2, "android.permission.WRITE_EXTERNAL_STORAGE");

    super.onCreate(savedInstanceState);
    // 沉浸式 深色 自定义颜色的状态栏 and 浅色模式
    StatusBarUtils.setStatusBarColor(this, R.color.white);
    StatusBarUtils.setStatusBarLightMode(this, true);
    setContentView(R.layout.activity_go_study_course);
    // Clears the stored cast device; onPause and MyBroadCast treat an empty value as not casting.
    UserPrefs.getInstance(TDApp.getContext()).setTouPingDevice("");
    initWxApi();
    gson = new Gson();
    downloadStore = new ApiHelper();
    anchorLayout = (LinearLayout) findViewById(R.id.lly);
    viewPager = (ViewPager) findViewById(R.id.vpager);
    isInitializing = true;
    fragmentArgs = new Bundle();
    IntentFilter intentFilter = new IntentFilter();
    // 视频广播
    myBroadcastReceiver = new MyBroadCast();
    intentFilter.addAction("com.obrovik.enterprisestudy.video");
    // Each receiver is registered with a custom permission, so only senders holding that
    // permission can reach it; onDestroy unregisters all five receivers.
    registerReceiver(myBroadcastReceiver, intentFilter, "com.obrovik.enterprisestudy.permissions.video", null);

    // 学习状态广播
    IntentFilter intentxuexiFilter = new IntentFilter();
    xueXiStateReceiver = new XueXiStateUpdate();
    intentxuexiFilter.addAction("com.obrovik.enterprisestudy.xuexistateupdate");
    registerReceiver(xueXiStateReceiver, intentxuexiFilter, "com.obrovik.enterprisestudy.permissions.xuexistateupdate", null);

    // 关闭广播
    IntentFilter YinPingFilter = new IntentFilter();
    closeYinPingReceiver = new CloseYinPingBroadCast();
    YinPingFilter.addAction("com.obrovik.enterprisestudy.closeYinPing");
    registerReceiver(closeYinPingReceiver, YinPingFilter, "com.obrovik.enterprisestudy.permissions.closeYinPing", null);
    // 投屏音频进度，时间广播
    IntentFilter intentFilterTouping = new IntentFilter();
    // One receiver handles five casting and audio actions and branches on getAction().
    touPingReceiver = new TouPingProgressAndTimeBroadCast();
    intentFilterTouping.addAction("com.obrovik.enterprisestudy.toupingprogressandtime");
    intentFilterTouping.addAction("com.obrovik.enterprisestudy.toupingstate");
    intentFilterTouping.addAction("com.obrovik.enterprisestudy.pause");
    intentFilterTouping.addAction("com.obrovik.enterprisestudy.play");
    intentFilterTouping.addAction("com.obrovik.enterprisestudy.CloseYingPing");
    registerReceiver(touPingReceiver, intentFilterTouping, "com.obrovik.enterprisestudy.permissions.TOUPINGPROGRESSANDTIMEBROADCAST", null);

    if (networkReceiver == null) {
      networkReceiver = new NetWorkStateReceiver();
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // CONNECTIVITY_ACTION is the system's connectivity broadcast; NetWorkStateReceiver reacts to
    // it by checking every network again.
    registerReceiver(networkReceiver, filter, "android.net.conn.permissions.CONNECTIVITY_CHANGE", null);

    launchIntent = getIntent();
    // The course object comes from the launch intent; when it carries a lessonid, that id is sent
    // with getlesson.
    courseData = (KeChengData) launchIntent.getSerializableExtra("keChengData");
    type = launchIntent.getIntExtra("lessontype", 0);

    if (courseData != null) {
      lessonId = courseData.getLessonid();
    }

    if (lessonId == null) {
      lessonId = "";
    }
    resources = getResources();
    videoPlayer = (StudyVideoPlayer) findViewById(R.id.jc_video);

    // Shows the course picture as the player's cover until a lesson is set up.
    showThumbnail(courseData.getIospicture());
    // onFinished reports "finished" unless the lesson already has that status. onResumed records
    // the last play time and reports "learning", skipping lessons already marked finished, so this
    // callback never sends "learning" for a finished lesson.
    videoPlayer.setUpdateLearnStatus(new ProgressListener() {
      @Override
      public void onFinished() {
        if (!"finished".equals(currentLesson.getStatus())) {
          videoPlayer.updatelearnstatus("finished");
        }
        JCUtils.getUpdateTime(videoPlayer.getDuration());
      }

      @Override
      public void onResumed() {
        TDApp.net.setLastPlayTime(System.currentTimeMillis());

        if (!"finished".equals(currentLesson.getStatus())) {
          videoPlayer.updatelearnstatus("learning");
        }
      }

    });

    videoPlayer.setLayoutParams(videoPlayer.getPageLayoutParams(608));
    // Connects the player's buttons to this activity: VR, download, audio, share, notes and the
    // casting actions. next() does nothing here.
    videoPlayer.setJc_jieKou(new JC_JieKou() {
      @Override
      public void playVr() {
        // VrPlay receives the current player URL and its total duration.
        Intent intentVr = new Intent(GoStudyCourseActivity.this, VrPlay.class);
        intentVr.putExtra("url", videoPlayer.url);
        intentVr.putExtra("total", videoPlayer.getDuration());
        startActivity(intentVr);
      }

      @Override
      public void downAudio() {
        showDownloadPopup();
      }

      @Override
      public void next() {
      }

      @Override
      public void closeAudio() {
        toggleAudioPanel(false);
      }

      @Override
      public void shareAudio() {
        showSharePopup();
      }

      @Override
      public void startAudio() {
        // Records the audio file's name, taken from yinpinwenjian, on AppState.currentLesson, then
        // opens the audio popup.
        AppState.currentLesson.setFileName(StoragePaths.getFileName(currentLesson.getYinpinwenjian()));
        showAudioPopup();
      }

      @Override
      public void biJi(boolean b) {
        showNotePopup(false, b);
      }

      // 投屏
      @Override
      public void TouPing() {
        openTouPingScreen();
      }

      // Leaves cast mode: the player stops its cast service and restores its top buttons, the
      // stored device is cleared, and the local MediaPlayer resumes with the playing flag and
      // pause icon set. The cast service is then stopped again through the static helper.
      @Override
      public void TuiChuTouPing() {
        // 停止投屏
        videoPlayer.stopTouPingService();
        videoPlayer.showTopButton();
        videoPlayer.hideTouPing();
        UserPrefs.getInstance(GoStudyCourseActivity.this).setTouPingDevice("");
        JCMediaManager.instance().mediaPlayer.start();
        UserPrefs.getInstance(TDApp.getContext()).setVideoPlaying(true);
        videoPlayer.startButton.setImageResource(R.drawable.jc_pause_normal);

        stopTouPingService(GoStudyCourseActivity.this);
      }

      @Override
      public void HuanSheBei() {
        // 换设备
        openTouPingScreen();
      }
    });

    // The remaining views are looked up after the player is set up; initCursor at the end needs
    // cursorImageView to be bound first.
    xueXiZhiLiaoLayout = (LinearLayout) findViewById(R.id.xuexizhiliao_layout);
    courseSelectLayout = (LinearLayout) findViewById(R.id.kechexuanji_layout);
    loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
    mlColorView = (TextView) findViewById(R.id.mlcolor_tv);
    zyColorView = (TextView) findViewById(R.id.zy_color_tv);
    mlTextView = (TextView) findViewById(R.id.ml_tv);
    zyTextView = (TextView) findViewById(R.id.zy_tv);
    titleTextView = (TextView) findViewById(R.id.title_tv);
    audioPicImageView = (ImageView) findViewById(R.id.audio_pic_iv);
    audioImageView = (ImageView) findViewById(R.id.audio_iv);
    cursorImageView = (ImageView) findViewById(R.id.cursor_iv);
    audioLayout = findViewById(R.id.layout_include);
    topLayout = (RelativeLayout) findViewById(R.id.lly_top);
    rootLayout = (RelativeLayout) findViewById(R.id.rrl);
    // Page-0 tab: clearing manualTabSelected lets the notify methods keep re-highlighting this tab
    // while page 0 is showing.
    xueXiZhiLiaoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manualTabSelected = false;
        selectCatalogTab();
        viewPager.setCurrentItem(0);
      }
    });
    // Tapping the audio bar opens the audio popup again.
    audioLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAudioPopup();
      }
    });
    initCursor();
  }

  // 重写Android自带的返回键
  @Override
  public void onBackPressed() {
    // A true result means the player handled the back press itself, so the activity stays open.
    if (videoPlayer.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  /**
   * Besides the hardware back key, the key codes 0, 3, 7, 8, 9, 13, 15 and 16 act as commands, as
   * the inline labels show (audio switch, download, refresh, share, notes, cast, picture). The
   * status bar style is re-applied on every key, and every path returns false.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    StatusBarUtils.setStatusBarColor(this, R.color.white);
    StatusBarUtils.setStatusBarLightMode(this, true);
    //然后通过判断按下的键码进行相应的操作
    if (videoPlayer.isLandscape && keyCode == KeyEvent.KEYCODE_BACK) {
      // In landscape, back only leaves fullscreen and resets isLandscape and isNext; the
      // broadcasts in notifyLessonListUpdated then refresh the lists without finishing the
      // activity.
      videoPlayer.backPress();
      videoPlayer.isLandscape = false;
      videoPlayer.isNext = false;

      // 返回 回调 刷新目录 、播放状态
      notifyLessonListUpdated();
      return false;
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // With the audio popup open, back closes it, restores the saved thumbnail and refreshes the
      // playing item; otherwise back finishes the activity.
      if (audioPopup != null && audioPopup.isShowing()) {
        audioPopup.dismiss();
        showThumbnail(UserPrefs.getInstance(TDApp.getContext()).getThumbnail());
        notifyPlayItemUpdated();
      } else {
        finish();
      }
      // 播放切换
    } else if (keyCode == 0) {
      showAudioPopup();
      // 下载
    } else if (keyCode == 3) {
      showDownloadPopup();
      // 刷新
    } else if (keyCode == 7) {

      // Without an active cast device, the cast UI is hidden. With one, the start icon follows
      // isTouPingBoFangflag: true shows the play icon, the same pairing the pause broadcast sets.
      if (!videoPlayer.isTouPingDev()) {
        videoPlayer.hideTouPing();
        videoPlayer.showTopButton();
      } else {
        if (videoPlayer.isTouPingBoFangflag) {
          videoPlayer.startButton.setImageResource(R.mipmap.jc_play_normal);
        } else {
          videoPlayer.startButton.setImageResource(R.mipmap.jc_pause_normal);
        }
      }
      notifyLessonListUpdated();

      // 分享
    } else if (keyCode == 8) {
      showSharePopup();

      // 笔记
    } else if (keyCode == 9) {
      showNotePopup(true, false);

      // 笔记
    } else if (keyCode == 13) {
      showNotePopup(true, true);
      // 投屏
    } else if (keyCode == 15) {
      // Opening the cast screen also hides the audio bar, and toggleAudioPanel(false) stops
      // MusicService.
      openTouPingScreen();
      // 停止音频播放
      toggleAudioPanel(false);
      // 背景图片
    } else if (keyCode == 16) {
      // Clearing the playing flag first makes onResume pause the video and save its progress when
      // this screen returns from PicActivity.
      UserPrefs.getInstance(TDApp.getContext()).setVideoPlaying(false);
      Intent intent2 = new Intent(this, PicActivity.class);
      intent2.putExtra("shuju", AppState.currentLesson);
      startActivity(intent2);
    }

    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saves the position and duration under a key built from course id, lesson id and user id;
    // onResume seeks back to that saved position.
    if (videoPlayer.url.length() > 0 && UserPrefs.getInstance(TDApp.getContext()).isVideoPlaying()) {
      JCMediaManager.instance().mediaPlayer.pause();
      String progressKey = JCUtils.setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(), TDApp.net.getUserId());
      JCUtils.saveProgress(TDApp.getContext(), progressKey, JCMediaManager.instance().mediaPlayer.getCurrentPosition(), JCMediaManager.instance().mediaPlayer.getDuration());
      videoPlayer.startButton.setImageResource(R.drawable.jc_play_normal);

      JCUtils.getUpdateTime(videoPlayer.getDuration());
    }
    // While casting, flips isTouPingBoFangflag and the start icon, acting on the fullscreen player
    // in landscape, and then has the player send the matching pause or play to the cast service.
    if (!"".equals(UserPrefs.getInstance(TDApp.getContext()).getTouPingDevice())) {
      if (!videoPlayer.isTouPingBoFangflag) {
        videoPlayer.startButton.setImageResource(R.drawable.jc_play_normal);
        videoPlayer.isTouPingBoFangflag = true;
      } else {
        StudyVideoPlayer castPlayer = videoPlayer.isLandscape ? (StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor() : videoPlayer;
        castPlayer.startButton.setImageResource(R.drawable.jc_pause_normal);
        castPlayer.setTouPingBoFangflag(false);
      }
      videoPlayer.startTouPingPauseOrPlayService();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    videoPlayer.isTouPing();
    try {
      // An empty lessonList means nothing has loaded yet, so data is fetched. Otherwise the stored
      // playing flag decides whether to resume at the saved progress or to pause and save the
      // current position.
      if (lessonList != null && lessonList.size() > 0) {
        if (UserPrefs.getInstance(TDApp.getContext()).isVideoPlaying()) {
          JCMediaManager.instance().mediaPlayer.start();
          String progressKey = JCUtils.setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(), TDApp.net.getUserId());
          JCMediaManager.instance().mediaPlayer.seekTo(JCUtils.getSavedProgress(TDApp.getContext(), progressKey));
          videoPlayer.startButton.setImageResource(R.drawable.jc_pause_normal);
        } else {
          JCMediaManager.instance().mediaPlayer.pause();
          String progressKey = JCUtils.setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(), TDApp.net.getUserId());
          JCUtils.saveProgress(TDApp.getContext(), progressKey, JCMediaManager.instance().mediaPlayer.getCurrentPosition(), JCMediaManager.instance().mediaPlayer.getDuration());
          videoPlayer.startButton.setImageResource(R.drawable.jc_play_normal);
        }
      } else {
        loadLessonData();
      }
    } catch (Exception e) {
      // On any exception, the controls switch to the offline pattern. If video was marked playing,
      // the video broadcast is sent again with the current lesson so MyBroadCast sets up playback
      // again.
      String str = e.toString();
      videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
      if (UserPrefs.getInstance(TDApp.getContext()).isVideoPlaying()) {
        Intent intentt = new Intent("com.obrovik.enterprisestudy.video");
        intentt.putExtra("data", AppState.currentLesson);
        sendBroadcast(intentt, "com.obrovik.enterprisestudy.permissions.video");
      }
    }
    // The fullscreen button is hidden while a cast device is active.
    videoPlayer.fullscreenButton.setVisibility(videoPlayer.isTouPingDev() ? View.INVISIBLE : View.VISIBLE);

    super.onResume();
  }

  /**
   * The background of audio_iv must be an AnimationDrawable, or the cast throws
   * ClassCastException.
   */
  public void startAudioAnimation() {
    loadingAnimation = (AnimationDrawable) audioImageView.getBackground();
    loadingAnimation.start();
  }

  public void loadLessonData() {
    // Stops early when external storage is not mounted. With no network it also stops, but first
    // hides the spinner and creates the popups, so the download and share buttons have windows to
    // show.
    if (!StoragePaths.isExternalStorageMounted()) {
      Toast.makeText(GoStudyCourseActivity.this, "SD卡不存在,请检查SD卡！", Toast.LENGTH_SHORT).show();
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
      Toast.makeText(TDApp.getContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
      videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
      loadingProgressBar.setVisibility(View.GONE);
      initPopupWindows();
      return;
    }
    // An exception while building the parameters, such as courseData being null, ends the call
    // without sending any request.
    Map<String, String> params = new HashMap<>();
    try {
      params.put("courseid", String.valueOf(courseData.getId()));
      params.put("shouquanma", TDApp.net.getAuthCode());
      params.put("shengfen", UserPrefs.getInstance(TDApp.getContext()).getProvince());
      params.put("chengshi", UserPrefs.getInstance(TDApp.getContext()).getCity());
      params.put("device", TDApp.deviceInfo.getDeviceId());
      params.put("lessonid", lessonId);
      params.put("xiaoyan", "");
      params.put("lessontype", String.valueOf(type));
    } catch (Exception e) {
      return;
    }
    // The response is applied before it is cached; only responses with status 1 are written to a
    // file under the user path, named from the course id.
    GsonRequest<GetLessonRootBean> request = new GsonRequest<>(ApiClient.buildUrl("getlesson", params), GetLessonRootBean.class, new Response.Listener<GetLessonRootBean>() {
      @Override
      public void onResponse(GetLessonRootBean response) {
        loadingProgressBar.setVisibility(View.GONE);
        Logger.i("Json:" + response.getData());
        handleLessonResponse(response);
        if (response.getStatus() == 1) {
          // 将 Json 存放到本地
          StoragePaths.writeText(gson.toJson(response), StoragePaths.getUserBatPath() + String.valueOf(courseData.getId() + "json".hashCode()));
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        loadingProgressBar.setVisibility(View.GONE);
        ApiClient.handleError(TDApp.getContext(), error);
      }
    });
    // Queued on the shared RequestManager under TAG.
    RequestManager.getInstance(TDApp.getContext()).addRequest(request, TAG);
  }

  private void handleLessonResponse(GetLessonRootBean lessonResponse) {
    // Status 1 stores the test, lessons, learn records and total duration and then applies them.
    // Status -106 shows a re-login toast and finishes the activity. Any other status only leaves
    // the spinner hidden.
    statusCode = lessonResponse.getStatus();
    if (statusCode == 1) {
      testData = lessonResponse.getTest();
      lessonList = lessonResponse.getData();
      learnRecords = lessonResponse.getLearns();
      totalDuration = lessonResponse.getZongshichang();
      applyLessonData();
    } else if (statusCode == -106) {

      ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
      videoPlayer.setAllControlsVisible1(4, 4, 4, 4, 0, 4, 4);
      finish();
    }
  }

  public void applyLessonData() {
    if (lessonList == null || lessonList.size() <= 0) {
      return;
    }
    // Picks the lesson to resume: with learning records, the first lesson whose id matches the
    // lesson of the first record; with no records, the first lesson in the list is chosen.
    for (int i = 0; i < lessonList.size(); i++) {
      GetLessonData currentLess = lessonList.get(i);
      // learnRecords（学习记录）
      if (learnRecords.size() > 0) {
        // Needs learnRecords to be non-null. If no lesson matches the first record's lesson id,
        // currentLesson stays null and the method returns below without building the pager.
        if (currentLess.getId() == learnRecords.get(0).getLessonId()) {
          currentLesson = currentLess;
          break;
        }
      } else {
        currentLesson = currentLess;
        break;
      }
    }

    if (currentLesson == null) {
      return;
    }

    // Copies the course id, the m3u8 type and the total duration onto the lesson before it is
    // published to AppState.
    currentLesson.setCourseId(courseData.getId());
    currentLesson.setType(AppState.m3u8Extension);
    currentLesson.setZongshichang(totalDuration);
    // For example, a lesson with playseq 1 becomes AppState.selectedIndex 0.
    lessonIndex = currentLesson.getPlayseq() - 1;

    AppState.selectedIndex = lessonIndex;
    AppState.currentLesson = currentLesson;
    lessonFilePath = UrlBuilder.buildLessonPath(currentLesson);
    // 本地播放路径
    playUrl = StoragePaths.getUserFilePath(currentLesson.getId(), AppState.m3u8Extension + "/" + AppState.m3u8FileName);

    // Offline, this returns before the pager, popups and course-tab click are set up. Online, a
    // downloaded lesson plays from the ProxyCache URL and starts at once. An online lesson starts
    // right away only on WIFI; on mobile data it starts after the one-time tip has been shown.
    if (!NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
      videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
      return;
    } else {
      // 已下载则通过本地代理播放，否则在线播放
      if (downloadStore.isDownloaded(String.valueOf(currentLesson.getId()), currentLesson.getType())) {
        playUrl = ProxyCache.getProxyUrl(playUrl);
        videoPlayer.setUp(playUrl, 0, "");
        videoPlayer.isLandscape = false;
        videoPlayer.setJcUserAction(new GoStudyCourseActivity.UserActionLogger());
        videoPlayer.startVideo();
      } else {
        videoPlayer.isLandscape = false;
        videoPlayer.setJcUserAction(new GoStudyCourseActivity.UserActionLogger());
        videoPlayer.setUp(currentLesson.getVideourl(), 0, "");
        // With a network available but not connected, the lesson is set up and a no-network toast
        // is shown, but playback does not start.
        if (!NetworkUtils.isNetworkConnected(TDApp.getContext())) {
          ToastUtil.showCustomToast(GoStudyCourseActivity.this, 0, "当前没有网络");
        } else {
          if (NetworkUtils.isWifiConnected(this)) {
            videoPlayer.startVideo();
          } else {
            // On mobile data, the tip dialog is shown only while TDApp.mobileWarningCount is still
            // 0, and the count is then raised; later lessons show a size toast and start directly.
            videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
            // 首次使用流量时弹出提示，之后直接播放
            if (TDApp.mobileWarningCount == 0) {
              showNetworkTipPopup();
              TDApp.mobileWarningCount++;
            } else {
              ToastUtil.showCustomToast(GoStudyCourseActivity.this, AppState.currentLesson.getM3u8size(), "正在使用流量播放，本视频");
              videoPlayer.startVideo();
            }
          }
        }
      }
    }
    // Publishes the lesson list and course to AppState for other screens, then builds the pager,
    // popups and tabs.
    isInitializing = false;
    AppState.lessonList = this.lessonList;
    AppState.currentCourse = this.courseData;
    // The pager opens on page 1, and selectLessonTab highlights the matching tab.
    initViewPager();
    initPopupWindows();
    selectLessonTab();
    courseSelectLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manualTabSelected = true;
        selectLessonTab();
        viewPager.setCurrentItem(1);
      }
    });

  }

  /**
   * Always broadcasts bofangitemupdate. When page 0 is showing and the course tab was not the last
   * one tapped, it also broadcasts refreshdata and re-highlights the page-0 tab.
   */
  public void notifyLessonListUpdated() {
    if (!manualTabSelected && currentPageIndex == 0) {
      sendBroadcast(new Intent("com.obrovik.enterprisestudy.refreshdata"), "com.obrovik.enterprisestudy.permissions.refreshdata");
      selectCatalogTab();
    }
    sendBroadcast(new Intent("com.obrovik.enterprisestudy.bofangitemupdate"), "com.obrovik.enterprisestudy.permissions.bofangitemupdate");
  }

  /**
   * Same as notifyLessonListUpdated, except that refreshdata is not sent.
   */
  public void notifyPlayItemUpdated() {
    if (!manualTabSelected && currentPageIndex == 0) {
      selectCatalogTab();
    }
    sendBroadcast(new Intent("com.obrovik.enterprisestudy.bofangitemupdate"), "com.obrovik.enterprisestudy.permissions.bofangitemupdate");
  }

  /**
   * Swaps only the text colors and backgrounds of the two tab labels; unlike selectLessonTab, it
   * leaves the mlcolor_tv and zy_color_tv bars as they are.
   */
  private void selectCatalogTab() {
    mlTextView.setTextColor(resources.getColor(R.color.tv_text_color_selected));
    mlTextView.setBackgroundColor(resources.getColor(R.color.tv_text_bg_selected));
    zyTextView.setTextColor(resources.getColor(R.color.tv_text_color_normal));
    zyTextView.setBackgroundColor(resources.getColor(R.color.tv_tab_normal));
  }

  private void selectLessonTab() {
    zyColorView.setBackgroundColor(resources.getColor(R.color.tv_tab_selected));
    zyTextView.setTextColor(resources.getColor(R.color.tv_text_color_selected));
    zyTextView.setBackgroundColor(resources.getColor(R.color.tv_text_bg_selected));
    mlColorView.setBackgroundColor(resources.getColor(R.color.tv_tab_normal));
    mlTextView.setTextColor(resources.getColor(R.color.tv_text_color_normal));
    mlTextView.setBackgroundColor(resources.getColor(R.color.tv_tab_normal));
  }

  /**
   * Sizes the cursor to half the screen width and slides it to the right half, keeping it there
   * with fillAfter to match the pager starting on page 1. For example, on a 1080 px screen it is
   * 540 px wide and moves 540 px.
   */
  private void initCursor() {
    DisplayMetrics dpi = new DisplayMetrics();
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpi);
    screenWidth = dpi.widthPixels;

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorImageView.getLayoutParams();
    params.width = screenWidth / 2;
    cursorImageView.setLayoutParams(params);

    Animation animation = new TranslateAnimation(0, screenWidth / 2, 0, 0);
    animation.setFillAfter(true);
    animation.setDuration(200);

    cursorImageView.startAnimation(animation);
  }

  private void initViewPager() {
    // Builds the two pages in order: index 0 is the XueXiZhiLiaoFragment and index 1 the
    // CourseMuLuFragment.
    fragmentList = new ArrayList<>();
    studyMaterialFragment = new XueXiZhiLiaoFragment();
    if ((courseData != null) && (currentLesson != null)) {
      currentLesson.setCourseId(courseData.getId());
      fragmentArgs.putSerializable("data", currentLesson);
      studyMaterialFragment.setArguments(fragmentArgs);
    }
    fragmentList.add(studyMaterialFragment);
    catalogFragment = new CourseMuLuFragment();
    // The catalog's arguments are filled only once a lesson has been chosen; otherwise the
    // fragment gets the Bundle without those arguments.
    if (currentLesson != null) {
      fragmentArgs.putSerializable("list", (Serializable) lessonList);
      fragmentArgs.putInt("pos", lessonIndex);
      fragmentArgs.putInt("kechengid", courseData.getId());
      fragmentArgs.putSerializable("test", testData);
      fragmentArgs.putSerializable("data", currentLesson);
    }
    catalogFragment.setArguments(fragmentArgs);
    fragmentList.add(catalogFragment);
    fragmentManager = getSupportFragmentManager();
    viewPager.setAdapter(new LessonPagerAdapter(fragmentManager));
    viewPager.setCurrentItem(1);
    // ViewPager raises any limit below 1 to 1, so with two pages both fragments stay alive.
    viewPager.setOffscreenPageLimit(0);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageSelected(int i) {
        // The cursor moves from fX to tX. Page 0 moves it from screenWidth / 2 back to 0, and page
        // 1 from 0 to screenWidth / 2; on a 1080 px screen that is 540 to 0, or 0 to 540.
        float fX = 0f;
        float tX = 0f;

        // 如果是第一页
        if (i == 0) {
          // app内部广播
          sendBroadcast(new Intent("com.obrovik.enterprisestudy.refreshdata"), "com.obrovik.enterprisestudy.permissions.refreshdata");
          // Entering page 0 also sends the refreshdata broadcast before the tab is highlighted.
          selectCatalogTab();
          fX = screenWidth / 2;
        }

        //如果是第二页
        if (i == 1) {
          selectLessonTab();
          fX = 0f;
          tX = screenWidth / 2;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(fX, tX, 0f, 0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);

        cursorImageView.startAnimation(translateAnimation);
        // Stored so that the notify methods know when page 0 is showing.
        currentPageIndex = i;
      }
    });
  }

  /**
   * Returns the two fragment instances built in initViewPager in list order, rather than creating
   * new fragments.
   */
  private class LessonPagerAdapter extends FragmentStatePagerAdapter {

    public LessonPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return fragmentList.get(position);
    }

    @Override
    public int getCount() {
      return fragmentList.size();
    }
  }

  /**
   * Creates the download chooser, the video and audio download-all prompts and the share popup,
   * each wired back to this activity. It is called after lessons load and also on the offline path
   * in loadLessonData, and each call builds new instances.
   */
  private void initPopupWindows() {
    Logger.i("------------initPopWin--------------");
    downloadPopup = new DownloadSelectPopupWindow(this);
    downloadPopup.setListener(this);
    videoDownloadPopup = new DownloadAllPopupWindow(this);
    videoDownloadPopup.setListener(this);
    audioDownloadPopup = new DownloadAudioTipPopupWindow(this);
    audioDownloadPopup.setListener(this);
    sharePopup = new SharePopup(this);
    sharePopup.setCallback(this);
  }

  /**
   * loading_sp_bt opens the video download-all prompt above the anchor and selects the chooser's
   * video tab; loading_yp_bt does the same for audio; close dismisses the audio prompt.
   */
  @Override
  public void setOnItemClick(View view) {
    switch (view.getId()) {
      case R.id.loading_sp_bt:
        int[] dwpg = new int[2];
        anchorLayout.getLocationOnScreen(dwpg);
        Log.d("x:", dwpg[0] + "");
        Log.d("y:", dwpg[1] + "");

        videoDownloadPopup.showAtLocation(anchorLayout, Gravity.BOTTOM, dwpg[0], dwpg[1]);

        downloadPopup.selectSpTab();
        break;
      case R.id.loading_yp_bt:
        int[] dwpg1 = new int[2];
        anchorLayout.getLocationOnScreen(dwpg1);
        Log.d("x:", dwpg1[0] + "");
        Log.d("y:", dwpg1[1] + "");
        audioDownloadPopup.showAtLocation(anchorLayout, Gravity.BOTTOM, dwpg1[0], dwpg1[1]);
        downloadPopup.selectYpTab();
        break;
      case R.id.close:
        audioDownloadPopup.dismiss();
        break;
    }

  }

  /**
   * cancel_tv closes the video prompt; xiazaiquanbu_iv closes it and has the chooser list video
   * items of the m3u8 type, with both flags true.
   */
  @Override
  public void setOnItemClick1(View view) {
    switch (view.getId()) {
      case R.id.cancel_tv:
        videoDownloadPopup.dismiss();
        break;
      case R.id.xiazaiquanbu_iv:
        videoDownloadPopup.dismiss();
        downloadPopup.updateList("视频", AppState.m3u8Extension, true, true);
        break;
    }
  }

  /**
   * Same as setOnItemClick1 for audio: the chooser lists mp3 items, with the first flag false.
   */
  @Override
  public void setOnItemClick2(View view) {
    switch (view.getId()) {
      case R.id.cancel_tv:
        audioDownloadPopup.dismiss();
        break;
      case R.id.xiazaiquanbu_iv:
        audioDownloadPopup.dismiss();
        downloadPopup.updateList("音频", "mp3", false, true);
        break;
    }
  }

  /**
   * weixinhaoyou_lly shares to a chat (scene 0) and pengyouquan_lly to the timeline (scene 1).
   */
  @Override
  public void setOnItemClick3(View view) {
    switch (view.getId()) {
      case R.id.weixinhaoyou_lly:
        shareToWeChat(0);
        break;
      case R.id.pengyouquan_lly:
        shareToWeChat(1);
        break;
    }
  }

  /**
   * Creates the WeChat open SDK handle and registers the app id from TDApp.net; shareToWeChat
   * sends its requests through this handle.
   */
  private void initWxApi() {
    wxApi = WXAPIFactory.createWXAPI(this, TDApp.net.getWxAppId());
    wxApi.registerApp(TDApp.net.getWxAppId());
  }

  /**
   * Needs a non-empty share link; a null link or title is replaced by "" on the course object
   * itself. The title is embedded in the message text, and the app icon bitmap becomes the
   * thumbnail. Any scene other than 0 posts to the timeline, and the transaction id is the current
   * time in milliseconds.
   */
  public void shareToWeChat(int scene) {
    if (courseData == null) return;
    if (courseData.getFenxianglianjie() == null) {
      courseData.setFenxianglianjie("");
    }

    if (courseData.getFenxianglianjie().length() <= 0) {
      ToastUtil.showToast("抱歉没有分享链接");
      return;
    }
    WXWebpageObject webPage = new WXWebpageObject();
    webPage.webpageUrl = courseData.getFenxianglianjie();

    WXMediaMessage msg = new WXMediaMessage(webPage);
    if (courseData.getTitle() == null) {
      courseData.setTitle("");
    }

    msg.title = "我正在示例平台学习《" + courseData.getTitle() + "》,实用学习与你一起分享！";
    msg.description = courseData.getSubtitle();
    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
    msg.thumbData = WxBitmapUtils.bitmapToBytes(thumb, true);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    if (scene == 0) {
      req.scene = SendMessageToWX.Req.WXSceneSession;
    } else {
      req.scene = SendMessageToWX.Req.WXSceneTimeline;
    }
    wxApi.sendReq(req);
  }

  /**
   * Loads the picture only when courseData exists, using the banner placeholder for both loading
   * and errors, with every Glide cache variant kept on disk.
   */
  public void showThumbnail(String thumbUrl) {
    JCVideoPlayerStandard playerStandard = (JCVideoPlayerStandard) videoPlayer;
    playerStandard.thumbImageView.setVisibility(View.VISIBLE);
    if (courseData != null) {
      com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
        .placeholder(R.mipmap.pic_banner_u)
        .error(R.mipmap.pic_banner_u)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
      com.bumptech.glide.Glide.with(this)
        .load(thumbUrl)
        .apply(requestOptions)
        .into(playerStandard.thumbImageView);
    }
  }

  // 打开音频布局
  public void toggleAudioPanel(boolean useThumbnail) {

    // true shows the audio bar with the current lesson's title, starts the animated icon and loads
    // the audio picture cropped to a circle. false hides the bar and stops MusicService.
    if (useThumbnail) {
      audioLayout.setVisibility(View.VISIBLE);
      startAudioAnimation();
      titleTextView.setText(AppState.currentLesson.getTitle());
      com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
        .circleCrop()
        .placeholder(R.mipmap.pic_audio_1_u)
        .error(R.mipmap.pic_audio_1_u)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
      com.bumptech.glide.Glide.with(this)
        .load(AppState.currentLesson.getAudiopicture())
        .apply(requestOptions)
        .into(audioPicImageView);
    } else {
      audioLayout.setVisibility(View.GONE);
      GoStudyCourseActivity.stopMusicService(this);
    }
  }

  // 打开笔记 笔记列表
  public void showNotePopup(boolean show2, boolean isYuanPing) {
    int[] dwpg = new int[2];

    // 获取锚点布局在屏幕中的位置
    anchorLayout.getLocationOnScreen(dwpg);
    Log.d("x:", dwpg[0] + "");
    Log.d("y:", dwpg[1] + "");

    // A new note popup is built on each call, after dismissing the old one, since show2 and
    // isYuanPing are passed to its constructor.
    if (this.notePopup != null) {
      this.notePopup.dismiss();
      notePopup = null;
    }
    this.notePopup = new LessonNotePopupWindow(this, show2, isYuanPing, this.courseData);
    // Tall screens open the popup with showAsDropDown on the anchor; other screens place it with
    // showAtLocation at the anchor's screen position.
    if (DisplayUtil.isTallScreen(TDApp.getContext())) {
      this.notePopup.showAsDropDown(anchorLayout, 0, dwpg[0], dwpg[1]);
    } else {
      this.notePopup.showAtLocation(anchorLayout, Gravity.NO_GRAVITY, dwpg[0], dwpg[1]);
    }
  }

  /**
   * Dismiss keeps the dialog object, so showNetworkTipPopup can reuse it; cancelNetworkTipPopup
   * also drops the reference.
   */
  public void dismissNetworkTipPopup() {
    if (networkTipPopup != null) {
      networkTipPopup.dismiss();
    }
  }

  // 向后台提交学习状态（learning / finished）
  public void updateLearnStatus(String state) {
    // Needs courseData; a null currentLesson makes getId throw inside the try, which ends the call
    // without a request.
    if (courseData == null) return;

    Map<String, String> params = new HashMap<>();
    try {
      params.put("courseid", String.valueOf(courseData.getId()));
      params.put("lessonid", String.valueOf(currentLesson.getId()));
      params.put("shouquanma", TDApp.net.getAuthCode());
      params.put("device", TDApp.deviceInfo.getDeviceId());
      params.put("status", state);

    } catch (Exception e) {
      return;
    }
    GsonRequest<PingLunZan> request = new GsonRequest<>(ApiClient.buildUrl("updatelearnstatus", params),
      PingLunZan.class, new Response.Listener<PingLunZan>() {
      @Override
      public void onResponse(PingLunZan response) {
        int stCode = response.getStatus();

        // Statuses of 1 or more are ignored; among the lower values, only -106 acts, showing a
        // re-login toast and finishing the activity.
        if (stCode < 1) {
          if (stCode == -106) {
            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
            finish();
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        ApiClient.handleError(TDApp.getContext(), error);
      }
    });
    RequestManager.getInstance(TDApp.getContext()).addRequest(request, TAG);
  }

  public void cancelNetworkTipPopup() {
    if (networkTipPopup != null) {
      networkTipPopup.cancel();
      networkTipPopup = null;
    }
  }

  /**
   * The dialog is built once with the m3u8 and mp3 sizes of the lesson that is current at that
   * moment; later calls reuse it until cancelNetworkTipPopup clears the field.
   */
  public void showNetworkTipPopup() {

    if (networkTipPopup == null) {

      networkTipPopup = new ModeSelectDialog(this, R.layout.wangluo_tip_popup_window, R.style.Dialog_Fullscreen, AppState.currentLesson.getM3u8size(), AppState.currentLesson.getMp3size());
      networkTipPopup.setListener(this);
    }
    networkTipPopup.show();
  }

  /**
   * yp_lly and sp_lly only record the choice, and yes_tv acts on it: it either starts the video or
   * opens the audio popup and sets audioFromDialog. rly closes the dialog without playing.
   */
  @Override
  public void setDialogOnItemClick(View view) {
    switch (view.getId()) {
      case R.id.yes_tv:
        dismissNetworkTipPopup();
        if (!pendingAudioPlay) {
          videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
          videoPlayer.startVideo();
        } else {
          showAudioPopup();
          audioFromDialog = true;
        }
        break;
      case R.id.yp_lly:
        pendingAudioPlay = true;
        break;
      case R.id.sp_lly:
        pendingAudioPlay = false;
        break;
      case R.id.rly:
        dismissNetworkTipPopup();
        videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
        break;
    }
  }

  /**
   * Does nothing until initPopupWindows has created the share popup.
   */
  public void showSharePopup() {
    int[] dwpg = new int[2];

    // 获取锚点布局在屏幕中的位置
    anchorLayout.getLocationOnScreen(dwpg);
    Log.d("x:", dwpg[0] + "");
    Log.d("y:", dwpg[1] + "");
    if (sharePopup != null) {
      if (DisplayUtil.isTallScreen(TDApp.getContext())) {
        sharePopup.showAsDropDown(anchorLayout, 0, dwpg[0], dwpg[1]);
      } else {
        sharePopup.showAtLocation(anchorLayout, Gravity.NO_GRAVITY, dwpg[0], dwpg[1]);
      }
    }
  }

  /**
   * Creates a new audio popup on each call and stores it in the field that NetWorkStateReceiver
   * checks before starting video. The audio-playing flag is set before the popup is shown at the
   * top of rootLayout.
   */
  public void showAudioPopup() {
    audioPopup = new Audio_course_PopupWindow(this);
    int[] dwpg = new int[2];

    // 获取锚点布局在屏幕中的位置
    anchorLayout.getLocationOnScreen(dwpg);
    Log.d("x:", dwpg[0] + "");
    Log.d("y:", dwpg[1] + "");
    UserPrefs.getInstance(this).setAudioPlaying(true);
    audioPopup.showAtLocation(rootLayout, Gravity.TOP, dwpg[0], dwpg[1]);
  }

  /**
   * Returns silently until initPopupWindows has created the download chooser.
   */
  public void showDownloadPopup() {
    int[] dwpg = new int[2];

    // 获取锚点布局在屏幕中的位置
    anchorLayout.getLocationOnScreen(dwpg);
    Log.d("x:", dwpg[0] + "");
    Log.d("y:", dwpg[1] + "");
    if (downloadPopup == null) {
      return;
    }
    if (DisplayUtil.isTallScreen(TDApp.getContext())) {
      downloadPopup.showAsDropDown(anchorLayout, 0, dwpg[0], dwpg[1]);
    } else {
      downloadPopup.showAtLocation(anchorLayout, Gravity.NO_GRAVITY, dwpg[0], dwpg[1]);
    }
  }

  @Override
  protected void onDestroy() {
    // Teardown clears casting (stored device, controller and service), cancels the tip dialog,
    // broadcasts faxian, shuts down ProxyCache and clears the playing flag.
    super.onDestroy();

    pendingAudioPlay = false;
    UserPrefs.getInstance(TDApp.getContext()).setTouPingDevice("");
    CastController.getInstance().stop();
    GoStudyCourseActivity.stopTouPingService(GoStudyCourseActivity.this);
    cancelNetworkTipPopup();
    sendBroadcast(new Intent("com.obrovik.enterprisestudy.faxian"), "com.obrovik.enterprisestudy.permissions.faxian");
    ProxyCache.shutdown();
    UserPrefs.getInstance(TDApp.getContext()).setVideoPlaying(false);
    // After a -106 status, neither the video release nor the MusicService stop runs; with no
    // network available, the video release is skipped.
    if (!(statusCode == -106)) {
      if (NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
        // 停止 所有视频
        if (videoPlayer != null) {
          videoPlayer.cancelProgressTimer();
          JCVideoPlayer.releaseAllVideos();
        }
      }
      GoStudyCourseActivity.stopMusicService(this);
    }

    // Each of the five receivers registered in onCreate is unregistered and nulled, and then each
    // popup is dismissed and dropped.
    if (myBroadcastReceiver != null) {
      unregisterReceiver(myBroadcastReceiver);
      myBroadcastReceiver = null;
    }
    if (closeYinPingReceiver != null) {
      unregisterReceiver(closeYinPingReceiver);
      closeYinPingReceiver = null;
    }
    if (touPingReceiver != null) {
      unregisterReceiver(touPingReceiver);
      touPingReceiver = null;
    }

    if (xueXiStateReceiver != null) {
      unregisterReceiver(xueXiStateReceiver);
      xueXiStateReceiver = null;
    }

    if (networkReceiver != null) {
      unregisterReceiver(networkReceiver);
      networkReceiver = null;
    }

    UserPrefs.getInstance(this).setAudioPlaying(false);
    if (downloadPopup != null) {
      downloadPopup.dismiss();
      downloadPopup = null;
    }
    if (videoDownloadPopup != null) {
      videoDownloadPopup.dismiss();
      videoDownloadPopup = null;
    }
    if (audioDownloadPopup != null) {
      audioDownloadPopup.dismiss();
      audioDownloadPopup = null;
    }
    if (audioPopup != null) {
      audioPopup.dismiss();
      audioPopup = null;
    }
    if (sharePopup != null) {
      sharePopup.dismiss();
      sharePopup = null;
    }
  }

  // 打开投屏
  public void openTouPingScreen() {
    // With a cast device already active, stores the progress of the visible player (the second
    // floor in landscape) in touPingProgressQieHuan, then stops the cast service and opens
    // TouPingActivity.
    if (videoPlayer.isTouPingDev()) {
      if (!videoPlayer.isLandscape) {
        ((StudyVideoPlayer) JCVideoPlayerManager.getFirstFloor()).touPingProgressQieHuan = JCVideoPlayerManager.getFirstFloor().progressBar.getProgress();
      } else {
        ((StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor()).touPingProgressQieHuan = JCVideoPlayerManager.getSecondFloor().progressBar.getProgress();
      }
    }
    stopTouPingService(this);
    Intent intent = new Intent(this, TouPingActivity.class);
    startActivity(intent);
  }

  // 投屏音频进度，时间广播
  public class TouPingProgressAndTimeBroadCast extends BroadcastReceiver {

    /**
     * Progress and state broadcasts update the portrait player, or the fullscreen copy when in
     * landscape. Pause and play broadcasts keep the start icon and isTouPingBoFangflag in step.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

      // 进度
      if ("com.obrovik.enterprisestudy.toupingprogressandtime".equals(intent.getAction())) {
        // View updates are posted to the player's handler. "current" is a time string that
        // TimeUtils.parseTime turns into the progress value, and "total" is an int that is both
        // the bar maximum and, through TimeUtils.formatTime, the total-time label.
        videoPlayer.mHandler.post(new Runnable() {
          @Override
          public void run() {
            String cur = intent.getStringExtra("current");
            int total1 = intent.getIntExtra("total", 0);
            String total = TimeUtils.formatTime(total1);
            int progress = TimeUtils.parseTime(cur);
            if (!videoPlayer.isLandscape) {
              videoPlayer.currentTimeTextView.setText(cur);
              videoPlayer.totalTimeTextView.setText(total);

              videoPlayer.touPingCurrentProgress = progress;
              videoPlayer.touPingTotal = total1;
              videoPlayer.progressBar.setMax(total1);
              videoPlayer.progressBar.setProgress(progress);
            } else {
              JCVideoPlayerManager.getSecondFloor().totalTimeTextView.setText(cur);
              JCVideoPlayerManager.getSecondFloor().currentTimeTextView.setText(cur);
              JCVideoPlayerManager.getSecondFloor().totalTimeTextView.setText(total);

              ((StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor()).touPingCurrentProgress = progress;
              ((StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor()).touPingTotal = total1;
              JCVideoPlayerManager.getSecondFloor().progressBar.setMax(total1);
              JCVideoPlayerManager.getSecondFloor().progressBar.setProgress(progress);
            }

          }
        });

        //投屏生命周期状态
      } else if ("com.obrovik.enterprisestudy.toupingstate".equals(intent.getAction())) {
        // The cast lifecycle text is shown in the loading label of whichever player is visible.
        String stateToping = intent.getStringExtra("state");
        if (!videoPlayer.isLandscape) {
          videoPlayer.tv_loading.setText(stateToping);
        } else {
          ((StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor()).tv_loading.setText(stateToping);
        }

      } else {

        // 暂停
        if ("com.obrovik.enterprisestudy.pause".equals(intent.getAction())) {
          // Paused: shows the play icon, sets the flag to true, and then calls
          // touPingShiChangJinLu on the portrait player.
          if (!videoPlayer.isLandscape) {
            videoPlayer.startButton.setImageResource(R.drawable.jc_play_normal);
            videoPlayer.isTouPingBoFangflag = true;
          } else {
            JCVideoPlayerManager.getSecondFloor().startButton.setImageResource(R.drawable.jc_play_normal);
            ((StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor()).setTouPingBoFangflag(true);
          }
          videoPlayer.touPingShiChangJinLu();

          Log.i("pause", "pause");
          // 播放
        } else if ("com.obrovik.enterprisestudy.play".equals(intent.getAction())) {

          // Playing: records the last play time, shows the pause icon and clears the flag.
          TDApp.net.setLastPlayTime(System.currentTimeMillis());

          if (!videoPlayer.isLandscape) {
            videoPlayer.startButton.setImageResource(R.drawable.jc_pause_normal);
            videoPlayer.isTouPingBoFangflag = false;
          } else {
            JCVideoPlayerManager.getSecondFloor().startButton.setImageResource(R.drawable.jc_pause_normal);
            ((StudyVideoPlayer) JCVideoPlayerManager.getSecondFloor()).setTouPingBoFangflag(false);
          }
          Log.i("play", "play");
          // 关闭音频条
        } else if ("com.obrovik.enterprisestudy.CloseYingPing".equals(intent.getAction())) {
          // Hides the audio bar, which also stops MusicService, and highlights the lesson tab.
          toggleAudioPanel(false);
          selectLessonTab();
        }
      }
    }
  }

  /**
   * Handles the video broadcast that switches or resumes a lesson. Depending on the extras, it
   * pauses for picture lessons, enters fullscreen, seeks to a note position, or sets up and starts
   * the lesson's stream.
   */
  public class MyBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.i("MyBroadCast", "onReceive");
      // Saves the position of the lesson being left, using the same course, lesson and user key as
      // onPause.
      if (AppState.currentLesson != null) {
        String progressKey = JCUtils.setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(), TDApp.net.getUserId());
        JCUtils.saveProgress(TDApp.getContext(), progressKey, JCMediaManager.instance().mediaPlayer.getCurrentPosition(), JCMediaManager.instance().mediaPlayer.getDuration());
      }
      // The lesson comes from the "data" extra; without it, the current AppState lesson is played
      // again.
      currentLesson = (GetLessonData) intent.getSerializableExtra("data");
      if (currentLesson == null) {
        currentLesson = AppState.currentLesson;
      }
      AppState.currentLesson = currentLesson;
      // Lessons whose leixing is "jpg" are pictures: playback pauses, the top buttons and bottom
      // bar are hidden, and no stream is set up.
      if ("jpg".equals(AppState.currentLesson.getLeixing())) {
        JCMediaManager.instance().mediaPlayer.pause();
        videoPlayer.startButton.setImageResource(R.drawable.jc_play_normal);
        videoPlayer.hideTopButton();
        videoPlayer.bottomContainer.setVisibility(View.GONE);
        UserPrefs.getInstance(TDApp.getContext()).setVideoPlaying(false);

        return;
      }
      videoPlayer.showTopButton();
      // isQuanPing asks for fullscreen, and "state" says whether the video was playing before.
      boolean boo = intent.getBooleanExtra("isQuanPing", false);
      boolean isPlayingEarlier = intent.getBooleanExtra("state", false);

      // Fullscreen is entered only when a current player exists. If the video was playing it keeps
      // playing and the flag is set; otherwise the playing UI is shown while the flag stays false.
      if (boo) {

        videoPlayer.onEvent(JCUserActionStandard.ON_ENTER_FULLSCREEN);
        if (JCVideoPlayerManager.getCurrentJcvd() != null) {
          if (isPlayingEarlier) {
            videoPlayer.currentState = JCVideoPlayer.CURRENT_STATE_PLAYING;
            videoPlayer.startWindowFullscreen();

            JCMediaManager.instance().mediaPlayer.start();
            videoPlayer.isUpdateBoFang = false;

            TDApp.net.setLastPlayTime(System.currentTimeMillis());
            UserPrefs.getInstance(context).setVideoPlaying(true);
          } else {
            UserPrefs.getInstance(context).setVideoPlaying(false);
            videoPlayer.startWindowFullscreen();
            videoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING);
          }
        }

        return;

      } else {
        // A positive "length" is a note position passed to seekTo; for example, 65000 seeks there
        // and resumes the same lesson without setting it up again.
        int progress = intent.getIntExtra("length", 0);
        if (progress > 0) {
          ToastUtil.showCustomToast(context, 0, "正在播放，笔记记录" + JCUtils.stringForTime(progress));
          JCMediaManager.instance().mediaPlayer.seekTo(progress);
          JCMediaManager.instance().mediaPlayer.start();
          videoPlayer.isUpdateBoFang = false;
          TDApp.net.setLastPlayTime(System.currentTimeMillis());
          UserPrefs.getInstance(context).setVideoPlaying(true);
          videoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING);
          return;
        } else {
          // Without a length, a set isUpdateBoFang on the first-floor player is cleared once and
          // the broadcast is ignored.
          if (JCVideoPlayerManager.getFirstFloor() != null) {
            if (((StudyVideoPlayer) JCVideoPlayerManager.getFirstFloor()).isUpdateBoFang) {
              ((StudyVideoPlayer) JCVideoPlayerManager.getFirstFloor()).isUpdateBoFang = false;

              return;
            }
          }
        }

      }
      // isDaPinBack matters only for lessons that are not downloaded and only in portrait.
      boolean isDaPinBack = intent.getBooleanExtra("isDaPinBack", false);

      Logger.t(TAG).d("onReceive");
      currentLesson.setCourseId(courseData.getId());
      currentLesson.setType(AppState.m3u8Extension);
      String videoUrl;
      // 播放本地
      if (downloadStore.isDownloaded(String.valueOf(currentLesson.getId()), currentLesson.getType())) {
        // Downloaded lessons play their local m3u8 through the ProxyCache URL.
        playUrl = StoragePaths.getUserFilePath(currentLesson.getId(), AppState.m3u8Extension + "/" + AppState.m3u8FileName);// 返回了本地播放路径
        Logger.i("本地视频播放");
        playUrl = ProxyCache.getProxyUrl(playUrl);
        videoUrl = playUrl;
      } else {
        lessonFilePath = UrlBuilder.buildLessonPath(currentLesson);
        // 判断是否正在横屏播放
        if (!videoPlayer.isLandscape) {
          // 是投屏回来的
          if (isDaPinBack) {
            // Coming back from the cast screen in portrait, the pause or play is sent again to the
            // cast device if one is active, and a no-network or mobile-data toast is shown when it
            // applies.
            if (!"".equals(UserPrefs.getInstance(TDApp.getContext()).getTouPingDevice())) {
              videoPlayer.startTouPingPauseOrPlayService();
            }
            videoPlayer.setAllControlsVisible1(0, 0, 0, 4, 0, 0, 4);
            if (!NetworkUtils.isNetworkConnected(TDApp.getContext())) {
              ToastUtil.showCustomToast(context, 0, "当前没有网络");
            } else if (!NetworkUtils.isWifiConnected(GoStudyCourseActivity.this)) {

              ToastUtil.showCustomToast(context, AppState.currentLesson.getM3u8size(), "正在使用流量播放，本视频");
            }

          }
        } else {
          // In landscape, only isLandscape is reset before the online URL is used.
          videoPlayer.isLandscape = false;
        }

        videoUrl = currentLesson.getVideourl();
      }
      // Both branches end here: the chosen URL is set up with a new event logger, the cover is
      // shown and playback starts.
      videoPlayer.setUp(videoUrl, 0, "");
      videoPlayer.setJcUserAction(new GoStudyCourseActivity.UserActionLogger());
      videoPlayer.thumbImageView.setVisibility(View.VISIBLE);
      videoPlayer.startVideo();
      videoPlayer.hideNameMobile();
    }
  }

  public class CloseYinPingBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Hides the audio bar and stops MusicService.
      toggleAudioPanel(false);
    }
  }
}
