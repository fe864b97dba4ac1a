/*
 * Opens the service's login, member-center and payment pages in a DjDialog, and calls its logout
 * and member-info endpoints on background threads. The constructor stores the merchant, app and
 * key settings and registers itself as the shared instance. mid and token are read from
 * SharedPreferences through Util; getInfo writes the profile fields there and logout blanks them.
 * Requests are signed with an MD5 over the token or order data joined to appKey. Results and
 * failures reach the caller only through CallbackListener.
 */
package com.dorrevik.net;

import android.content.Context;
import android.os.Bundle;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.util.Util;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * D.CN连接处理
 */
public class Dorrevik {
	public final static String VERSION = "1.3";

	// 运行平台
	public final static String PLATFORM = "android";

	public final static String DJ_PREFIX_STR = "dj_";

	// 运营支付页面地址
	public final static String PAYMENT_URL = "http://connect.d.cn/open/payment/go_pay.html";

	// 用户中心地址
	public final static String MEMBER_CENTER_URL = "http://connect.d.cn/open/space.html";

	// 用户登录接口地址
	public final static String MEMBER_LOGIN_URL = "http://connect.d.cn/open/login.html";

	// 用户登出接口地址
	public final static String MEMBER_LOGOUT_URL = "http://connect.d.cn/open/member/logout";

	// 用户信息查询
	public static final String MEMBER_INFO_URL = "http://connect.d.cn/open/member/info";

	public final static String LOGIN_REDIRECT_URI = "djconnect://login";

	public final static String MEMBER_CENTER_REDIRECT_URI = "djconnect://member_center";

	public final static String PAYMENT_REDIRECT_URI = "djconnect://payment";

	public static final String SMS_REDIRECT_URI = "djconnect://sms";

	public static final String DIALOG_BASE_URL = "http://connect.d.cn/open";

	public static final String PAYMENT_URL_SEG = "/189pay2/";

	private String merchantId;

	private String appId;

	private String serverSeqNum;

	/**
	 * Mixed into every sig hash but never put into a request parameter itself.
	 */
	private String appKey;

	/** 单例模式 */
	private static Dorrevik instance = null;

	/**
	 * @return Downjoy实例
	 */
	public static Dorrevik getInstance() {
		// Returns the most recently constructed Dorrevik, or null if the constructor has not run
		// yet.
		return instance;
	}

	public Dorrevik(String merchantId, String appId, String serverSeqNum,
			String appKey) {
		this.merchantId = merchantId;
		this.appId = appId;
		this.serverSeqNum = serverSeqNum;
		this.appKey = appKey;
		// Each construction replaces the shared instance, so getInstance always sees the newest
		// settings.
		instance = this;
	}

	/**
	 * 拉起登陆界面
	 * 
	 * @param context
	 *            上下文
	 * @param serverId
	 *            区服ID
	 */
	public void openLoginDialog(Context context, Integer serverId,
			final CallbackListener listener) {
		try {
			// The key is created once and reused, so every login request from this device carries
			// the same value until the stored entry is cleared or emptied.
			String mKey = Util.getFromSharedPreferences("dj_key", context);
			if (mKey == null || mKey.length() == 0) {
				mKey = UUID.randomUUID().toString();
				// save it
				Util.sharedPreferencesSave("dj_key", mKey, context);
			}

			// 当前请求参数集
			Bundle params = new Bundle();
			params.putString("app_id", appId);
			params.putString("redirect_uri", LOGIN_REDIRECT_URI);
			// A null serverId is sent as an empty string rather than omitted.
			params.putString("server_id", serverId == null ? "" : serverId
					.toString());
			params.putString("platform", PLATFORM);
			params.putString("key", mKey);

			dialog(context, MEMBER_LOGIN_URL, params,
					DjDialog.LOGIN_MODULE_NAME, listener);
		} catch (Exception e) {
			// Failures, including preference reads and writes, go to onError with only the message
			// text instead of being thrown.
			listener.onError(new Error(e.getMessage()));
		}
	}

