/*
 * Stand-in for the DPay SDK's server client: not the real SDK, no network. It is a small local
 * account service: accounts live in SharedPreferences ("dpay_accounts", one JSON record per user
 * name: id, SHA-256 of the password, balances all 0, email ""). Called off the UI thread by the
 * page tasks.
 */
package com.norvania.dpaysdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.net.response.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class ApiClient {
    private static final String PREFS = "dpay_accounts";

    private static SharedPreferences accounts() {
        return DPayManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject find(String userName) {
        String record = accounts().getString(userName, null);
        try {
            return record == null ? null : new JSONObject(record);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** SUCCESS with the account, or USER_NOT_EXIST / PASSWORD_ERROR. */
    public static LoginResponse login(String userName, String password) {
        JSONObject account = find(userName);
        if (account == null) {
            return new LoginResponse(ResultCode.USER_NOT_EXIST, null);
        }
        if (!hash(password).equals(account.optString("password"))) {
            return new LoginResponse(ResultCode.PASSWORD_ERROR, null);
        }
        return new LoginResponse(ResultCode.SUCCESS, account);
    }

    /** Adds an account (ids count up from 1); USER_EXIST when the name is taken. */
    public static synchronized ResultCode register(String userName, String password) {
        if (find(userName) != null) {
            return ResultCode.USER_EXIST;
        }
        SharedPreferences prefs = accounts();
        try {
            JSONObject account = new JSONObject();
            account.put("id", prefs.getAll().size() + 1);
            account.put("password", hash(password));
            account.put("email", "");
            prefs.edit().putString(userName, account.toString()).commit();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return ResultCode.SUCCESS;
    }

    /**
     * SUCCESS when the account exists, else USER_NOT_EXIST. The local service has no mail to
     * send a password to: the request is only acknowledged.
     */
    public static ResultCode retrievePassword(String userName) {
        return find(userName) == null ? ResultCode.USER_NOT_EXIST : ResultCode.SUCCESS;
    }
}
