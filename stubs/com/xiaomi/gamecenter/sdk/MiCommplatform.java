/*
 * Stand-in for the Xiaomi game SDK's platform entry: not the real SDK. A billing stand-in:
 * every payment answers PAY_FAILURE and nothing is credited, unless a test sets the answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILURE = -1;
	public static final int PAY_CANCEL = -2;

	private static MiCommplatform instance;
	private static int payAnswer = PAY_FAILURE;

	public static synchronized MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	/** Test hook, called by no program code: the code miUniPayOnline answers with. */
	public static void setPayAnswerForTest(int code) {
		payAnswer = code;
	}

	/** Answers the listener at once; no Mi coins are charged. */
	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, OnPayProcessListener listener) {
		Log.d("MiCommplatform", "stand-in pay " + info.getMiBi() + " for order " + info.getCpOrderId()
				+ ": answer " + payAnswer);
		// Answers at once, on the caller's thread; the real SDK first shows its payment screens.
		listener.finishPayProcess(payAnswer);
	}
}
