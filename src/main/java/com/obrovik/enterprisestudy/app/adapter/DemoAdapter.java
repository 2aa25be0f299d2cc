/*
 * Supplies a RecyclerView with 100 rows of the demo_holder layout and binds no data to them, so
 * every row looks the same.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrovik.enterprisestudy.app.R;

public class DemoAdapter extends RecyclerView.Adapter {

    private class DemoViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public DemoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.holder_iv);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count that does not depend on any data.
        return 100;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DemoViewHolder demoViewHolder = (DemoViewHolder) holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout's own root layout parameters, so the
        // RecyclerView applies its defaults to each row.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_holder, null);
        DemoViewHolder demoViewHolder = new DemoViewHolder(contentView);
        return demoViewHolder;
    }
}
