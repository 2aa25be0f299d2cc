/*
 * Lists the user's own comments from the "getmypinglun" endpoint in a RecyclerView with vertical
 * dividers, wrapped by SuperRefreshLayoutFX. onCreateView installs the refresh handler and then
 * calls autoRefresh. onRefresh resets pageNo and calls loadFirstPage, which builds a new
 * CommentAdapter on success. onLoadMore increments pageNo and calls loadNextPage, which appends to
 * the current adapter. Both loads send an op parameter only when opType is non-zero, and both
 * queue their requests under the tag "TongZhiFragment".
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.adapter.CommentAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunListRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutFX;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoDePingLun1Fragment extends Fragment	
 {

	private RecyclerView recyclerView;
	private SuperRefreshLayoutFX refreshLayout;
	private CommentAdapter adapter;
	/**
	 * Zero-based page index shared by refresh and load-more; a next-page network error rolls it
	 * back.
	 */
	private int pageNo;
	private int pageSize;
	Gson gson;
    public static int initialPage = 2;
    private int opType;
    /**
	 * 首次加载数据
	 */
	private void loadFirstPage() {
		// On a parameter error the catch below clears the refresh indicator and sends nothing.
		pageNo = 0;

		String gkey = "getmypinglun";
		Map<String, String> params = new HashMap<String, String>();

		try {
			 params.put("pageno", "0");  
		        params.put("shouquanma",TDApp.userInfo.getAuthCode());  
		        params.put("pagesize", String.valueOf(pageSize)); 
		        // op is added only for a non-zero opType; at 0 the request carries no op key at
		        // all.
		        if (opType!=0)
		        {
		        	 params.put("op", String.valueOf(opType)); 
				}
		} catch (Exception ex) {
			 refreshLayout.setRefreshing(false);
			return;
		}

		GsonRequest<PingLunListRootBean> gsonRequest = new GsonRequest<PingLunListRootBean>(
				ApiHelper.buildUrl(gkey, params), PingLunListRootBean.class,
				new Response.Listener<PingLunListRootBean>() {

					// ret 1 with items swaps in a new adapter; ret 1 with an empty or null list
					// leaves the current rows untouched. -106 shows a locked toast, and any other
					// ret shows the server's message. Refreshing is stopped afterwards in every
					// case.
					public void handleResponse(PingLunListRootBean rootbean) {
						int ret = rootbean.getRet();
						if (ret == 1) {
							List<PingLunDataItem> items = rootbean.getData();
							if (items != null && items.size() > 0) {
								// The adapter made in onCreateView is replaced here, and
								// loadNextPage appends to whichever adapter this line last
								// assigned.
								adapter = new CommentAdapter(getActivity());
								adapter.setItems(items);
								refreshLayout.setAdapter(recyclerView, adapter);
								refreshLayout.setRefreshing(false);
							}
						}else if (ret == -106) {
							 ToastUtil.showToastWithLock("\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u65b0\u767b\u5f55,\u8bf7\u91cd\u65b0\u767b\u5f55");
						 }else{
							 ToastUtil.showToast(rootbean.getMsg());
						 }
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onResponse(PingLunListRootBean response) {
						handleResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						refreshLayout.setRefreshing(false);
						ApiHelper.handleError(TDApp.getAppContext(), error);
					}

				});

				RequestManager.getInstance(TDApp.getAppContext()).addRequest(gsonRequest, "TongZhiFragment");
	}

	/**
	 * 上拉加载更多
	 */
	private void loadNextPage() {
		String gkey = "getmypinglun";
		Map<String, String> params = new HashMap<String, String>();

		try {
			 params.put("pageno", String.valueOf(pageNo));  
		        params.put("shouquanma",TDApp.userInfo.getAuthCode());  
		        params.put("pagesize", String.valueOf(pageSize)); 
		        if (opType!=0)
		        {
		        	 params.put("op", String.valueOf(opType)); 
				}
		} catch (Exception ex) {
			return;
		}

		GsonRequest<PingLunListRootBean> gsonRequest = new GsonRequest<PingLunListRootBean>(
				ApiHelper.buildUrl(gkey, params), PingLunListRootBean.class,
				new Response.Listener<PingLunListRootBean>() {

					// Unlike the first-page handler, this one neither stops the refresh indicator
					// nor touches pageNo; a non-1 ret keeps the incremented page.
					public void handleResponse(PingLunListRootBean rootbean) {
						int ret = rootbean.getRet();
						if (ret == 1) {
							List<PingLunDataItem> items = rootbean.getData();
							if (items != null && items.size() > 0) {
								adapter.addItems(items);
								// Has-more is judged only by whether the page is empty, not by its
								// size.
								refreshLayout.setHasMore(true);
							}else{
								refreshLayout.setHasMore(false);
							}
						}else if (ret == -106) {
							 ToastUtil.showToastWithLock("\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u65b0\u767b\u5f55,\u8bf7\u91cd\u65b0\u767b\u5f55");
						 }
						else{
							 ToastUtil.showToast(rootbean.getMsg());
						 }
					}

					@Override
					public void onResponse(PingLunListRootBean response) {
						handleResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// With pageNo 3 after onLoadMore, a failed request puts it back to 2, so
						// the next load-more asks for page 3 again.
						pageNo--;
						refreshLayout.setRefreshing(false);
						ApiHelper.handleError(TDApp.getAppContext(), error);
					}

				});

				RequestManager.getInstance(TDApp.getAppContext()).addRequest(gsonRequest, "TongZhiFragment");
	}



	/**
	 * 下拉刷新、上拉加载更多
	 */
	public void initRefreshListener() {
		refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutFX.OnRefreshHandler() {

			@Override
			public void onRefresh() {
				// 下拉刷新
				pageNo = 0;
				// A zero delay defers loadFirstPage to the view's message queue rather than
				// running it inside the callback.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadFirstPage();
					}
				}, 0);
			}

			/**
			 * 上拉加载更多
			 */
			@Override
			public void onLoadMore() {
				super.onLoadMore();
				// Incremented before the request and decremented if it fails, so a failed page is
				// asked for again on the next load-more.
				pageNo++;

				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadNextPage();
					}
				}, 0);
			}
		});
	}
	
	/**
	 * Its fragment field must be assigned before onReceive runs, since it is dereferenced there to
	 * reinstall the handler and reload the first page.
	 */
	public class TongZhiRefreshDataBroadCast extends BroadcastReceiver {

		WoDePingLun1Fragment fragment;
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.t("TongZhiFragment").d("onReceive");
			this.fragment.initRefreshListener();
			this.fragment.loadFirstPage();
		}
	}
	
	
	  /**
	   * Logs under the tag "TongZhiFragment" and delegates to the support Fragment.
	   */
	  public void onActivityCreated(Bundle paramBundle)
	  {
		 Logger.t("TongZhiFragment").d("onActivityCreated MyFragment");
	    super.onActivityCreated(paramBundle);
	  }

	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	  }

	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    View view=inflater.inflate(R.layout.fragment_wodepinlun_list, container, false);
	    {
		 

		gson = new Gson();

		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		refreshLayout = (SuperRefreshLayoutFX)view. findViewById(R.id.srl);

		recyclerView.setLayoutManager(new LinearLayoutManager(
				getActivity()));
		// Adds a divider between rows, drawn for the vertical list set just above.
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),  DividerItemDecoration.VERTICAL));

		// Initial empty adapter; a successful first page replaces it with a new one.
		adapter = new CommentAdapter(getActivity());

		// 刷新视图
		refreshLayout.setRefreshEnable(false);
		refreshLayout.setRefreshing(false);

		// 下拉刷新
		initRefreshListener();
		// Called only after initRefreshListener, so the handler is already in place.
		refreshLayout.autoRefresh();
		
    }
		return view;
	 
	  }

	 
	  /**
	   * These remaining overrides only log a debug line and call the superclass.
	   */
	  public void onDestroy()
	  {
		  Logger.t("TongZhiFragment").d("onDestroy MyFragment");
	    super.onDestroy();
	  }

	  public void onDestroyView()
	  {
	    Logger.t("TongZhiFragment").d("onDestroyView MyFragment");
	    super.onDestroyView();
	  }

	  public void onDetach()
	  {
	    Logger.t("TongZhiFragment").d("onDetach MyFragment");
	    super.onDetach();
	  }

	  public void onPause()
	  {
	    Logger.t("TongZhiFragment").d("onPause MyFragment");
	    super.onPause();
	  }

	  public void onResume()
	  {
	    Logger.t("TongZhiFragment").d("onResume MyFragment");
	    super.onResume();
	  }

	  public void onStart()
	  {
	    Logger.t("TongZhiFragment").d("onStart MyFragment");
	    super.onStart();
	  }

	  public void onStop()
	  {
	    Logger.t("TongZhiFragment").d("onStop MyFragment");
	    super.onStop();
	  }

}
