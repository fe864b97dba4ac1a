/*
 * Stand-in for the DPay SDK's account page base: not the real SDK. A Page with the message
 * helpers the account pages use; resource names are looked up with res.R.
 */
package com.norvania.dpaysdk.activities.account;

import android.widget.EditText;
import android.widget.Toast;

import com.norvania.dpaysdk.page.Page;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.res.R;

public abstract class BasePage extends Page {

    public BasePage(PageActivity activity) {
        super(activity);
    }

    /** Toast of the app string named resName. */
    public void showToast(String resName) {
        showToastText(R.getString(resName));
    }

    public void showToastText(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /** Marks edit with the app string named resName and moves the focus to it. */
    public void showInputError(EditText edit, String resName) {
        edit.setError(R.getString(resName));
        edit.requestFocus();
    }
}
