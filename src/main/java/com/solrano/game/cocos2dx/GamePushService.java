/*
 * Runs a self-rescheduling notification loop on the main looper: each start replaces any pending
 * push with a fresh one, each push posts the next, and destroy cancels the pending one. The
 * interval is chosen by the hour when scheduling, and both intervals are static, shared by every
 * instance.
 */
package com.solrano.game.cocos2dx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Calendar;

/**
 * Shows the GamePushData text as a notification, every daySpace minutes by day (08:00 to 21:59)
 * and every nightSpace minutes by night, until the service is stopped.
 */
public class GamePushService extends Service {

	private static final String CHANNEL = "GamePush";
	private static int daySpace;
	private static int nightSpace;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String pushData;

	private final Runnable push = new Runnable() {
		@Override
		public void run() {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, new Notification.Builder(GamePushService.this, CHANNEL)
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentText(pushData)
					.setAutoCancel(true)
					.build());
			// Posting again here keeps the loop going; the next wait uses the hour at this moment.
			schedule();
		}
	};

	public static void setDaySpace(int minutes) {
		daySpace = minutes;
	}

	public static void setNightSpace(int minutes) {
		nightSpace = minutes;
	}

	/**
	 * Hours 8 through 21 use daySpace and all others use nightSpace; with daySpace 30, hour 21
	 * waits 30 * 60000 = 1800000 ms, while hour 22 takes the night value. The long literal keeps
	 * the product in 64 bits.
	 */
	static long spaceMillis(int hourOfDay) {
		return (hourOfDay >= 8 && hourOfDay < 22 ? daySpace : nightSpace) * 60000L;
	}

	private void schedule() {
		handler.postDelayed(push, spaceMillis(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
				new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A null intent, as a sticky restart sends, leaves pushData as it is.
			pushData = intent.getStringExtra("GamePushData");
		}
		// Removing first stops repeated starts from running two loops side by side.
		handler.removeCallbacks(push);
		schedule();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(push);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
