/*
 * Shows an article list from the server action getwenzhangliebiao in a RecyclerView with row
 * dividers, wrapped by a refresh layout. The layout's refresh and load-more callbacks post
 * loadFirstPage or loadNextPage, and autoRefresh starts the first load; pageNo is the shared
 * cursor that refresh resets and load-more advances. loadFirstPage checks connectivity, then hands
 * its response to showResult, which replaces the adapter data and decides whether load-more is
 * offered. Responses with items are also written as JSON to one file under
 * StoragePaths.getBatPath(). Tapping a row opens WebActivity with that article's url, and the
 * remaining lifecycle overrides only log before calling super.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.activity.WebActivity;
import com.obrovik.enterprisestudy.app.adapter.WenZhangAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenZhangData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenZhangRootBean;
import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListFragment extends Fragment {

    private RecyclerView recyclerView;

    private SuperRefreshLayout refreshLayout;

    private WenZhangAdapter adapter;

    private int pageNo = 0;

    /**
     * Items requested per page; showResult compares the first page with this value.
     */
    private int pageSize = 6;

    private TextView emptyView;

    boolean isLoading;
    /**
     * Serializes responses for the file cache; created in onCreateView.
     */
    Gson gson;

    public static int category =2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_gonggao,container, false);

        emptyView = (TextView) view.findViewById( R.id.tv_zwnr );
        gson = new Gson();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        refreshLayout = (SuperRefreshLayout) view.findViewById(R.id.srl);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Built once per view; showResult later fills it and attaches it through the refresh
        // layout.
        adapter = new WenZhangAdapter(getActivity());

        // The pull gesture is enabled here, so a swipe reloads page 0.
        refreshLayout.setRefreshEnable(true);

        refreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void onRefresh() {
                pageNo = 0;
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

                // The page is raised before the request and lowered again when loadNextPage
                // fails, so a retry after an error asks for the failed page.
                pageNo += 1;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);

            }
        });

        // Called after setOnRefreshHandler so the handler is in place when the refresh starts.
        refreshLayout.autoRefresh();


        adapter.setOnItemClickListener(new WenZhangAdapter.WenZhangItemClickListener() {
            @Override
            public void onItemClick(View view) {

                // Adapter position of the tapped row, used as the index into the adapter's current
                // list.
                int pos = recyclerView.getChildAdapterPosition(view);
                List<WenZhangData> mDatas = adapter.getData();
                if (mDatas != null && mDatas.size() > 0) {
                    WenZhangData itemBean = mDatas.get( pos );
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    String url = itemBean.getUrl();
                    intent.putExtra("url", url);
                    intent.putExtra("title","文章" );
                    getActivity().startActivity( intent );
                }
            }
        });

        return view;
    }

    private void loadFirstPage() {

        this.pageNo = 0;

        // Only the first page checks connectivity; when offline a toast asks the user to check the
        // network settings, the spinner stops and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(TDApp.getAppContext()))
        {
            Toast.makeText(TDApp.getAppContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        Map params = new HashMap();
        try {

            params.put("pageno", "0");

            params.put("shouquanma", TDApp.session.getShouQuanMa());
            params.put("pagesize", String.valueOf(pageSize) );
            // Reads the device id from the app's TelephonyManager; if that throws, the catch below
            // stops the spinner and no request is sent.
            params.put("device",TDApp.telephonyManager.getDeviceId());
            params.put("tuijian", "");
            params.put("xiaoyan", "");

        } catch (Exception ex) {
            refreshLayout.setRefreshing(false);
            return;
        }

        String ctlAction = "getwenzhangliebiao";


        String url = ApiClient.buildUrl(ctlAction,params);

        GsonRequest<WenZhangRootBean> request = new GsonRequest<WenZhangRootBean>(

                url, WenZhangRootBean.class, new Response.Listener<WenZhangRootBean>() {
            @Override
            public void onResponse(WenZhangRootBean response) {
                // showResult updates the list and spinner first; the cache write below follows,
                // and only for status 1 with items.
                showResult(response);

                if (response.getStatus() == 1) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        // The file name is the decimal hashCode of AppState.articleListJsonKey, so
                        // each write overwrites the same file with the latest response.
                        StoragePaths.writeText(gson.toJson(response), StoragePaths.getBatPath()
                                + String.valueOf(AppState.articleListJsonKey.hashCode()));
                    }
                }

            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        refreshLayout.setRefreshing(false);
                        // Uses the fragment's context here, whereas loadNextPage passes the
                        // application context.
                        ApiClient.handleError(getContext(),error);


                    }
                }
        );

        // Queued under the same tag that loadNextPage uses.
        RequestManager.getInstance(getActivity()).addRequest(request, "GongGaoFragment");

    }



    /**
     * Runs only from onLoadMore after pageNo has been raised, and does no connectivity check.
     */
    private void loadNextPage() {

        Map params = new HashMap();
        try {

            params.put("pageno", String.valueOf(pageNo));

            params.put("shouquanma", TDApp.session.getShouQuanMa());
            params.put("pagesize", String.valueOf(pageSize) );
            params.put("tuijian", "");
            params.put("device",TDApp.telephonyManager.getDeviceId());
            params.put("xiaoyan", "");


        } catch (Exception ex) {
            return;
        }

        String ctlAction = "getwenzhangliebiao";


        String url = ApiClient.buildUrl(ctlAction,params);

        GsonRequest<WenZhangRootBean> request = new GsonRequest<WenZhangRootBean>(

                url, WenZhangRootBean.class, new Response.Listener<WenZhangRootBean>() {
            @Override
            public void onResponse(WenZhangRootBean response) {

                isLoading = false;
                // Status is not read here: any non-empty data list is appended and cached, while
                // an empty or null list turns load-more off.
                List<WenZhangData> list = response.getData();
                if(list != null && list.size() > 0)
                {
                    adapter.addData(list);
                    refreshLayout.setLoadMoreEnable(true);
                    // Uses the same cache file as the first page, so afterwards the file holds
                    // only this latest page's response.
                    StoragePaths.writeText(gson.toJson(response), StoragePaths.getBatPath()+String.valueOf(AppState.articleListJsonKey.hashCode()));
                }
                else
                {
                    refreshLayout.setLoadMoreEnable(false);
                }

                refreshLayout.setRefreshing(false);
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pageNo -= 1;
                        refreshLayout.setRefreshing(false);

                        ApiClient.handleError(TDApp.getAppContext(), error);

                    }
                }
        );

        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "GongGaoFragment");
    }

    //加载数据
    public void showResult(WenZhangRootBean rsp)
    {
        // Handles every first-page response: status 1 with items replaces the adapter data, status
        // 1 with none shows the empty view, and any other status shows the server's msg.
        int ret = rsp.getStatus();
        emptyView.setVisibility(View.GONE);
        if(ret == 1)
        {
            List<WenZhangData> data = rsp.getData();
            if (data != null && data.size() > 0) {

                // Replaces rather than appends, so a refresh drops any pages added by
                // loadNextPage.
                adapter.setData(data);
                refreshLayout.setAdapter(recyclerView, adapter);
                // Example with pageSize 6: a first page of 4 items turns load-more off, and a page
                // of 6 turns it on.
                refreshLayout.setRefreshing( false );

                // Load-more is offered only when the first page is a full page of pageSize items.
                if (data.size() < pageSize)
                    refreshLayout.setLoadMoreEnable(false);
                else
                    refreshLayout.setLoadMoreEnable(true);

            }
            else
            {
                emptyView.setVisibility( View.VISIBLE );
            }
        }
        else
        {
            ToastUtil.showMessage(rsp.getMsg());
        }

        // Stops the spinner on every path, including the empty and error branches.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Each lifecycle override from here on logs its own name under the GongGaoFragment tag and
        // otherwise only calls super.
        Logger.t("GongGaoFragment").d( "onActivityCreated MyFragment");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.t("GongGaoFragment").d( "onStart MyFragment");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.t("GongGaoFragment").d( "onStop MyFragment");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.t("GongGaoFragment").d( "onDestroyView MyFragment");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger.t("GongGaoFragment").d( "onResume MyFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.t("GongGaoFragment").d( "onPause MyFragment");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.t("GongGaoFragment").d( "onDestroy MyFragment");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.t("GongGaoFragment").d( "onDetach MyFragment");
        super.onDetach();
    }
}
