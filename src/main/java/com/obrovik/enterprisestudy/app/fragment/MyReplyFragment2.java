/*
 * Lists rows from the getmythread endpoint in a RecyclerView, one page of pageSize rows at a time,
 * using the user's auth code and, when set, the op value from the fragment arguments. The refresh
 * handler is the only caller: loadData resets pageNo and runs refreshReplies, and loadMore raises
 * pageNo and runs loadMoreReplies. Both build the same query and queue a Volley GsonRequest. The
 * first page replaces the adapter data, and later pages are appended to it.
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
import com.obrovik.enterprisestudy.app.adapter.WoDeWenDaHfAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutHF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

public class MyReplyFragment2 extends Fragment {
	private WoDeWenDaHfAdapter replyAdapter;
	private SuperRefreshLayoutHF refreshLayout;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private RecyclerView recyclerView;
	/**
	 * Zero-based index of the last page requested. A refresh sets it to 0 and each load-more adds
	 * one, so the second load-more after a refresh sends pageno=2 with pagesize=6.
	 */
	private int pageNo=0;
	private Bundle bundle;
	private int opType;
	private int pageSize=6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = new Bundle();
		// The fragment must be created with an arguments bundle. A missing "op" key reads as 0,
		// and 0 means no op parameter is sent.
		opType=getArguments().getInt("op");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// No parent is passed, so layout_* attributes on the layout's root view are not applied.
		View view=inflater.inflate(R.layout.fragment_wodehuifu_list1, null, false);

		emptyLayout = (RelativeLayout) view.findViewById(R.id.lly);
		emptyText = (TextView) view.findViewById(R.id.tv_zwnr);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);

		refreshLayout = (SuperRefreshLayoutHF) view.findViewById(R.id.srl);
		replyAdapter = new com.obrovik.enterprisestudy.app.adapter.WoDeWenDaHfAdapter(getActivity());
		refreshLayout.setRefreshEnable(false);
		refreshLayout.setRefreshing(false);
		refreshLayout.setOnRefreshHandler(new SuperRefreshLayoutHF.RefreshHandler() {
			@Override
			public void loadData() {
				pageNo = 0;
				// A zero delay posts the request to the view's message queue, so it runs after
				// this callback returns rather than inside it.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshReplies();
					}
				}, 0);
			}

			@Override
			public void loadMore() {
				super.loadMore();

				// The page number is raised before the request and is lowered again when the request
				// fails, so a failed page is requested again on the next load-more.
				pageNo++;
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreReplies();
					}
				}, 0);
			}

		});
		refreshLayout.autoRefresh();

		return view;
	}

	/**
	 * 重新加载第一页数据
	 */
	private void refreshReplies() {
		pageNo = 0;

		Map map = new HashMap<String, String>();
		try {
			map.put("pageno", "0");
			map.put("shouquanma", TDApp.userInfo.getAuthCode());
			map.put("pagesize", String.valueOf(pageSize));
			if (opType != 0) {
				map.put("op", String.valueOf(opType));
			}

		} catch (Exception e) {
			// Building the parameters can throw, for example while reading the auth code. If it
			// does, the spinner is stopped and no request is sent.
			refreshLayout.setRefreshing(false);
			return;
		}
		String url = ApiClient.buildUrl("getmythread", map);
		GsonRequest gsonRequest = new GsonRequest<WenDaRootBean>(url,
				com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaRootBean.class,
				new Response.Listener<WenDaRootBean>() {

					@Override
					public void onResponse(WenDaRootBean response) {

						int status = response.getStatus();
						emptyText.setVisibility(View.GONE);//初始化隐藏问答为空时显示的内容

						if (status == 1) {
							List<WenDaData> data = response.getData();
							if (data != null && data.size() > 0) {

								// This replaces whatever the adapter held, so a refresh drops any
								// pages loaded earlier. The adapter is attached to the list again
								// on every refresh that returns rows.
								replyAdapter.setData(data);
								refreshLayout.setAdapter(recyclerView, replyAdapter);
								refreshLayout.setRefreshing(false);

								data.size();
								// Load-more is turned on once the first page returns rows.
								refreshLayout.setHasMore(true);
							} else {
								// An empty first page shows the empty text and leaves the
								// load-more flag untouched.
								emptyText.setVisibility(View.VISIBLE);
							}

						} else if (status == -106) {
							// Status -106 shows the re-login text under the toast lock. Any other
							// status that is not 1 shows the server's message.
							ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
						} else {
							ToastUtil.showToast(response.getMsg());
						}

						refreshLayout.setRefreshing(false);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						refreshLayout.setRefreshing(false);
						ApiClient.handleError(TDApp.getInstance(), error);

					}
				});

		RequestManager.getInstance(TDApp.getInstance()).addToRequestQueue(gsonRequest, "WoDePingLunFragment");

	}

	//加载更多
	private void loadMoreReplies() {
		Map map = new HashMap<String, String>();
		try {
			map.put("pageno", String.valueOf(pageNo));
			map.put("shouquanma", TDApp.userInfo.getAuthCode());
			map.put("pagesize", String.valueOf(pageSize));
			if (opType != 0) {
				map.put("op", String.valueOf(opType));
			}

		} catch (Exception localException) {
			return;
		}
		String url = ApiClient.buildUrl("getmythread", map);
		GsonRequest gsonRequest = new GsonRequest<WenDaRootBean>(url,
				com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaRootBean.class,
				new Response.Listener<WenDaRootBean>() {

					@Override
					public void onResponse(WenDaRootBean response) {

						int status = response.getStatus();
						if (status == 1) {
							List<WenDaData> data = response.getData();
							if (data != null && data.size() > 0) {

								// New rows are appended to those already shown. An empty page or a
								// status that is not 1 switches load-more off below.
								replyAdapter.addData(data);

								refreshLayout.setHasMore(true);
							} else {
								refreshLayout.setHasMore(false);
							}

						} else {
							refreshLayout.setHasMore(false);
							if (status == -106) {
								ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
							} else {
								ToastUtil.showToast(response.getMsg());
							}
						}

						refreshLayout.setRefreshing(false);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						refreshLayout.setRefreshing(false);
						// For example, a failed request for page 3 puts pageNo back to 2, so the
						// next loadMore asks for page 3 again.
						pageNo--;
						ApiClient.handleError(TDApp.getInstance(), error);

					}
				});

		RequestManager.getInstance(TDApp.getInstance()).addToRequestQueue(gsonRequest, "WoDePingLunFragment");

	}

}
