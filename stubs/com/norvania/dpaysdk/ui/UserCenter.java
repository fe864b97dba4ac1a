/*
 * Stand-in for the DPay SDK's user centre: not the real SDK. show() tells the logged-in user's
 * name and balance in a toast (on the application context, so it outlives a closing
 * PageActivity).
 */
package com.norvania.dpaysdk.ui;

import android.widget.Toast;

import com.norvania.dpaysdk.PlatformDataManager;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.page.PageActivity;

public class UserCenter {
    private final PageActivity activity;

    public UserCenter(PageActivity activity) {
        this.activity = activity;
    }

    public void show() {
        DPayUser user = PlatformDataManager.getInstance().getUser();
        Toast.makeText(activity.getApplicationContext(), user.userName + " 已登录, 余额 " + user.balance,
                Toast.LENGTH_LONG).show();
    }
}
