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
import com.obrovik.enterprisestudy.app.adapter.MyCourseAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWode;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

/**
 * 我的课程: paged list of my courses ("getmycourse"); edit mode selects courses and removes them
 * through MyCourseAdapter.submitSelection.
 */
public class MyCourseActivity extends BaseActivity implements TitleBar.OnRightClickListener {
    private static final int PAGE_SIZE = 6;

    private TitleBar titleBar;
    private SuperRefreshLayoutWode refreshLayout;
    private RecyclerView recyclerView;
    private View bottomBar;
    private TextView selectAllText, deleteText, emptyText;
    private MyCourseAdapter adapter;
    private boolean editMode;
    private boolean allSelected;
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mycourse);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        refreshLayout = (SuperRefreshLayoutWode) findViewById(R.id.srl);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        bottomBar = findViewById(R.id.bottom);
        selectAllText = (TextView) findViewById(R.id.all_choose_tv);
        deleteText = (TextView) findViewById(R.id.del_tv);
        emptyText = (TextView) findViewById(R.id.tv_zwnr);
        titleBar.setTitle("我的课程");
        titleBar.setRightText("编辑");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter reports the number of selected courses as the message's what value.
        adapter = new MyCourseAdapter(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                deleteText.setTextColor(getResources().getColor(msg.what > 0 ? R.color.tv_text_color_course : R.color.white));
            }
        });
        adapter.setCourses(new ArrayList<KeChengData>());
        refreshLayout.setAdapter(recyclerView, adapter);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickWoDeXuanXiu(this);
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutWode.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                loadCourses();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadCourses();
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
                    new AlertDialog.Builder(MyCourseActivity.this)
                            .setMessage("是否删除已选择课程").setCancelable(false)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    adapter.submitSelection();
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

    private void loadCourses() {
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
        GsonRequest<GetKeChengRootBean> request = new GsonRequest<>(ApiHelper.buildUrl("getmycourse", params),
                GetKeChengRootBean.class, new Response.Listener<GetKeChengRootBean>() {
            @Override
            public void onResponse(GetKeChengRootBean response) {
                refreshLayout.setRefreshing(false);
                if (response.getStatus() == 1) {
                    List<KeChengData> courses = response.getData() == null ? new ArrayList<KeChengData>() : response.getData();
                    if (page == 0) {
                        adapter.setCourses(courses);
                    } else {
                        adapter.addCourses(courses);
                    }
                    refreshLayout.setHasMore(courses.size() >= PAGE_SIZE);
                    emptyText.setVisibility(adapter.getDataItemCount() == 0 ? View.VISIBLE : View.GONE);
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
                ApiHelper.handleError(MyCourseActivity.this, error);
            }
        });
        RequestManager.getInstance(this).addRequest(request, MyCourseActivity.class.getSimpleName());
    }
}
