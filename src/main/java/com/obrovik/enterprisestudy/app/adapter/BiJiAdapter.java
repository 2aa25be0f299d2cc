/*
 * Backs a ListView of Note rows. setData hands over the list, getCount reports its size, and
 * getView inflates or recycles a biji_item row, fills its time, date and content texts, and wires
 * a row tap to the registered PlayClickListener. The list is kept by reference, and setData does
 * not ask the list to redraw. Row views are reused through a BiJiViewHolder stored as the view's
 * tag.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Note;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.List;

/**
 * 笔记adapter
 **/
public class BiJiAdapter extends BaseAdapter {
    private Context context;
    List<Note> biJiList;
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    PlayClickListener clickListener;

    public BiJiAdapter(Context context) {
        this.context = context;
    }

    public interface PlayClickListener {
        /**
         * Receives the tapped note's raw length value, the same number the row's time text shows
         * in formatted form.
         */
        public void onPlayClick(int length);
    }

    public void setOnPlayClickListener(PlayClickListener listener) {
        this.clickListener = listener;
    }

    public void setData(List<Note> list) {
        this.biJiList = list;
    }

    @Override
    public int getCount() {
        // Zero until setData is called, and also after setData(null).
        return biJiList != null ? biJiList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return biJiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot in the list, not the note.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BiJiViewHolder holder;
        // A null entry skips all binding below, so the row keeps the listener and texts from its
        // previous use, or the layout defaults if it was just inflated.
        final Note biJiBean = biJiList.get(position);
        if (convertView == null) {
            holder = new BiJiViewHolder();
            // With a null parent, the inflater does not apply the layout params from the item
            // XML's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.biji_item, null);
            holder.timeTv = (TextView) convertView.findViewById(R.id.jilutime_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.riqi_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.lly);
            holder.divider = convertView.findViewById(R.id.line);
            // The holder is stored in the view's tag, so later calls with this view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (BiJiViewHolder) convertView.getTag();
        }

        if (biJiBean != null) {
            // bound on every call so a recycled row plays its current note
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPlayClick(biJiBean.getLength());
                    }
                }
            });
            // JCUtils.stringForTime formats the length only for display; the click listener still
            // gets the raw value.
            holder.timeTv.setText(JCUtils.stringForTime(biJiBean.getLength()));
            holder.dateTv.setText(biJiBean.getCreatedAt());
            holder.contentTv.setText(biJiBean.getContent());
        }


        return convertView;
    }


    static class BiJiViewHolder {
        public TextView timeTv;
        public TextView dateTv;
        public TextView contentTv;
        public View divider;
        public LinearLayout container;

    }
}
