/*
 * Binds a list of notices to RecyclerView rows showing content, creation time and an unread
 * marker, on top of the base adapter from SuperRefreshLayoutTZ. setNotices replaces the list and
 * addNotices appends to it, each followed by notifyDataSetChanged, and the base class takes the
 * row count from getDataCount.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.TongZhiData;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutTZ;

import java.util.List;

/**
 * 通知适配器
 */
public class NoticeAdapter extends SuperRefreshLayoutTZ.RecyclerAdapterBase {
    List<TongZhiData> notices;
    Context context;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while RecyclerView attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.tongzhi_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new NoticeViewHolder(v);
        return viewHolder;

    }

    public List<TongZhiData> getNotices() {
        return notices;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TongZhiData tongZhiData=notices.get(position);
        NoticeViewHolder viewHolder= (NoticeViewHolder) holder;
        if (tongZhiData!=null){
            viewHolder.contentTv.setText(tongZhiData.getNeirong());
            viewHolder.timeTv.setText(tongZhiData.getCreatedTime());
            // isRead 1 hides the marker and 0 shows it; any other value leaves whatever visibility
            // the recycled holder had.
            if (tongZhiData.getIsRead()==1){
                viewHolder.readIcon.setVisibility(View.INVISIBLE);
            }
            if (tongZhiData.getIsRead()==0){
                viewHolder.readIcon.setVisibility(View.VISIBLE);
            }
        }
        if (position==getItemCount()){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Keeps the caller's list itself, so addNotices later appends into that same list object.
     */
    public void setNotices(List<TongZhiData> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return notices.size();
    }

    /**
     * Needs an earlier setNotices with a mutable list; the whole list is redrawn, not only the
     * appended range.
     */
    public void addNotices(List<TongZhiData> list) {
        notices.addAll(list);
        notifyDataSetChanged();
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView contentTv;
        public TextView timeTv;
        public ImageView readIcon;
        public View divider;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            contentTv = (TextView) itemView.findViewById(R.id.neirong_tv);
            timeTv = (TextView) itemView.findViewById(R.id.shijian_tv);
            readIcon = (ImageView) itemView.findViewById(R.id.is_read_iv);
            divider = itemView.findViewById(R.id.view);
        }
    }
}
