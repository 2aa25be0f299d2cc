/*
 * Shows the user's study plans as an expandable list, fetched each time the view is created.
 * onCreateView binds the list and the progress bar and calls loadMyPlans. loadMyPlans builds
 * request parameters from TDApp's user info and telephony manager and queues a GsonRequest through
 * RequestManager. On a successful response it turns each plan into one group whose single child
 * wraps that plan's courses, then expands the first group. The error path and a failure while
 * building the parameters both hide the progress bar.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.MyPlanActivity;
import com.obrovik.enterprisestudy.app.adapter.MyPlanPagerAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanCourses;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.ProgressBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

public class MyPlanFragment extends Fragment{

    private static final String TAG = MyPlanActivity.class.getSimpleName();
    /**
     * Plans from the last successful non-empty response; index i here pairs with index i in
     * courseGroups.
     */
    private List<MyPlanData> planData;
    private ExpandableListView planList;
    private MyPlanPagerAdapter adapter;
    private ProgressBarView progressBar;
    /**
     * One inner list per plan, each holding exactly one MyPlanCourses that carries that plan's
     * courses.
     */
    private List<List<MyPlanCourses>> courseGroups;
    
    /**
     * 获取我的学习计划
     */
    public void loadMyPlans() {
        // Any exception while reading the auth code or the device id, such as a null TDApp field
        // or a SecurityException from getDeviceId, hides the progress bar and skips the request.
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("", "");
        } catch (Exception e) {
            progressBar.getHide();
            return;
        }

        final String url = ApiHelper.buildUrl("", params);

        GsonRequest<MyPlanRootBean> gsonRequest = new GsonRequest<MyPlanRootBean>(url,
            MyPlanRootBean.class,
            new Response.Listener<MyPlanRootBean>() {
                @Override
                public void onResponse(MyPlanRootBean response) {
                    // The progress bar is hidden first, whatever status the response carries.
                    progressBar.getHide();
                    int status = response.getStatus();
                    List<MyPlanData> data = response.getData();
                    // Only status 1 replaces planData; status -106 shows a toast through
                    // showToastWithLock, and any other status leaves the list as it was.
                    if (status == 1) {
                        planData = data;
                        // A null or empty plan list shows the no-data toast and keeps whatever
                        // adapter the list already had.
                        if(planData != null && planData.size() > 0){
                            // 数据存在
                            List<MyPlanCourses> children;
                            MyPlanCourses courses;
                            MyPlanData myPlanData;
                            courseGroups = new ArrayList<List<MyPlanCourses>>();
                            // For example, three plans give a courseGroups of size 3, and each
                            // entry is a one-element list.
                            for(int i=0; i<planData.size(); i++){
                                myPlanData = planData.get(i);
                                children = new ArrayList<>();
                                courses = new MyPlanCourses();
                                courses.setMyPlanCourses(myPlanData.getCourses());
                                children.add(courses);
                                courseGroups.add(children);
                            }
                            adapter = new MyPlanPagerAdapter
                                (TDApp.getContext(), planData, courseGroups);
                            planList.setAdapter(adapter);
                            //默认选中第一项
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                if(i == 0){
                                    planList.expandGroup(i);
                                } else{
                                    planList.collapseGroup(i);
                                }
                            }
                            // Returning false leaves each group click to the list's default expand
                            // and collapse handling.
                            planList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
                                    return false;
                                }
                            });
                        } else{
                            ToastUtil.showNoDataToast();
                        }
                    } else if (status == -106) {
                        ToastUtil.showToastWithLock("");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and parse failures hide the progress bar and pass the VolleyError to
                    // ApiHelper.handleError.
                    progressBar.getHide();
                    ApiHelper.handleError(TDApp.getContext(), error);
                }
            });
        RequestManager.getInstance(TDApp.getContext()).addRequest(gsonRequest, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myplan, container, false);
        planList = (ExpandableListView)view.findViewById(R.id.ev);
        progressBar = (ProgressBarView) view.findViewById(R.id.wb_loading);
        // Runs on every view creation, so coming back to this page fetches the plans again.
        loadMyPlans();
        // Shows a fixed toast text when an item is clicked.
        planList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showToast("onItemClick");
            }
        });
        return view;
    }
}
