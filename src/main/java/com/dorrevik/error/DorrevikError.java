/*
 * Unchecked exception holding an integer code and a message in its own fields; neither is passed
 * to RuntimeException, so getMessage() stays null, and the no-argument form leaves the code at 0.
 */
package com.dorrevik.error;

public class DorrevikError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int mErrorCode;
	
	private String mErrorMessage;

	public DorrevikError() {

	}

	public DorrevikError(int errorCode, String errorMessage) {
		this.mErrorCode = errorCode;
		this.mErrorMessage = errorMessage;
	}

	/**
	 * @return 错误状态码
	 */
	public int getErrorCode() {
		return mErrorCode;
	}

	/**
	 * @return 错误信息内容
	 */
	public String getErrorMessage() {
		return mErrorMessage;
	}
	
	
}
