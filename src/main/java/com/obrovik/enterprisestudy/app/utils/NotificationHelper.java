/*
 * Holds a context, the system NotificationManager looked up from it, and an empty map of
 * notifications keyed by integer. The constructor sets all three, and nothing shown here reads
 * them afterwards.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
	private Context context;

	private NotificationManager notificationManager = null;

	private Map<Integer, Notification> notifications = null;
	
	public NotificationHelper(Context context) {
		this.context = context;

		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

		notifications = new HashMap<Integer, Notification>();
	}

	
}
