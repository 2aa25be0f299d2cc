/*
 * Lists the lessons of one course in a ListView. Each row shows the chapter number, the title and
 * a mark when the lesson is finished. Tapping a row opens GoStudyCourseActivity for that lesson
 * with lessontype 0. A logged-out user goes to the login screen instead. All rows share one
 * KeChengData, and a tap writes its lesson id into it before launching.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.activity.SheZhi1Activity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Lessons;
import com.obrovik.enterprisestudy.app.data.UserPrefs;

import java.util.List;

public class LessonListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Lessons> lessons;
	/**
	 * The same object is changed by every row tap, so it keeps the lesson id of the row tapped
	 * last.
	 */
	private KeChengData keChengData;
	
	public LessonListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the list refreshes only when the caller notifies it.
	 */
	public void setData(List<Lessons> lessons,KeChengData keChengData){
		this.lessons = lessons;
		this.keChengData = keChengData;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return lessons != null ? lessons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LessonViewHolder holder;
		// Inflates and looks up views only for new rows. Recycled rows reuse the holder stored in
		// the tag.
		if (convertView == null) {
			holder = new LessonViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.keshi_content_item, null);
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rly);
			holder.titleView = (TextView) convertView.findViewById(R.id.jie_tv);
			holder.orderView = (TextView) convertView.findViewById(R.id.sunxu_tv);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.state_tv);
			convertView.setTag(holder);
		} else {
			holder = (LessonViewHolder) convertView.getTag();
		}
		final Lessons lesson = lessons.get(position);
		if (lesson != null) {
			holder.orderView.setText(String.valueOf(lesson.getChapter()));
			holder.titleView.setText(lesson.getTitle());
			Log.d("------3---------",lesson.getTitle());
			// A null status is treated as empty, so the check mark shows only for the exact value
			// "finished".
			String status = lesson.getStatus()==null?"":lesson.getStatus();
			holder.stateIcon.setVisibility(
						TextUtils.equals("finished", status) ?
								View.VISIBLE : View.GONE
			);
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("0".equals(UserPrefs.getInstance(context).getLoginState())){
						SheZhi1Activity.getInstance().start(context,null,null);
						return ;
					}
					Intent intent = new Intent(context, GoStudyCourseActivity.class);
					// keChengData must have been set through setData before any tap. The lesson id
					// is stored as a string.
					keChengData.setLessonid(String.valueOf(lesson.getId()));
					intent.putExtra("keChengData", keChengData);
					intent.putExtra("lessontype", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	
	/**
	 * Caches the row's views so that recycled rows skip findViewById.
	 */
	static class LessonViewHolder {
		TextView titleView;
		TextView orderView;
		ImageView stateIcon;
		RelativeLayout rowLayout;
	}

}
