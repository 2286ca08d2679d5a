package com.melletor.csr;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the trip reminder that PnrOzet schedules with the alarm manager after a sale or a
 * reservation. The intent carries the notification and its id.
 */
public class NotificationPublisher extends BroadcastReceiver {

	public static final String NOTIFICATION_ID = "notification-id";
	public static final String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
	}
}
