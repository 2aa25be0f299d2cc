/*
 * Shows the downloaded courses with used and available storage, plus a banner for downloads still
 * running in DownloadHelper.taskMap. onCreate builds the views, registers downloadHandler with the
 * shared DownloadQueue, clears that queue and enqueues every task from taskMap again. The queue
 * sends DownloadTask messages to the handler, which updates the banner. Once a task's progress
 * reaches its size, the handler stops that task and calls refreshData. refreshData reloads the
 * course list and storage figures; onResume calls it too. The badge and progress bar are looked up
 * only when taskMap was non-empty in onCreate, so the handler checks them for null.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.DownloadedCourseAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.CacheRepository;
import com.obrovik.enterprisestudy.app.data.CourseRepository;
import com.obrovik.enterprisestudy.app.data.DownloadRepository;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;
import com.obrovik.enterprisestudy.app.utils.DisplayUtil;
import com.orhanobut.logger.Logger;

import app.download.DownloadHelper;
import app.download.DownloadQueue;
import app.download.DownloadTask;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已下载界面
 */
public class MyDownLoadActivity1 extends BaseActivity {

    private Resources resources;
    private TextView usedSpaceView;
    private TextView availableSpaceView;
    private View downloadingBanner;
    private TextView badgeView;
    private ProgressBar downloadProgressBar;
    private TextView courseNameView;
    private TextView sizeProgressView;
    private TextView kbsView;
    private ImageView goImageView;
    private TextView teacherView;
    private DownloadedCourseAdapter adapter;
    private ListView courseListView;
    private TextView emptyView;
    private CourseRepository courseRepository;
    private DownloadQueue downloadManager;
    private DownloadRepository storageInfo;
    private CacheRepository cacheInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Gets a DownloadTask as msg.obj from the queue registered in onCreate. The no-argument
     * Handler binds to the Looper of the thread that creates the activity, so the view updates
     * below run on that thread.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadTask task = (DownloadTask) msg.obj;
            if (courseNameView != null) {
                courseNameView.setText(DisplayUtil.joinWithSpaces(task.getLessonId(), "", ""));
            }

            // The badge shows how many entries remain in taskMap, not how many have finished.
            if (badgeView != null && resources != null) {
                badgeView.setText(String.valueOf(DownloadHelper.taskMap.size()));
            }

