/*
 * Shows the user's questions in a RecyclerView from the same wode_wenda_item layout, but with its
 * own view holder and click interface. Each row gets a circular avatar, name, creation time, text,
 * the linked course picture and title, the lesson title and a nested TeacherReplyAdapter list
 * built from a GetLessonData filled from that post. The question area takes taps and does nothing
 * with them. The course area either starts SheZhi1Activity when the stored status is "0", or opens
 * GoStudyCourseActivity for the post's course. Rows are supplied through setData, which must come
 * first, and extended with addData.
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
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;
import com.obrovik.enterprisestudy.app.bean1.WoDeCourse;
import com.obrovik.enterprisestudy.app.bean1.WoDeLesson;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutHF;
import com.obrovik.enterprisestudy.app.widget.WholeListView;

import java.util.List;

public class WoDeWenDaHfAdapter extends SuperRefreshLayoutHF.RecyclerAdapterBase {

	Context context;
	/**
	 * Null until setData is called, so getDataCount and addData need setData to have run first.
	 */
	List<WenDaData> items;
	/**
	 * When null, taps on a row's outer view are dropped.
	 */
	WoDeWenDaHfClickListener clickListener;
	/**
	 * Replaced on every bind, so it points only at the reply adapter of the most recently bound
	 * row.
	 */
	TeacherReplyAdapter replyAdapter;

	/**
	 * Each field holds one child of a wode_wenda_item row, found once when the row is inflated.
	 */
	static class WoDeWenDaHfViewHolder extends RecyclerView.ViewHolder {
		public ImageView avatarIv;
        public TextView nameTv;
        public TextView timeTv;
		public TextView contentTv;
		public WholeListView replyList;
		public RelativeLayout wendaLayout;
		public RelativeLayout wodeLayout;
		public ImageView courseIconIv;
		public TextView courseNameTv;
		public TextView lessonNameTv;
		public View divider;

		/**
		 * Each id must exist in the inflated layout with a matching view type; a wrong type throws
		 * ClassCastException here, and a missing id leaves the field null until it is used.
		 */
		public WoDeWenDaHfViewHolder(View v) {
			super(v);
			avatarIv = (ImageView) v.findViewById(R.id.wd_heard_iv);
			divider = v.findViewById(R.id.line);
			nameTv = (TextView) v.findViewById(R.id.wd_name_iv);
            timeTv = (TextView) v.findViewById(R.id.wd_fabushijian_tv);
			contentTv = (TextView) v.findViewById(R.id.wd_content_tv);
			replyList = (WholeListView) v.findViewById(R.id.huifu_list);
			wendaLayout = (RelativeLayout) v.findViewById(R.id.wenda_rly);
			wodeLayout = (RelativeLayout) v.findViewById(R.id.woderly);
			courseIconIv = (ImageView) v.findViewById(R.id.courseicon_iv);
			courseNameTv = (TextView) v.findViewById(R.id.coursename_tv);
			lessonNameTv = (TextView) v.findViewById(R.id.lessonname_tv);
		}
	}

	/**
	 * Initialize the adapter
	 *
	 * @param context
	 *            The context used to inflate items and start activities
	 */
	public WoDeWenDaHfAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getDataCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		// The same layout as WoDeWenDaAdapter, read through this file's own holder.
		final View v = LayoutInflater.from(context).inflate(R.layout.wode_wenda_item, parent, false);
		WoDeWenDaHfViewHolder pvh = new WoDeWenDaHfViewHolder(v);
		// The listener sits on the row's root view, so it fires only for taps that no clickable
		// child area consumes.
		v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick3(view);
                }
            }
        });
		return pvh;
	}

	@Override
	public void onBindDataViewHolder(final RecyclerView.ViewHolder holder,
			int position) {
		// For a null entry only the divider is updated, and the rest of the recycled row keeps its
		// earlier contents.
		final WenDaData data = items.get(position);
		WoDeWenDaHfViewHolder viewHolder = (WoDeWenDaHfViewHolder) holder;
		// no divider above the first item
		viewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

		if (data != null) {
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
							// Returning false lets Glide show the error drawable at once, and the
							// posted load then replaces it with the default avatar.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							// False hands the drawable to the view as usual.
							return false;
						}
					})
					.apply(options)
					.into(viewHolder.avatarIv);

			final WoDeCourse course = data.getCourse();
			final WoDeLesson lesson = data.getCourse_lesson();
			// Filled from the course and lesson below, given only to the reply adapter, and left
			// with defaults when both are missing.
			GetLessonData lessonData = new GetLessonData();
			// Without a course the icon and course title are not set, so a recycled row keeps what
			// it showed before.
			if (course != null) {
				lessonData.setCourseId(course.getId());
				RequestOptions options1 = new RequestOptions()
						.placeholder(R.mipmap.pic_course_u)
						.error(R.mipmap.pic_course_u)
						.diskCacheStrategy(DiskCacheStrategy.ALL);
				Glide.with(context)
						.load(course.getAndroidpicture())
						.apply(options1)
						.into(viewHolder.courseIconIv);
				viewHolder.courseNameTv.setText(course.getTitle());
			}
			// Sets the lesson id on lessonData and shows the lesson title, and without a lesson
			// the title view is not set.
			if (lesson != null) {
				lessonData.setId(data.getCourse_lesson().getId());
				viewHolder.lessonNameTv.setText(lesson.getTitle());
				lessonData.setId(lesson.getId());
			}
			viewHolder.nameTv.setText(data.getNickname());
			// A null creation time becomes an empty string.
			viewHolder.timeTv.setText(data.getCreatedAt() == null ? "" : data.getCreatedAt());
			viewHolder.contentTv.setText(data.getContent() == null ? "" : data.getContent());

			// Each bind creates a new TeacherReplyAdapter for this post's replies.
			replyAdapter = new TeacherReplyAdapter(context,lessonData);
			replyAdapter.setReplies(data.getWdhf());
            viewHolder.replyList.setAdapter(replyAdapter);
            viewHolder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });

			// The listener makes the question area clickable and consumes its taps, so they do not
			// reach the row's outer listener.
			viewHolder.wendaLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

			viewHolder.wodeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The status comes from UserPrefs at tap time, and a null status compares
					// unequal to "0" and goes on to the course.
					if ("0".equals(UserPrefs.getInstance(context).getStatus()) ){
						SheZhi1Activity.getInstance().start(context, null, null);
						return;
					}else {
						Intent intent = new Intent(context,GoStudyCourseActivity.class);
						KeChengData keChengData = new KeChengData();
						// The binding above allows course and lesson to be null; without a lesson
						// the course opens where the user left off.
						if (course == null) {
							return;
						}
						keChengData.setTitle(course.getTitle());
						keChengData.setId(course.getId());
						if (lesson != null) {
							// Only when the post has a lesson is its id added, as a string.
							keChengData.setLessonid(String.valueOf(lesson.getId()));
						}
						keChengData.setSubtitle(course.getSubtitle());
						keChengData.setFenxianglianjie(course.getFenxianglianjie());
						intent.putExtra("keChengData",keChengData);
						intent.putExtra("lessontype",1);
						// NEW_TASK allows the start from a context that is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

					}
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
		// Keeps the caller's list, not a copy, and redraws every row.
		items = data;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list from setData, which must be mutable, so the caller's list grows as
	 * well, and then redraws all rows.
	 */
	public void addData(List<WenDaData> data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

    /**
     * Receives taps on a row's outer view.
     */
    public interface WoDeWenDaHfClickListener{
        void onClick3 (View view);
    }
    
}
