/*
 * Nested full-screen WebView dialog that a DjDialog opens for payment pages. It has the same
 * layout, settings and JavaScript bridge as the parent but no listener of its own. Its client
 * loads every navigation in place, except URLs that start with the dialog base URL; those go to
 * the parent's WebView before this dialog closes, and the parent routes them through its own
 * redirect handling. The × button closes both dialogs and reports a cancel through the parent. The
 * back key, a load error or the bridge's closeDialog closes only this dialog.
 */
package com.dorrevik.net;

import Sdk.impls.Logger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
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

import com.dorrevik.util.Util;

/**
 * 定义Dialog，通过webview的加载响应的url来处理需要的操作。
 * <p>
 * 
 */
public class DjPaymentDialog extends Dialog {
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
	
	/**
	 * The DjDialog that opened this one. It takes URLs passed back, is dismissed by the × button
	 * and sends the close callback for its module.
	 */
	private DjDialog fatherDialog;
	
	private WebViewClient webViewClient;
	
	/**
	 * 
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            地址
	 * @param fatherDialog
	 *            父界面
	 */
	public DjPaymentDialog(Context context, String url, DjDialog fatherDialog) {
		super(context);
		this.url = url;
		this.fatherDialog = fatherDialog;
		webViewClient = new DJWebViewClient();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The feature request must come before any content is added to the window, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		//自定义子view 内容部分取充满vindow
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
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
			webView.addJavascriptInterface(new DjPaymentDialog.AndroidBridge(), "android");
		}
		webView.loadUrl(url);
		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(false);
		//设置webview属性
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDomStorageEnabled(true);
		// The application cache gets 1024 * 1024 * 8 = 8,388,608 bytes, in the same app-private
		// cache directory name that the parent uses.
		ws.setAppCacheMaxSize(1024 * 1024 * 8);

		String appCachePath = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		ws.setAppCachePath(appCachePath);
		ws.setAllowFileAccess(false);
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		//添加到主内容view上
		mContent.addView(webView);
	}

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
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the parent first, then this dialog, destroys the WebView and finally lets
				// the parent report the cancel for its module; a payment parent, for example,
				// calls onPaymentError with code 103.
				fatherDialog.dismiss();
				dismiss();
				webView.destroy();
				fatherDialog.doCloseCallback(getContext());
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Back never steps through WebView history here. The first press closes only this
			// dialog and destroys its WebView, leaving the parent open and the listener
			// uninformed.
			dismiss();
			webView.destroy();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * webview client
	 */
	private class DJWebViewClient extends WebViewClient {

		/**
		 * Owned by the client and separate from the outer field that the bridge uses.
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
			Logger.e("url", url);
			// A URL under the base URL goes back to the parent's WebView, whose client then
			// applies its redirect routing, and this dialog is destroyed and closed. Any other URL
			// loads here, and returning true keeps WebView from loading it on its own.
			if(url.startsWith(Dorrevik.DIALOG_BASE_URL))
			{
				fatherDialog.getWebView().loadUrl(url);
				webView.destroy();
				dismiss();
			}
			else
			{
				view.loadUrl(url);
			}
			
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String msg = "[description:" + description + "] " + "[errorCode:"
					+ errorCode + "] " + "[failingUrl:" + failingUrl + "]";
			Logger.d("onReceivedError", msg);
			// An error closes and destroys this dialog without telling the parent or any listener.
			dismiss();
			webView.destroy();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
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
					// Only flag 1 shows a tip, built fresh on each call into the outer
					// progressDialog field.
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
					// flag is ignored, and clearing the field makes a repeated hideTip do nothing.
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
					// Unlike the parent's closeDialog, this also destroys the WebView after
					// dismissing.
					dismiss();
					webView.destroy();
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



}
