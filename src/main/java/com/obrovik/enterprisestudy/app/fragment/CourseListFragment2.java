/*
 * Shows the courses of one category, optionally narrowed to a tag, in one flat list. onCreate
 * reads the type and tag ids from the arguments, and onCreateView wires the adapter and starts a
 * refresh at once. Each refresh calls loadCourses, which requests getjihuaxuanxiu and joins every
 * section's courses into the adapter. Tapping a row goes through openCourse, which sends a role-0
 * user to SheZhi1Activity and otherwise opens GoStudyCourseActivity with the tapped course.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.adapter.CourseListAdapter3;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengTypeDataBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengTypeRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWodeCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

/**
 * Courses of one category (argument "type") or tag ("tagid", sent when not 0) from
 * "getjihuaxuanxiu", all sections in one list; a row opens the course.
 */
public class CourseListFragment2 extends Fragment {
    private static final String TAG = "CourseListFragment2";
    private SuperRefreshLayoutWodeCourse refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private CourseListAdapter3 adapter;
    private int typeId;
    private int tagId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here. A missing key reads as 0, so a missing tagid means
        // no tag filter.
        typeId = getArguments().getInt("type");
        tagId = getArguments().getInt("tagid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kecheng_list, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_zwnr);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SuperRefreshLayoutWodeCourse) rootView.findViewById(R.id.srl);
        adapter = new CourseListAdapter3(getActivity());
        adapter.setOnItemClickListener(new CourseListAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                openCourse(view);
            }
        });
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutWodeCourse.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                loadCourses();
            }
        });
        // The first load happens only through this refresh, because loadCourses is called from the
        // OnRefreshHandler and never directly.
        refreshLayout.autoRefresh();
        return rootView;
    }

    private void loadCourses() {
        Map<String, String> params = new HashMap<>();
        // Reading the auth code or the device id can throw. The catch stops the spinner and drops
        // this load instead of sending a partial request.
        try {
            params.put("shouquanma", TDApp.net.getAuthCode());
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");
            params.put("id", String.valueOf(typeId));
            // A tag id of 0 means no tag. For example, tagid 0 sends only id=typeId, while tagid 7
            // also sends tagid=7.
            if (tagId != 0) {
                params.put("tagid", String.valueOf(tagId));
            }
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            return;
        }
        GsonRequest<GetKeChengTypeRootBean> request = new GsonRequest<>(
                ApiClient.buildUrl("getjihuaxuanxiu", params), GetKeChengTypeRootBean.class,
                new Response.Listener<GetKeChengTypeRootBean>() {
                    @Override
                    public void onResponse(GetKeChengTypeRootBean response) {
                        int status = response.getStatus();
                        // Status 1 is success, -106 shows a locked toast asking the user to log in
                        // again, and any other status shows the server's message. In all three
                        // cases the spinner stops afterwards.
                        if (status == 1) {
                            List<KeChengData> courses = new ArrayList<>();
                            if (response.getData() != null) {
                                // Courses arrive grouped by section, and all groups are joined in
                                // server order with null groups skipped. Sections of 3 and 2
                                // courses become one list of 5.
                                for (GetKeChengTypeDataBean section : response.getData()) {
                                    if (section.getData() != null) courses.addAll(section.getData());
                                }
                            }
                            emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter.setCourses(courses);
                            // The adapter is attached through the refresh layout on every
                            // successful load, not once during view creation.
                            refreshLayout.setAdapter(recyclerView, adapter);
                            // The whole list comes in one request, so load-more is switched off.
                            refreshLayout.setHasMore(false);
                        } else if (status == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }
                        refreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request the spinner stops and the error goes to
                        // ApiClient.handleError. The list keeps whatever it showed before.
                        refreshLayout.setRefreshing(false);
                        ApiClient.handleError(TDApp.getInstance(), error);
                    }
                });
        // The request is queued under this fragment's TAG in the app-wide RequestManager.
        RequestManager.getInstance(TDApp.getInstance()).addTaggedRequest(request, TAG);
    }

    /** Same gate as the home list: role "0" completes the profile first. */
    private void openCourse(View item) {
        // The row's adapter position indexes adapter.getCourses(), the same list that loadCourses
        // set.
        int pos = recyclerView.getChildAdapterPosition(item);
        // A user with role "0" never reaches the course. The profile screen opens instead, started
        // with null extras.
        if ("0".equals(UserPrefs.getInstance(TDApp.getInstance()).getRole())) {
            SheZhi1Activity.getInstance().start(getActivity(), null, null);
            return;
        }
        Intent intent = new Intent(getActivity(), GoStudyCourseActivity.class);
        intent.putExtra("keChengData", adapter.getCourses().get(pos));
        intent.putExtra("lessontype", 1);
        startActivity(intent);
    }
}