	/**
	 * 拉起用户中心
	 * 
	 * @param context
	 *            上下文
	 */
	public void openMemberCenterDialog(Context context,
			final CallbackListener listener) {
		try {
			String mid = Util.getFromSharedPreferences("dj_mid", context);
			String token = Util.getFromSharedPreferences("dj_token", context);
			// MD5 of token, a pipe and appKey; for token abc this is md5("abc|" + appKey).
			String sig = Util.md5(token + "|" + this.appKey);

			// 当前请求参数集
			Bundle params = new Bundle();
			params.putString("app_id", appId);
			params.putString("mid", mid);
			params.putString("redirect_uri", MEMBER_CENTER_REDIRECT_URI);
			params.putString("token", token);
			params.putString("sig", sig);
			params.putString("platform", PLATFORM);
			params.putString("version", VERSION);

			dialog(context, MEMBER_CENTER_URL, params,
					DjDialog.MEMBER_CENTER_MODULE_NAME, listener);
		} catch (Exception e) {
			listener.onError(new Error(e.getMessage()));
		}
	}

	/**
	 * 用服务端登出
	 */
	public void logout(final Context context, final CallbackListener listener) {
		try {
			// The request runs on a new thread, so the method returns at once and every listener
			// callback here is made on that background thread.
			new Thread() {
				@Override
				public void run() {
					try {
						// 根据context获取token信息
						String mid = Util.getFromSharedPreferences("dj_mid", context);
						String token = Util
								.getFromSharedPreferences("dj_token", context);
						String sig = Util.md5(token + "|" + appKey);

						Bundle parameters = new Bundle();
						parameters.putString("app_id", appId);
						parameters.putString("mid", mid);
						parameters.putString("sig", sig);
						parameters.putString("token", token);

						String resp = Util.openUrl(MEMBER_LOGOUT_URL, "get",
								parameters);
						JSONObject jsonObj = new JSONObject(resp);
						// A missing error_code throws, which sends control to the catch below and
						// skips the clearing of stored data.
						String errorCode = jsonObj.getString("error_code");
						// 错误码为0即成功
						if ("0".equalsIgnoreCase(errorCode)) {
							listener.onLogoutSuccess();

						} else {
							String msg = jsonObj.getString("error_msg");

							// A non-numeric error_code makes parseInt throw, so onError is called
							// instead of onLogoutError and the stored data is kept.
							listener.onLogoutError(new DorrevikError(Integer
									.parseInt(errorCode), msg));
						}

						// 清除Token数据
						Bundle saveparams = new Bundle();
						saveparams.putString("dj_token", "");
						saveparams.putString("dj_mid", "");
						saveparams.putString("dj_username", "");
						saveparams.putString("dj_nickname", "");
						saveparams.putString("dj_gender", "");
						saveparams.putString("dj_level", "");
						saveparams.putString("dj_avatarUrl", "");
						saveparams.putString("dj_createdDate", "");

						Util.sharedPreferencesSave(saveparams, context);
					} catch (Exception e) {
						listener.onError(new Error(e));
					}
				}
			}.start();

		} catch (Exception e) {
			listener.onError(new Error(e));
		}
	}

	/**
	 * 获取登录用户信息
	 */
	public void getInfo(final Context context, final CallbackListener listener) {
		try {
			new Thread() {
				@Override
				public void run() {
					try {

						// 根据context获取token信息
						String mid = Util.getFromSharedPreferences("dj_mid",
								context);
						String token = Util.getFromSharedPreferences("dj_token",
								context);
						String sig = Util.md5(token + "|" + appKey);
						Bundle parameters = new Bundle();
						parameters.putString("app_id", appId);
						parameters.putString("mid", mid);
						parameters.putString("sig", sig);
						parameters.putString("token", token);

						String resp = Util.openUrl(MEMBER_INFO_URL, "get",
								parameters);
						// A null or blank response produces no callback at all.
						if (resp != null && resp.trim().length() > 0) {
							JSONObject jsonObj = new JSONObject(resp);
							String errorCode = jsonObj.getString("error_code");
							// 判断返回代码
							if ("0".equalsIgnoreCase(errorCode)) {
								// All seven fields are required; a missing one throws and ends in
								// onError before anything is saved.
								String memberId = jsonObj.getString("memberId");
								String mnickname = jsonObj
										.getString("nickname");
								String mgender = jsonObj.getString("gender");
								String musername = jsonObj
										.getString("username");
								String mlevel = jsonObj.getString("level");
								String mavatarUrl = jsonObj
										.getString("avatar_url");
								String mCreatedDate = jsonObj
										.getString("created_date");

								Bundle bundle = new Bundle();

								bundle.putString("dj_mid", memberId);
								bundle.putString("dj_username", musername);
								bundle.putString("dj_nickname", mnickname);
								bundle.putString("dj_gender", mgender);
								bundle.putString("dj_level", mlevel);
								bundle.putString("dj_avatarUrl", mavatarUrl);
								bundle.putString("dj_createdDate", mCreatedDate);

								// The same bundle, keyed by the dj_ names rather than the JSON
								// names, is both saved and handed to onInfoSuccess.
								Util.sharedPreferencesSave(bundle, context);
								listener.onInfoSuccess(bundle);

							} else {
								String msg = jsonObj.getString("error_msg");
								listener.onInfoError(new DorrevikError(Integer
										.parseInt(errorCode), msg));
							}
						}
					} catch (Exception e) {
						listener.onError(new Error(e));
					}

				}
			}.start();

		} catch (Exception e) {
			listener.onError(new Error(e));
		}
	}

