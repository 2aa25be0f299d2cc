/*
 * Supplies list rows that show each KeChengData entry's avatar, title, name and signature, reusing
 * rows through a view holder stored in the view's tag. Row taps are reported by position to an
 * optional OnItemClickListener, which can read the item back through getItems.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;

import java.util.List;

public class PersonAdapter extends BaseAdapter {
    private Context context;
    List<KeChengData> items;
    OnItemClickListener listener;

    static class PersonViewHolder {
        public ImageView avatarImage;
        public TextView titleText, nameText, signatureText;
        public View divider;
        public LinearLayout layout;
    }

    public PersonAdapter(Context context) {
        this.context = context;
    }

    public List<KeChengData> getItems() {
        return items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Only replaces the reference, so call notifyDataSetChanged afterwards for the list to redraw.
     */
    public void setItems(List<KeChengData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list does not ask getView or getItem for rows before
        // setItems supplies data.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonViewHolder holder;

        // Inflates only when no recycled row is offered. The holder caches the child views so a
        // reused row skips the lookups.
        if (convertView == null)
        {
            holder = new PersonViewHolder();
            // Inflated with a null parent, so the layout's root layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.bixiu_item, null);

            holder.avatarImage = (ImageView) convertView.findViewById(R.id.pic_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.signatureText = (TextView) convertView.findViewById(R.id.zhiwu_tv);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.lly);
            holder.divider = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
        }

        // Set on every bind, so a reused row reports the position it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // A null entry skips the bind and leaves a recycled row showing whatever it displayed
        // last.
        final KeChengData keChengData = items.get(position);
        com.bumptech.glide.request.RequestOptions requestOptions;
        if (keChengData != null) {
            // Crops the avatar to a circle, with pic_person_u shown while loading and when the
            // load fails.
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

            com.bumptech.glide.Glide.with(context)
                    .load(keChengData.getAvatar())
                    .apply(requestOptions)
                    .into(holder.avatarImage);
            holder.titleText.setText(keChengData.getTitle());
            holder.nameText.setText(keChengData.getName());
            holder.signatureText.setText(keChengData.getSignature());
        }
        return convertView;
    }
}
