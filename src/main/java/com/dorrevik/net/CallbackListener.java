package com.dorrevik.net;

import android.os.Bundle;

import com.dorrevik.error.DorrevikError;

/**
 * 监听用户操作后的反馈回调。
 * 
 */
public abstract class CallbackListener {
	/**
	 * 用户登录成功回调
	 * 
	 * @param bundle
	 *            该包中包含以下字段：
	 *            dj_token、dj_mid、dj_nickname、dj_username。
	 * 
	 */
	public void onLoginSuccess(Bundle bundle) {
	}

	/**
	 * 用户登录失败回调
	 * 
	 * @param error
	 *            包含错误信息
	 */
	public void onLoginError(DorrevikError error) {
	}

	/**
	 * 会员中心返回
	 * 
	 */
	public void onMemberCenterBack() {
	}

	/**
	 * 会员中心返回失败
	 * 
	 * @param error
	 *            包含错误信息
	 */
	public void onMemberCenterError(DorrevikError error) {
	}

	/**
	 * 用户退出成功回调
	 * 
	 */
	public void onLogoutSuccess() {
	}

	/**
	 * 用户退出失败回调
	 * 
	 * @param error
	 *            包含错误信息
	 */
	public void onLogoutError(DorrevikError error) {
	}

	/**
	 * 获取用户信息成功回调
	 * 
	 */
	public void onInfoSuccess(Bundle bundle) {
	}

	/**
	 * 获取用户信息失败回调
	 * 
	 * @param error
	 *            包含错误信息
	 */
	public void onInfoError(DorrevikError error) {
	}

	/**
	 * 订单支付成功回调
	 * 
	 * @param orderNo
	 *            用户在支付过程中生成的订单号
	 */
	public void onPaymentSuccess(String orderNo) {
	}

	/**
	 * 订单支付失败回调
	 * 
	 * @param error
	 *            包含错误信息
	 * @param orderNo
	 *            用户在支付过程中生成的订单号
	 */
	public void onPaymentError(DorrevikError error, String orderNo) {
	}

	/**
	 * Takes a java.lang.Error, not a DorrevikError. DjDialog calls it after dismissing itself when
	 * a page fails to load, with the description, code and failing URL in the message. Like every
	 * hook here, it does nothing by default.
	 */
	public void onError(Error error) {
	}
}
