/*
 * Shows question-and-answer posts in a RecyclerView, one row per post, with a round avatar, author
 * name, time, text and a nested list of replies. The caller supplies the posts through setData and
 * can append more with addData, and both redraw the whole list. Binding a row creates a new
 * LessonReplyAdapter for that post's replies. Tapping the post body opens WenDaHuiFuActivity with
 * the shared lesson and the tapped post. Taps on a row's outer view go to an optional
 * WenDaClickListener.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.activity.WenDaHuiFuActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayout;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.List;

public class WenDaAdapter extends SuperRefreshLayout.RecyclerAdapterBase {

	Context context;
	/**
	 * Null until setData runs, so setData must come before the RecyclerView asks for the count and
	 * before any addData call.
	 */
	List<WenDaData> items;
    /**
     * Reassigned on every bind, so it refers only to the reply adapter of the row bound last,
     * while each row's list keeps its own instance.
     */
    LessonReplyAdapter replyAdapter;
    /**
     * When null, taps on a row's outer view are ignored.
     */
    WenDaClickListener clickListener;
    /**
     * The same object goes to every reply adapter and to the reply screen, so all rows share one
     * lesson.
     */
    GetLessonData lessonData;

	/**
	 * Looks up the row's child views once per inflated row, so later binds reuse them without
	 * repeated findViewById calls.
	 */
	static class WenDaViewHolder extends RecyclerView.ViewHolder {
		public ImageView avatarIv;
        public TextView nameTv;
        public TextView timeTv;
		public TextView contentTv;
		public WholeListView replyList;
		public RelativeLayout wendaLayout;

		public WenDaViewHolder(View v) {
			super(v);
			avatarIv = (ImageView) v.findViewById(R.id.wd_heard_iv);
			nameTv = (TextView) v.findViewById(R.id.wd_name_iv);
            timeTv = (TextView) v.findViewById(R.id.wd_fabushijian_tv);
			contentTv = (TextView) v.findViewById(R.id.wd_content_tv);
			replyList = (WholeListView) v.findViewById(R.id.huifu_list);
			wendaLayout = (RelativeLayout) v.findViewById(R.id.wenda_rly);
		}
	}

	/**
	 * Initialize the adapter
	 */
	public WenDaAdapter(Context context , GetLessonData lessonData) {
		this.context = context;
		this.lessonData = lessonData;
	}

	@Override
	public int getDataCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		// With attachToRoot false the RecyclerView attaches the row itself, and the parent still
		// supplies the layout params.
		final View v = LayoutInflater.from(context).inflate(R.layout.wenda_item, parent, false);
		WenDaViewHolder pvh = new WenDaViewHolder(v);
		v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick2(view);
                }
            }
        });
		return pvh;
	}

	@Override
	public void onBindDataViewHolder(final RecyclerView.ViewHolder holder,
			int position) {
		// For a null entry the whole bind is skipped, so a recycled row keeps the views of the
		// post it showed before.
		final WenDaData data = items.get(position);
		WenDaViewHolder viewHolder = (WenDaViewHolder) holder;
		if (data != null) {
			// The avatar is cropped to a circle, the default picture shows while loading and on
			// error, and ALL keeps both the source and the transformed image in the disk cache.
			RequestOptions options = new RequestOptions()
					.circleCrop()
					.placeholder(R.mipmap.pic_person_u)
					.error(R.mipmap.pic_person_u)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(context)
					.load(data.getAvatar())
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// fall back to the default avatar
							RequestOptions options1 = new RequestOptions()
									.circleCrop()
									.placeholder(R.mipmap.pic_person_u);
							// Posted: Glide refuses a load started from inside its own callback.
							viewHolder.avatarIv.post(new Runnable() {
								@Override
								public void run() {
									Glide.with(context)
											.load(R.mipmap.pic_person_u)
											.apply(options1)
											.into(viewHolder.avatarIv);
								}
							});
							// Returning false lets Glide also hand the error drawable to the
							// target, so the default avatar appears at once and the posted load
							// then replaces it.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							// False leaves it to Glide to put the loaded drawable into the view.
							return false;
						}
					})
					.apply(options)
					.into(viewHolder.avatarIv);
			viewHolder.nameTv.setText(data.getNickname());
            viewHolder.timeTv.setText(data.getUpdatedAt());
			// Null content becomes an empty string so a reused row does not keep the previous
			// post's text.
			viewHolder.contentTv.setText(data.getContent() == null ? "" : data.getContent());

            // A new adapter on each bind means that scrolling back to a row rebuilds its reply
            // list from data.getWdhf().
            replyAdapter = new LessonReplyAdapter(context,lessonData);
            replyAdapter.setReplies(data.getWdhf());
            viewHolder.replyList.setAdapter(replyAdapter);
            // Item taps in the reply list are received and do nothing.
            viewHolder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });

            // Captures this bind's data, and the next non-null bind of the holder replaces the
            // listener, so the tap opens the post shown at that moment.
            viewHolder.wendaLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WenDaHuiFuActivity.class);
                    intent.putExtra("getLessonData",lessonData);
                    intent.putExtra("pingLunDataItem",data);
                    intent.putExtra("flag",true);
                    context.startActivity(intent);
                }
            });

		}
	}

	/**
	 * Replace the whole data buffer for the RecyclerView and redraw it.
	 * 
	 * @param data
	 *            The real data buffer, can't be null
	 */
	public void setData(List<WenDaData> data) {
		// Keeps the caller's list itself, not a copy, so later changes to that list appear after
		// the next notify.
		items = data;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list last passed to setData, which must be mutable, so the caller's list
	 * grows too, and notifyDataSetChanged redraws every row, not only the new ones.
	 */
	public void addData(List<WenDaData> data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

    /**
     * Receives taps on a row's outer view.
     */
    public interface WenDaClickListener{
        void onClick2 (View view);
    }
    
}
