/*
 * Feeds a ListView with reply rows built from HuifuData. setReplyList swaps in the list, getCount
 * takes its size from it, and getView inflates or recycles a huifuitem row and fills it. Each row
 * shows either a single nickname, or two names with a label between them, depending on the reply's
 * huifuyonghuid value. Row views are cached in a ReplyViewHolder kept in the view's tag.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.HuifuData;

import java.util.List;

/**
 * 回复列表
 **/
public class ReplyListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount treats null as an empty list.
     */
    private List<HuifuData> replyList;
    GetLessonData lessonData;

    public ReplyListAdapter(Context context, GetLessonData lessonData) {
        this.context = context;
        this.lessonData = lessonData;
    }

    /**
     * Does not call notifyDataSetChanged, so a ListView already showing the old list redraws only
     * when the caller triggers it.
     */
    public void setReplyList(List<HuifuData> list) {
        this.replyList = list;
    }

    @Override
    public int getCount() {
        return replyList != null ? replyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            // Inflated without a parent, so the root layout params from the item XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.huifuitem, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rly);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv1);
            holder.replyLabelTv = (TextView) convertView.findViewById(R.id.tv2);
            holder.replyNameTv = (TextView) convertView.findViewById(R.id.tv3);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv4);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        // A null entry skips all binding below, leaving the row as it was last bound.
        final HuifuData data = replyList.get(position);
        if (data != null) {
            // An empty or "0" huifuyonghuid hides the first name and the label and puts the
            // author's nickname in the last slot. For example, id "0" with nickname A shows just
            // A, while any other id shows A, the label, then huifunickname B. Both branches set
            // visibility because rows are recycled.
            if ("".equals(data.getHuifuyonghuid()) || "0".equals(data.getHuifuyonghuid())) {
                holder.nameTv.setVisibility(View.GONE);
                holder.replyLabelTv.setVisibility(View.GONE);
                holder.replyNameTv.setText(data.getNickname());
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
                holder.replyLabelTv.setVisibility(View.VISIBLE);
                holder.nameTv.setText(data.getNickname());
                holder.replyNameTv.setText(data.getHuifunickname());
            }

            // The content text is set in both cases, after the name layout has been chosen.
            holder.contentTv.setText(data.getNeirong());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }

        return convertView;
    }


    /**
     * A plain field holder, one per inflated row, kept in that row's tag.
     */
    static class ReplyViewHolder {
        RelativeLayout container;
        TextView nameTv;
        TextView replyLabelTv;
        TextView replyNameTv;
        TextView contentTv;
    }


}
