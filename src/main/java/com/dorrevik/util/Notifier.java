/*
 * Posts status-bar notifications with lights, vibration and auto-cancel, using the title as ticker
 * and the message as body. Each notify takes a random id from a shared, time-seeded Random and
 * keeps it in num, so cancel removes only the most recent notification posted by this object.
 */
package com.dorrevik.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

/**
 * 状态栏通知信息
 */
public class Notifier {

	/** 通知管理器 */
	private NotificationManager notificationManager;

	/** 当前上下文 */
	private Context context;

	/** 通知编号 */
	private int num;

	/** 随机数产生类 */
	private final static Random random = new Random(System.currentTimeMillis());

	public Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 状态栏提示信息
	 * 
	 * @param title
	 * @param msg
	 */
	public void notify(String title, String msg) {
		try {
			long when = System.currentTimeMillis();

			Notification notification = new Notification();
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = when;
			notification.tickerText = title;
			notification.icon = android.R.drawable.sym_action_chat;

			Intent intent = new Intent();
			PendingIntent pIntent = PendingIntent
					.getActivity(context, 0, intent, 0);
			notification.setLatestEventInfo(context, title, msg, pIntent);

			// Earlier ids are overwritten and can no longer be cancelled here; before any notify,
			// num is 0, so cancel targets id 0.
			this.num = random.nextInt();
			notificationManager.notify(num, notification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void cancel() {
		this.notificationManager.cancel(num);
	}
}
