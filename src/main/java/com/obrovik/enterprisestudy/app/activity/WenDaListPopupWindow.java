/*
 * Shows the same paged question-and-answer list for a lesson inside a full-width popup, loading
 * from "getlessonwenda" with a refresh and load-more page counter. The constructor stores its
 * arguments and then inflates and wires the views. That step also registers a receiver for the
 * "com.obrovik.enterprisestudy.refreshwd" broadcast and starts the first load through autoRefresh.
 * The constructor then configures the popup. While the receiver is registered, each such broadcast
 * reloads the list from page 0. releaseReceiver runs on the back key, on the title bar's left
 * image and on a status -106 response.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

public class WenDaListPopupWindow extends PopupWindow {
    private TitleBar titleBar;
    private TextView commentCount;
    private LinearLayout listLayout;
    private RecyclerView recyclerView;
    private SuperRefreshLayout refreshLayout;
    private WenDaAdapter adapter;
    /**
     * Inflated once in inflateView and installed as the popup content in configure.
     */
    private View contentView;
    private int page = 0;
    /**
     * Both request paths send this same value as pagesize.
     */
    private int pageSize = 6;

    private Context context;
    private RelativeLayout anchorLayout;
    /**
     * Non-null only while registered. releaseReceiver clears it, so later calls skip
     * unregistering.
     */
    RefreshBroadCast refreshReceiver;
    private GetLessonData lesson;

    /**
     * Created on the first tap of the count text and reused on later taps.
     */
    private CommentPopupWindow2 detailPopup;

    /**
     * The fields are assigned before inflateView because that method registers the receiver
     * through this.context and builds the adapter with lesson. configure runs last because it
     * installs contentView, which inflateView creates.
     */
    public WenDaListPopupWindow(Context context, GetLessonData lesson, RelativeLayout anchorLayout) {
        super(context);
        this.context = context;
        this.anchorLayout = anchorLayout;
        this.lesson = lesson;
        inflateView(context);
        configure();
    }

    private void configure() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0));
        // The content view must be focusable in touch mode to receive key events, and the back-key
        // listener below depends on that.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    releaseReceiver();
                }
                // Returning false leaves the key event unconsumed, so it continues to other
                // handlers after the receiver is released.
                return false;
            }
        });
    }

    private void inflateView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_wenda_list, null);
        IntentFilter filter = new IntentFilter();
        refreshReceiver = new RefreshBroadCast();
        filter.addAction("com.obrovik.enterprisestudy.refreshwd");
        // Because it is registered with a permission string, only senders holding that permission
        // reach this receiver. It stays registered until releaseReceiver runs.
        this.context.registerReceiver(refreshReceiver, filter, "com.obrovik.enterprisestudy.permissions.refreshwd", null);

        titleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        commentCount = (TextView) contentView.findViewById(R.id.pinglun_count);
        listLayout = (LinearLayout) contentView.findViewById(R.id.lly);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        refreshLayout = (SuperRefreshLayout) contentView.findViewById(R.id.srl);
        titleBar.setTitle("全部问答");
        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver is released before the popup is dismissed, which also sends the
                // refreshdata broadcast.
                releaseReceiver();
                WenDaListPopupWindow.this.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                LinearLayoutManager.VERTICAL));
        adapter = new WenDaAdapter(context, lesson);

        commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WenDaListPopupWindow.this.lesson != null) {
                    if (detailPopup == null) {
                        detailPopup = new CommentPopupWindow2(context, lesson, false);
                    }
                    int[] location = new int[2];
                    anchorLayout.getLocationOnScreen(location);
                    Log.d("x:", location[0] +"");
                    Log.d("y:", location[1] +"");
                    detailPopup.showAtLocation(anchorLayout, Gravity.TOP, location[0], location[1]);
                }
            }
        });

        refreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                // Resets the counter so that a broadcast-triggered refresh also starts again from
                // page 0.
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
        // Starts the first load at construction time, before the popup has been shown anywhere.
        refreshLayout.autoRefresh();
    }

    /**
     * The null check makes any second call skip unregisterReceiver. The refreshdata broadcast,
     * limited to holders of its permission, is sent on every call.
     */
    private void releaseReceiver(){
        if(refreshReceiver != null){
            context.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        context.sendBroadcast(new Intent("com.obrovik.enterprisestudy.refreshdata"), "com.obrovik.enterprisestudy.permissions.refreshdata");
    }

    /**
     * Reloads page 0 and replaces the adapter contents only when the returned page is non-empty.
     * An exception while building the parameters, such as from a null lesson or a null
     * TDApp.userInfo, stops the spinner and skips the request.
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
                // Status 1 is success. -106 releases the receiver and dismisses the popup.
                if(1 == rspcode){
                    commentCount.setText(formatCount(response.getTotal()));
                    List<WenDaData> temp = response.getData();
                    if(temp != null && temp.size()> 0) {
                        adapter.setData(temp);
                        refreshLayout.setAdapter(recyclerView, adapter);
                        refreshLayout.setRefreshing(false);
                    }
                }else if(rspcode == -106){
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                    releaseReceiver();
                    WenDaListPopupWindow.this.dismiss();
                } else {
                    ToastUtil.showToast(response.getMsg());
                }
                // This runs for every status, so the indicator stops even for empty data or a
                // message toast.
                refreshLayout.setRefreshing(false);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                // Requests that produced no response end here instead of in onResponse. The
                // indicator is stopped before the shared error handler runs.
                ApiHelper.handleError(context, error);
            }
        };
        GsonRequest<WenDaRootBean> request = new GsonRequest<>(DATA_URL,WenDaRootBean.class,respListener,errorListener);
        // Queued under the tag "PingLunListActivity", the same tag the load-more requests use.
        RequestManager.getInstance(context).addRequest(request, "PingLunListActivity");
    }

    /**
     * Fetches the page stored in page, which onLoadMore has already incremented. For example,
     * after a refresh page is 0, so the first load-more sends pageno=1. If building the parameters
     * throws, the method returns without calling finishLoadMore.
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
                    // items is appended and passes true.
                    if(temp != null && temp.size()> 0) {
                        adapter.addData(temp);
                        refreshLayout.finishLoadMore(true);
                    }else{
                        refreshLayout.finishLoadMore(false);
                    }
                }else if(rspcode == -106){
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                    releaseReceiver();
                    WenDaListPopupWindow.this.dismiss();
                } else {
                    // Undoes the increment from onLoadMore so the next attempt requests the same
                    // page. For example, if page 3 fails, page becomes 2, and the next load-more
                    // sends pageno=3 again.
                    page--;
                    refreshLayout.finishLoadMore(true);
                    ToastUtil.showToast(response.getMsg());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is the same rollback for requests that never produced a response.
                page--;
                refreshLayout.finishLoadMore(true);
                ApiHelper.handleError(TDApp.getAppContext(),error);
            }
        };
        GsonRequest<WenDaRootBean> request = new GsonRequest<>(DATA_URL,WenDaRootBean.class,respListener,errorListener);
        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "PingLunListActivity");
    }

    /**
     * Places count inside a fixed Chinese sentence. For example, a total of 5 gives
     * "已有5条问答，快来说说自己的感谢吧".
     */
    public String formatCount(int count) {
        return "已有" + count + "条问答，快来说说自己的感谢吧";
    }

    /**
     * An inner class so that onReceive can reach the popup's refreshLayout. autoRefresh goes
     * through onRefresh, which resets page and posts refreshList.
     */
    public class RefreshBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t("PingLunListActivity").d("onReceive");
            refreshLayout.autoRefresh();
        }
    }
}
