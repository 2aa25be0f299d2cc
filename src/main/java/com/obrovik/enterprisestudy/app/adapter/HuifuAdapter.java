/*
 * Lists the replies under a lesson, each row showing the author and, when the reply is aimed at
 * another user, that user's name, followed by the reply text. The lesson is fixed at construction
 * and the replies come through setHuifuList; a null list shows no rows. Tapping a row opens
 * PingLunHuiFuActivity with the lesson, the tapped reply and flag false.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.activity.PingLunHuiFuActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.HuifuData;

import java.util.List;

public class HuifuAdapter extends BaseAdapter {
    private Context context;
    private List<HuifuData> huifuList;
    GetLessonData lessonData;

    public HuifuAdapter(Context context,GetLessonData lessonData) {
        this.context = context;
        this.lessonData = lessonData;
    }

    public void setHuifuList(List<HuifuData> huifuList) {
        this.huifuList = huifuList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter works before setHuifuList is called.
        return huifuList != null ? huifuList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return huifuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HuifuViewHolder huifuViewHolder;
        if (convertView == null) {
            huifuViewHolder = new HuifuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.huifuitem, null);
            huifuViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rly);
            huifuViewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.tv1);
            huifuViewHolder.replyLabelTv = (TextView) convertView.findViewById(R.id.tv2);
            huifuViewHolder.replyNameTv = (TextView) convertView.findViewById(R.id.tv3);
            huifuViewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv4);
            convertView.setTag(huifuViewHolder);
        } else {
            huifuViewHolder = (HuifuViewHolder) convertView.getTag();
        }
        // Read after the holder is ready, for both new and recycled views.
        final HuifuData huifuData = huifuList.get(position);
        if (huifuData != null) {
            // An id of "" or "0" means the reply targets nobody. The nickname and label views are
            // hidden and the author's nickname goes into replyNameTv, so the one visible name sits
            // in the same spot. For example, id "0" shows only the author in tv3, while id "57"
            // shows the author in tv1 and the target's nickname in tv3. A null id fails both
            // checks and takes the else branch.
            if ("".equals(huifuData.getHuifuyonghuid()) || "0".equals(huifuData.getHuifuyonghuid())) {
                huifuViewHolder.nicknameTv.setVisibility(View.GONE);
                huifuViewHolder.replyLabelTv.setVisibility(View.GONE);
                huifuViewHolder.replyNameTv.setText(huifuData.getNickname());
            } else {
                huifuViewHolder.nicknameTv.setVisibility(View.VISIBLE);
                huifuViewHolder.replyLabelTv.setVisibility(View.VISIBLE);
                huifuViewHolder.nicknameTv.setText(huifuData.getNickname());
                huifuViewHolder.replyNameTv.setText(huifuData.getHuifunickname());
            }
            huifuViewHolder.contentTv.setText(huifuData.getNeirong());
            // The listener is set again on each bind, so a recycled row opens the reply it
            // currently shows.
            huifuViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent huifuIntent = new Intent(context, PingLunHuiFuActivity.class);
                    // Putting these objects as extras compiles only because GetLessonData and
                    // HuifuData are Serializable or Parcelable.
                    huifuIntent.putExtra("getLessonData", lessonData);
                    huifuIntent.putExtra("huifuData", huifuData);
                    huifuIntent.putExtra("flag", false);
                    context.startActivity(huifuIntent);
                }
            });
        }

        return convertView;
    }

    static class HuifuViewHolder {
        RelativeLayout rootLayout;
        TextView nicknameTv;
        TextView replyLabelTv;
        TextView replyNameTv;
        TextView contentTv;
    }
}
