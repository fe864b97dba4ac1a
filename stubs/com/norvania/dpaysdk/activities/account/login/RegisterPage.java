/*
 * Stand-in for the DPay SDK's register page: not the real SDK. Opened from LoginPage; a user
 * name and a password field made in code and a submit button below. A new account goes into
 * the stand-in account service (ApiClient.register); its name is saved so LoginPage shows it
 * when this page closes.
 */
package com.norvania.dpaysdk.activities.account.login;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvania.dpaysdk.PlatformDataManager;
import com.norvania.dpaysdk.activities.account.BasePage;
import com.norvania.dpaysdk.net.ApiClient;
import com.norvania.dpaysdk.net.ResultCode;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageTask;

public class RegisterPage extends BasePage {
    private EditText userEdit;
    private EditText passwordEdit;
    private Button submitButton;
    private String userName;
    private String password;
    private PageTask registerTask;

    public RegisterPage(PageActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return "注册";
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        userEdit = new EditText(getActivity());
        userEdit.setHint("用户名");
        userEdit.setSingleLine();
        view.addView(userEdit);
        passwordEdit = new EditText(getActivity());
        passwordEdit.setHint("密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.addView(passwordEdit);
        return view;
    }

    @Override
    public View getSubmitView(LayoutInflater inflater, ViewGroup container) {
        if (submitButton == null) {
            submitButton = new Button(getActivity());
            submitButton.setText("注册");
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        v.setEnabled(false);
                        if (registerTask == null) {
                            registerTask = new PageTask(new TaskCallback() {
                                @Override
                                public Object doInBackground(Object... params) {
                                    return ApiClient.register(userName, password);
                                }

                                @Override
                                public void onPostExecute(String taskTag, Object result, boolean errorDealt) {
                                    if (!errorDealt) {
                                        if (result == ResultCode.SUCCESS) {
                                            PlatformDataManager.getInstance().setSavedUserName(userName);
                                            showToastText("注册成功");
                                            close();
                                        } else {
                                            showToastText(((ResultCode) result).error);
                                        }
                                    }
                                    submitButton.setEnabled(true);
                                }
                            });
                            addTask(registerTask);
                        }
                        registerTask.execute(null, false);
                    }
                }
            });
        }
        return submitButton;
    }

    private boolean validateInput() {
        userName = userEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showInputError(userEdit, "dpay_user_is_null_error");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showInputError(passwordEdit, "dpay_user_is_null_error");
            return false;
        }
        return true;
    }
}
