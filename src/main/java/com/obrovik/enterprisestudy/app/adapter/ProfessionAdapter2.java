/*
 * Lists Benke entries by their getZhuanyeming text and colours the entry whose text equals
 * selectedName with the selected colour, all others with the normal one. Neither setter calls
 * notifyDataSetChanged, so the caller sets the list and the selected name and then refreshes the
 * list itself.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Benke;

import java.util.List;

public class ProfessionAdapter2 extends BaseAdapter {
    private Context context;
    private List<Benke> professions;
    private Resources resources;
    private int selectedPosition;
    /**
     * Starts as an empty string and must stay non-null because getView calls equals on it.
     */
    private String selectedName="";
    public ProfessionAdapter2(Context context) {
        this.context = context;
        resources = this.context.getResources();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }
    public void setProfessions(List<Benke> professions) {
        this.professions = professions;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return professions != null ? professions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return professions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProfessionViewHolder holder;

        if (convertView == null) {
            holder = new ProfessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zhuangyeitem, null);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (ProfessionViewHolder) convertView.getTag();
        }

        final Benke profession = professions.get(position);

        // A null entry leaves a recycled row's earlier text and colour in place.
        if (profession != null) {


            // The colour is set on every bind, not only for the match, so a recycled row does not
            // keep the highlight from the row it showed before.
            holder.nameText.setText(profession.getZhuanyeming());

            //选中的专业名高亮显示
            holder.nameText.setTextColor(resources.getColor((selectedName.equals(profession.getZhuanyeming())) ? R.color.tv_tab_selected : R.color.tv_text_color_selected));

            holder.nameText.setText(profession.getZhuanyeming());

        }

        return convertView;
    }

    static class ProfessionViewHolder {
        TextView nameText;
    }
}
