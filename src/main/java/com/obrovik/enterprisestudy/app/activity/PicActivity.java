/*
 * Shows a lesson's pictures in a vertical, zoomable RecyclerView, and opens at the position saved
 * for this course, lesson and user. The lesson comes as a serializable intent extra and goes to
 * PicAdapter, together with the page-number view the adapter writes to. A scroll listener keeps
 * that page number visible while scrolling and when idle.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.PicAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.obrovik.enterprisestudy.app.widget.ZoomRecyclerView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

/**
 * 图片预览界面
 */
public class PicActivity extends BaseActivity {

    private static final String TAG = "PicActivity";
    private ZoomRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PicAdapter adapter;
    private Intent intent;
    private GetLessonData lesson;
    private TextView pageNumberView;
    private TitleBar titleBar;
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture);
        recyclerView = (ZoomRecyclerView) findViewById(R.id.rv);
        pageNumberView = (TextView) findViewById(R.id.page_number_tv);
        titleBar= (TitleBar) findViewById(R.id.titlebar);

        intent = getIntent();
        // The lesson extra must be present; a null lesson fails at getTitle on the next line.
        lesson = (GetLessonData) intent.getSerializableExtra("");
        titleBar.setTitle(lesson.getTitle());

        layoutManager = new LinearLayoutManager(PicActivity.this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // Fixed size, no nested scrolling and pinch zoom through setEnableScale are set before the
        // adapter is attached.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEnableScale(true);
        // The adapter gets the page-number view so it can update it; this activity only changes
        // its visibility.
        adapter = new PicAdapter(PicActivity.this, pageNumberView);
        adapter.setLesson(lesson);
        recyclerView.setAdapter(adapter);

        // The progress key joins the course id, lesson id and user id through JCUtils.setStr, and
        // appending "" makes it a String.
        String key = JCUtils.setStr(lesson.getCourseId(), lesson.getId(), TDApp.userSession.getUserId()) + "";
        // The saved progress is shifted down by 2 to get the position. For example, saved 7 opens
        // at position 5, while saved 2 gives 0 and falls back to position 1. Any result of 0 or
        // below opens at position 1, never 0.
        int lastNumberPosition = JCUtils.getSavedProgress(PicActivity.this, key) - 2;
        if (lastNumberPosition <= 0) {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        } else {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastNumberPosition, 0);
        }

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All three scroll states show the page number; the switch differs only in its log
                // text.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        pageNumberView.setVisibility(View.VISIBLE);
                        Log.i("URL", "当前：----------SCROLL_STATE_IDLE");
                        break;

                    //用户触摸滑动中
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        pageNumberView.setVisibility(View.VISIBLE);
                        Log.i("URL", "当前：----------SCROLL_STATE_DRAGGING");
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        pageNumberView.setVisibility(View.VISIBLE);
                        Log.i("URL", "当前：----------SCROLL_STATE_SETTLING");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Nothing beyond the superclass call happens per scroll step.
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }
}
