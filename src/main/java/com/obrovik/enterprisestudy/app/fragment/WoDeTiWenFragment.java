/*
 * Lists the user's own question threads from getmythread, six per page. pageNo is the shared
 * cursor: onRefresh resets it to 0 and onLoadMore increments it, and each then calls loadPage.
 * loadPage copies the cursor into page, so each reply is applied to the page it asked for. A
 * failed load-more moves pageNo back, so the next attempt asks for the same page again.
 */
package com.obrovik.enterprisestudy.app.fragment;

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
import com.obrovik.enterprisestudy.app.adapter.WenDaAdapter2;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutTW;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

/**
 * "My questions" tab: the user's own threads from "getmythread" (argument "op", 0 here, which is
 * not sent), six per page.
 */
public class WoDeTiWenFragment extends Fragment {
    private SuperRefreshLayoutTW refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private WenDaAdapter2 adapter;
    /**
     * Zero-based page cursor, changed by onRefresh, onLoadMore and the error listener.
     */
    private int pageNo = 0;
    private int pageSize = 6;
    /**
     * A value of 0 leaves the op parameter out of the request.
     */
    private int opType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "op" key reads as 0.
        opType = getArguments().getInt("op");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wodetiwen_list, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_zwnr);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SuperRefreshLayoutTW) rootView.findViewById(R.id.srl);
        adapter = new WenDaAdapter2(getActivity());
        // Pull-to-refresh is disabled here, and the first page is requested through autoRefresh
        // below.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutTW.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                loadPage();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadPage();
            }
        });
        refreshLayout.autoRefresh();
        return rootView;
    }

    /** Page 0 replaces the list, later pages are appended; an empty page ends paging. */
    private void loadPage() {
        // The cursor is copied because pageNo may move while the request is in flight, and both
        // listeners compare against this copy.
        final int page = pageNo;
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("pageno", String.valueOf(page));
            params.put("shouquanma", TDApp.user.getAuthCode());
            params.put("pagesize", String.valueOf(pageSize));
            // op is sent only when it is nonzero.
            if (opType != 0) {
                params.put("op", String.valueOf(opType));
            }
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            return;
        }
        GsonRequest<WenDaRootBean> request = new GsonRequest<WenDaRootBean>(ApiClient.buildUrl(
                "getmythread", params), WenDaRootBean.class,
                new Response.Listener<WenDaRootBean>() {
                    @Override
                    public void onResponse(WenDaRootBean rootBean) {
                        int status = rootBean.getStatus();
                        List<WenDaData> data = rootBean.getData();
                        boolean hasData = data != null && data.size() > 0;
                        if (status == 1) {
                            // Page 0 replaces the list. An empty first page shows the empty view
                            // and leaves the adapter untouched, while an empty later page changes
                            // nothing but ends paging.
                            if (page == 0) {
                                emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
                                if (hasData) {
                                    adapter.setData(data);
                                    refreshLayout.setAdapter(recyclerView, adapter);
                                }
                            } else if (hasData) {
                                adapter.addData(data);
                            }
                            // Load-more follows whether this page had rows. A page of 6 or of 2
                            // keeps it on, and the next, empty page turns it off.
                            refreshLayout.setHasMore(hasData);
                        } else {
                            // Any status other than 1 stops paging before the message is shown.
                            refreshLayout.setHasMore(false);
                            if (status == -106) {
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                            } else {
                                ToastUtil.showToast(rootBean.getMsg());
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The rollback applies only to a load-more whose page is still current. If page 2
                // fails while pageNo is 2, pageNo drops to 1 and the next load-more asks for 2
                // again. If a refresh has since reset pageNo to 0, it is left alone.
                if (page > 0 && pageNo == page) {
                    pageNo = page - 1;
                }
                refreshLayout.setRefreshing(false);
                ApiClient.handleError(TDApp.getContext(), error);
            }
        });
        // The request is queued in the shared RequestManager under the fragment's name.
        RequestManager.getInstance(TDApp.getContext()).addRequest(request, "WoDeTiWenFragment");
    }
}
