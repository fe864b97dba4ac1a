/*
 * Stand-in for the DPay SDK's result codes: not the real SDK. The answers of the stand-in
 * account service (ApiClient), each with its message text.
 */
package com.norvania.dpaysdk.net;

public enum ResultCode {
    SUCCESS("成功"),
    USER_NOT_EXIST("用户不存在"),
    PASSWORD_ERROR("密码错误"),
    USER_FORBIDDEN("账号已被禁用"),
    USER_EXIST("用户名已存在");

    /** Message shown to the user for this result. */
    public final String error;

    ResultCode(String error) {
        this.error = error;
    }
}
