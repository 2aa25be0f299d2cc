/*
 * Shows the results of a course search whose keyword arrives in the launching intent under "gjz".
 * onCreate wires the title bar and the refresh layout, then starts a refresh. The refresh handler
 * posts loadCourses, which queues a Volley request whose parsed reply goes to
 * handleCourseResponse. That method fills the adapter or shows the empty text, and its item click
 * listener either opens the setup screen or goes through gotoPage. gotoPage shows a popup for a
 * course whose buy value is 0 and opens the study screen for any other.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.CourseListAdapter2;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetKeChengRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.StatusBarUtils2;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWode;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SouSuoCourseActivity extends Activity {

    private TextView titleText;
    private View titleBar;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RecyclerView recyclerView;
    private RelativeLayout contentLayout;
    private TextView emptyText;
    LinearLayoutManager layoutManager;
    private SuperRefreshLayoutWode refreshLayout;
    private CourseListAdapter2 adapter;
    private int pageNo = 0;
    /**
     * Sent as "pagesize", so each request asks the server for up to 5 courses.
     */
    private int pageSize = 5;
    private int pageCount = 0;
    private boolean loading = false;
    Gson gson;
    //弹出框
    private BixiuPopupWindow popupWindow;
    private Intent intent;
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodesousuo);

        StatusBarUtils2.initStatusBar(this);
        gson = new Gson();
        intent=getIntent();
        keyword=intent.getStringExtra("gjz");
        titleBar = findViewById(R.id.title_bar_include);
        popupWindow = new BixiuPopupWindow(this);
        leftLayout = (RelativeLayout) titleBar.findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) titleBar.findViewById(R.id.right_layout);
        emptyText = (TextView) findViewById(R.id.tv_zwnr);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SouSuoCourseActivity.this, MyPlanActivity.class);
                startActivity(intent);
            }
        });
        titleText = (TextView) titleBar.findViewById(R.id.title_tv);
        titleText.setText("搜索结果");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        contentLayout = (RelativeLayout) findViewById(R.id.lly);
        refreshLayout = (SuperRefreshLayoutWode) findViewById(R.id.srl);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourseListAdapter2(this);

        // onRefresh resets pageNo and posts loadCourses with zero delay, so the load runs on a
        // later pass of the main looper rather than inside the refresh callback. onNext only
        // defers to the base handler.
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutWode.RefreshHandler() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCourses();
                    }
                },0);
            }

            @Override
            public void onNext() {
                super.onNext();
            }
        });

        // No other step in onCreate loads data, so the first request depends on this refresh start
        // reaching the handler above.
        refreshLayout.startRefresh();
    }
    /**
     * status keeps the last reply's status code, and message keeps the msg of the last reply whose
     * status was 1.
     */
    int status;
    private String message = null;
    /**
     * Hides the empty text first so a previous empty result does not linger. Status 1 shows the
     * data, -106 shows an error and closes the screen, and any other status shows the server's msg
     * and stops the refresh indicator.
     */
    private void handleCourseResponse(GetKeChengRootBean rootBean) {
        status = rootBean.getStatus();
        emptyText.setVisibility(View.GONE);
        if (status == 1) {
            message = rootBean.getMsg();
            List<KeChengData> courseList = rootBean.getData() ;
            // A null or empty list counts as no results: the empty text is shown instead of
            // touching the adapter.
            if (courseList != null && courseList.size() > 0) {
                adapter.setCourses(courseList);

                // The adapter reaches the list through the refresh layout only after the courses
                // are set, and the click listener is attached again on every successful load.
                refreshLayout.setAdapter(recyclerView, adapter);
                refreshLayout.setRefreshing(false);

                adapter.setOnItemClickListener(new CourseListAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(View item) {

                        // A setup flag of "0" sends the user to the setup screen and skips the
                        // course entirely.
                        if ("0".equals(UserPrefs.getInstance(SouSuoCourseActivity.this).getSetupFlag())) {
                            SheZhi1Activity.getInstance().start(SouSuoCourseActivity.this, null, null);
                            return;

                        } else {
                            gotoPage(item);
                        }
                    }
                });

                // Load more is turned off because each load sends one request for page 0 and shows
                // only that page.
                adapter.setLoadMode(4);
                courseList.size();
                refreshLayout.setLoadMoreEnabled(false);

            } else {
                emptyText.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        } else if(status== -106){
            ToastUtil.showError("网络异常请重新登录,请重新登录");
            finish();
        } else {
            ToastUtil.show(rootBean.getMsg());
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Checks the network first, and if it is down shows a toast, stops the refresh indicator and
     * returns before building the request.
     */
    private void loadCourses() {
        pageNo = 0;
        if (!NetworkUtils.isNetworkAvailable(TDApp.getContext())) {
            Toast.makeText(TDApp.getContext(),"无法连接到网络，请检查网络配置",Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Any exception while collecting the values returns without sending a request. One example
        // is getDeviceId throwing a SecurityException when the phone-state permission is missing.
        try {
            params.put("pageno", "0");
            params.put("shouquanma", TDApp.net.getAuthCode());
            params.put("pagesize",String.valueOf(pageSize));
            params.put("device", TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan","");
            params.put("leixing", "course");
            params.put("guanjianzi",keyword);
        } catch (Exception e) {
            return;
        }

        // The URL is built from the endpoint name plus the params map. Success passes the parsed
        // bean to handleCourseResponse, and failure hands the error to ApiHelper and stops
        // refreshing.
        network.GsonRequest<GetKeChengRootBean> request = new network.GsonRequest<>(
                network.ApiHelper.buildUrl("getcoursejilusousuo", params),
                GetKeChengRootBean.class,
                new Response.Listener<GetKeChengRootBean>() {
                    @Override
                    public void onResponse(GetKeChengRootBean response) {
                        handleCourseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        network.ApiHelper.handleError(SouSuoCourseActivity.this, error);
                        refreshLayout.setRefreshing(false);
                    }
                });
        network.RequestManager.getInstance(SouSuoCourseActivity.this).addRequest(request, "MyCourseActivity");
    }

    /**
     * Anchors the popup at the on-screen position of the view rly. With NO_GRAVITY the two numbers
     * are taken as coordinates from the top left, so a view at (0, 72) places the popup at x 0, y
     * 72.
     */
    public void showPopup() {
        if (popupWindow == null) {
            popupWindow = new BixiuPopupWindow(this);
        }
        int[] location = new int[2];
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.rly);
        relativeLayout.getLocationOnScreen(location);
        Log.d("x:", "" + location[0]);
        Log.d("y:", "" + location[1]);
        popupWindow.setWindowAlpha(0.5f);
        popupWindow.showAtLocation(relativeLayout, Gravity.NO_GRAVITY, location[0], location[1]);

    }

    /**
     * Only drops the reference, so the next showPopup builds a new popup.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow = null;
        }
    }

    /**
     * Turns the clicked row view into its adapter position, then into the course at that index in
     * the adapter's list.
     */
    public void gotoPage(View item) {
        int pos = recyclerView.getChildAdapterPosition(item);
        KeChengData keChengData = adapter.getCourses().get(pos);
        if (keChengData.getBuy() == 0) {
            showPopup();
            return;
        }
        // The avatar is copied into the androidpicture field before the course is put into the
        // intent, so the study screen gets the image in that field. Lessontype 1 is sent alongside
        // it.
        keChengData.setAndroidpicture(keChengData.getAvatar());
        Intent intent = new Intent(SouSuoCourseActivity.this, GoStudyCourseActivity.class);
        intent.putExtra("keChengData", keChengData);
        intent.putExtra("lessontype", 1);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The lifecycle overrides below only log, under the tag "MyCourseActivity", and then call
        // through to the framework.
        Logger.i("MyCourseActivity", "onDestroy");
        dismissPopup();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.i("MyCourseActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.i("MyCourseActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.i("MyCourseActivity", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.i("MyCourseActivity", "onStop");
        super.onStop();
    }
}
