/*
 * Reflection adapter over an object from another class loader that provides payment, proxy and
 * socket helpers. CanvasManager.init builds it around the host Activity, so that Activity's class
 * must declare each public method with exactly the parameter types used here. Failures are printed
 * and swallowed: the void calls do nothing, getProxyServer returns null and the byte-array calls
 * return an empty array.
 */
package Sdk.impls;

import Sdk.interfaces.ShareMethods;

import android.os.Message;

import java.lang.reflect.Method;

public class ShareMethodsInOtherDex implements ShareMethods{

	Object object = null;
	
	public ShareMethodsInOtherDex(Object obj) {
		object = obj;
	}
	
	@Override
	public void QBPay(String qb_cpid, String qb_gameid, String qb_goodsid,String qb_goodscount, String qb_other, int payResult) {
		try{
			Class[] paramClass = new Class[6];
			paramClass[0] = String.class;
			paramClass[1] = String.class;
			paramClass[2] = String.class;
			paramClass[3] = String.class;
			paramClass[4] = String.class;
			paramClass[5] = int.class;
			Method method = object.getClass().getMethod("QBPay", paramClass);
			method.invoke(object, qb_cpid,qb_gameid,qb_goodsid,qb_goodscount,qb_other,payResult);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void SZFPay(String cpId, String szfPrice, String szfPointName,String transParam, int payResult) {
		try{
			Class[] paramClass = new Class[5];
			paramClass[0] = String.class;
			paramClass[1] = String.class;
			paramClass[2] = String.class;
			paramClass[3] = String.class;
			paramClass[4] = int.class ; 
			Method method = object.getClass().getMethod("SZFPay", paramClass);
			method.invoke(object, cpId,szfPrice,szfPointName,transParam,payResult);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public String getProxyServer() {
		String str = null;
		try{
			// Null parameter types and null arguments select and call the zero-argument
			// getProxyServer.
			Method method = object.getClass().getMethod("getProxyServer", null);
			str = (String)(method.invoke(object, null));
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public void doPay(String orderId) {
		Class[] paramClass = new Class[1];
		paramClass[0] = String.class;
		try{
			Method method = object.getClass().getMethod("doPay", paramClass);
			method.invoke(object, orderId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public byte[] handleGetSocketHeadRequest(boolean isMainServer, short port) {
		// Only a thrown failure gives the empty array; if the target itself returns null, null is
		// passed back.
		byte[] bytes;
		Class[] paramClass = new Class[2];
		paramClass[0] = boolean.class;
		// invoke receives port boxed as a Short, so the target must take a short, not an int.
		paramClass[1] = short.class;
		try{
			Method method = object.getClass().getMethod("handleGetSocketHeadRequest", paramClass);
			bytes = (byte[])method.invoke(object, isMainServer,port);
		}catch(Exception e){
			e.printStackTrace();
			bytes = new byte[0];
		}
		return bytes;
	}

	@Override
	public byte[] QGEncodeSocketMsg(byte[] headByte, byte[] bodyByte) {
		byte[] bytes;
		Class[] paramClass = new Class[2];
		paramClass[0] = byte[].class;
		paramClass[1] = byte[].class;
		try{
			Method method = object.getClass().getMethod("QGEncodeSocketMsg", paramClass);
			// byte[] is not an Object[], so each array goes in as one argument without extra
			// wrapping, unlike the String[] passed to setData in CanvasManagerInOtherDex.
			bytes = (byte[])method.invoke(object, headByte,bodyByte);
		}catch(Exception e){
			e.printStackTrace();
			bytes = new byte[0];
		}
		return bytes;
	}

	@Override
	public void sendMsgToMainThreadHandler(Message msg) {
		Class[] paramClass = new Class[1];
		paramClass[0] = Message.class;
		try{
			Method method = object.getClass().getMethod("sendMsgToMainThreadHandler", paramClass);
			method.invoke(object, msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
