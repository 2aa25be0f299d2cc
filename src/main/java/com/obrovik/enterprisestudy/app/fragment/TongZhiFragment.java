/*
 * Shows a paged list of notices fetched from the "gettongzhi" endpoint in a RecyclerView wrapped
 * by SuperRefreshLayoutTZ. onCreateView installs the refresh handler before calling autoRefresh.
 * The handler's onRefresh resets pageNo and loads the first page, and its onLoadMore increments
 * pageNo and loads the next one. A first page replaces the adapter's notices through handleResult,
 * and a later page is appended. A successful first page also calls updateReadStatus, which zeroes
 * the user's notice count on success, and it writes that first page to a JSON file. pageNo,
 * pageSize, adapter and refreshLayout are shared by all these paths, and every request is queued
 * under the tag "TongZhiFragment".
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.obrovik.enterprisestudy.app.adapter.NoticeAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TongZhiData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TongZhiRootBean;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutTZ;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongZhiFragment extends Fragment implements TitleBar.OnTitleBarRightClickListener {

	/**
	 * Hidden at the start of every handleResult; it is shown again only when a status-1 first page
	 * carries no items.
	 */
	private TextView emptyView;

	private RecyclerView recyclerView;
	private SuperRefreshLayoutTZ refreshLayout;
	private NoticeAdapter adapter;
	/**
	 * Zero-based page index; refresh sets it to 0, load-more increments it, and a failed or non-1
	 * next-page response decrements it.
	 */
	private int pageNo = 0;
	/**
	 * Sent as pagesize, and also the threshold handleResult uses to decide whether more pages
	 * exist.
	 */
	private int pageSize = 5;
	/**
	 * The cache file name is String.valueOf(cacheSeed + "json".hashCode()), an integer sum, so the
	 * name is a decimal number and not a concatenation.
	 */
	private int cacheSeed;
	Gson gson;
    public static int initialPage = 2;
	boolean loading;

	/**
	 * Handles a first-page response: status 1 with items replaces the notices, re-attaches the
	 * adapter and sets has-more. Status 1 with no items shows emptyView. Status -106 shows a
	 * locked toast. Any other status with null data shows AppState.noDataText. The refresh
	 * indicator is stopped on every path.
	 */
	private void handleResult(TongZhiRootBean rootBean) {
		int ret = rootBean.getStatus();
		emptyView.setVisibility(View.GONE);
		if (ret == 1) {
			List<TongZhiData> items = rootBean.getData();
			if (items != null && items.size() > 0) {
				adapter.setNotices(items);
				refreshLayout.setAdapter(recyclerView, adapter);
				refreshLayout.setRefreshing(false);
				// Has-more is judged against pageSize, so only a short page turns load-more off.
				if (items.size() < pageSize) {
					// With pageSize 5, a first page of 3 items sets has-more false; a page of
					// exactly 5 sets it true even if nothing follows.
					refreshLayout.setHasMore(false);
				} else {
					refreshLayout.setHasMore(true);
				}

			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}else if (ret == -106) {
			 ToastUtil.showToastWithLock("\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u65b0\u767b\u5f55,\u8bf7\u91cd\u65b0\u767b\u5f55");
		 }else if(rootBean.getData() == null){
			 ToastUtil.showToast(AppState.noDataText);
		}
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Any exception while reading the auth code or device id makes this return without sending a
	 * request.
	 */
	private void loadFirstPage() {
		pageNo = 0;
		String url;
		String gkey = "gettongzhi";
		Map<String, String> params = new HashMap<String, String>();

		try {
	        params.put("shouquanma",TDApp.userInfo.getAuthCode());  
	        params.put("device", TDApp.telephonyManager.getDeviceId());  
	        params.put("xiaoyan", "");  
	        // Sent as the literal "0" to match the reset pageNo above.
	        params.put("pageno", "0");  
	        params.put("pagesize", String.valueOf(pageSize)); 
		} catch (Exception ex) {
			return;
		}
		url = ApiHelper.buildUrl(gkey, params);

		GsonRequest<TongZhiRootBean> gsonRequest = new GsonRequest<TongZhiRootBean>(url,
				TongZhiRootBean.class, new Response.Listener<TongZhiRootBean>() {

					// Helper on the listener, reached only through onResponse.
					public void handleResponse(TongZhiRootBean rootbean) {
						handleResult(rootbean);
						// Marking notices read and caching happen only after a status-1 page;
						// caching additionally needs at least one item.
						if (rootbean.getStatus() == 1) {
							updateReadStatus();
							// 缓存第一页数据
							if (rootbean.getData() != null
									&& rootbean.getData().size() > 0) {
                                // Serializes the whole root bean, status included, into a file
                                // under StoragePaths.getBatPath().
                                StoragePaths.writeText(gson.toJson(rootbean), StoragePaths.getBatPath() +
                                        String.valueOf(cacheSeed + "json".hashCode()));
							}
						}
					}

					@Override
					public void onResponse(TongZhiRootBean response) {
						handleResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// pageNo needs no rollback here because this method already set it to 0.
						refreshLayout.setRefreshing(false);
						ApiHelper.handleError(TDApp.getAppContext(), error);
					}

				});

		RequestManager.getInstance(TDApp.getAppContext()).addRequest(gsonRequest, "TongZhiFragment");
	}

	/**
	 * Requests the page in pageNo, which onLoadMore has already incremented before posting this
	 * call.
	 */
	private void loadNextPage() {
		String url;
		String gkey = "gettongzhi";
		Map<String, String> params = new HashMap<String, String>();

		try {
		        params.put("pageno", String.valueOf(pageNo));  
		        params.put("shouquanma",TDApp.userInfo.getAuthCode());  
		        params.put("pagesize", String.valueOf(pageSize)); 
		        params.put("device", TDApp.telephonyManager.getDeviceId());  
		        params.put("xiaoyan", "");  
		} catch (Exception ex) {
			return;
		}
		url = ApiHelper.buildUrl(gkey, params);

		GsonRequest<TongZhiRootBean> gsonRequest = new GsonRequest<TongZhiRootBean>(url,
				TongZhiRootBean.class, new Response.Listener<TongZhiRootBean>() {

					public void handleResponse(TongZhiRootBean rootbean) {
						loading = false;
						int status = rootbean.getStatus();
						 if (status == 1) {
								List<TongZhiData> items = rootbean.getData();
								if (items != null && items.size() > 0) {
									// Has-more stays true whenever any items arrive, so the end is
									// found only by an empty page; with pages of 5, 5 and 2 items,
									// the fourth request returns none and turns has-more off.
									adapter.addNotices(items);
									refreshLayout.setHasMore(true);
								}else{
									refreshLayout.setHasMore(false);
								}
						 }else if (status == -106) {
							 ToastUtil.showToastWithLock("\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u65b0\u767b\u5f55,\u8bf7\u91cd\u65b0\u767b\u5f55");
						 }
						// Any non-1 status undoes onLoadMore's increment: with pageNo 2 and status
						// -106 it drops back to 1, so the next load-more asks for page 2 again.
						if (status != 1) pageNo--;
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onResponse(TongZhiRootBean response) {
						handleResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback for a network or parse failure.
						pageNo--;
						refreshLayout.setRefreshing(false);
						ApiHelper.handleError(TDApp.getAppContext(), error);
					}

				});

		RequestManager.getInstance(TDApp.getAppContext()).addRequest(gsonRequest, "TongZhiFragment");
	}

	/**
	 * Calls the "updatetongzhi" endpoint with the auth code and device id; on status 1 the user's
	 * notice count is set to 0, while the list on screen is left as it is.
	 */
	private void updateReadStatus() {
		String url;
		String gkey = "updatetongzhi";

		try {
			 Map<String, String> params = new HashMap<String, String>();  
		        params.put("shouquanma",TDApp.userInfo.getAuthCode());  
		        params.put("device", TDApp.telephonyManager.getDeviceId());  
		        params.put("xiaoyan", "");  

			 url = ApiHelper.buildUrl(gkey, params);
			 
		} catch (Exception ex) {
			return;
		}

		GsonRequest<TongZhiRootBean> gsonRequest = new GsonRequest<TongZhiRootBean>(url,
				TongZhiRootBean.class, new Response.Listener<TongZhiRootBean>() {

					// The parameter name login is used as it stands; only its status is read.
					public void handleResponse(TongZhiRootBean login) {
						int status = login.getStatus();
						if (status == 1) {
							TDApp.userInfo.setNoticeCount(0);
						} else if(status == -106) {
							ToastUtil.showToastWithLock("\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u65b0\u767b\u5f55,\u8bf7\u91cd\u65b0\u767b\u5f55");
						}
					}

					@Override
					public void onResponse(TongZhiRootBean response) {
						handleResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ApiHelper.handleError(TDApp.getAppContext(), error);
					}

				});

		RequestManager.getInstance(TDApp.getAppContext()).addRequest(gsonRequest, "TongZhiFragment");
	}

	@Override
	public void onTitleAction() {
		List<TongZhiData> items = adapter.getNotices();
		if (items != null && items.size() > 0) {
			updateReadStatus();
		}
	}

	/**
	 * Public so the broadcast receiver below can install the handler again before reloading.
	 */
	public void initRefreshListener() {
		refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutTZ.OnRefreshHandler() {

			@Override
			public void onRefresh() {
				// 下拉刷新
				pageNo = 0;
				// A zero delay still posts loadFirstPage to the view's message queue, so it runs
				// after the refresh callback returns instead of inside it.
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
				// The page number is bumped before the request, and it is rolled back if the
				// request fails.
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
	 * Non-static inner receiver; onReceive dereferences its fragment field, so that field must be
	 * assigned before a broadcast arrives. It reinstalls the handler and then reloads the first
	 * page.
	 */
	public class TongZhiRefreshDataBroadCast extends BroadcastReceiver {

		TongZhiFragment fragment;
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.t("TongZhiFragment").d("onReceive");
			this.fragment.initRefreshListener();
			this.fragment.loadFirstPage();
		}
	}
	
	
	  public void onActivityCreated(Bundle paramBundle)
	  {
		 Logger.t("TongZhiFragment").d("onActivityCreated MyFragment");
	    super.onActivityCreated(paramBundle);
	  }

	  public void onCreate(Bundle paramBundle)
	  {
	    super.onCreate(paramBundle);
	  }

	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    View view=inflater.inflate(R.layout.activity_tongzhi, container, false);
	    {
		emptyView = (TextView) view.findViewById(R.id.tv_zwnr);

		// Used only to serialize the first page for the cache file.
		gson = new Gson();

		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		refreshLayout = (SuperRefreshLayoutTZ)view. findViewById(R.id.srl);

		recyclerView.setLayoutManager(new LinearLayoutManager(
				getActivity()));

		// A fresh, empty adapter for each created view; notices reach it when the first page
		// returns.
		adapter = new NoticeAdapter(getActivity());

		// 刷新视图
		refreshLayout.setRefreshEnable(false);
		refreshLayout.setRefreshing(false);

		// 下拉刷新
		initRefreshListener();
		// The handler is installed on the line above, before autoRefresh is called.
		refreshLayout.autoRefresh();
		
    }
		return view;
	 
	  }

	 
	  /**
	   * These overrides only log a debug line before delegating to the support Fragment.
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
