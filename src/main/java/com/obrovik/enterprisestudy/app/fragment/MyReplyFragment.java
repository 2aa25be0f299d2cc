/*
 * Shows a paged list fetched from the "getmythread" endpoint: a refresh loads page 0 and replaces
 * the adapter's items, while load-more requests the next page and appends it. Both requests share
 * pageNo, pageSize and opType, and build the same parameter map, which includes the user's auth
 * code. The refresh handler set up in onCreateView queues refreshData or loadMore on the layout's
 * message queue. Volley listeners then update the adapter, the empty-state text and the layout's
 * refreshing and has-more flags. onCreate must run first, because it reads opType from the
 * fragment arguments.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obrovik.enterprisestudy.app.adapter.WoDeWenDaAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

public class MyReplyFragment extends Fragment {
    private SuperRefreshLayoutWD refreshLayout;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private WoDeWenDaAdapter adapter;
    private Bundle extras;
    private RelativeLayout container;
    //recyclerview 分页参照

    private int pageNo = 0;
    /**
     * Sent as "pagesize" on every request and never changed here, so each page asks for 6 items.
     */
    private int pageSize = 6;

    /**
     * Holds the "op" argument; when it is 0 the "op" parameter is left off both requests.
     */
    private int opType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = new Bundle();
        // getArguments() must be non-null here; Bundle.getInt returns 0 when "op" is absent, which
        // means no "op" filter.
        opType = getArguments().getInt("op");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The method's container argument is not used as the parent; the field of that name is
        // instead set to the RelativeLayout in the inflated view.
        View rootView = inflater.inflate(R.layout.fragment_huifuwode_list1, null, false);
        this.container = (RelativeLayout)rootView.findViewById(R.id.lly);
        emptyView = (TextView)rootView.findViewById(R.id.tv_zwnr);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SuperRefreshLayoutWD)rootView.findViewById(R.id.srl);
        adapter = new WoDeWenDaAdapter(getActivity());
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutWD.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                // A zero delay still queues refreshData for a later pass of the UI message queue
                // instead of running it inside the callback.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                },0);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // pageNo is advanced before the request is sent and is rolled back on a network
                // error; only onRefresh and refreshData reset it to 0.
                pageNo++;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                }, 0);
            }
        });
        // Called last, once the adapter exists and the handler is attached, because the response
        // callbacks use adapter, emptyView and recyclerView.
        refreshLayout.autoRefresh();

        return rootView;
    }

    /**
     * Always asks for page 0, matching the pageNo reset below, so a later load-more continues from
     * page 1.
     */
    private void refreshData() {
        //数据刷新

        pageNo = 0;
        Map<String, String> paramsMap = new HashMap<String, String>();
        // If reading the user or its auth code throws, the refreshing state is cleared and no
        // request is sent.
        try {
            paramsMap.put("pageno", "0");

            paramsMap.put("shouquanma", TDApp.user.getAuthCode());
            paramsMap.put("pagesize", String.valueOf(pageSize));
            if (opType!=0){
                paramsMap.put("op", String.valueOf(opType));
            }
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            return;
        }

        final GsonRequest<WenDaRootBean> request = new GsonRequest<WenDaRootBean>(ApiClient.buildUrl(
                "getmythread", paramsMap), WenDaRootBean.class,
                new Response.Listener<WenDaRootBean>() {
                    @Override
                    public void onResponse(WenDaRootBean rootBean) {
                        // Status 1 is success, -106 shows a locked re-login toast, and any other
                        // status shows the server's message; setRefreshing(false) at the end runs
                        // in every branch.
                        int status = rootBean.getStatus();
                        emptyView.setVisibility(View.GONE);
                        if (status == 1){
                            TDApp.user.setUnreadReplyCount(0);
                            // The response can arrive after the fragment is detached, so the
                            // activity is null-checked before the indicator view is hidden.
                            if (getActivity() != null) {
                                getActivity().findViewById(R.id.huihutip_iv).setVisibility(View.GONE);
                            }
                            List<WenDaData> data = rootBean.getData();
                            // Only a non-empty list reaches the adapter; an empty or null list
                            // shows emptyView, and the adapter keeps whatever items it already
                            // held.
                            if (data != null && data.size() > 0) {
                                adapter.setData(data);
                                refreshLayout.setAdapter(recyclerView, adapter);

                                refreshLayout.setRefreshing(false);

                                //加载更多同步改状态
                                refreshLayout.setHasMore(true);
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else if (status == -106){
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        }else{
                            ToastUtil.showToast(rootBean.getMsg());
                        }

                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                ApiClient.handleError(TDApp.getContext(), error);
            }
        });
        // Queued under the same tag as loadMore's request.
        RequestManager.getInstance(TDApp.getContext()).addRequest(request, "WoDePingLunFragment");
    }
    /**
     * Sends the pageNo that onLoadMore already advanced: after a refresh the first load-more sends
     * pageno=1, the next sends 2.
     */
    private void loadMore(){
        //加载更多
        Map<String, String> paramsMap = new HashMap<String, String>();
        try {
            paramsMap.put("pageno", String.valueOf(pageNo));

            paramsMap.put("shouquanma", TDApp.user.getAuthCode());
            paramsMap.put("pagesize", String.valueOf(pageSize));
            if (opType!=0){
                paramsMap.put("op", String.valueOf(opType));
            }
        } catch (Exception e) {
            // This exit leaves the refreshing state and pageNo as they were.
            return;
        }

        final GsonRequest<WenDaRootBean> request = new GsonRequest<WenDaRootBean>(ApiClient.buildUrl(
                "getmythread", paramsMap), WenDaRootBean.class,
                new Response.Listener<WenDaRootBean>() {
                    @Override
                    public void onResponse(WenDaRootBean rootBean) {
                        int status = rootBean.getStatus();
                        if (status == 1){
                            // A null or empty page turns has-more off; a non-empty page is
                            // appended with addData and keeps has-more on.
                            if ( rootBean.getData() == null || rootBean.getData().size() == 0) {
                                //没有数据

                                refreshLayout.setHasMore(false);

                            } else {
                                List<WenDaData> ftgx = rootBean.getData();
                                adapter.addData(ftgx);
                                //加载更多同步改状态
                                refreshLayout.setHasMore(true);
                            }
                        }else{
                            //有错误信息
                            refreshLayout.setHasMore(false);
                            // Any status other than 1 turns has-more off, but only -106 shows a
                            // toast.
                            if (status == -106){
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: if the request for page 2 fails, pageNo drops back to 1, so the next
                // onLoadMore asks for page 2 again.
                pageNo--;
                refreshLayout.setRefreshing(false);
                ApiClient.handleError(TDApp.getContext(), error);
            }
        });
        RequestManager.getInstance(TDApp.getContext()).addRequest(request, "WoDePingLunFragment");
    }


}
