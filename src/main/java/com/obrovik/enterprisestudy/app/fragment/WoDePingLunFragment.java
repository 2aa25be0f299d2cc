/*
 * Shows comments fetched for the session's auth code in a paged, pull-to-refresh list, optionally
 * filtered by an "op" value taken from the fragment's arguments. onCreateView sets up a
 * SuperRefreshLayout. Its refresh callback resets pageNo to 0 and fetches the first page, and its
 * load-more callback increments pageNo before fetching that page. Both fetches call the
 * getmypinglun endpoint through Volley with the auth code and a page size of 6, and their
 * responses replace or append rows in the shared CommentAdapter. pageNo is the state the two paths
 * share.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.CommentAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunListRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.RequestManager;
import network.GsonRequest;

public class WoDePingLunFragment extends Fragment {


    private LinearLayout listLayout;
    private RecyclerView recyclerView;
    private SuperRefreshLayout refreshLayout;

    private CommentAdapter commentAdapter;

    private Bundle extras;

    private int pageNo = 0;
    private int pageSize = 6;
    private int opType = 0;// 0 sends no "op" filter

    /**
     * Always asks for page 0 whatever pageNo holds. Rows change only when the first page is
     * non-empty; then the adapter's items are replaced and it is attached to the list.
     */
    private void refreshFirstPage() {
        pageNo = 0;

        Map<String, String> params = new HashMap<>();

        // If building the parameters throws, the spinner is stopped and no request is sent.
        try {
            params.put("pageno", "0");
            params.put("shouquanma", TDApp.session.getAuthCode());
            params.put("pagesize", String.valueOf(pageSize));
            if (opType != 0) {
                params.put("op", String.valueOf(opType));
            }
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            return;
        }

        String api = ApiClient.buildUrl("getmypinglun", params);
        GsonRequest request = new GsonRequest<>(api, PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {
                    @Override
                    public void onResponse(PingLunListRootBean response) {
                        // Status 1 is success, -106 shows a re-login toast, and any other status
                        // shows the server's message.
                        int status = response.getStatus();
                        if (status == 1) {
                            List<PingLunDataItem> feeds = response.getData();
                            if (feeds != null && feeds.size() > 0) {
                                commentAdapter.setItems(feeds);
                                refreshLayout.setAdapter(recyclerView, commentAdapter);
                                refreshLayout.setRefreshing(false);
                            }
                        } else if (status == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }
                        // Stops the spinner for every status, including a successful response that
                        // carries no rows.
                        refreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        ApiClient.handleError(TDApp.getAppContext(), error);
                    }
                });
        // Queued in the shared RequestManager under this fragment's tag.
        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "WoDePingLunFragment");
    }

    /**
     * Fetches the page already set by onLoadMore and appends it. An empty page turns off
     * load-more. On a request error pageNo is rolled back and the footer offers a retry, which asks
     * for that page again.
     */
    private void loadNextPage() {
        Map<String, String> params = new HashMap<>();
        try {
            // pageNo was already incremented by onLoadMore, e.g. the second load-more after a
            // refresh sends pageno=2 with pagesize=6.
            params.put("pageno", String.valueOf(pageNo));
            params.put("shouquanma", TDApp.session.getAuthCode());
            params.put("pagesize", String.valueOf(pageSize));
            if (opType != 0) {
                params.put("op", String.valueOf(opType));
            }
        } catch (Exception e) {
            // No request is sent when the parameters can't be built.
            return;
        }

        String api = ApiClient.buildUrl("getmypinglun", params);
        GsonRequest request = new GsonRequest<>(api, PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {
                    @Override
                    public void onResponse(PingLunListRootBean response) {
                        int status = response.getStatus();
                        if (status == 1) {
                            List<PingLunDataItem> feeds = response.getData();
                            // Any non-empty page keeps load-more enabled, even one with fewer than
                            // pageSize rows.
                            if (feeds != null && feeds.size() > 0) {
                                commentAdapter.addItems(feeds);
                                refreshLayout.setHasMore(true);
                            } else {
                                refreshLayout.setHasMore(false);
                            }
                        } else if (status == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pageNo--;
                        refreshLayout.setRefreshing(false);
                        ApiClient.handleError(TDApp.getAppContext(), error);
                    }
                });
        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "WoDePingLunFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = new Bundle();
        Bundle b = getArguments();
        // getArguments must be non-null; a missing "op" key reads as 0.
        opType = b.getInt("op");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wodepinlun_list, null, false);

        listLayout = (LinearLayout) view.findViewById(R.id.lly);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        refreshLayout = (SuperRefreshLayout) view.findViewById(R.id.srl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Comments of many lessons: each row likes with its own course and lesson.
        commentAdapter = new CommentAdapter(getActivity());


        refreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                // A zero delay still runs the fetch as a later message on the UI thread rather
                // than inside the layout's callback.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFirstPage();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Incremented before the fetch so that loadNextPage reads the page it should load.
                pageNo++;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);
            }
        });

        // Starts the first refresh as soon as the view is built.
        refreshLayout.startRefresh();

        return view;
    }
}
