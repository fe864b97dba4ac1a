/*
 * Full-screen dialog that hosts a WebView for a login, member center or payment page and reports
 * the outcome to a CallbackListener. The WebView client inspects every navigation. URLs with a
 * known redirect prefix are parsed for error_code, error_msg and other query values, the dialog is
 * dismissed and the matching listener method is called. Payment pages open in a nested
 * DjPaymentDialog, and other URLs load in place. Closing by the × button, or by the back key with
 * no history, turns the module name into a cancel callback. Page scripts can show a loading tip,
 * close the dialog or go back through a bridge registered as android.
 */
package com.dorrevik.net;

import Sdk.impls.Logger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.util.Notifier;
import com.dorrevik.util.Util;

import java.net.URLDecoder;

/**
 * 定义Dialog，通过webview的加载响应的url来处理需要的操作。
 * <p>
 * 
 */
public class DjDialog extends Dialog {

	//登录模块
	public static final String LOGIN_MODULE_NAME = "LOGIN_MODULE_NAME";
	//会员中心模块
	public static final String MEMBER_CENTER_MODULE_NAME = "MEMBER_CENTER_MODULE_NAME";
	//支付模块
	public static final String PAYMENT_MODULE_NAME = "PAYMENT_MODULE_NAME";
	/**界面填充父布局*/
	private final static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/** loading dialog*/
	private ProgressDialog progressDialog;
	/**展示数据的view*/
	private WebView webView;
	/** 页面地址*/
	private String url;
	/** 根部Linearlayout */
	private LinearLayout mContent;
	/**标题*/
	private TextView titleView;
	/**标题layout*/
	private RelativeLayout dialogTitle;
	/**模块名*/
	private String moduleName;
	
	/**事件回调接口*/
	private CallbackListener listener;
	
	/**展示*/
	private WebViewClient webViewClient;
	
