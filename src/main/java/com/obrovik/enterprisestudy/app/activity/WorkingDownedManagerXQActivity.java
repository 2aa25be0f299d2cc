/*
 * Lists the lessons of one course that are already stored on the device, and plays them or fetches
 * the course's lesson list for more downloads. The course and its lessons arrive through the
 * launching Intent in initViews; initData, which reads both, builds the views and the
 * DownloadedLessonAdapter around them. The adapter reports selection changes back through a
 * Handler, and edit mode toggles between the plain list and a bottom bar with select-all and
 * delete. Tapping a lesson routes audio to a popup player and video to a local, VR or online
 * player. Several steps write the current course, lesson and lesson list into the static AppState.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.DownloadedLessonAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.orhanobut.logger.Logger;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;
import app.download.ProxyCache;

/**
 * Acts as the listener for the three download popups, the title bar's right-hand button and the
 * adapter's item clicks, so every popup and list callback ends up in this class.
 */
public class WorkingDownedManagerXQActivity extends BaseActivity implements DownloadAllPopupWindow.OnDownloadAllClickListener,
        DownloadSelectPopupWindow.OnDownloadSelectListener, DownloadAudioTipPopupWindow.OnDownloadAudioTipListener, TitleBar.OnRightClickListener, OnItemClick {

    private static final String TAG = "WorkingDownedManagerXQActivity";
    private ListView lessonListView;
    private List<GetLessonData> lessonList;
    private Audio_course_PopupWindow audioCoursePopup;
    private KeChengData keChengData;
    private TitleBar titleBar;
    private DownloadAllPopupWindow videoDownloadPopup;
    private DownloadAudioTipPopupWindow audioDownloadPopup;
    private DownloadSelectPopupWindow downloadAllPopup;
    private DownloadedLessonAdapter lessonAdapter;
    private Intent intent;
    private com.obrovik.enterprisestudy.app.data.DownloadRepository dataHelper;
    private com.obrovik.enterprisestudy.app.data.DownloadedLessonDao cacheHelper;
    private TextView kykjzhi;
    private TextView ysyzhi;
    private TextView rightImageView;
    private RelativeLayout bottom;
    /**
     * Never read or written anywhere in this class.
     */
    private int pageIndex = 0;
    /**
     * True while the bottom select/delete bar is shown; toggleEditMode flips it and copies it into
     * the adapter.
     */
    private boolean editMode = false;
    private View include;
    private TextView allChooseTv;
    private TextView delTv;
    /**
     * Tracks which label the select-all button shows; only its click handler changes it.
     */
    private boolean isAllChoose = false;
    private Handler handler;
    private TextView tv_zwnr;
    private LinearLayout lly;

    /**
     * Must run before showBottomPopup or any popup click handler, since those dereference these
     * three fields; both paths in fetchLessonList call it first.
     */
    private void initPopups() {
        this.downloadAllPopup = new DownloadSelectPopupWindow(this);
        this.downloadAllPopup.setListener(this);
        this.videoDownloadPopup = new DownloadAllPopupWindow(this);
        this.videoDownloadPopup.setListener(this);
        this.audioDownloadPopup = new DownloadAudioTipPopupWindow(this);
        this.audioDownloadPopup.setListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.dataHelper = new com.obrovik.enterprisestudy.app.data.DownloadRepository();
        this.cacheHelper = new com.obrovik.enterprisestudy.app.data.DownloadedLessonDao();
        this.titleBar = (TitleBar) this.findViewById(R.id.titlebar);
        // The leading spaces are repeated in exitEditMode so the label keeps the same width when
        // it switches back from the cancel text.
        this.titleBar.setRightText("      编辑");
        this.titleBar.setOnClickWoDeXuanXiu(this);
        this.kykjzhi = (TextView) this.findViewById(R.id.kykjzhi);
        this.tv_zwnr = (TextView) this.findViewById(R.id.tv_zwnr);
        this.ysyzhi = (TextView) this.findViewById(R.id.ysyzhi);
        this.bottom = (RelativeLayout) this.findViewById(R.id.bottom);
        // The used-space figure is computed from both the download repository and the
        // downloaded-lesson store; the available-space figure comes from StorageUtils alone.
        this.ysyzhi.setText(StorageUtils.formatTotalSize(dataHelper, cacheHelper));
        this.include = this.findViewById(R.id.include);
        this.kykjzhi.setText(StorageUtils.formatAvailableSize());
        // Depends on initViews having already read keChengData from the Intent; with no
        // "keChengData" extra this line throws.
        this.titleBar.setTitle(this.keChengData.getTitle());
        this.allChooseTv = (TextView) this.findViewById(R.id.all_choose_tv);
        this.delTv = (TextView) this.findViewById(R.id.del_tv);
        this.rightImageView = this.titleBar.getRightImage();
        this.lly = (LinearLayout) this.findViewById(R.id.lly);
        this.lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping this area requests the course's full lesson list, which leads to the
                // download-selection popup.
                fetchLessonList();
            }
        });
        this.lessonListView = (ListView) this.findViewById(R.id.yixiazaicourselist_lv);
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // -99: the adapter has no lessons left
                if (msg.what == -99) {
                    WorkingDownedManagerXQActivity.this.tv_zwnr.setVisibility(View.VISIBLE);
                    WorkingDownedManagerXQActivity.this.exitEditMode();
                    return;
                }
                // A positive value gives the delete label the active color; zero or any negative
                // other than -99 resets it to white.
                if (msg.what > 0) {
                    WorkingDownedManagerXQActivity.this.delTv.setTextColor(WorkingDownedManagerXQActivity.this.getResources().getColor(R.color.tv_text_color_course));
                } else {
                    WorkingDownedManagerXQActivity.this.delTv.setTextColor(WorkingDownedManagerXQActivity.this.getResources().getColor(R.color.white));
                }
            }
        };
        // The adapter gets the handler so it can post the messages handled above, and gets the
        // list and course to render.
        this.lessonAdapter = new DownloadedLessonAdapter(this, handler);
        this.lessonAdapter.setData(this.lessonList, this.keChengData);
        this.lessonListView.setAdapter(this.lessonAdapter);

        this.lessonAdapter.setItemClickListener(this);
        this.lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // Only logs; lesson taps reach this activity through the adapter's listener set
               // just above.
               Logger.t( WorkingDownedManagerXQActivity.TAG + "onclick").d("onItemClick");
            }
        });

        this.allChooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAllChoose) {
                    // 取消全选
                    isAllChoose = false;
                    allChooseTv.setText("全选");
                    lessonAdapter.selectAll(false);
                    delTv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // 全选
                    isAllChoose = true;
                    allChooseTv.setText("取消全选");
                    lessonAdapter.selectAll(true);
                    delTv.setTextColor(getResources().getColor(R.color.tv_text_color_course));

                }
                // selectAll changes the adapter's state but the rows repaint only after this
                // notification.
                lessonAdapter.notifyDataSetChanged();

            }
        });

        this.delTv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // With nothing selected the tap does nothing and no dialog appears.
                if (lessonAdapter.getSelectedCount() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WorkingDownedManagerXQActivity.this);
                    // The dialog cannot be dismissed by tapping outside or pressing back, so the
                    // user must pick delete or cancel.
                    builder.setMessage("是否删除已选择课程").setCancelable(false).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletion happens inside the adapter; if it empties the list, the
                            // handler's -99 branch shows the empty-state text and leaves edit
                            // mode.
                            lessonAdapter.deleteSelected();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).create().show();
                }
            }
        });

    }

    /**
     * Builds the playlist for the audio popup by filtering the current lesson list down to entries
     * whose type equals AppState.mp3Extension. Example: with three lessons of which two are mp3,
     * audioLessons holds those two.
     */
    public void showAudioCoursePopup(GetLessonData lesson) {
        // Each lesson's id is overwritten with its lessonId, both for the tapped lesson and for
        // every entry in the list, so the popup sees lesson ids rather than any other id.
        lesson.setId(lesson.getLessonId());
        lesson.setAudiopicture(this.keChengData.getAudiopicture());
        List<GetLessonData> audioLessons = new ArrayList<>();
        for (int i = 0; i < this.lessonList.size(); ++i) {
            GetLessonData temp = this.lessonList.get(i);
            temp.setId(this.lessonList.get(i).getLessonId());
            if (AppState.mp3Extension.equals(temp.getType())) audioLessons.add(temp);
        }
        this.audioCoursePopup = new Audio_course_PopupWindow(this, this.keChengData, lesson, audioLessons, true);
        { int[] arrayOfInt = new int[2];
            this.lly.getLocationOnScreen(arrayOfInt);
            Log.d("x:", arrayOfInt[0] + "");
            Log.d("y:", arrayOfInt[1] + "");
            // Records in UserPrefs that the audio popup is on screen before it is shown.
            com.obrovik.enterprisestudy.app.data.UserPrefs.getInstance(this).setAudioPopupShowing(true);
            this.audioCoursePopup.showAtLocation(this.lly, Gravity.BOTTOM, arrayOfInt[0], arrayOfInt[1]);
            return; }
    }


    @Override
    protected void initViews() {
        this.intent = getIntent();
        // Unchecked cast; if the launcher passed no "list" extra this stays null, and onResume
        // then skips its reload.
        this.lessonList = (List<GetLessonData>) this.intent.getSerializableExtra("list");
        this.keChengData = (KeChengData) this.intent.getSerializableExtra("keChengData");
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void toggleEditMode() {
        // The enter and exit helpers set editMode themselves; the adapter is updated afterwards
        // with the new value.
        if (this.editMode) {
            this.exitEditMode();
        } else {
            this.enterEditMode();
        }

        this.lessonAdapter.setEditMode(this.editMode);
        this.lessonAdapter.notifyDataSetChanged();
    }

    public void fetchLessonList() {
        // Without a network the request is skipped, but the popups are still built and the
        // selection popup shown over whatever lessonList already holds.
        if (!com.obrovik.enterprisestudy.app.utils.NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
            Toast.makeText(TDApp.getContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            this.initPopups();
            this.showBottomPopup();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Any exception while gathering parameters, for example from the device-id lookup or a
        // missing userInfo, ends the method with no request and no message.
        try {
            params.put("courseid", String.valueOf(this.keChengData.getId()));
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("shengfen", com.obrovik.enterprisestudy.app.data.UserPrefs.getInstance(TDApp.getContext()).getProvince());
            params.put("chengshi", com.obrovik.enterprisestudy.app.data.UserPrefs.getInstance(TDApp.getContext()).getCity());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");
        } catch (Exception ex) {
            return;
        }
        GsonRequest<GetLessonRootBean> requestGsonObject = new GsonRequest<GetLessonRootBean>(ApiHelper.buildUrl("getlesson", params), GetLessonRootBean.class, new Response.Listener<GetLessonRootBean>() {
            public void handleResponse(GetLessonRootBean response) {
                // The reply can arrive after the user has left; it is ignored then so no popup is
                // shown on a closing activity.
                if (WorkingDownedManagerXQActivity.this.isFinishing()) {
                    return;
                }
                int status = response.getStatus();
                switch (status) {
                    // Status 1 is success: the fetched list replaces the local one, is published
                    // to AppState together with the course, and the selection popup opens.
                    case 1:
                        WorkingDownedManagerXQActivity.this.initPopups();
                        WorkingDownedManagerXQActivity.this.lessonList = response.getData();
                        AppState.lessonList = WorkingDownedManagerXQActivity.this.lessonList;
                        AppState.currentCourse = WorkingDownedManagerXQActivity.this.keChengData;
                        WorkingDownedManagerXQActivity.this.showBottomPopup();
                        break;
                    // Status -106 gets its own toast shown through showToastWithLock; any other
                    // status shows the server's message.
                    case -106:
                        ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        break;
                    default:
                        ToastUtil.showToast(response.getMsg());
                }

            }

            @Override
            public void onResponse(GetLessonRootBean response) {
                handleResponse(response);
            }
        },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ApiHelper.handleError(TDApp.getContext(), volleyError);
                }
            }
        );
        // The request is queued under TAG.
        RequestManager.getInstance(TDApp.getContext()).addRequest(requestGsonObject, TAG);
    }

    /**
     * Anchors the selection popup at the on-screen position of lly; requires initPopups to have
     * run.
     */
    public void showBottomPopup() {
        int[] arrayOfInt = new int[2];
        this.lly.getLocationOnScreen(arrayOfInt);
        Log.d("x:", arrayOfInt[0] + "");
        Log.d("y:", arrayOfInt[1] + "");
        this.downloadAllPopup.showAtLocation(this.lly, Gravity.NO_GRAVITY, arrayOfInt[0], arrayOfInt[1]);
    }

    public void exitEditMode() {
        this.editMode = false;
        this.titleBar.setRightText("      编辑");
        this.bottom.setVisibility(View.GONE);
        this.include.setVisibility(View.VISIBLE);
        // Clears every selection but does not refresh the list; toggleEditMode does the refresh
        // after calling this.
        this.lessonAdapter.selectAll(false);
    }

    public void enterEditMode() {
        this.editMode = true;
        this.titleBar.setRightText("      取消");
        this.bottom.setVisibility(View.VISIBLE);
        this.include.setVisibility(View.GONE);
        this.allChooseTv.setText("全选");
        // On entry nothing is selected, so the delete label starts in its inactive white color.
        this.delTv.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so it is already in place when the base class
        // continues.
        this.setContentView(R.layout.workingactivity_downedmanager);
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // Stops the local proxy used for VR playback URLs before the activity goes away.
        ProxyCache.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the music service has a player, its duration is passed to JCUtils.getUpdateTime
            // before leaving.
            if (MusicService.player != null) {

                JCUtils.getUpdateTime(MusicService.player.getDuration());
            }

            // Back first closes an open audio popup and keeps the activity; only a second back
            // finishes it. The method returns false in every case.
            if (audioCoursePopup != null && audioCoursePopup.isShowing()) {
                this.audioCoursePopup.dismiss();
                return false;
            }
            this.finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Reloads the course's lessons from the downloaded-lesson store each time the screen
        // returns, so files added or removed elsewhere show up; skipped when no list came with the
        // Intent.
        if (this.lessonList != null) {
            this.lessonList = new com.obrovik.enterprisestudy.app.data.DownloadedLessonDao().getLessonsByCourseId(this.keChengData.getId());
            this.lessonAdapter.setData(this.lessonList, this.keChengData);
            this.lessonAdapter.notifyDataSetChanged();
        }
        // Stops any inline video players before the screen resumes.
        JCVideoPlayer.releaseAllVideos();
        super.onResume();
    }

    @Override
    public void setOnItemClick(View view) { switch (view.getId()) {
        case R.id.close:
            this.audioDownloadPopup.dismiss();
            break;
        // The audio button opens the audio download tip over lly and switches the selection popup
        // to its yp tab; the sp button below does the same with the video popup and the sp tab.
        case R.id.loading_yp_bt:
        { int[] arrayOfInt = new int[2];
            this.lly.getLocationOnScreen(arrayOfInt);
            Log.d("x:", arrayOfInt[0] + "");
            Log.d("y:", arrayOfInt[1] + "");
            this.audioDownloadPopup.showAtLocation(this.lly, Gravity.BOTTOM, arrayOfInt[0], arrayOfInt[1]);
            this.downloadAllPopup.selectYpTab(); }
            break;
        case R.id.loading_sp_bt:
        { int[] arrayOfInt = new int[2];
            this.lly.getLocationOnScreen(arrayOfInt);
            Log.d("x:", arrayOfInt[0] + "");
            Log.d("y:", arrayOfInt[1] + "");
            this.videoDownloadPopup.showAtLocation(this.lly, Gravity.BOTTOM, arrayOfInt[0], arrayOfInt[1]);
            this.downloadAllPopup.selectSpTab(); }
            break; }
    }

    @Override
    public void setOnItemClick(GetLessonData lesson) {

        // Replaces the id with lessonId, the same normalization showAudioCoursePopup applies.
        lesson.setId(lesson.getLessonId());

        AppState.currentCourse = this.keChengData;
        AppState.currentLesson = lesson;

        if (AppState.mp3Extension.equals(lesson.getType())) {
            this.showAudioCoursePopup(lesson);
        } else {
            // Any music playback is stopped before a video player starts.
            GoStudyCourseActivity.stopMusicService(this);
            // Uses isNetworkConnected, while fetchLessonList uses isNetworkAvailable; offline
            // playback relies only on locally stored files.
            if (!com.obrovik.enterprisestudy.app.utils.NetworkUtils.isNetworkConnected(TDApp.getContext())) {
                Intent intent = null;
                // isvr 0 plays the stored file in BenDiPlayerActivity; isvr 1 plays in VrPlay; any
                // other value starts nothing.
                if (lesson.getIsvr() == 0) {
                    intent = new Intent(this, BenDiPlayerActivity.class);
                    intent.putExtra("getLessonData", lesson);
                    this.keChengData.setBenDiShiPing(false);
                    this.startActivity(intent);
                } else if (lesson.getIsvr() == 1) {
                    // The VR stream is always read as a.m3u8 inside the lesson's m3u8 folder, and
                    // the player gets it through a ProxyCache URL with total 0.
                    lesson.setFileName("a.m3u8");
                    String url = ProxyCache.getProxyUrl(StoragePaths.getUserFilePath(lesson.getId(), AppState.m3u8Extension + "/" + lesson.getFileName()));
                    intent = new Intent(this, VrPlay.class);
                    intent.putExtra("url", url);
                    intent.putExtra("total", 0);
                    this.startActivity(intent);
                }
            } else {

                // Online playback passes the course with the chosen lesson id to
                // GoStudyCourseActivity.
                this.keChengData.setLessonid(String.valueOf(lesson.getId()));
                Intent intent = new Intent(this, GoStudyCourseActivity.class);
                intent.putExtra("keChengData", this.keChengData);
                this.keChengData.setBenDiShiPing(true);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void setOnItemClick1(View view) { switch (view.getId()) {
        case R.id.cancel_tv:
            this.videoDownloadPopup.dismiss();
            break;
        // Download-all closes the video popup and loads the selection list with the video label,
        // AppState.m3u8Extension and true for the third flag.
        case R.id.xiazaiquanbu_iv:
            this.videoDownloadPopup.dismiss();
            this.downloadAllPopup.updateList("视频", AppState.m3u8Extension, true, true);
            break; }
    }

    @Override
    public void setOnItemClick2(View view) { switch (view.getId()) {
        case R.id.cancel_tv:
            this.audioDownloadPopup.dismiss();
            break;
        // The audio version passes the literal "mp3" and false for the third flag, unlike the
        // video handler.
        case R.id.xiazaiquanbu_iv:
            this.audioDownloadPopup.dismiss();
            this.downloadAllPopup.updateList("音频", "mp3", false, true);
            break; }
    }
}
