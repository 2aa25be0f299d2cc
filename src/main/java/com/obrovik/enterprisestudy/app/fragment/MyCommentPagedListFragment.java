/*
 * Shows the user's comments from the getmypinglun endpoint one page at a time, with load-more
 * driven by a custom refresh layout. onCreateView wires the list and its refresh handler and loads
 * the first page directly. onRefresh resets pageNo and reloads page 0 into a new adapter, while
 * onLoadMore increments pageNo and appends the next page to that adapter. Both paths share pageNo.
 * loadNextPage steps it back whenever a request cannot be built or fails, so a retry asks for the
 * same page.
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

public class MyCommentPagedListFragment extends Fragment {

    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**
     * pageSize 6 is sent to the server, and the short-page check below compares against it.
     */
    private int pageNo = 0, pageSize = 6, opType = 0;
    /**
     * Only a successful, non-empty first-page load creates this adapter; loadNextPage appends to
     * it.
     */
    private MyCommentAdapter adapter;
    private Bundle extras;
    private RecyclerView recyclerView;
    private SuperRefreshLayoutWoDoHuiFu refreshLayout;

    /**
     * Always requests page 0 and rebuilds the adapter, so a refresh discards every page appended
     * so far.
     */
    private void reloadFirstPage() {
        pageNo = 0;
        // 这是网络请求
        Map<String, String> postParams = new HashMap<String, String>();
        try {
            postParams.put("pageno", String.valueOf(0));
            postParams.put("shouquanma", TDApp.userInfo.getAuthCode());
            postParams.put("pagesize", String.valueOf(pageSize));

            if (opType != 0) {
                postParams.put("op", String.valueOf(opType));
            }

        } catch (Exception e) {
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

                        // The empty hint stays hidden unless a successful response carries no
                        // items. Error codes also leave it hidden.
                        emptyText.setVisibility(View.GONE);
                        if (ret == 1) {
                            List<PingLunDataItem> dataItems = response.getData();
                            if (dataItems != null && dataItems.size() > 0) {
                                adapter = new MyCommentAdapter(getActivity());
                                adapter.setItems(dataItems);
                                refreshLayout.setAdapter(recyclerView, adapter);
                                refreshLayout.setRefreshing(false);
                                // Load-more is switched off only when the first page holds fewer
                                // items than pageSize.
                                if (dataItems.size() < pageSize) {
                                    // With pageSize 6, a first page of 4 comments disables
                                    // load-more. A page of exactly 6 keeps it on even if no more
                                    // comments exist; the next call then returns an empty page,
                                    // and loadNextPage disables load-more there.
                                    refreshLayout.setCanLoadMore(false);
                                } else {
                                    refreshLayout.setCanLoadMore(true);
                                }
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        } else if (ret == -106) {
                            // Code -106 shows a locked toast asking the user to log in again.
                            // Other codes that are not 1 show the server's message.
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }

                        // Runs after every branch, so the spinner stops even when the list is
                        // empty or the call failed.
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
     * Sends pageNo as onLoadMore set it and appends the result. A successful empty page switches
     * load-more off.
     */
    private void loadNextPage() {
        Map<String, String> postParams = new HashMap<String, String>();
        try {
            postParams.put("pageno", String.valueOf(pageNo));
            postParams.put("shouquanma", TDApp.userInfo.getAuthCode());
            postParams.put("pagesize", String.valueOf(pageSize));
            if (opType != 0)
                postParams.put("op", String.valueOf(opType));
        } catch (Exception e) {
            // Undoes onLoadMore's increment when the parameters cannot be built, so pageNo matches
            // the last page actually loaded.
            pageNo--;
            return;
        }

        GsonRequest<PingLunListRootBean> gsonRequest = new GsonRequest<PingLunListRootBean>(
                ApiClient.buildUrl("getmypinglun", postParams),
                PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {
                    @Override
                    public void onResponse(PingLunListRootBean response) {
                        int ret = response.getRet();

                        if (ret == 1) {
                            List<PingLunDataItem> dataItems = response.getData();
                            if (dataItems != null && dataItems.size() > 0) {
                                adapter.addItems(dataItems);
                                refreshLayout.setCanLoadMore(true);
                            } else {
                                refreshLayout.setCanLoadMore(false);
                            }
                        } else if (ret == -106) {
                            // Failure codes step pageNo back. For example, onLoadMore moves it
                            // from 2 to 3, the call fails and pageNo returns to 2, so the next
                            // load-more asks for page 3 again.
                            pageNo--;
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");


                        } else {
                            pageNo--;
                            ToastUtil.showToast(response.getMsg());
                        }

                        refreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and parse errors roll pageNo back the same way as the failure
                        // codes above.
                        pageNo--;
                        refreshLayout.setRefreshing(false);
                        ApiClient.handleError(TDApp.getContext(), error);
                    }
                });

        RequestManager.getInstance(TDApp.getContext()).addRequest(gsonRequest, "WoDePingLunFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = new Bundle();
        // Arguments must be set before the fragment is created. Bundle.getInt yields 0 when op is
        // missing, and 0 leaves op out of every request.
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
                // pageNo is reset here as well as in reloadFirstPage. The zero-delay post runs the
                // load on a later main-thread message rather than inside this callback.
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
                // pageNo is incremented before the posted load reads it, so the first load-more
                // asks for page 1.
                pageNo++;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);
            }

        });
        // Loads page 0 directly as soon as the view is built, without waiting for a refresh
        // gesture.
        reloadFirstPage();
        return v;
    }

}
