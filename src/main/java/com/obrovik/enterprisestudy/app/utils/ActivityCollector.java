package com.obrovik.enterprisestudy.app.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

//activity管理类
public class ActivityCollector {

	/**
	 * Finished or destroyed activities are pruned when another is added; until then they stay
	 * referenced and may be finished again by finishAll.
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
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity old = activities.get(i);
			if (old.isFinishing() || old.isDestroyed()) {
				activities.remove(i);
			}
		}
		activities.add(activity);
	}

}
