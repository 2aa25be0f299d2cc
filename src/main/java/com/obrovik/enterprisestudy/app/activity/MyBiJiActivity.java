package com.obrovik.enterprisestudy.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.NoteAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.BiJiLess;
import com.obrovik.enterprisestudy.app.bean.w_Bean.BiJiRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Note;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutTW;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

/**
 * 我的笔记: paged list of my notes by lesson ("getmynote"), shown as a "less" header row and the notes;
 * edit mode selects notes and deletes them through NoteAdapter.deleteSelectedNotes.
 */
public class MyBiJiActivity extends BaseActivity implements TitleBar.OnRightClickListener {
    private static final int PAGE_SIZE = 6;

    private TitleBar titleBar;
    private SuperRefreshLayoutTW refreshLayout;
    private RecyclerView recyclerView;
    private View bottomBar;
    private TextView selectAllText, deleteText, emptyText;
    private NoteAdapter adapter;
    private boolean editMode;
    private boolean allSelected;
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mybiji);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        refreshLayout = (SuperRefreshLayoutTW) findViewById(R.id.srl);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        bottomBar = findViewById(R.id.bottom);
        selectAllText = (TextView) findViewById(R.id.all_choose_tv);
        deleteText = (TextView) findViewById(R.id.del_tv);
        emptyText = (TextView) findViewById(R.id.tv_zwnr);
        titleBar.setTitle("我的笔记");
        titleBar.setRightText("编辑");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter reports the number of selected notes as the message's what value.
        adapter = new NoteAdapter(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                deleteText.setTextColor(getResources().getColor(msg.what > 0 ? R.color.tv_text_color_course : R.color.white));
            }
        });
        adapter.setNotes(new ArrayList<Note>());
        refreshLayout.setAdapter(recyclerView, adapter);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickWoDeXuanXiu(this);
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutTW.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                loadNotes();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadNotes();
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = !allSelected;
                selectAllText.setText(allSelected ? "取消全选" : "全选");
                adapter.selectAll(allSelected);
                deleteText.setTextColor(getResources().getColor(adapter.getSelectedCount() > 0 ? R.color.tv_text_color_course : R.color.white));
                adapter.notifyDataSetChanged();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectedCount() > 0) {
                    new AlertDialog.Builder(MyBiJiActivity.this)
                            .setMessage("是否删除已选择笔记").setCancelable(false)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    adapter.deleteSelectedNotes();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRightClick() {
        editMode = !editMode;
        titleBar.setRightText(editMode ? "取消" : "编辑");
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        allSelected = false;
        selectAllText.setText("全选");
        adapter.selectAll(false);
        deleteText.setTextColor(getResources().getColor(R.color.white));
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    private void loadNotes() {
        final int page = pageNo;
        Map<String, String> params = new HashMap<>();
        try {
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
            params.put("pageno", String.valueOf(page));
            params.put("pagesize", String.valueOf(PAGE_SIZE));
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            return;
        }
        GsonRequest<BiJiRootBean> request = new GsonRequest<>(ApiHelper.buildUrl("getmynote", params),
                BiJiRootBean.class, new Response.Listener<BiJiRootBean>() {
            @Override
            public void onResponse(BiJiRootBean response) {
                refreshLayout.setRefreshing(false);
                if (response.getStatus() == 1) {
                    List<BiJiLess> lessons = response.getData() == null ? new ArrayList<BiJiLess>() : response.getData();
                    if (page == 0) {
                        adapter.setNotes(toRows(lessons));
                    } else {
                        adapter.addNotes(toRows(lessons));
                    }
                    refreshLayout.setHasMore(lessons.size() >= PAGE_SIZE);
                    emptyText.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
                } else if (response.getStatus() == -106) {
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                } else {
                    ToastUtil.showToast(response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                ApiHelper.handleError(MyBiJiActivity.this, error);
            }
        });
        RequestManager.getInstance(this).addRequest(request, MyBiJiActivity.class.getSimpleName());
    }

    /** One "less" header row per lesson, then its notes, which carry the course data for opening it. */
    private List<Note> toRows(List<BiJiLess> lessons) {
        List<Note> rows = new ArrayList<>();
        for (BiJiLess lesson : lessons) {
            List<Note> notes = new ArrayList<>();
            notes.add(new Note());
            if (lesson.getNote() != null) {
                notes.addAll(lesson.getNote());
            }
            for (Note note : notes) {
                note.setCourseId(lesson.getCourseId());
                note.setLessonId(lesson.getLessonId());
                note.setTitle(lesson.getTitle());
                note.setSubtitle(lesson.getSubtitle());
                note.setKstitle(lesson.getKstitle());
                note.setAndroidpicture(lesson.getAndroidpicture());
                note.setFenxianglianjie(lesson.getFenxianglianjie());
            }
            notes.get(0).setType("less");
            rows.addAll(notes);
        }
        return rows;
    }
}
