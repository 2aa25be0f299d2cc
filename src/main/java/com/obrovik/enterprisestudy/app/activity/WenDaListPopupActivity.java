/*
 * Shows a paged list of question-and-answer entries for the lesson passed in the intent under
 * "getLessonData", loaded from the "getlessonwenda" endpoint. onCreate binds the views, wires the
 * SuperRefreshLayout handler and calls autoRefresh, so the first load goes through onRefresh,
 * which resets page to 0 and posts refreshList. Each load-more increments page and posts loadMore,
 * which appends results to the shared WenDaAdapter. A failed load-more decrements page again, so
 * the counter returns to the last page that succeeded. Both request paths update the count header
 * through formatCount and finish the activity when the server returns status -106.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.WenDaAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

public class WenDaListPopupActivity extends Activity {
    private TitleBar titleBar;
    private TextView commentCount;
    private LinearLayout listLayout;
    private RecyclerView recyclerView;
    private SuperRefreshLayout refreshLayout;
    private WenDaAdapter adapter;
    private RelativeLayout anchorLayout;
    private CommentPopupWindow2 popupWindow;
    /**
     * Page number of the most recent request. A refresh resets it to 0, and each load-more moves
     * it up by one before the request and back down by one if the request fails.
     */
    private int page = 0;
    /**
     * Both request paths send this same value as pagesize.
     */
    private int pageSize = 6;

    private Context context;
    private View rootView;

    private GetLessonData lesson;

    /**
     * Reloads page 0 and replaces the adapter contents. The parameters are built inside the try,
     * so a null lesson or a null TDApp.userInfo raises an exception that is caught here. In that
     * case the spinner is stopped and no request is sent.
     */
    private void refreshList() {
        page = 0;
        Map<String, String> param = new HashMap<>();
        try {
            param.put("targetId",String.valueOf(lesson.getCourseId()));
            param.put("lessonId",String.valueOf(lesson.getId()));
            param.put("pageno","0");
            param.put("shouquanma", TDApp.userInfo.getAuthCode());
            param.put("pagesize",String.valueOf(pageSize));
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            return;
        }
        final String DATA_URL = ApiHelper.buildUrl("getlessonwenda", param);
        Response.Listener<WenDaRootBean> respListener = new Response.Listener<WenDaRootBean>() {
            @Override
            public void onResponse(WenDaRootBean response) {
                final int rspcode = response.getStatus();
                if(1 == rspcode){
                    // The header shows the server's total, not the number of items on this page.
                    commentCount.setText(formatCount(response.getTotal()));
                    List<WenDaData> temp = response.getData();
                    // A null or empty data list leaves the adapter with whatever it held before.
                    // Only a non-empty page replaces the data and re-attaches the adapter.
                    if(temp != null && temp.size()> 0) {
                        adapter.setData(temp);
                        refreshLayout.setAdapter(recyclerView, adapter);
                        refreshLayout.setRefreshing(false);
                    }
                }else if(rspcode == -106){
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                    finish();
                } else {
                    ToastUtil.showToast(response.getMsg());
                }
                // This runs for every status, so the refresh indicator stops even when no data
                // arrived or only a message toast was shown.
                refreshLayout.setRefreshing(false);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Requests that produced no response end here instead of in onResponse. The
                // indicator is stopped before the shared error handler runs.
                refreshLayout.setRefreshing(false);
                ApiHelper.handleError(context, error);
            }
        };
        GsonRequest<WenDaRootBean> request = new GsonRequest<>(DATA_URL,WenDaRootBean.class,respListener,errorListener);
        // The request is queued under the tag "PingLunListActivity", the same tag the load-more
        // requests use.
        RequestManager.getInstance(context).addRequest(request, "PingLunListActivity");
    }

    /**
     * Fetches the page number already stored in page, which onLoadMore increments before posting
     * this call. For example, after a refresh page is 0, so the first load-more sends pageno=1. If
     * building the parameters throws, the method returns without calling finishLoadMore.
     */
    private void loadMore() {
        Map<String, String> param = new HashMap<>();
        try {
            param.put("targetId",String.valueOf(lesson.getCourseId()));
            param.put("lessonId",String.valueOf(lesson.getId()));
            param.put("pageno",String.valueOf(page));
            param.put("shouquanma", TDApp.userInfo.getAuthCode());
            param.put("pagesize",String.valueOf(pageSize));
        } catch (Exception paramE) {
            return;
        }
        final String DATA_URL = ApiHelper.buildUrl("getlessonwenda", param);
        Response.Listener<WenDaRootBean> respListener = new Response.Listener<WenDaRootBean>() {
            @Override
            public void onResponse(WenDaRootBean response) {
                final int rspcode = response.getStatus();
                if(1 == rspcode){
                    List<WenDaData> temp = response.getData();
                    commentCount.setText(formatCount(response.getTotal()));
                    // A successful but empty page passes false to finishLoadMore. A page with
                    // items is appended to the adapter and passes true.
                    if(temp != null && temp.size()> 0) {
                        adapter.addData(temp);
                        refreshLayout.finishLoadMore(true);
                    }else{
                        refreshLayout.finishLoadMore(false);
                    }
                }else if(rspcode == -106){
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                    finish();
                } else {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again. For example, if the request for page 2 fails, page goes back to
                    // 1, and the next attempt sends pageno=2 again.
                    page--;
                    refreshLayout.finishLoadMore(true);
                    ToastUtil.showToast(response.getMsg());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is the same rollback as for a non-success status, applied to requests that
                // never produced a response.
                page--;
                refreshLayout.finishLoadMore(true);
                ApiHelper.handleError(TDApp.getAppContext(),error);
            }
        };
        GsonRequest<WenDaRootBean> request = new GsonRequest<>(DATA_URL,WenDaRootBean.class,respListener,errorListener);
        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "PingLunListActivity");
    }

    /**
     * Builds the header text by placing count inside a fixed Chinese sentence. A total of 12
     * yields "已有12条问答，快来说说自己的感谢吧".
     */
    public String formatCount(int count) {
        return "已有" + count + "条问答，快来说说自己的感谢吧";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenda_list);
        context = this;
        rootView = findViewById(android.R.id.content);
        // The lesson supplies courseId and lessonId for every request and is also passed to the
        // adapter below.
        this.lesson = (GetLessonData) getIntent().getSerializableExtra("getLessonData");

        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        commentCount = (TextView) rootView.findViewById(R.id.pinglun_count);
        listLayout = (LinearLayout) rootView.findViewById(R.id.lly);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        refreshLayout = (SuperRefreshLayout) rootView.findViewById(R.id.srl);
        titleBar.setTitle("全部问答");
        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                LinearLayoutManager.VERTICAL));
        adapter = new WenDaAdapter(context, lesson);

        // Tapping the count text opens a CommentPopupWindow2 for the lesson. The popup is created
        // on the first tap and reused afterwards, and it is shown with top gravity using
        // anchorLayout's on-screen coordinates as offsets.
        commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WenDaListPopupActivity.this.lesson != null) {
                    if (popupWindow == null) {
                        popupWindow = new CommentPopupWindow2(context, lesson, false);
                    }
                    int[] location = new int[2];
                    anchorLayout.getLocationOnScreen(location);
                    Log.d("x:", location[0] +"");
                    Log.d("y:", location[1] +"");
                    popupWindow.showAtLocation(anchorLayout, Gravity.TOP, location[0], location[1]);
                }
            }
        });
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                page = 0;
                // Posting with a zero delay runs refreshList on a later pass of the view's message
                // queue instead of inside the handler callback.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Incremented before the request so that loadMore reads the page it should fetch.
                page++;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                }, 0);
            }
        });
        // Triggers the handler's onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }
}
