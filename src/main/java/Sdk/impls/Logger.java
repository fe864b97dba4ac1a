/*
 * Every method has an empty body, so each call discards its tag, message and throwable. The names
 * and parameters follow the e, d, w, i and v methods of android.util.Log.
 */
package Sdk.impls;

public class Logger {
	
	public Logger() {		
	}

	public static void e(String TAG, String msg, Throwable t) {
	}

	public static void e(String TAG, String msg) {
	}

	public static void d(String TAG, String msg, Throwable t) {
	}

	public static void d(String TAG, String msg) {
	}

	public static void w(String TAG, String msg, Throwable t) {
	}

	public static void w(String TAG, String msg) {
	}

	public static void i(String TAG, String msg, Throwable t) {
	}

	public static void i(String TAG, String msg) {
	}

	public static void v(String TAG, String msg, Throwable t) {
	}

	public static void v(String TAG, String msg) {
	}
}
