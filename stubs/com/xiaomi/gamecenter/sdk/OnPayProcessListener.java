/*
 * Stand-in for the Xiaomi game SDK's pay-callback type: not the real SDK. com.Utils passes the
 * game activity (LanlaNiaActivity implements this) to MiCommplatform.miUniPayOnline.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	/** code is one of MiCommplatform.PAY_SUCCESS, PAY_FAILURE, PAY_CANCEL. */
	void finishPayProcess(int code);
}
