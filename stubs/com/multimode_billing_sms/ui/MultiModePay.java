/*
 * Stand-in for the multi-mode SMS billing SDK: not the real SDK. No SMS is sent: sms() answers
 * the callback with PAY_FAILED (nothing credited) unless a test sets the answer.
 */
package com.multimode_billing_sms.ui;

import android.app.Activity;
import android.util.Log;

public class MultiModePay {
	/** payResult values of SMSCallBack.SmsResult. */
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = 2;
	public static final int PAY_SUCCESS_OTHER = 3;
	public static final int PAY_CANCELED = 4;

	/** Answer of the billing, seen by the game's callback. */
	public interface SMSCallBack {
		void ButtonCLick(int flag);

		void SmsResult(int payResult, String desc);
	}

	private static MultiModePay instance;
	private static int payAnswer = PAY_FAILED;

	private boolean enableSend;
	private boolean supportOtherPay;

	public static synchronized MultiModePay getInstance() {
		if (instance == null) {
			instance = new MultiModePay();
		}
		return instance;
	}

	/** Test hook, called by no program code: the payResult sms() answers with. */
	public static void setPayAnswerForTest(int payResult) {
		payAnswer = payResult;
	}

	public void setEnableSend(boolean enableSend) {
		this.enableSend = enableSend;
	}

	public void setSupportOtherPay(boolean supportOtherPay) {
		this.supportOtherPay = supportOtherPay;
	}

	/** Answers the callback at once with the pay answer; no message is sent. */
	public void sms(Activity activity, String company, String servicePhone, String gameName,
			String productDesc, String money, String billingCode, SMSCallBack callBack) {
		Log.d("MultiModePay", "stand-in billing " + billingCode + " (" + money + " yuan, send "
				+ enableSend + ", other pay " + supportOtherPay + "): answer " + payAnswer);
		callBack.SmsResult(payAnswer, payAnswer == PAY_SUCCESS || payAnswer == PAY_SUCCESS_OTHER
				? "支付成功" : "未支付");
	}

	/** The stand-in shows no progress dialog, so there is nothing to dismiss. */
	public void DismissProgressDialog() {
	}
}
