package com.obrovik.enterprisestudy.app.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

//activity管理类
public class ActivityCollector {

	/**
	 * Activities are never removed, so finished ones stay referenced and are finished again by
	 * finishAll.
	 */
	List<Activity> activities = new ArrayList<Activity>();
	private static ActivityCollector instance = null;
	private Context context;

	private ActivityCollector(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized; the context from the first call is kept for the lifetime of the process.
	 */
	public static ActivityCollector getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityCollector(context);
		}
		return instance;
	}

	public void finishAll() {
		// Uses an index rather than an iterator, so an activity added during finish() is also
		// visited without a concurrent-modification error.
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			activity.finish();
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

}
