/*
 * Shows a paged list of the user's comments from the getmypinglun endpoint, with loading driven by
 * a custom refresh layout. onCreate reads the op argument, and onCreateView wires the list and a
 * refresh handler and then starts a refresh. onRefresh resets pageNo and calls reloadFirstPage,
 * which builds a fresh adapter; onLoadMore increments pageNo and calls loadNextPage, which appends
 * to that adapter. Both loads share pageNo, pageSize, opType and the adapter, and both queue
 * Volley Gson requests through RequestManager.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.MyCommentAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunListRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWoDoHuiFu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

public class MyCommentListFragment2 extends Fragment {

    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**
     * onLoadMore advances pageNo before loadNextPage reads it, and a refresh resets it to 0. An
     * opType of 0 means no op parameter is sent.
     */
    private int pageNo = 0, pageSize = 6, opType = 0;
    private MyCommentAdapter adapter;
    private Bundle extras;
    private RecyclerView recyclerView;
    private SuperRefreshLayoutWoDoHuiFu refreshLayout;

    /**
     * Requests page 0 and, on a successful response with items, replaces the adapter wholesale. It
     * must succeed before loadNextPage runs, because that method appends to the adapter created
     * here.
     */
    private void reloadFirstPage() {
        pageNo = 0;
        Map<String, String> postParams = new HashMap<String, String>();
        try {
            postParams.put("pageno", String.valueOf(0));
            postParams.put("shouquanma", TDApp.userInfo.getAuthCode());
            postParams.put("pagesize", String.valueOf(pageSize));

            if (opType != 0) {
                postParams.put("op", String.valueOf(opType));
            }

        } catch (Exception e) {
            // If building the parameters throws, the spinner is stopped and no request is sent.
            refreshLayout.setRefreshing(false);
            return;
        }

        GsonRequest<PingLunListRootBean> gsonRequest = new GsonRequest<PingLunListRootBean>(
                ApiClient.buildUrl("getmypinglun", postParams),
                PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {


                    @Override
                    public void onResponse(PingLunListRootBean response) {
                        int ret = response.getRet();

                        // The empty hint is hidden first and shown again only when a successful
                        // response carries a null or empty list. An error response leaves it
                        // hidden.
                        emptyText.setVisibility(View.GONE);
                        if (ret == 1) {
                            List<PingLunDataItem> dataItems = response.getData();
                            if (dataItems != null && dataItems.size() > 0) {
                                adapter = new MyCommentAdapter(getActivity());
                                adapter.setItems(dataItems);
                                refreshLayout.setAdapter(recyclerView, adapter);
                                refreshLayout.setRefreshing(false);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        } else if (ret == -106) {

                            // Return code -106 gets a locked toast asking the user to log in
                            // again. Any other code that is not 1 shows the server's message.
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");


                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }

                        // Every response branch reaches this line, so the spinner stops in the
                        // empty and error cases too.
                        refreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        ApiClient.handleError(TDApp.getContext(), error);
                    }
                });

        RequestManager.getInstance(TDApp.getContext()).addRequest(gsonRequest, "WoDePingLunFragment");

    }

    /**
     * Fetches the page that onLoadMore already stored in pageNo and appends it. An empty page
     * turns load-more off, and a non-empty page keeps it on.
     */
    private void loadNextPage() {
        // Captures the page number at send time, so the rollback below only undoes this request's
        // own increment.
        final int requestedPage = pageNo;
        Map<String, String> postParams = new HashMap<String, String>();
        try {
            postParams.put("pageno", String.valueOf(pageNo));
            postParams.put("shouquanma", TDApp.userInfo.getAuthCode());
            postParams.put("pagesize", String.valueOf(pageSize));
            if (opType != 0) {
                postParams.put("op", String.valueOf(opType));
            }
        } catch (Exception e) {
            return;
        }

        GsonRequest<PingLunListRootBean> gsonRequest = new GsonRequest<PingLunListRootBean>(
                ApiClient.buildUrl("getmypinglun", postParams),
                PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {


                    @Override
                    public void onResponse(PingLunListRootBean response) {
                        int ret = response.getRet();

                        // On failure pageNo is stepped back, so the next load-more asks for the
                        // same page again. For example, onLoadMore moves pageNo from 1 to 2, the
                        // server fails, and pageNo returns to 1. If a refresh reset pageNo to 0
                        // while the request was in flight, pageNo no longer equals requestedPage,
                        // so it is left alone instead of going to -1.
                        if (ret != 1 && pageNo == requestedPage) {
                            pageNo--;
                        }

                        if (ret == 1) {
                            List<PingLunDataItem> dataItems = response.getData();
                            if (dataItems != null && dataItems.size() > 0) {
                                adapter.addItems(dataItems);
                                refreshLayout.setCanLoadMore(true);
                            } else {
                                refreshLayout.setCanLoadMore(false);
                            }
                        } else if (ret == -106) {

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
                        refreshLayout.setRefreshing(false);
                        // Transport and parse errors get the same guarded rollback as the failure
                        // codes in onResponse.
                        if (pageNo == requestedPage) {
                            pageNo--;
                        }
                        ApiClient.handleError(TDApp.getContext(), error);
                    }
                });

        RequestManager.getInstance(TDApp.getContext()).addRequest(gsonRequest, "WoDePingLunFragment");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = new Bundle();
        // Arguments must be set on the fragment before it is created. Bundle.getInt returns 0 when
        // the op key is absent, which drops the op parameter from every request.
        opType = getArguments().getInt("op");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wodehuifu_list, null, false);
        emptyLayout = (RelativeLayout) v.findViewById(R.id.lly);
        emptyText = (TextView) v.findViewById(R.id.tv_zwnr);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SuperRefreshLayoutWoDoHuiFu) v.findViewById(R.id.srl);
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setRefreshing(false);

        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutWoDoHuiFu.RefreshListener() {
            @Override
            public void onRefresh() {
                // pageNo is reset here and again inside reloadFirstPage. Posting with a 0 delay
                // runs the request on a later pass of the main thread's message queue instead of
                // inside this callback.
                pageNo = 0;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();

                // The increment happens before the posted loadNextPage reads pageNo, so the first
                // load-more requests page 1.
                pageNo++;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);
            }

        });

        // Asks the refresh layout to begin refreshing as soon as the view is built.
        refreshLayout.beginRefresh();


        return v;
    }

}
