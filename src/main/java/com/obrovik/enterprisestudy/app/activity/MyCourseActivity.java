/*
 * Shows the user's courses, one "getmycourse" page at a time, in the shared edit-list screen.
 * Unlike the notes screen, each course is one row, so the received count equals the number of rows
 * added. Page 0 replaces the course list and later pages append to it. Removing the selected
 * courses is left to MyCourseAdapter.submitSelection.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.MyCourseAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;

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
public class MyCourseActivity extends EditListActivity {

    /**
     * Kept with its concrete type for the course-specific calls; it is the same object that
     * createAdapter returns.
     */
    private MyCourseAdapter adapter;

    public MyCourseActivity() {
        super("我的课程", "是否删除已选择课程");
    }

    @Override
    protected SuperRefreshLayout.RecyclerAdapterBase createAdapter(Handler selectionHandler) {
        adapter = new MyCourseAdapter(this, selectionHandler);
        // Starts empty, so counts and appends work before the first page arrives.
        adapter.setCourses(new ArrayList<KeChengData>());
        return adapter;
    }

    @Override
    protected void selectAllItems(boolean selected) {
        adapter.selectAll(selected);
    }

    @Override
    protected int selectedCount() {
        return adapter.getSelectedCount();
    }

    @Override
    protected void setItemsEditable(boolean editable) {
        adapter.setEditMode(editable);
    }

    @Override
    protected void deleteSelected() {
        adapter.submitSelection();
    }

    @Override
    protected void loadPage(final int page) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
            params.put("pageno", String.valueOf(page));
            params.put("pagesize", String.valueOf(PAGE_SIZE));
        } catch (Exception e) {
            // If the parameters cannot be built, the spinner stops and no request is sent.
            refreshLayout.setRefreshing(false);
            return;
        }
        GsonRequest<GetKeChengRootBean> request = new GsonRequest<>(ApiHelper.buildUrl("getmycourse", params),
                GetKeChengRootBean.class, new Response.Listener<GetKeChengRootBean>() {
            @Override
            public void onResponse(GetKeChengRootBean response) {
                // The spinner stops whatever the status is.
                refreshLayout.setRefreshing(false);
                if (response.getStatus() == 1) {
                    // A missing data field counts as an empty page, which ends paging.
                    List<KeChengData> courses = response.getData() == null ? new ArrayList<KeChengData>() : response.getData();
                    if (page == 0) {
                        adapter.setCourses(courses);
                    } else {
                        adapter.addCourses(courses);
                    }
                    // For example, 6 courses allow another load-more, while 5 end paging.
                    onPageLoaded(courses.size());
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