	/**
	 * 
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            地址
	 * @param moduleName
	 *            模块名
	 * @param listener
	 *            回调接口
	 */
	public DjDialog(Context context, String url, String moduleName,
			CallbackListener listener) {
		super(context);
		this.url = url;
		this.moduleName = moduleName;
		this.listener = listener;
		// The client is built here so that its loading ProgressDialog exists, with this dialog's
		// context, before any page starts.
		webViewClient = new DJWebViewClient();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before any content is added to the window, or Android
		// throws, so it comes right after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		//自定义子view 内容部分取充满vindow
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		// The title bar is added first so that it sits above the WebView in the vertical layout,
		// and so that titleView exists when page titles arrive.
		setUpTitle();
		setUpWebView();
		getContext().setTheme(
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// 设置全屏
		this.addContentView(mContent, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * initiate webview
	 * 
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		// 实现webview
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
		webView.setVisibility(View.VISIBLE);
		// disable password and formdata cache
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		// Page alerts are shown through Util.alert and confirmed at once. Returning true stops
		// WebView from showing its own dialog, so the script goes on without waiting for the user.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Util.alert(view.getContext(), message);
				result.confirm();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleView != null) {
					titleView.setText(title);
				}
			}
		});
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		// below 4.2 a page reaches every public method of the bridge (reflection too): added from 4.2 on only
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new DjDialog.AndroidBridge(), "android");
		}
		webView.loadUrl(url);
		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(false);
		//设置webview属性
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDomStorageEnabled(true);
		// The application cache gets 1024 * 1024 * 12 = 12,582,912 bytes, stored in the
		// app-private directory that getDir returns below.
		ws.setAppCacheMaxSize(1024 * 1024 *12);

		String appCachePath = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		ws.setAppCachePath(appCachePath);
		ws.setAllowFileAccess(false);
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		//添加到主内容view上
		mContent.addView(webView);
	}

	/**
	 * Builds a bar with a bold, centred 20sp title fed by onReceivedTitle and a 30sp × aligned to
	 * the right.
	 */
	private void setUpTitle() {
		dialogTitle = new RelativeLayout(getContext());
		// 关闭按钮
		RelativeLayout.LayoutParams closeLayoutParams = 
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		RelativeLayout.LayoutParams titleLayoutParams = 
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleLayoutParams);
		
		TextView close = new TextView(getContext());
		close.setText("×");
		close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

		close.setLayoutParams(closeLayoutParams);

		// 可点击
		close.setClickable(true);
		// The listener is told first and then the dialog closes; the back key does the same two
		// steps in the reverse order.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCloseCallback(v.getContext());
				dismiss();
			}
		});

		dialogTitle.addView(titleView);
		dialogTitle.addView(close);
		ViewGroup.LayoutParams titleParams = 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogTitle.setLayoutParams(titleParams);
		dialogTitle.setPadding(0, 3, 8, 3);
		
		mContent.addView(dialogTitle);

	}

	/**
	 * Only the first event of a back press is handled (repeat count 0), so a held key does not
	 * walk through several pages. It steps back in WebView history when it can; otherwise it
	 * dismisses and reports a cancel. The event is consumed either way, and other keys go to
	 * Dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				dismiss();
				doCloseCallback(getContext());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**按当前模块通知回调接口用户已关闭界面*/
	public void doCloseCallback(Context context) {
		// Public so that a nested DjPaymentDialog can report a close for this dialog. Login gives
		// onLoginError with code 100. Member center gives onMemberCenterBack. Payment gives
		// onPaymentError with code 103 and the order number read from shared preferences under
		// orderNo. Any other module name calls nothing.
		if (LOGIN_MODULE_NAME.equals(moduleName)) {
			// 用户取消登录
			DorrevikError error = new DorrevikError(
					100, "用户取消登录");
			listener.onLoginError(error);
		} else if (MEMBER_CENTER_MODULE_NAME.equals(moduleName)) {
			// 用户退出会员中心，返回
			listener.onMemberCenterBack();
		} else if (PAYMENT_MODULE_NAME.equals(moduleName)) {
			// 用户放弃支付
			DorrevikError error = new DorrevikError(
					103, "用户取消支付");
			String orderNo = Util
					.getFromSharedPreferences("orderNo", context);
			listener.onPaymentError(error, orderNo);
		}
	}

	/*
	 * webview client
	 */
	private class DJWebViewClient extends WebViewClient {

		/**
		 * Belongs to the client and is separate from the outer progressDialog field, which only
		 * the JavaScript bridge uses.
		 */
		private ProgressDialog progressDialog;

		public DJWebViewClient() {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("加载中...");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			// Returning true tells WebView not to load the URL itself, so each branch below either
			// handles the URL, opens another dialog or loads it explicitly.
			boolean flag = true;
			Logger.e("url", url);
			Context context = view.getContext();
			// The prefix checks run in this order, before the contains check, so a URL that
			// matches a redirect prefix is never treated as a payment page even if it contains the
			// payment segment.
			if (url.startsWith(Dorrevik.LOGIN_REDIRECT_URI)) {
				flag = dealLoginCallback(context, url);
			} else if (url.startsWith(Dorrevik.MEMBER_CENTER_REDIRECT_URI)) {
				flag = dealMemberCenterCallback(context, url);
			} else if (url.startsWith(Dorrevik.SMS_REDIRECT_URI)) {
				// 短信支付，跳转本地app
				flag = dealSMSRequest(context, url);
			} else if (url.startsWith(Dorrevik.PAYMENT_REDIRECT_URI)) {
				flag = dealPaymentCallback(context, url);
			}
			else if(url.contains(Dorrevik.PAYMENT_URL_SEG))
			{
				// The nested dialog keeps this one as its parent and can later hand a URL back to
				// this dialog's WebView, which brings it through these branches again.
				Dialog dialog=new DjPaymentDialog(context, url, DjDialog.this);
				dialog.show();
			}
			else {
				view.loadUrl(url);
			}

			return flag;
		}


		/**
		 * 处理登录回调
		 * 
		 */
		private boolean dealLoginCallback(Context context, String url) {
			Logger.d("dealLoginCallback", url);
			// The dialog closes before the listener hears the result, and true is always returned,
			// so the redirect URL itself is never loaded.
			dismiss();
			Bundle values = Util.parseUrl(url);
			String errorCode = values
					.getString("error_code");
			// A missing error_code counts as success, the same as "0". For example,
			// error_code=0&token=t&mid=m yields a bundle with dj_token t and dj_mid m.
			if (errorCode == null || "0".equals(errorCode)) {
				final String nickname = values.getString("nickname");
				final String username = values.getString("username");
				Bundle bundle = new Bundle();
				bundle.putString("dj_token", values
						.getString("token"));
				bundle.putString("dj_mid", values
						.getString("mid"));
				bundle.putString("dj_nickname", nickname);
				bundle.putString("dj_username", username);

				// The bundle is written to shared preferences before the listener receives it.
				Util.sharedPreferencesSave(bundle, context);

				// A background thread shows a welcome notification, sleeps 5000 ms and cancels it;
				// an interrupt during the sleep skips the cancel. The greeting uses the nickname
				// when it is non-empty and the username otherwise, so nickname "" with username
				// "u1" gives "u1，欢迎您！".
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							String dialogText = username + "，欢迎您！";
							if (nickname != null && nickname.length() > 0) {
								dialogText = nickname + "，欢迎您！";
							}
							Notifier notifier = new Notifier(context);
							notifier.notify(dialogText, dialogText);
							sleep(5000);
							notifier.cancel();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();
				listener.onLoginSuccess(bundle);

			} else {
				// Any other code must be numeric, because Integer.parseInt throws
				// NumberFormatException otherwise. For example, error_code=5 yields a
				// DorrevikError with code 5 and the decoded error_msg.
				String errorMsg = URLDecoder.decode(values
						.getString("error_msg"));
				listener.onLoginError(new DorrevikError(Integer
						.parseInt(errorCode), errorMsg));
			}
			return true;
		}

		/**
		 * 处理会员中心返回回调
		 * 
		 */
		private boolean dealMemberCenterCallback(Context context, String url) {
			// Same pattern as login: dismiss, then a missing or "0" error_code calls
			// onMemberCenterBack and any other numeric code calls onMemberCenterError.
			Logger.d("dealMemberCenterCallback", url);
			dismiss();
			Bundle values = Util.parseUrl(url);
			String errorCode = values
					.getString("error_code");
			if (errorCode == null || "0".equals(errorCode)) {
				listener.onMemberCenterBack();
			} else {
				String errorMsg = URLDecoder.decode(values
						.getString("error_msg"));
				listener.onMemberCenterError(new DorrevikError(
						Integer.parseInt(errorCode), errorMsg));
			}
			return true;
		}

		/**
		 * 处理发送短信请求，跳转默认 短信程序
		 * 
		 */
		private boolean dealSMSRequest(Context context, String url) {
			// Leaves the dialog open and starts the default SMS app through an ACTION_SENDTO
			// smsto: intent, with num as the recipient and body as the sms_body extra.
			Logger.d("dealSMSRequest", url);
			Bundle values = Util.parseUrl(url);
			String num = values.getString("num");
			String body = values.getString("body");
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = telMgr.getPhoneType();
			// A device with no phone radio reports PHONE_TYPE_NONE and gets an alert instead of
			// the intent.
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				Util.alert(context, "抱歉，无法打开短信界面");
			} else {
				Uri uri = Uri.parse("smsto:" + num);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", body);
				context.startActivity(it);
			}
			return true;
		}

		/**
		 * 处理支付回调
		 * 
		 */
		private boolean dealPaymentCallback(Context context, String url) {
			// order_no is read before the branch, so both onPaymentSuccess and onPaymentError
			// receive it; a missing or "0" error_code counts as success.
			Logger.d("dealPaymentCallback", url);
			dismiss();
			Bundle values = Util.parseUrl(url);
			String errorCode = values
					.getString("error_code");
			String orderNo = values.getString("order_no");
			if (errorCode == null || "0".equals(errorCode)) {
				listener.onPaymentSuccess(orderNo);
			} else {
				String errorMsg = URLDecoder.decode(values
						.getString("error_msg"));
				listener.onPaymentError(new DorrevikError(Integer
						.parseInt(errorCode), errorMsg), orderNo);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error closes the dialog and reaches the listener as a java.lang.Error whose
			// message joins the three values, e.g. "[description:x] [errorCode:-2]
			// [failingUrl:u]".
			String msg = "[description:" + description + "] " + "[errorCode:"
					+ errorCode + "] " + "[failingUrl:" + failingUrl + "]";
			Logger.d("onReceivedError", msg);
			dismiss();
			listener.onError(new Error(msg));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown on every page start and hidden on every finish, so a chain of redirects shows
			// it repeatedly.
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
			CookieSyncManager.getInstance().sync();
		}
	}

	// 供页面js调用的接口
	private class AndroidBridge {

		/**
		 * 显示加载提示框
		 * 
		 */
		@JavascriptInterface
		public void showTip(final String msg, final int flag) {
			// the page calls the bridge on a thread of its own: views and dialogs are used on the UI thread
			webView.post(new Runnable() {
				public void run() {
					// Only flag 1 shows a tip. Each call builds a new ProgressDialog with msg and
					// stores it in the outer progressDialog field, not in the client's loading
					// dialog.
					if (flag == 1) {
						progressDialog = new ProgressDialog(webView.getContext());
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setMessage(msg);
						progressDialog.show();
					}
				}
			});
		}

		/**
		 * 隐藏加载提示框
		 * 
		 */
		@JavascriptInterface
		public void hideTip(int flag) {
			webView.post(new Runnable() {
				public void run() {
					// flag is ignored, and clearing the field makes a second hideTip do nothing.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
		}

		/**
		 * 外部关闭
		 * 
		 */
		@JavascriptInterface
		public void closeDialog() {
			webView.post(new Runnable() {
				public void run() {
					// Closes without doCloseCallback, so the listener is not told.
					dismiss();
				}
			});
		}

		/**
		 * 返回到之前的页面
		 * 
		 */
		@JavascriptInterface
		public void goBack() {
			webView.post(new Runnable() {
				public void run() {
					webView.goBack();
				}
			});
		}
	}

	/**
	 * 通过该view可获取当前界面显示的webview
	 * <p>
	 * 可做特定的页面操作，不要做过多无约束的操作
	 * 
	 */
	public WebView getWebView() {
		// DjPaymentDialog loads URLs into this WebView; the field is null until onCreate has run.
		return webView;
	}

}
