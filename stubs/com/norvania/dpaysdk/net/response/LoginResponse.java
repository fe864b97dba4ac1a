/*
 * Stand-in for the DPay SDK's login answer: not the real SDK. It carries the result code and,
 * on success, the account record of the stand-in account service (ApiClient).
 */
package com.norvania.dpaysdk.net.response;

import com.norvania.dpaysdk.net.ResultCode;

import org.json.JSONObject;

public class LoginResponse {
    private final ResultCode resultCode;
    private final JSONObject account;

    /** account is the stored record (keys as the getters' names), or null when the login failed. */
    public LoginResponse(ResultCode resultCode, JSONObject account) {
        this.resultCode = resultCode;
        this.account = account == null ? new JSONObject() : account;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public long getId() {
        return account.optLong("id");
    }

    public int getBalance() {
        return account.optInt("balance");
    }

    public int getRechargeTotal() {
        return account.optInt("rechargeTotal");
    }

    public int getConsumeTotal() {
        return account.optInt("consumeTotal");
    }

    public int getUstate() {
        return account.optInt("ustate");
    }

    public String getEmail() {
        return account.optString("email");
    }

    public int getEstate() {
        return account.optInt("estate");
    }

    public int getOfficialBalance() {
        return account.optInt("officialBalance");
    }

    public int getOfficialConsumeTotal() {
        return account.optInt("officialConsumeTotal");
    }

    public int getOfficialRechargeTotal() {
        return account.optInt("officialRechargeTotal");
    }
}
