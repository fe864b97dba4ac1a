/*
 * Stand-in for the UC game SDK: not the real SDK. It signs in a local account kept on this
 * device (an account id made once and stored in SharedPreferences, a new session id (sid) for
 * each login), answers every payment unpaid, and shows the signed-in account in a plain dialog
 * as its user centre. Written from the program's callers only.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.Random;
import java.util.UUID;

public class UCGameSDK {
	/** Status codes passed to UCCallbackListener.callback. */
	public static final int SUCCESS = 0;
	public static final int NO_INIT = -10;
	public static final int NO_LOGIN = -11;
	public static final int PAY_USER_EXIT = -500;

	private static final String PREFS = "uc_standin_account";
	private static final String KEY_ACCOUNT_ID = "account_id";

	private static UCGameSDK sdk;
	/** What pay answers once signed in: unpaid (the pay screen was left) unless a test sets it. */
	private static int payAnswer = PAY_USER_EXIT;

	private Context context;
	private String accountId;
	private String sid;

	public static synchronized UCGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new UCGameSDK();
		}
		return sdk;
	}

	/**
	 * Test hook, called by no program code: the status code pay answers with. SUCCESS makes pay
	 * hand back an OrderInfo for the requested amount.
	 */
	public static void setPayAnswerForTest(int statusCode) {
		payAnswer = statusCode;
	}

	/** Keeps the application context for the account store; answers SUCCESS. */
	public void initSDK(Context ctx, UCCallbackListener<String> listener) {
		context = ctx.getApplicationContext();
		listener.callback(SUCCESS, "init");
	}

	/**
	 * Signs in the device's local account (made on the first login) with a new session id.
	 * Answers SUCCESS with the sid, or NO_INIT before initSDK.
	 */
	public void login(Context ctx, UCCallbackListener<String> listener) {
		if (context == null) {
			listener.callback(NO_INIT, null);
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ACCOUNT_ID, null);
		if (id == null) {
			id = String.valueOf(100000 + new Random().nextInt(900000));
			prefs.edit().putString(KEY_ACCOUNT_ID, id).commit();
		}
		accountId = id;
		sid = UUID.randomUUID().toString().replace("-", "");
		listener.callback(SUCCESS, sid);
	}

	/** Session id of the signed-in account, null before login. */
	public String getSid() {
		return sid;
	}

	/** Id of the signed-in account, null before login. */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * Billing stand-in: nothing is charged or credited. Answers NO_INIT / NO_LOGIN when not
	 * ready, else the pay answer (PAY_USER_EXIT with no order unless a test set SUCCESS).
	 */
	public void pay(Activity activity, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener) {
		if (context == null) {
			listener.callback(NO_INIT, null);
		} else if (sid == null) {
			listener.callback(NO_LOGIN, null);
		} else if (payAnswer == SUCCESS) {
			listener.callback(SUCCESS, new OrderInfo("standin" + System.currentTimeMillis(),
					paymentInfo.getAmount(), 0));
		} else {
			listener.callback(payAnswer, null);
		}
	}

	/**
	 * Shows the signed-in account in a dialog on the UI thread; closing it answers SUCCESS (the
	 * user centre was left). Answers NO_INIT / NO_LOGIN at once when not ready.
	 */
	public void enterUserCenter(final Activity activity, final UCCallbackListener<String> listener) {
		if (context == null) {
			listener.callback(NO_INIT, null);
			return;
		}
		if (sid == null) {
			listener.callback(NO_LOGIN, null);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle("用户中心")
						.setMessage("账号: " + accountId)
						.setPositiveButton("返回", null)
						.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						listener.callback(SUCCESS, "exit");
					}
				});
				dialog.show();
			}
		});
	}
}
