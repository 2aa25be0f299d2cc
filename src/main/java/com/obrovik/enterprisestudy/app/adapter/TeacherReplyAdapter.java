/*
 * Shows a list of Wdhf replies, each row with a nickname, content and a tag label. Each row
 * decides on its own whether the label shows, from its reply's isteacher value. The GetLessonData
 * passed in is stored but not read when rows are built.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Wdhf;

import java.util.List;

public class TeacherReplyAdapter extends BaseAdapter {
	private List<Wdhf> replies;
	private Context context;
	GetLessonData lesson;

	public TeacherReplyAdapter(Context context, GetLessonData lesson) {
		this.context = context;
		this.lesson = lesson;
	}

	/**
	 * The list is used as given; getCount treats null as empty, while getItem and getView index it
	 * directly.
	 */
	public void setReplies(List<Wdhf> replies) {
		this.replies = replies;
	}

	@Override
	public int getCount() {
		return replies != null ? replies.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View itemView;
		// A new row inflates the layout and caches its views in a ViewHolder tag; a reused row
		// takes the holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.wd_huifuitem, null);
			holder.layout = (RelativeLayout) itemView.findViewById(R.id.rly);
			holder.nameText = (TextView) itemView.findViewById(R.id.wenda_hf_teacher_name_tv);
			holder.contentText = (TextView) itemView.findViewById(R.id.hf_content_tv);
			holder.teacherTag = (TextView) itemView.findViewById(R.id.is_teacher_tv);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			itemView = convertView;
		}
		Wdhf reply = replies.get(position);
		if (reply != null) {
			holder.nameText.setText(reply.getNickname());
			holder.contentText.setText(reply.getContent());
			// Teacher tag follows the reply's own author
			if (reply.getIsteacher() == 1) {
				holder.teacherTag.setText("\u6559\u5e08");
				holder.teacherTag.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the tag's space, so rows with and without the label line up.
				holder.teacherTag.setVisibility(View.INVISIBLE);
			}
		}
		return itemView;
	}

	static class ViewHolder {
		RelativeLayout layout;
		TextView nameText;
		TextView contentText;
		TextView teacherTag;
	}
}
