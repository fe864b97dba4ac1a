package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a toast from any thread: callers are game logic and network callbacks, so the toast is
 * posted to the main thread and shown there.
 */
public class ToastCustom {

	public static void makeText(final Context context, final String text, final int duration) {
		// A Toast must be made on a thread with a Looper. Posting to the main looper lets any
		// thread call this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure is only logged, so it cannot crash the main thread.
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
