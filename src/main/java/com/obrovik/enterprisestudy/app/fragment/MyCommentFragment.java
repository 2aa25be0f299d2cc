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
import com.obrovik.enterprisestudy.app.adapter.CommentAdapter2;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunListRootBean;
import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of the user's own comments, filtered by the "op" argument; it marks the comment tip
 * as read after a successful load.
 */
public class MyCommentFragment  extends Fragment {

    //	 显示的空白内容页面
    private TextView emptyView;

    private RecyclerView recyclerView;

    private CommentAdapter2 adapter;

    private SuperRefreshLayoutWode refreshLayout;

    private int pageNo = 0;

    private int pageSize = 6;

    private RelativeLayout rootLayout;

    private Bundle extras;

    /**
     * Taken from the "op" argument; 0 means the parameter is left out of the request.
     */
    private int opType = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = new Bundle();
        // getArguments() returns null when the fragment was created without arguments, and this
        // line then throws.
        opType = getArguments().getInt("op");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from XML are not applied.
        View view = inflater.inflate( R.layout.fragment_huifuwode_list, null, false);

        rootLayout = (RelativeLayout) view.findViewById(R.id.lly);//根布局

        emptyView = (TextView) view.findViewById( R.id.tv_zwnr );

        recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout = (SuperRefreshLayoutWode) view.findViewById(R.id.srl);

        // Pull-to-refresh is turned off for the user, but autoRefresh below still triggers one
        // first load through onRefresh.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setRefreshing(false);

        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutWode.RefreshHandler() {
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

                // The page goes up before the request and is undone when the request fails.
                pageNo += 1;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);

            }
        });

        refreshLayout.autoRefresh();

        return view;
    }

    /**
     * Loads page 0, builds a new adapter from the data and clears the unread comment tip.
     */
    private void loadFirstPage() {
        this.pageNo = 0;

        Map params = new HashMap();
        try {

            params.put("pageno", "0");
            params.put("shouquanma", TDApp.session.getShouQuanMa());
            params.put("pagesize", String.valueOf(pageSize) );

            // The op filter is added only when non-zero, so an op of 0 returns the list without a
            // filter.
            if(opType!=0)
                params.put("op",String.valueOf(opType));

        } catch (Exception ex) {

            refreshLayout.setRefreshing(false);
            return ;

        }

        String ctlAction = "getmypinglun";

        String url = ApiClient.buildUrl(ctlAction,params);

        GsonRequest<PingLunListRootBean> request = new GsonRequest<PingLunListRootBean>(

                url, PingLunListRootBean.class, new Response.Listener<PingLunListRootBean>() {
            @Override
            public void onResponse(PingLunListRootBean rsp) {

                int ret = rsp.getRet();
                emptyView.setVisibility(View.GONE);//隐藏空白页面
                if(ret == 1)
                {
                    // A successful load counts as reading the comments, so the stored tip count is
                    // reset and the tip icon in the host activity is hidden.
                    TDApp.session.setCommentTipCount(0);
                    // This assumes the fragment is still attached and the host layout has this
                    // view; getActivity() is not checked for null.
                    getActivity().findViewById(R.id.wodepinglunTip_iv ).setVisibility(View.GONE );//隐藏提示图片

                    List<PingLunDataItem> data = rsp.getData();
                    if (data != null && data.size() > 0) {

                        // A new adapter is made on each first-page load, so no old items survive a
                        // refresh. The adapter is only assigned when data is non-empty, so later
                        // appends need an earlier non-empty first page.
                        adapter = new CommentAdapter2(getActivity());

                        adapter.setComments(data);
                        refreshLayout.setAdapter(recyclerView, adapter);
                        refreshLayout.setRefreshing( false );


                    }
                    else
                    {
                        emptyView.setVisibility( View.VISIBLE );

                    }
                }
                else
                {
                    // -106 is the status that gets the re-login warning; any other failure shows
                    // the server message.
                    if(ret == -106)
                        ToastUtil.showWarning("网络异常请重新登录,请重新登录");
                    else {
                        ToastUtil.showMessage(rsp.getMsg());
                    }
                }
                refreshLayout.setRefreshing( false );
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        refreshLayout.setRefreshing( false );
                        ApiClient.handleError(TDApp.getAppContext(), error);

                    }
                }
        );

        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "WoDePingLunFragment");

    }


    /**
     * Appends the next page to the current adapter; an exception while building the parameters
     * returns without clearing the indicator.
     */
    private void loadNextPage() {

        Map params = new HashMap();
        try {

            params.put("pageno", String.valueOf(pageNo));
            params.put("shouquanma", TDApp.session.getShouQuanMa());
            params.put("pagesize", String.valueOf(pageSize) );
            if(opType!=0)
                params.put("op",String.valueOf(opType));


        } catch (Exception ex) {

            return ;
        }

        String ctlAction = "getmypinglun";

        String url = ApiClient.buildUrl(ctlAction,params);

        GsonRequest<PingLunListRootBean> request = new GsonRequest<PingLunListRootBean>( url, PingLunListRootBean.class,
                new Response.Listener<PingLunListRootBean>() {

                    @Override
                    public void onResponse(PingLunListRootBean rsp) {

                        int ret = rsp.getRet();
                        if(ret == 1)
                        {
                            List<PingLunDataItem> data = rsp.getData();
                            if (data != null && data.size() > 0) {

                                // adapter is null when the first load returned no items, and this
                                // call then throws.
                                adapter.addComments(data);
                                // Load-more stays on after any non-empty page, even a short one;
                                // only an empty page turns it off.
                                refreshLayout.setLoadMoreEnable(true);

                            }
                            else
                            {
                                refreshLayout.setLoadMoreEnable(false);

                            }
                        }
                        else
                        {
                            pageNo -= 1;
                            if(ret == -106)
                                ToastUtil.showWarning("网络异常请重新登录,请重新登录");
                            else
                            {
                                ToastUtil.showMessage(rsp.getMsg());
                            }
                        }

                        refreshLayout.setRefreshing( false );
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pageNo -= 1;
                refreshLayout.setRefreshing( false );
                ApiClient.handleError(TDApp.getAppContext(), error);

            }
        });

        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "WoDePingLunFragment");
    }
}
