/*
 * Adds two things to the swipe-to-refresh layout: it ignores sideways drags, and it pages in more
 * data when the list reaches its end. A footer adapter set through setAdapter adds one extra row
 * after the data. A scroll listener asks the RefreshHandler for the next page when the list stops
 * at its bottom. A pull-down goes through InnerRefreshListener, which resets the footer state to 0
 * before calling onRefreshRequested. The footer state links the two paths: load-more sets it to 1,
 * and it must become 0 or 3 again before another page is requested.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obrovik.enterprisestudy.app.R;

/**
 * Pull-to-refresh layout whose footer adapter drives load-more paging. The flag is static, so it
 * is shared by every instance.
 */
public class SuperRefreshLayoutWodePingLun extends SwipeRefreshLayout {
	private RefreshHandler refreshHandler;
	private PlainRefreshHandler plainRefreshHandler;
	private static boolean refreshing;
	private float downX;
	private int touchSlop;
	private FooterAdapter footerAdapter;

	public SuperRefreshLayoutWodePingLun(Context context) {
		this(context, null);
	}

	public SuperRefreshLayoutWodePingLun(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setColorSchemeResources(R.color.name_color);//刷新中的样式
		this.setProgressBackgroundColorSchemeColor(Color.parseColor("#FFFFFF"));//设置刷新进度背景颜色
		// Converts 100dp to pixels, with +0.5f rounding; at density 3 this is 300.5, cast to 300.
		this.setProgressViewEndTarget(true, (int) (context.getResources().getDisplayMetrics().density * 100
				+ 0.5f));//设置刷新进度视图终点。拉到多少距离才开始刷新。
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//处理事件冲突
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remembers where the gesture started, so later moves can measure their horizontal
				// travel.
				downX = MotionEvent.obtain(ev).getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {//防止左右滑动时也出发刷新数据
					// Returning false leaves the gesture with the child views; smaller sideways
					// moves fall through to the superclass, which decides on a vertical pull.
					return false;
				}
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void setAdapter(RecyclerView recyclerView, final FooterAdapter adapter) {
		footerAdapter = adapter;
		recyclerView.setAdapter(footerAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Reaching the bottom means canScrollVertically(…, 1) is false; the isRefreshing
				// check stops a page load from overlapping a pull refresh.
				if (null != refreshHandler && !isRefreshing() && (footerAdapter.getState() == 0
						|| footerAdapter.getState() == 3) && newState == RecyclerView.SCROLL_STATE_IDLE
						&& !ViewCompat.canScrollVertically(recyclerView, 1)) {//footer 处于状态 0 或 3、滚动静止，
					//且不能再向上滚动，则开始加载下一页
					footerAdapter.setState(1);//设置加载状态
					refreshHandler.onLoadMore();//请求加载更多
				}
			}
		});
	}

	public void setOnRefreshHandler(SuperRefreshLayoutWodePingLun.RefreshHandler handler) {
		refreshHandler = handler;
		super.setOnRefreshListener(new InnerRefreshListener());
	}

	/**
	 * Stores only the plain handler; InnerRefreshListener calls refreshHandler, so a pull refresh
	 * gets no callback from this one.
	 */
	public void setOnRefreshHandler1(SuperRefreshLayoutWodePingLun.PlainRefreshHandler handler) {
		plainRefreshHandler = handler;
		super.setOnRefreshListener(new InnerRefreshListener());
	}

	public void setRefreshEnable(boolean enable) {
		// Calls setEnabled only when enable differs from the current state.
		if (isEnabled() && !enable || (!isEnabled() && enable)) {//已经是“enable”状态，不再执行一遍
			setEnabled(enable);
		}
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		// Stores the state read back from the superclass rather than the argument passed in.
		SuperRefreshLayoutWodePingLun.refreshing = isRefreshing();
	}

	/**
	 * Subclasses must handle pull refresh; onLoadMore is optional and does nothing by default.
	 */
	public abstract static class RefreshHandler {
		public abstract void onRefreshRequested();

		public void onLoadMore() {

		}
	}

	public abstract static class PlainRefreshHandler {

	}

	private class InnerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// The null check covers a pull refresh that happens before setAdapter was called.
			if (null != footerAdapter && footerAdapter.getState() != 0) {
				footerAdapter.setState(0);//下拉刷新时将 footer 状态重置为 0
			}
			if (null != refreshHandler) {
				refreshHandler.onRefreshRequested();
			}
		}
	}

	public abstract static class FooterAdapter extends RecyclerView.Adapter {

		int state;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			if (this.state != state) {
				this.state = state;
				// The footer is always the last row; with 10 data items the count is 11, so
				// position 10 is rebound, and only when the state really changes.
				notifyItemChanged(getItemCount() - 1);
			}
		}

		public abstract int getDataCount();//子类实现该方法，返回数据的Item数

		//数据不为空时额外加一个 footer Item
		@Override
		public int getItemCount() {
			// An empty data set shows no footer row at all.
			return getDataCount() == 0 ? 0 : getDataCount() + 1;
		}
	}
}
