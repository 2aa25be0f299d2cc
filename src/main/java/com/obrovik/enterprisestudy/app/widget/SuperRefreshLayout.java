package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;

/**
 * Pull-to-refresh layout around a RecyclerView whose adapter adds a load-more footer row. The
 * SuperRefreshLayoutXX classes are this layout under other names; their callers use the handler
 * and adapter names declared here.
 */
public class SuperRefreshLayout extends SwipeRefreshLayout {
	private OnRefreshHandler refreshHandler;
	private RecyclerAdapterBase footerAdapter;
	private float downX;
	private int touchSlop;

	private final SwipeRefreshLayout.OnRefreshListener innerListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh starts paging again from the first page.
			if (null != footerAdapter) {
				// Clears a "no more" or failed footer left from the old list, so paging can start
				// again.
				footerAdapter.setState(RecyclerAdapterBase.STATE_IDLE);
			}
			if (null != refreshHandler) {
				// Both hooks run in this order; a handler overriding both has both run.
				refreshHandler.onRefresh();
				refreshHandler.loadData();
			}
		}
	};

	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Stopped at the bottom with no refresh running and the footer idle or failed: next page.
			if (null != refreshHandler && null != footerAdapter && !isRefreshing()
					&& (footerAdapter.getState() == RecyclerAdapterBase.STATE_IDLE
					|| footerAdapter.getState() == RecyclerAdapterBase.STATE_FAILED)
					&& newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
				// Set before the callbacks so further scroll stops during the load start nothing.
				// If the load then ends with setRefreshing(false) and no setHasMore, the footer
				// turns failed.
				footerAdapter.setState(RecyclerAdapterBase.STATE_LOADING);
				refreshHandler.onLoadMore();
				refreshHandler.onNext();
				refreshHandler.loadMore();
			}
		}
	};

	public SuperRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColorSchemeResources(R.color.name_color);
		setProgressBackgroundColorSchemeColor(Color.WHITE);
		// 100 dp in pixels, rounded: at density 2 the spinner stops 200 px down.
		setProgressViewEndTarget(true, (int) (context.getResources().getDisplayMetrics().density * 100 + 0.5f));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The only listener the base layout gets; callers attach through setOnRefreshHandler.
		super.setOnRefreshListener(innerListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Sideways drags belong to the children and never start a refresh.
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setAdapter(RecyclerView recyclerView, RecyclerAdapterBase adapter) {
		footerAdapter = adapter;
		recyclerView.setAdapter(adapter);
		// Removing first keeps a repeated setAdapter from adding a second listener, which would
		// request each next page twice.
		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);
	}

	public void setOnRefreshHandler(OnRefreshHandler handler) {
		refreshHandler = handler;
	}

	public void setRefreshEnable(boolean enable) {
		if (isEnabled() != enable) {
			setEnabled(enable);
		}
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		// A page load that ended without saying whether more pages exist has failed.
		if (!refreshing && null != footerAdapter && footerAdapter.getState() == RecyclerAdapterBase.STATE_LOADING) {
			footerAdapter.setState(RecyclerAdapterBase.STATE_FAILED);
		}
	}

	/** Shows the spinner and runs the refresh callbacks, also while pulling is disabled. */
	public void autoRefresh() {
		// Setting refreshing from code does not make SwipeRefreshLayout notify its listener, so
		// the callbacks are run here.
		setRefreshing(true);
		innerListener.onRefresh();
	}

	public void startRefresh() {
		autoRefresh();
	}

	public void beginRefresh() {
		autoRefresh();
	}

	/** A page load finished; hasMore tells whether the footer may ask for another one. */
	public void setHasMore(boolean hasMore) {
		// Before setAdapter there is no footer and this does nothing.
		if (null != footerAdapter) {
			footerAdapter.setState(hasMore ? RecyclerAdapterBase.STATE_IDLE : RecyclerAdapterBase.STATE_NO_MORE);
		}
	}

	public void finishLoadMore(boolean hasMore) {
		setHasMore(hasMore);
	}

	public void setLoadMoreEnable(boolean enable) {
		setHasMore(enable);
	}

	public void setLoadMoreEnabled(boolean enable) {
		setHasMore(enable);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		setHasMore(canLoadMore);
	}

	/** Callers override the names they use: refresh runs onRefresh and loadData, paging the other three. */
	public abstract static class OnRefreshHandler {
		public void onRefresh() {
		}

		public void loadData() {
		}

		public void onLoadMore() {
		}

		public void onNext() {
		}

		public void loadMore() {
		}
	}

	public abstract static class RefreshHandler extends OnRefreshHandler {
	}

	public abstract static class RefreshListener extends OnRefreshHandler {
	}

	/**
	 * Data rows plus one footer row showing the load-more state. Subclasses override one spelling
	 * of each hook; each default hands over to the next spelling.
	 */
	public abstract static class RecyclerAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int STATE_IDLE = 0;
		private static final int STATE_LOADING = 1;
		private static final int STATE_NO_MORE = 2;
		private static final int STATE_FAILED = 3;
		private static final int TYPE_FOOTER = -1;
		/**
		 * Indexed by the STATE_ values 0 to 3; the order must match them.
		 */
		private static final String[] FOOTER_TEXT = {"上拉加载更多", "正在加载…", "没有更多了", "加载失败，上拉重试"};

		private int state;

		private int getState() {
			return state;
		}

		private void setState(int state) {
			// An unchanged state causes no rebind.
			if (this.state != state) {
				this.state = state;
				// The footer, the last item, exists only when there are data rows.
				if (getDataCount() > 0) {
					notifyItemChanged(getItemCount() - 1);
				}
			}
		}

		/** Sets the footer state directly; a mode without text leaves the footer blank. */
		public void setLoadMode(int mode) {
			// A mode outside 0..3 leaves the footer text empty.
			setState(mode);
		}

		public int getDataCount() {
			return getDataItemCount();
		}

		public int getDataItemCount() {
			return 0;
		}

		public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
			return onCreateItemViewHolder(parent, viewType);
		}

		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			return onCreateItemHolder(parent, viewType);
		}

		public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			// End of the chain: a subclass that overrides no spelling fails on its first data row.
			throw new UnsupportedOperationException("no view holder hook overridden");
		}

		public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
			onBindItemViewHolder(holder, position);
		}

		public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
			onBindItemHolder(holder, position);
		}

		public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemViewHolder(holder, position);
		}

		/**
		 * End of the binding chain; by default data rows stay unbound.
		 */
		public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		}

		// An empty list shows no footer.
		@Override
		public int getItemCount() {
			int count = getDataCount();
			// Six data rows give seven items, with the footer at position 6.
			return count == 0 ? 0 : count + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Data rows always report view type 0.
			return position == getDataCount() ? TYPE_FOOTER : 0;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType != TYPE_FOOTER) {
				return onCreateDataViewHolder(parent, viewType);
			}
			TextView footer = new TextView(parent.getContext());
			int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
			footer.setPadding(pad, pad, pad, pad);
			footer.setGravity(Gravity.CENTER);
			footer.setTextColor(Color.GRAY);
			footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return new RecyclerView.ViewHolder(footer) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (getItemViewType(position) != TYPE_FOOTER) {
				onBindDataViewHolder(holder, position);
			} else {
				((TextView) holder.itemView).setText(state >= 0 && state < FOOTER_TEXT.length ? FOOTER_TEXT[state] : "");
			}
		}
	}

	public abstract static class FxRefreshAdapterBase extends RecyclerAdapterBase {
	}

	public abstract static class RefreshAdapterBase extends RecyclerAdapterBase {
	}

	public abstract static class RefreshAdapter extends RecyclerAdapterBase {
	}

	public abstract static class BaseAdapter extends RecyclerAdapterBase {
	}
}
