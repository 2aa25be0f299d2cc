/*
 * Lists Zhuanke items by their getZhuanyeming text. The row whose name equals the selected name
 * gets the tab-selected colour, and all other rows get the normal text colour. Neither setter
 * redraws, so after setting the list or the name the caller must call notifyDataSetChanged.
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
import com.obrovik.enterprisestudy.app.bean.w_Bean.Zhuanke;

import java.util.List;

public class ProfessionAdapter extends BaseAdapter {
    private Context context;
    private List<Zhuanke> professions;
    private Resources resources;
    /**
     * Starts empty, so no row is highlighted until setSelectedName is called. It must not be set
     * to null, because getView calls equals on it.
     */
    private String selectedMajor = "";

    public ProfessionAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public void setSelectedName(String selectedMajor) {
        this.selectedMajor = selectedMajor;
    }

    public void setProfessions(List<Zhuanke> professions) {
        this.professions = professions;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setProfessions is called.
        return null != professions ? professions.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ProfessionViewHolder holder;
        if (convertView == null) {
            holder = new ProfessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zhuangyeitem, null);
            holder.nameText = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ProfessionViewHolder) convertView.getTag();
        }


        final Zhuanke profession = professions.get(position);
        if (profession != null) {
            // A colour is set in both branches, so a recycled row never keeps a highlight from its
            // previous item.
            if (selectedMajor.equals(profession.getZhuanyeming())) {
                holder.nameText.setTextColor(resources.getColor(R.color.tv_tab_selected));
            } else {
                holder.nameText.setTextColor(resources.getColor(R.color.tv_text_color_selected));
            }
            holder.nameText.setText(profession.getZhuanyeming());
        }
        return convertView;
    }

    /**
     * Caches the single text view in the row's tag, so recycled rows skip findViewById.
     */
    static class ProfessionViewHolder {
        TextView nameText;
    }
}
