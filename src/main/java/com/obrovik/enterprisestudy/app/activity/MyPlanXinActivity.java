/*
 * Requests the user's learning plans with the session auth code and device id, and shows one
 * expandable group per plan through MyPlanPagerAdapter. Each group has exactly one child: a
 * MyPlanCourses that wraps the plan's whole course list. A loading view is hidden on every
 * outcome: parameter failure, server response or network error. Otherwise the flow is a Volley
 * request whose success callback fills the list or shows the empty view.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.MyPlanPagerAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanCourses;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.ProgressBarView;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPlanXinActivity extends BaseActivity {

    private static final String TAG = "MyPlanXinActivity";
    private List<MyPlanData> plans;
    private List<List<MyPlanCourses>> planCourses;
    private MyPlanPagerAdapter adapter;

    private TextView emptyView;
    private TitleBar titleBar;
    private ExpandableListView planListView;
    private ProgressBarView loadingView;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    public void loadPlan() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("shouquanma", TDApp.userSession.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("", "");
        } catch (Exception e) {
            // Hides the indicator before the early return; this needs loadingView to be set, which
            // onCreate does before calling loadPlan.
            loadingView.getHide();
            return;
        }

        String url = ApiHelper.buildRequestUrl("", params);

        GsonRequest<MyPlanRootBean> request = new GsonRequest<>(
                url, MyPlanRootBean.class, new Response.Listener<MyPlanRootBean>() {
            @Override
            public void onResponse(MyPlanRootBean response) {
                int status = response.getStatus();
                List<MyPlanData> data = response.getData();
                // Both the empty view and the loading indicator are cleared before the status is
                // checked. emptyView comes back only for status 1 with no plans.
                emptyView.setVisibility(View.GONE);
                loadingView.getHide();
                if (status == 1) {
                    MyPlanXinActivity.this.plans = data;
                    if (plans != null && plans.size() > 0) {
                        planCourses = new ArrayList<List<MyPlanCourses>>();
                        for (int i = 0; i < plans.size(); i++) {
                            MyPlanData myPlanData = plans.get(i);
                            // Instead of passing the courses as children, each plan gets a
                            // one-element list holding a single MyPlanCourses. So three plans give
                            // three groups of one child each.
                            List<MyPlanCourses> childCourses = new ArrayList<MyPlanCourses>();
                            MyPlanCourses courses = new MyPlanCourses();
                            courses.setMyPlanCourses(myPlanData.getCourses());
                            childCourses.add(courses);
                            planCourses.add(childCourses);
                        }
                        adapter = new MyPlanPagerAdapter(MyPlanXinActivity.this, plans, planCourses);
                        planListView.setAdapter(adapter);
                        // Only group 0 starts expanded; the rest are collapsed.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            if (i == 0) {
                                planListView.expandGroup(i);
                            } else {
                                planListView.collapseGroup(i);
                            }
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (status == -106) {
                    ToastUtil.showToastWithLock("");
                }
            }
        }, new Response.ErrorListener() {   // 错误处理监听器
            @Override
            public void onErrorResponse(VolleyError error) {
                // The indicator is hidden before the error is passed to ApiHelper.handleError.
                loadingView.getHide();
                ApiHelper.handleError(MyPlanXinActivity.this, error);
            }
        });

        RequestManager.getInstance(MyPlanXinActivity.this).addRequest(request, TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplan);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("");
        // loadingView must be assigned before loadPlan, because both its early-return path and its
        // callbacks hide it.
        loadingView = (ProgressBarView) findViewById(R.id.wb_loading);

        emptyView = (TextView) findViewById(R.id.tv_zwnr);
        planListView = (ExpandableListView) findViewById(R.id.ev);
        loadPlan();
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showToast("onItemClick");
            }
        });
    }
}
