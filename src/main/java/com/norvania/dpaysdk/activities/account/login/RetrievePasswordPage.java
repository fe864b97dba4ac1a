/*
 * Password-retrieval page with a single user-name field and a submit view supplied through
 * getSubmitView. A click validates the field, disables the submit view and runs one lazily created
 * PageTask driven by RetrieveCallback, which gets this page both as its target and as its
 * enclosing Page. userName and submitView are package-private, so the callback class in this
 * package can reach them.
 */
package com.norvania.dpaysdk.activities.account.login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.activities.account.BasePage;
import com.norvania.dpaysdk.page.Page;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageTask;
import com.norvania.dpaysdk.res.R;

/**
 * 找回密码页面。
 */
public class RetrievePasswordPage extends BasePage {

    private EditText userEdit;
    View submitView;
    String userName;

    private PageTask retrieveTask;

    private Page.TaskCallback taskCallback = new RetrieveCallback(this, this);


    public RetrievePasswordPage(PageActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return R.getString("dpay_tv_retrieve_password");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.getLayout("dpay_retrieve_password"), null);
        userEdit = (EditText) view.findViewById(R.getId("dpay_et_user"));
        return view;
    }

    @Override
    public View getSubmitView(LayoutInflater inflater, ViewGroup container) {
        // Inflated once and cached, so repeated calls return the same view with its listener.
        if (submitView == null) {
            submitView = inflater.inflate(R.getLayout("dpay_btn_submit"), null);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        // v is submitView itself, since the listener is attached to it.
                        v.setEnabled(false);

                        if (retrieveTask == null) {
                            retrieveTask = new PageTask(taskCallback);
                            addTask(retrieveTask);
                        }

                        retrieveTask.execute(null, false);
                    }
                }
            });
        }

        return submitView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume, including the first after createView.
        userEdit.requestFocus();
    }

    protected boolean validateInput() {
        boolean ret = true;

        userName = userEdit.getText().toString().trim();
        // Only emptiness after trimming is checked; the hint key doubles as the error message.
        if (TextUtils.isEmpty(userName)) {
            showInputError(userEdit, "dpay_retrieve_password_hint");
            ret = false;
        }

        return ret;
    }
}
