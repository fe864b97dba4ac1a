/*
 * Drives one login request for a LoginPage and handles its response. doInBackground calls
 * ApiClient.login with the page's userName and password, which validateInput filled in beforehand.
 * onPostExecute treats the result as a LoginResponse: on SUCCESS it stores the account, updates
 * the order holder, leaves the page according to loginMode, shows the user center and notifies
 * listeners, while the failure codes show toasts. The login button, disabled when the request
 * starts, is re-enabled at the end.
 */
package com.norvania.dpaysdk.activities.account.login;

import android.app.Activity;

import com.norvania.dpaysdk.DPayAccountOrder;
import com.norvania.dpaysdk.net.ApiClient;
import com.norvania.dpaysdk.net.ResultCode;
import com.norvania.dpaysdk.net.response.LoginResponse;
import com.norvania.dpaysdk.page.Page;
import com.norvania.dpaysdk.ui.UserCenter;

/**
 * {@link LoginPage}登录任务的回调
 */
class LoginCallback extends Page.TaskCallback {
    final LoginPage loginPage;

    LoginCallback(LoginPage loginPage, Page page) {
        // Qualified superclass constructor call: TaskCallback is an inner class of Page, so it
        // needs an enclosing Page instance, here the given page, to which LoginPage passes itself.
        page.super();
        this.loginPage = loginPage;
    }

    @Override
    public Object doInBackground(Object... params) {
        return ApiClient.login(loginPage.userName, loginPage.password);
    }

    @Override
    public void onPostExecute(String taskTag, Object result, boolean errorDealt) {
        // When errorDealt is set, the response is not read at all and only the button is
        // re-enabled.
        if (!errorDealt) {
            LoginResponse response = (LoginResponse) result;
            if (response.getResultCode() == ResultCode.SUCCESS) {

                loginPage.saveLoginResult(response);

                DPayAccountOrder order = DPayAccountOrder.getInstance();
                order.setOrder(response.getId(), order.getOrder(0));

                // Modes 1 to 3 (payment, recharge and third-party launches, set in
                // LoginPage.onCreate) return RESULT_OK to the calling activity and close; mode 0
                // clears the back stack and opens HomePage.
                switch (loginPage.loginMode) {
                    case 1:
                    case 2:
                    case 3:
                        loginPage.getActivity().setResult(Activity.RESULT_OK);
                        loginPage.close();
                        break;
                    default:
                        loginPage.clearBackStack();
                        loginPage.getNavigator().open(new HomePage(loginPage.getActivity()));
                        break;
                }

                UserCenter userCenter = new UserCenter(loginPage.getActivity());
                userCenter.show();
                loginPage.notifyUserLogin();

            } else if (response.getResultCode() == ResultCode.USER_NOT_EXIST
                    || response.getResultCode() == ResultCode.PASSWORD_ERROR) {
                loginPage.showToast("dpay_user_or_password_error");
            } else if (response.getResultCode() == ResultCode.USER_FORBIDDEN) {

                loginPage.showToast("dpay_user_forbidden");
            } else {
                loginPage.showToastText(response.getResultCode().error);
            }
        }

        // Runs on every path, including errorDealt, undoing the setEnabled(false) done before
        // doLogin.
        loginPage.loginButton.setEnabled(true);
    }
}
