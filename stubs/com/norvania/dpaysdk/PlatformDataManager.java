/*
 * Stand-in for the DPay SDK's platform data: not the real SDK. It holds the logged-in DPayUser
 * in memory and the saved user name and (encrypted) password in SharedPreferences.
 */
package com.norvania.dpaysdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvania.dpaysdk.entity.DPayUser;

public class PlatformDataManager {
    private static final String PREFS = "dpay_platform";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    private static PlatformDataManager instance;

    private final DPayUser user = new DPayUser();

    public static synchronized PlatformDataManager getInstance() {
        if (instance == null) {
            instance = new PlatformDataManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return DPayManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The logged-in user; LoginPage fills it after a login. */
    public DPayUser getUser() {
        return user;
    }

    public String getSavedUserName() {
        return prefs().getString(KEY_USER_NAME, null);
    }

    public void setSavedUserName(String userName) {
        prefs().edit().putString(KEY_USER_NAME, userName).commit();
    }

    /** The saved password as the caller stored it; "" or null means none. */
    public String getSavedPassword() {
        return prefs().getString(KEY_PASSWORD, null);
    }

    public void setSavedPassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, password).commit();
    }
}