	/**
	 * 拉起支付界面
	 * 
	 * @param context
	 *            上下文
	 * @param money
	 *            支付额
	 * @param productName
	 *            游戏道具名称
	 * @param extendInfo
	 *            自定义参数
	 * @return 游戏订单号，出错时为null
	 */
	public String openPaymentDialog(Context context, float money,
			String productName, String extendInfo,
			final CallbackListener listener) {
		String orderNo = null;
		try {
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String mid = Util.getFromSharedPreferences("dj_mid", context);
			String token = Util.getFromSharedPreferences("dj_token", context);

			// The order number embeds mid, so the stored member id is read first.
			orderNo = genOrderNo(context, mid);
			String time = sdFormat.format(new Date());

			StringBuffer sigText = new StringBuffer();
			// Appending a float gives the same text as Float.toString, so the signed money matches
			// the money parameter sent below; 6f is signed and sent as 6.0.
			sigText.append("order_no=").append(orderNo).append("&money=")
					.append(money);
			sigText.append("&time=").append(time).append("&key=")
					.append(this.appKey);

			// The hash covers order_no, money and time in this exact order plus appKey; changing
			// the field order or any value's format changes the signature.
			String sig = Util.md5(sigText.toString()).toLowerCase();

			// save order
			Util.sharedPreferencesSave("orderNo", orderNo, context);
			Bundle parameters = new Bundle();
			parameters.putString("app_id", appId);
			parameters.putString("mid", mid);
			parameters.putString("token", token);
			parameters.putString("money", Float.valueOf(money).toString());
			parameters.putString("time", time);
			parameters.putString("eif", URLEncoder.encode(extendInfo));
			parameters.putString("order_no", orderNo);
			parameters.putString("redirect_uri", PAYMENT_REDIRECT_URI);
			parameters.putString("product_name", URLEncoder
					.encode(productName));
			parameters.putString("sig", sig);
			parameters.putString("platform", PLATFORM);
			dialog(context, PAYMENT_URL, parameters,
					DjDialog.PAYMENT_MODULE_NAME, listener);
		} catch (Exception e) {
			listener.onError(new Error(e.getMessage()));
			// The caller gets null on any failure, even if an order number was already generated
			// and saved.
			orderNo = null;
		}
		return orderNo;
	}

	/**
	 * Generate a dialog through bundle and go to the dialog
	 * 
	 * @param context
	 *            Activity context
	 * @param action
	 *            dialog URL
	 * @param parameters
	 *            dialog parameters
	 */
	private void dialog(Context context, String action, Bundle parameters,
			String libName, CallbackListener listener) {
		// Added to the caller's bundle in place; since t is always present, the size check below
		// always passes and a query string is always appended.
		parameters.putString("t", Long.valueOf(System.currentTimeMillis())
				.toString());
		String url = action;
		if (parameters.size() > 0) {
			url = action + "?" + Util.encodeUrl(parameters);
		}
		DjDialog dialog = new DjDialog(context, url, libName, listener);
		dialog.show();
	}

	/**
	 * 生成定单号
	 */
	private String genOrderNo(Context context, String mid) throws Exception {
		// Builds merchantId_appId_serverSeqNum_mid_millis; merchant 12, app 34, sequence 1, mid 99
		// at 1300000000000 ms gives 12_34_1_99_1300000000000, so two calls in the same millisecond
		// for the same mid give the same number.
		StringBuffer orderNo = new StringBuffer();
		orderNo.append(merchantId).append("_").append(appId).append("_").append(
				serverSeqNum).append("_");
		orderNo.append(mid).append("_");
		orderNo.append(System.currentTimeMillis());
		return orderNo.toString();
	}
}
