/*
 * Stand-in for the Xiaomi game SDK's online purchase request: not the real SDK. It holds what
 * com.Utils.pay sets.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfoOnline {
	private String cpOrderId;
	private String cpUserInfo;
	private int miBi;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	/** Pass-through text for the game server. */
	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	/** Amount in Mi coins. */
	public void setMiBi(int miBi) {
		this.miBi = miBi;
	}

	public int getMiBi() {
		return miBi;
	}
}
