/*
 * Stand-in for the DPay SDK's listener type: not the real SDK. Registered in
 * DPayManager.sdkListeners; LoginPage calls it after a login.
 */
package com.norvania.dpaysdk.listener;

public interface DPayOnSDKListener {
    void onUserLogin();
}
