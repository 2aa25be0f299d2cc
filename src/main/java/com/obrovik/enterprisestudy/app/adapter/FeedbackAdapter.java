/*
 * Shows a feedback conversation as a RecyclerView of chat bubbles, each with a time, text and a
 * circular avatar. getItemViewType maps each message's getIshuifu flag to a view type,
 * onCreateViewHolder inflates the left or right layout for that type, and onBindViewHolder fills
 * whichever holder class it receives. The list comes in through setMessages and is read on every
 * count, type and bind call.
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
import com.obrovik.enterprisestudy.app.bean.w_Bean.FangKuiBean;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {
    private static final String TAG = "f";

    Context context;
    List<FangKuiBean> messages;

    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference, so the caller must call notifyDataSetChanged before the
     * RecyclerView shows the new list.
     */
    public void setMessages(List<FangKuiBean> messages) {
        this.messages = messages;
    }

    static class LeftViewHolder extends RecyclerView.ViewHolder {
        //left_shijian_tv  left_content_tv
        public TextView timeText, contentText;
        public ImageView avatarImage;

        public LeftViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.left_shijian_tv);
            contentText = (TextView) itemView.findViewById(R.id.left_content_tv);
            avatarImage = (ImageView) itemView.findViewById(R.id.left_heard_iv);
        }
    }

    static class RightViewHolder extends RecyclerView.ViewHolder {
        //right_shijian_tv  right_content_tv
        public TextView timeText, contentText;
        public ImageView avatarImage;

        public RightViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.right_shijian_tv);
            contentText = (TextView) itemView.findViewById(R.id.right_content_tv);
            avatarImage = (ImageView) itemView.findViewById(R.id.right_heard_iv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView does not call the other callbacks,
        // which index messages directly, before setMessages supplies a list.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A flag of 1 gives view type 0, the left layout. 0 and every other value give type 1, the
        // right layout.
        int isLeft=messages.get(position).getIshuifu();
        switch (isLeft){
        case 1:
            return 0;
        case 0:
            return 1;
        default:
            return 1;}
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        com.bumptech.glide.request.RequestOptions requestOptions;
        FangKuiBean fangKuiBean = messages.get(position);
        // Chooses the branch by holder class, which onCreateViewHolder derived from the view type,
        // so layout and binding always agree.
        if (holder instanceof RightViewHolder) {
            RightViewHolder rightViewHolder = (RightViewHolder) holder;
            // A null entry returns early and leaves a recycled holder showing the text and avatar
            // from its last bind.
            if (fangKuiBean == null) {
                return;
            }

            String time;
            time = fangKuiBean.getCreatedAt();
            rightViewHolder.timeText.setText(time == null ? "" : fangKuiBean.getCreatedAt());
            rightViewHolder.contentText.setText(fangKuiBean.getNeirong());

            // Crops the avatar to a circle, with pic_person_u shown while loading and when the
            // load fails.
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

            com.bumptech.glide.Glide.with(context)
                    .load(fangKuiBean.getAvatar())
                    .apply(requestOptions)
                    .into(rightViewHolder.avatarImage);
            return;
        } else {
            LeftViewHolder leftViewHolder = (LeftViewHolder) holder;
            if (fangKuiBean == null) {
                return;
            }

            String time;
            time = fangKuiBean.getCreatedAt();
            leftViewHolder.timeText.setText(time == null ? "" : fangKuiBean.getCreatedAt());
            leftViewHolder.contentText.setText(fangKuiBean.getNeirong());

            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.pic_person_u)
                    .error(R.mipmap.pic_person_u)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(context)
                    .load(fangKuiBean.getAvatar())
                    .apply(requestOptions)
                    .into(leftViewHolder.avatarImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Inflating with the parent and false applies the parent's layout parameters
                // without attaching the view; RecyclerView attaches it itself.
                return new LeftViewHolder(LayoutInflater.from(context).inflate(R.layout.left, parent, false));
            case 1:
                return new RightViewHolder(LayoutInflater.from(context).inflate(R.layout.right, parent, false));
        }

        // Any view type other than 0 or 1 falls back to the right layout, though getItemViewType
        // returns only those two.
        return new RightViewHolder(LayoutInflater.from(context).inflate(R.layout.right, parent, false));
    }
}
