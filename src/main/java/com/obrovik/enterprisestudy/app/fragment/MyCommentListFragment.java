/*
 * Lists comments fetched page by page from the server action getmypinglun inside a RecyclerView
 * wrapped by a refresh layout. onCreateView installs refresh and load-more callbacks that post
 * loadFirstPage or loadNextPage, and autoRefresh starts the first load. Both loaders build the
 * same query from the session's shouquanma, pageSize and, when the fragment argument op is
 * non-zero, an op value, then queue a GsonRequest under one tag. pageNo is the shared page cursor:
 * refresh resets it to 0, load-more advances it, and a failed next-page request steps it back. A
 * successful first page also zeroes the session's comment tip count and hides a tip icon in the
 * host activity.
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

public class MyCommentListFragment extends Fragment {

    //	 显示的空白内容页面
    private TextView emptyView;

    private RecyclerView recyclerView;

    private CommentAdapter2 adapter;

    private SuperRefreshLayoutWode refreshLayout;

    /**
     * Zero-based page index sent as pageno; loadFirstPage always sends 0, loadNextPage sends the
     * current value.
     */
    private int pageNo = 0;

    private int pageSize = 6;


    private RelativeLayout rootLayout;

    private Bundle extras;

    /**
     * Copied from the op argument; 0 means requests carry no op parameter.
     */
    private int opType = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = new Bundle();
        // getArguments() must be non-null here; a bundle without an "op" int yields 0.
        opType = getArguments().getInt("op");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.fragment_huifuwode_list, null, false);

        rootLayout = (RelativeLayout) view.findViewById(R.id.lly);//根布局

        emptyView = (TextView) view.findViewById( R.id.tv_zwnr );


        recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout = (SuperRefreshLayoutWode) view.findViewById(R.id.srl);

        // The pull gesture is switched off, so loads come only from autoRefresh below and from
        // load-more.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setRefreshing(false);

        refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutWode.RefreshHandler() {
            @Override
            public void onRefresh() {
                // Reset before posting, so the cursor is already back at 0 before loadFirstPage
                // runs.
                pageNo = 0;

                // A zero delay still defers the load to a later message on the view's handler,
                // after this callback returns.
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

                // Incremented before the request and rolled back when the request fails.
                pageNo += 1;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 0);

            }
        });

        // Called after setOnRefreshHandler so the handler above is in place when the refresh
        // starts.
        refreshLayout.autoRefresh();


        return view;
    }

    private void loadFirstPage() {
        this.pageNo = 0;

        // Raw Map handed to ApiClient.buildUrl; any exception while filling it, such as from
        // reading the session, stops the spinner and sends no request.
        Map params = new HashMap();
        try {

            params.put("pageno", "0");
            params.put("shouquanma", TDApp.session.getShouQuanMa());
            params.put("pagesize", String.valueOf(pageSize) );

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
                // Hidden on every response so an earlier empty state does not linger; it is shown
                // again below only when page 0 has no items.
                emptyView.setVisibility(View.GONE);//隐藏空白页面
                if(ret == 1)
                {
                    // The tip count is cleared before the activity check, so it is reset even when
                    // the fragment is detached; in that case the list is not touched and the
                    // spinner is left running.
                    TDApp.session.setCommentTipCount(0);
                    if(getActivity() == null)
                        return;

                    getActivity().findViewById(R.id.wodepinglunTip_iv ).setVisibility(View.GONE );//隐藏提示图片


                    List<PingLunDataItem> data = rsp.getData();
                    if (data != null && data.size() > 0) {


                        // A new adapter replaces any earlier one on each first-page load, so a
                        // refresh drops pages appended by loadNextPage.
                        adapter = new CommentAdapter2(getActivity());


                        adapter.setComments(data);
                        refreshLayout.setAdapter(recyclerView, adapter);
                        refreshLayout.setRefreshing( false );

                        // Load-more stays off after any non-empty first page, whatever its size.
                        refreshLayout.setLoadMoreEnable(false);

                    }
                    else
                    {
                        emptyView.setVisibility( View.VISIBLE );

                    }
                }
                else
                {
                    // ret 1 is success; -106 gets a fixed warning toast, and any other code shows
                    // the server's msg.
                    if(ret == -106)
                        ToastUtil.showWarning("网络异常请重新登录,请重新登录");
                    else {
                        ToastUtil.showMessage(rsp.getMsg());
                    }
                }
                // Reached on every path except the detached-activity return above.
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

        // Both loaders queue under this same tag.
        RequestManager.getInstance(TDApp.getAppContext()).addRequest(request, "WoDePingLunFragment");

    }


    private void loadNextPage() {

        // An exception while filling the map returns without stopping the spinner or restoring
        // pageNo.
        Map params = new HashMap();
        try {

            // Example: after the first page and two load-mores pageNo is 2, so pageno=2 is sent.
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
                            // A non-empty page is appended to the adapter built by loadFirstPage
                            // and keeps load-more on; an empty or null page ends paging by turning
                            // it off.
                            if (data != null && data.size() > 0) {

                                adapter.addComments(data);
                                refreshLayout.setLoadMoreEnable(true);

                            }
                            else
                            {
                                refreshLayout.setLoadMoreEnable(false);

                            }
                        }
                        else
                        {
                            // Example: a failed request for page 3 leaves pageNo at 2, so the next
                            // load-more asks for page 3 again.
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
