/*
 * Stand-in for the DPay SDK's account home page: not the real SDK. Opened by LoginCallback after
 * a login; shows the logged-in user's name and balances (PlatformDataManager's DPayUser) in a
 * view made in code.
 */
package com.norvania.dpaysdk.activities.account.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvania.dpaysdk.PlatformDataManager;
import com.norvania.dpaysdk.activities.account.BasePage;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.page.PageActivity;

public class HomePage extends BasePage {

    public HomePage(PageActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return PlatformDataManager.getInstance().getUser().userName;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        DPayUser user = PlatformDataManager.getInstance().getUser();
        TextView view = new TextView(getActivity());
        view.setPadding(16, 16, 16, 16);
        view.setText("账号: " + user.userName + "\n余额: " + user.balance
                + "\n累计充值: " + user.rechargeTotal + "\n累计消费: " + user.consumeTotal);
        return view;
    }
}
