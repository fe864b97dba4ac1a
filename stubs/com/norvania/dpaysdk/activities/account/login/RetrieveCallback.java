/*
 * Stand-in for the DPay SDK's retrieve-password task callback: not the real SDK. The task of
 * RetrievePasswordPage: asks the stand-in account service (ApiClient.retrievePassword) for the
 * page's user name; on success shows "dpay_retrieve_password_successed" and closes the page.
 */
package com.norvania.dpaysdk.activities.account.login;

import com.norvania.dpaysdk.net.ApiClient;
import com.norvania.dpaysdk.net.ResultCode;
import com.norvania.dpaysdk.page.Page;

class RetrieveCallback extends Page.TaskCallback {
    final RetrievePasswordPage retrievePage;

    /** page is the enclosing instance of the inner Page.TaskCallback, as in LoginCallback. */
    RetrieveCallback(RetrievePasswordPage retrievePage, Page page) {
        page.super();
        this.retrievePage = retrievePage;
    }

    @Override
    public Object doInBackground(Object... params) {
        return ApiClient.retrievePassword(retrievePage.userName);
    }

    @Override
    public void onPostExecute(String taskTag, Object result, boolean errorDealt) {
        if (!errorDealt) {
            ResultCode code = (ResultCode) result;
            if (code == ResultCode.SUCCESS) {
                retrievePage.showToast("dpay_retrieve_password_successed");
                retrievePage.close();
            } else {
                retrievePage.showToastText(code.error);
            }
        }
        // The submit view was disabled when the request started.
        retrievePage.submitView.setEnabled(true);
    }
}
