/*
 * Stand-in for the Velvivia SDK's passport (account and payment) entry: not the real SDK. A
 * billing stand-in: payMoney charges nothing and answers unpaid unless a test sets it.
 */
package com.velvivia.sdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Passport {
	private static boolean paidAnswer = false;

	/** Test hook, called by no program code: what payMoney answers. */
	public static void setPaidAnswerForTest(boolean paid) {
		paidAnswer = paid;
	}

	/**
	 * Reads the order (exorderno, fixedValue in fen) and answers whether it was paid: false
	 * unless a test set it.
	 */
	public static boolean payMoney(Activity activity, Bundle order) {
		Log.d("Passport", "stand-in pay of order " + order.getString("exorderno") + ", "
				+ order.getInt("fixedValue") + " fen: " + (paidAnswer ? "paid" : "unpaid"));
		return paidAnswer;
	}
}