            // Stays null when taskMap was empty in onCreate, so progress messages then change only
            // the course name.
            if (downloadProgressBar != null) {
                // The maximum is set before the progress because ProgressBar clamps progress to
                // the current maximum.
                downloadProgressBar.setMax(task.getFileSize());
                downloadProgressBar.setProgress(task.getCompleteSize());
                sizeProgressView.setText(StorageUtils.formatMegabytes(task.getCompleteSize()) + "/"
                        + StorageUtils.formatMegabytes(task.getFileSize()));

                // Completion is read back from the bar. For example, fileSize 5000 and
                // completeSize 5000 give 5000 >= 5000, so the task is stopped. With max 0 and
                // progress 0 the test is already true.
                if (downloadProgressBar.getProgress() >= downloadProgressBar.getMax()) {
                    downloadManager.stopTask(task.getUrl());
                    // With no tasks left the banner is hidden and the queue cleared, the same
                    // check refreshData makes.
                    if (DownloadHelper.taskMap.size() <= 0) {
                        downloadingBanner.setVisibility(View.GONE);
                        downloadManager.clearAll();
                    } else {
                        if (courseNameView != null) {
                            courseNameView.setText(DisplayUtil.joinWithSpaces(task.getLessonId(), "", ""));
                        }

                        downloadProgressBar.setMax(task.getFileSize());
                        downloadProgressBar.setProgress(task.getCompleteSize());
                    }
                    // Reloads the list so the finished download shows up in it.
                    refreshData();
                }
            }

        }
    };

    /**
     * Re-reads the courses from CourseRepository and the storage texts. It uses fields set in
     * onCreate, so it must not run before onCreate. It is called from onResume and after each
     * completed task.
     */
    public void refreshData() {
        if (DownloadHelper.taskMap.size() <= 0) {
            downloadingBanner.setVisibility(View.GONE);
            downloadManager.clearAll();
        }
        List<KeChengData> courses = courseRepository.listCourses();
        // A null or empty list shows emptyView; the adapter still gets the same list below.
        if (courses != null && courses.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        usedSpaceView.setText(StorageUtils.formatTotalSize(storageInfo, cacheInfo));
        availableSpaceView.setText(StorageUtils.formatAvailableSize());
        if (adapter != null) {
            adapter.setCourses(courses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("DownLoadFragment", "onCreate DownLoadFragment");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_download);

        downloadingBanner = findViewById(R.id.include_downloading);

        storageInfo = new DownloadRepository();
        cacheInfo = new CacheRepository();
        resources = getResources();

        downloadManager = DownloadQueue.getInstance();
        // The handler is registered before the queue is cleared and refilled, so messages from the
        // tasks enqueued below reach this activity.
        downloadManager.setHandler(downloadHandler);
        // The queue is cleared first and then refilled from taskMap further down.
        downloadManager.clearAll();


        courseRepository = new CourseRepository();

        courseNameView = (TextView) findViewById(R.id.kecheng_tv);
        sizeProgressView = (TextView) findViewById(R.id.m_tv);
        kbsView = (TextView) findViewById(R.id.kbs_tv);
        availableSpaceView = (TextView) findViewById(R.id.kykjzhi);
        usedSpaceView = (TextView) findViewById(R.id.ysyzhi);
        emptyView = (TextView) findViewById(R.id.tv_zwnr);

        // Filled here once, and again on each refreshData.
        usedSpaceView.setText(StorageUtils.formatTotalSize(storageInfo, cacheInfo));
        availableSpaceView.setText(StorageUtils.formatAvailableSize());

        goImageView = (ImageView) findViewById(R.id.go_iv);
        teacherView = (TextView) findViewById(R.id.zhujiajiaoshi_tv);
        courseListView = (ListView) findViewById(R.id.yixiazaicourselist_lv);

        adapter = new DownloadedCourseAdapter(getApplicationContext());
        final List<KeChengData> courses = courseRepository.listCourses();
        teacherView.setText(resources.getString(R.string.yixiazai_str));
        // The adapter holds the same list instance that decides whether emptyView is visible.
        adapter.setCourses(courses);

        if (courses != null && courses.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        courseListView.setAdapter(adapter);
        // Item clicks only write a log line.
        courseListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.t("DownLoadFragment").d("onclick %s", "onItemClick");

            }
        });

        // The banner and its badge and progress bar are set up only when downloads exist at
        // creation time.
        int taskCount = DownloadHelper.taskMap.size();
        if (taskCount <= 0) {
            downloadingBanner.setVisibility(View.GONE);
        } else {
            downloadingBanner.setVisibility(View.VISIBLE);

            badgeView = (TextView) downloadingBanner.findViewById(R.id.maopao_tv);
            badgeView.setText(String.valueOf(taskCount));
            downloadProgressBar = (ProgressBar) downloadingBanner.findViewById(R.id.progress_bar);

            Set<Map.Entry<String, DownloadTask>> sets = DownloadHelper.taskMap.entrySet();
            // Each task is enqueued in the iteration order of taskMap's entry set.
            for (Map.Entry<String, DownloadTask> entry : sets) {
                DownloadTask task = entry.getValue();
                downloadManager.enqueue(task);
            }
        }

        // Tapping the banner opens WorkingDownLoadingManagerActivity.
        downloadingBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyDownLoadActivity1.this, WorkingDownLoadingManagerActivity.class));
            }
        });
    }

    /**
     * Clears the download flag in UserPrefs and stops the music service through
     * GoStudyCourseActivity before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        Logger.t("DownLoadFragment").d("onDestroy DownLoadFragment");
        UserPrefs.getInstance(TDApp.getContext()).setDownloadFlag(false);
        GoStudyCourseActivity.stopMusicService(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.t("DownLoadFragment").d("onPause DownLoadFragment");

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.t("DownLoadFragment").d("onResume DownLoadFragment");

        // adapter is set in onCreate, so this also runs on the first resume and loads the same
        // list again.
        if (adapter != null) {
            refreshData();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.t("DownLoadFragment").d("onStart DownLoadFragment");
        super.onStart();
    }


    @Override
    public void onStop() {
        Logger.t("DownLoadFragment").d("onStop DownLoadFragment");
        super.onStop();
    }
}
