/*
 * Shows at most three tasks in a ListView. Each row gives the task title and date, and a recycled
 * row reuses the views cached in its tag.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.RenWuBean;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	
	private Context context;
	List<RenWuBean> tasks;
	
	public TaskListAdapter(Context context){
		this.context = context; 
	}
	
	/**
	 * Does not notify the list, so the caller must refresh it after setting tasks.
	 */
	public void setTasks(List<RenWuBean> tasks) {
		this.tasks = tasks;
	}

	@Override
	public int getCount() {
		// Caps the row count at three: 5 tasks show 3 rows, 2 tasks show 2, and null shows 0.
		return (tasks!=null) ? (tasks.size()<3 ? tasks.size() : 3) : 0; 
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder;
		// Inflates a new row only when there is no recycled view. Otherwise it reuses the holder
		// from the tag.
		if (convertView == null) {
			holder = new TaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
			holder.dateView = (TextView) convertView.findViewById(R.id.rq_tv);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		RenWuBean task = tasks.get(position);
		if(task!=null){
			holder.titleView.setText(task.getTitle());
			holder.dateView.setText(task.getRiqi());
		}
		return convertView;
	}
	
	
	/**
	 * Caches the title and date views for recycled rows.
	 */
	static class TaskViewHolder {
		TextView titleView;
		TextView dateView;
	}

}
