/*
 * Lists the user's own questions, one RecyclerView row each, with avatar, name, date, text, the
 * linked course picture and title, the lesson title and a nested list of teacher replies. Rows use
 * WenDaAdapter2's view holder over the wode_wenda_item layout. On bind, a GetLessonData is filled
 * from the post's course and lesson and handed to a new TeacherReplyAdapter for that row. Tapping
 * the course area sends the user to SheZhi1Activity when the stored status is "0", and otherwise
 * opens GoStudyCourseActivity for that course. setData must run before the list asks for its
 * count, and addData then appends.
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
import com.obrovik.enterprisestudy.app.widget.SuperRefreshLayoutWD;

import java.util.List;

public class WoDeWenDaAdapter extends SuperRefreshLayoutWD.RecyclerAdapterBase {

	Context context;
	/**
	 * Null until setData runs, and both getDataCount and addData depend on it being set.
	 */
	List<WenDaData> items;
	/**
	 * When null, taps on a row's outer view do nothing.
	 */
	WenDaAdapter2.ItemClickListener clickListener;
	/**
	 * Overwritten on each bind, so it holds only the reply adapter of the row bound last.
	 */
	TeacherReplyAdapter replyAdapter;

    public WoDeWenDaAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getDataCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(context).inflate(R.layout.wode_wenda_item, parent, false);
		// onBindDataViewHolder casts to this same holder type, so the two must change together.
		WenDaAdapter2.WenDaViewHolder pvh = new WenDaAdapter2.WenDaViewHolder(v);
		v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick2(view);
                }
            }
        });
		return pvh;
	}

	@Override
	public void onBindDataViewHolder(final RecyclerView.ViewHolder holder,
			int position) {
		final WenDaData data = items.get(position);
		WenDaAdapter2.WenDaViewHolder viewHolder = (WenDaAdapter2.WenDaViewHolder) holder;
		// no divider above the first item
		viewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		// For a null entry nothing below is bound and the recycled views keep their earlier
		// contents.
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
							// Returning false lets Glide show the error drawable first, and the
							// posted load then replaces it with the default avatar.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							return false;
						}
					})
					.apply(options)
					.into(viewHolder.avatarIv);
			final WoDeCourse course = data.getCourse();
			final WoDeLesson lesson = data.getCourse_lesson();
			// Built fresh for each row and passed only to the reply adapter, and it keeps its
			// default fields when the post has neither course nor lesson.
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
			if (lesson != null) {
				// The lesson id becomes lessonData's id, next to the course id set above.
				lessonData.setId(data.getCourse_lesson().getId());
				viewHolder.lessonNameTv.setText(lesson.getTitle());
				lessonData.setId(lesson.getId());

			}
			viewHolder.nameTv.setText(data.getNickname());
			// A null creation time shows as an empty string.
			viewHolder.dateTv.setText(data.getCreatedAt() == null ? "" : data.getCreatedAt());
			viewHolder.contentTv.setText(data.getContent() == null ? "" : data.getContent());

			// Each bind builds a new TeacherReplyAdapter from this post's replies and the
			// lessonData assembled above.
			replyAdapter = new TeacherReplyAdapter(context,lessonData);
			replyAdapter.setReplies(data.getWdhf());
            viewHolder.replyList.setAdapter(replyAdapter);
            viewHolder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });

			// Setting a listener makes this area clickable, so taps inside it are consumed here
			// and do not reach the row's outer listener.
			viewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			viewHolder.myLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The status is read from UserPrefs on each tap rather than at bind time, and
					// putting the literal first sends a null status to the else branch.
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
							// Without a lesson only the course id and texts are passed, and the
							// lesson id is sent as a string.
							keChengData.setLessonid(String.valueOf(lesson.getId()));
						}
						keChengData.setSubtitle(course.getSubtitle());
						keChengData.setFenxianglianjie(course.getFenxianglianjie());
						intent.putExtra("keChengData",keChengData);
						intent.putExtra("lessontype",1);
						// NEW_TASK lets startActivity work even when the context is not an
						// Activity, such as an application context.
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
		// Stores the caller's list by reference, and redraws every row.
		items = data;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the list given to setData, which must be mutable, so the caller's list changes as
	 * well, and then redraws all rows.
	 */
	public void addData(List<WenDaData> data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

}
