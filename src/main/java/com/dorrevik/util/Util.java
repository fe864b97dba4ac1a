/*
 * Android helpers for a main-thread OK-only dialog, string storage in one private preferences
 * file, hex MD5, and a small HTTP client. openUrl builds its parameters with encodeUrl and sends
 * them either in the URL or as a form body; parseUrl reads the same k=v&... form back into a
 * Bundle.
 */
package com.dorrevik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;

/**
 * D.CN连接的工具方法：提示框、本地存储、MD5、URL参数与HTTP请求
 */
public class Util {

	/** SharedPreferences文件名 */
	private static final String PREFS_NAME = "dorrevik";

	/**
	 * 弹出只有确定按钮的提示框，在主线程上显示
	 */
	public static void alert(final Context context, final String message) {
		// AlertDialog must be built on a looper thread, so posting to the main looper lets this be
		// called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage(message)
						.setPositiveButton("确定", null).show();
			}
		});
	}

	/**
	 * 读取保存的值，没有时为""
	 */
	public static String getFromSharedPreferences(String key, Context context) {
		// A missing key reads as "", so an unset value and a saved empty string look the same.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void sharedPreferencesSave(String key, String value,
			Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * 保存bundle中的每个字符串值，键名不变
	 */
	public static void sharedPreferencesSave(Bundle bundle, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		// A non-String value gives null from getString, and putString with null removes that key.
		for (String key : bundle.keySet()) {
			editor.putString(key, bundle.getString(key));
		}
		editor.commit();
	}

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a byte such as -1 from sign-extending, so it prints
				// "ff"; %02x pads 10 to "0a", giving 32 characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 请求url并返回响应正文(UTF-8)。method为"get"时参数加在url后，"post"时作为表单正文发送
	 */
	public static String openUrl(String url, String method, Bundle params)
			throws Exception {
		String query = encodeUrl(params);
		boolean post = "post".equalsIgnoreCase(method);
		// Any method other than "post", in any letter case, is sent as GET; for url "a?x=1" and
		// query "y=2" this gives "a?x=1&y=2".
		if (!post && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// For an error status getInputStream throws, so the caller gets an exception instead
			// of the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把url中?后的 k=v&... 解析为Bundle，键值经URL解码
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int start = url.indexOf('?');
		if (start < 0) {
			return values;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without "=" or with an empty key are dropped, and a repeated key keeps its
			// last value: "a?x=1&=2&y&x=3" gives {x: "3"}.
			if (eq > 0) {
				values.putString(URLDecoder.decode(pair.substring(0, eq)),
						URLDecoder.decode(pair.substring(eq + 1)));
			}
		}
		return values;
	}

	/**
	 * 把Bundle拼成 k=v&...，值原样拼接(调用方已对需要的值做过URL编码)
	 */
	public static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(params.getString(key));
		}
		return sb.toString();
	}
}
