/*
 * Supplies article rows (WenZhangData) to a RecyclerView inside a SuperRefreshLayout, whose base
 * adapter takes the count from getDataCount and hands holder creation and binding to
 * onCreateItemHolder and onBindItemHolder. Each row shows a picture loaded with Glide, a title, a
 * view count with the suffix "次浏览", and a divider. setData replaces the list, addData appends to
 * it, and getData returns the live list; each change triggers a full refresh. A row tap forwards
 * the item view to the listener set through setOnItemClickListener.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenZhangData;
import com.obrovik.enterprisestudy.app.widget.RoundCornersImageView;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;

import java.util.List;

/**
 * 文章
 **/
public class WenZhangAdapter extends SuperRefreshLayout.RecyclerAdapterBase {
    Context context;
    List<WenZhangData> wenZhangList;
    /**
     * Null until setOnItemClickListener is called; taps are ignored until then.
     */
    WenZhangItemClickListener itemClickListener;

    public WenZhangAdapter(Context context) {
        this.context = context;
    }

    public interface WenZhangItemClickListener {
        public void onItemClick(View v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View contactsView = LayoutInflater.from(context).inflate(R.layout.wen_zhang_litem, parent, false);
        WenZhangViewHolder wenZhangViewHolder = new WenZhangViewHolder(contactsView);
        // Attached once per created holder, so the listener that is current at tap time receives
        // the click.
        contactsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return wenZhangViewHolder;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // setData must have run first. A null entry skips the picture and text binding, so the row
        // keeps what this holder last showed.
        WenZhangData wenZhangData = wenZhangList.get(position);
        WenZhangViewHolder wenZhangViewHolder = (WenZhangViewHolder) holder;
        if (wenZhangData != null) {
            // The article picture uses the same image as placeholder and as error fallback, and is
            // cached on disk in all forms.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.pic_article_u)
                    .error(R.mipmap.pic_article_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(context)
                    .load(wenZhangData.getTupian())
                    .apply(options)
                    .into(wenZhangViewHolder.picIv);
            wenZhangViewHolder.countTv.setText("");
            wenZhangViewHolder.titleTv.setText(wenZhangData.getBiaoti());
            // The count is joined to the suffix as text, e.g. a count of 12 shows as "12次浏览".
            wenZhangViewHolder.countTv.setText(wenZhangData.getChakanshu() + "次浏览");
        }
        if (position == getItemCount()) {
            wenZhangViewHolder.divider.setVisibility(View.GONE);
        } else {
            wenZhangViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setOnItemClickListener(WenZhangItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public void setData(List<WenZhangData> list) {
        this.wenZhangList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; edits to it show up after the next refresh.
     */
    public List<WenZhangData> getData() {
        return this.wenZhangList;
    }

    public void addData(List<WenZhangData> list) {
        // Appends to the list object passed to setData, so that list must support addAll.
        wenZhangList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Count of data rows for the base adapter; it fails if setData has not been called.
        return wenZhangList.size();
    }

    /**
     * Holds the four child views found once per created row.
     */
    static class WenZhangViewHolder extends RecyclerView.ViewHolder {
        public RoundCornersImageView picIv;
        public TextView titleTv;
        public TextView countTv;
        public View divider;

        public WenZhangViewHolder(View itemView) {
            super(itemView);
            picIv = (RoundCornersImageView) itemView.findViewById(R.id.pic_iv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            countTv = (TextView) itemView.findViewById(R.id.count_tv);
            divider = itemView.findViewById(R.id.view);

        }
    }
}
