/*
 * Declares host services: posting a Message to the main-thread handler, starting payments,
 * building and encoding socket message headers, and reporting a proxy server.
 */
package Sdk.interfaces;

import android.os.Message;

public interface ShareMethods {
	public void sendMsgToMainThreadHandler(Message msg);
	public void doPay(String payCode);
	public byte[] handleGetSocketHeadRequest(boolean ifAdd, short len);
	public byte[] QGEncodeSocketMsg(byte[] src, byte[] headers);
	public void SZFPay(String imsi, String payName, String payDesc, String payID, int moneyAmout);
	public void QBPay(String imsi, String payName, String payDesc, String payID, String t, int moneyAmout);
	public String getProxyServer();
}
