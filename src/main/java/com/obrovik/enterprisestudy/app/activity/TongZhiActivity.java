/*
 * Shows a paged list of notifications fetched from the "gettongzhi" endpoint and lets the user
 * mark them all read through "updatetongzhi". onCreate builds the title bar and list, then gives
 * the refresh layout its pull and load-more handlers and starts a refresh. A pull runs
 * loadFirstPage, which shows page 0 through showResult and writes a successful non-empty response
 * to a cache file. Load-more advances pageNo before loadNextPage sends it, and a failed next page
 * steps it back. pageNo and the adapter are shared by both load paths, and each request is queued
 * under this activity's simple class name.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.NoticeAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TongZhiData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TongZhiRootBean;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutTZ;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongZhiActivity extends BaseActivity implements TitleBar.OnTitleBarRightClickListener {

    /**
     * Reset to false each time a next-page response arrives.
     */
    boolean isLoadingMore;
    /**
     * 当前页码 从0开始
     */
    private int pageNo = 0;
    /**
     * 每页的数量
     */
    private int pageSize = 5;
    /**
     * Added as an int to the hash code of "json" to name the cache file written after a successful
     * first page.
     */
    private int cacheSuffix;
    private NoticeAdapter adapter;
    private TitleBar titleBar;
    private SuperRefreshLayoutTZ refreshLayout;
    private RecyclerView recyclerView;
    Gson gson;
    public static int tabType = 2;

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
    public void onRightTextClick() {
        // Mark-all-read is requested only when the adapter holds at least one notice, so a null or
        // empty list sends nothing.
        List<TongZhiData> notices = adapter.getNotices();
        if (null != notices && notices.size() > 0) {
            markAllRead();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongzhi1);
        gson = new Gson();
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleBar.setTitle("通知");
        titleBar.setRightText("全部已读");
        titleBar.setIsRead(this);
        titleBar.setRightTextColor(getResources().getColor(R.color.tv_text_color_course2));
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SuperRefreshLayoutTZ) findViewById(R.id.srl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter is not attached to the list here; showResult hands it to the refresh layout
        // together with the RecyclerView once a first page with items arrives.
        adapter = new NoticeAdapter(this);

        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutTZ.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                // Resetting here, and again in loadFirstPage, keeps a pull-to-refresh from reusing
                // an index that earlier load-more calls advanced.
                pageNo = 0;
                // A delay of 0 still posts the load to the view's message queue, so it runs after
                // this callback returns instead of inside it.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                }, 0);

            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // The page index goes up before the request is sent. A failed next page rolls it
                // back, so the next pull asks for the same page again.
                pageNo++;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);

            }
        });
        refreshLayout.setRefreshEnable(true);
        refreshLayout.startRefresh();
    }

    /**
     * Handles a first-page response. Status 1 with items puts them into the adapter. Status 1 with
     * no items, or a status other than 1 and -106 whose data is null, shows the no-data toast.
     * Status -106 asks the user to log in again. The spinner is stopped at the end whatever the
     * status.
     */
    private void showResult(TongZhiRootBean result) {
        int status = result.getStatus();
        if (status == 1) {
            List<TongZhiData> notices = result.getData();
            if (null != notices && notices.size() > 0) {
                adapter.setNotices(notices);
                refreshLayout.setAdapter(recyclerView, adapter);
                refreshLayout.setRefreshing(false);
            } else {
                ToastUtil.showToast(AppState.noDataText);
            }
        } else if (status == -106) {
            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
        } else if (null == result.getData()) {
            ToastUtil.showToast(AppState.noDataText);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        pageNo = 0;
        Map<String, String> params = new HashMap<>();
        // If reading the auth code or the device id throws, the method returns before any request
        // is queued.
        try {
            params.put("shouquanma", TDApp.appState.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
            // The first page is always sent as "0" whatever pageNo holds, together with pagesize
            // 5.
            params.put("pageno", "0");
            params.put("pagesize", String.valueOf(pageSize));
        } catch (Exception e) {
            return;
        }
        String url = network.ApiHelper.buildUrl("gettongzhi", params);
        network.GsonRequest<TongZhiRootBean> request = new network.GsonRequest<>(
                url,
                TongZhiRootBean.class,
                new Response.Listener<TongZhiRootBean>() {

                    @Override
                    public void onResponse(TongZhiRootBean result) {
                        handleResult(result);

                    }

                    private void handleResult(TongZhiRootBean result) {
                        // showResult runs first, so the list is already updated when the cache
                        // file is written.
                        showResult(result);
                        // 将数据写到缓存
                        if (result.getStatus() == 1) {
                            List<TongZhiData> notices = result.getData();
                            if (null != notices && notices.size() > 0) {
                                // Only a successful non-empty first page is cached, and the whole
                                // root bean, including its status, is written back out as JSON.
                                String s = gson.toJson(result);
                                // The file name is the decimal string of the int sum of
                                // cacheSuffix and "json".hashCode(), appended to the bat storage
                                // path.
                                final String path = StoragePaths.getBatPath()
                                        + String.valueOf(cacheSuffix + "json".hashCode());
                                StoragePaths.writeText(s, path);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are reported against the application context. The refresh spinner is
                // stopped on this path as well.
                network.ApiHelper.handleError(TDApp.getContext(), error);
                refreshLayout.setRefreshing(false);
            }
        }
        );
        // The queue is taken from the application context, the same context the error callback
        // above uses.
        network.RequestManager.getInstance(TDApp.getContext()).addRequest(request,
                TongZhiActivity.class.getSimpleName());
    }

    private void loadNextPage() {
        Map<String, String> params = new HashMap<>();
        try {
            // onLoadMore has already advanced pageNo, so after a first page the first load-more
            // sends pageno=1.
            params.put("pageno", String.valueOf(pageNo));
            params.put("shouquanma", TDApp.appState.getAuthCode());
            params.put("pagesize", String.valueOf(pageSize));
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
        } catch (Exception e) {
            return;
        }
        String url = network.ApiHelper.buildUrl("gettongzhi", params);
        network.GsonRequest<TongZhiRootBean> request = new network.GsonRequest<>(url,
                TongZhiRootBean.class,
                new Response.Listener<TongZhiRootBean>() {

                    @Override
                    public void onResponse(TongZhiRootBean result) {
                        handleResult(result);
                    }

                    private void handleResult(TongZhiRootBean result) {
                        isLoadingMore = false;
                        int status = result.getStatus();
                        // A status other than 1 undoes the increment and stops the spinner. For
                        // example pageNo 2 goes back to 1, so the next pull asks for page 2 again.
                        if (status != 1) {
                            pageNo--;
                            refreshLayout.setRefreshing(false);
                        }
                        if (status == 1) {
                            List<TongZhiData> notices = result.getData();
                            // On success the items are appended and the layout is told more may
                            // follow. An empty page leaves pageNo advanced and tells the layout
                            // there is no more.
                            if (null != notices && notices.size() > 0) {
                                adapter.addNotices(notices);
                                refreshLayout.setHasMore(true);
                            } else {
                                refreshLayout.setHasMore(false);
                            }
                        } else if (status == -106) ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request errors roll back the page index in the same way a bad status does.
                pageNo--;
                refreshLayout.setRefreshing(false);
                network.ApiHelper.handleError(TongZhiActivity.this, error);
            }
        }
        );
        network.RequestManager.getInstance(this).addRequest(request,
                TongZhiActivity.class.getSimpleName());
    }

    /**
     * Sends only the auth code, device id and empty check value, with no page parameters, so the
     * request covers all notices rather than one page.
     */
    private void markAllRead() {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("shouquanma", TDApp.appState.getAuthCode());
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("xiaoyan", "");
        } catch (Exception e) {
            return;
        }
        String url = network.ApiHelper.buildUrl("updatetongzhi", params);
        network.GsonRequest<TongZhiRootBean> request = new network.GsonRequest<>(url,
                TongZhiRootBean.class,
                new Response.Listener<TongZhiRootBean>() {

                    @Override
                    public void onResponse(TongZhiRootBean result) {
                        handleResult(result);
                    }

                    private void handleResult(TongZhiRootBean result) {

                        int status = result.getStatus();
                        if (status == 1) {
                            // Success resets only the shared unread counter and shows the server's
                            // message; the notices already in the adapter stay as they are.
                            TDApp.appState.setUnreadCount(0);
                            ToastUtil.showToast(result.getMsg());
                        } else if (status == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                network.ApiHelper.handleError(TongZhiActivity.this, error);
            }
        }
        );

        network.RequestManager.getInstance(this).addRequest(request,
                TongZhiActivity.class.getSimpleName());
    }
}
