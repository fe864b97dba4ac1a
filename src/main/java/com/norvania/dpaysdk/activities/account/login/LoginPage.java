/*
 * Login screen: binds the user name and password fields, validates them, and starts one reusable
 * PageTask whose LoginCallback performs the request and reports back. The package-private fields
 * userName, password, loginButton and loginMode are shared with LoginCallback, which reads the
 * credentials and, after a successful login, calls saveLoginResult and notifyUserLogin. loginMode
 * is chosen from the launching intent's action in onCreate and decides where the page goes after
 * success. Saved credentials are filled in on resume and after a configuration change, with the
 * stored password passed through JniUtils and Base64.
 */
package com.norvania.dpaysdk.activities.account.login;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.PlatformDataManager;
import com.norvania.dpaysdk.activities.account.BasePage;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayOnSDKListener;
import com.norvania.dpaysdk.net.response.LoginResponse;
import com.norvania.dpaysdk.page.Page;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageTask;
import com.norvania.dpaysdk.res.R;
import com.norvania.dpaysdk.utils.JniUtils;

public class LoginPage extends BasePage {

    /**
     * Trimmed values from the last validateInput call; password is left unchanged when the user
     * name was empty.
     */
    String userName;
    String password;
    private EditText passwordEdit;
    private EditText userEdit;
    Button loginButton;
    private CheckBox savePasswordBox;
    private ImageView clearButton;
    private Button retrieveButton;

    /**
     * 0 by default, 1 for payment, 2 for recharge and 3 for the third-party action; read by
     * LoginCallback.
     */
    int loginMode;
    /**
     * Created on the first login attempt and reused afterwards.
     */
    private PageTask loginTask;
    private Page.TaskCallback loginCallback;

    public LoginPage(PageActivity activity) {
        super(activity);
        // This page is passed twice: once as the page the callback works on, once as the enclosing
        // Page instance the inner TaskCallback needs.
        loginCallback = new LoginCallback(this, this);
    }

    @Override
    public String getTitle() {
        return R.getString("dpay_tv_welcome");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getActivity().getIntent().getAction();
        // 根据启动方式决定登录成功后的去向
        loginMode = 0;
        if ("com.norvania.dpaysdk.LoginActivity.action_payment".equals(action)) {
            loginMode = 1;
        } else if ("com.norvania.dpaysdk.LoginActivity.third_partner".equals(action)) {
            loginMode = 3;
        } else if ("com.norvania.dpaysdk.LoginActivity.action_recharge".equals(action)) {
            loginMode = 2;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.getLayout("dpay_login"), null);
        bindViews(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup container) {
        // Rebuilds the view for the new configuration: the old root is replaced by a freshly
        // inflated one and every listener is bound again, because the widget fields still point at
        // the old views. Saved credentials and focus are then applied to the new widgets.
        container.removeView(rootView);
        rootView = inflater.inflate(R.getLayout("dpay_login"), null);
        bindViews(rootView);
        container.addView(rootView);
        fillSavedCredentials();
        focusPasswordField();
        super.onConfigurationChanged(newConfig, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().refreshTitleBar();
        // Re-enabled here because a click on retrieve password disables it before opening
        // RetrievePasswordPage; coming back to this page resumes it.
        retrieveButton.setEnabled(true);

        fillSavedCredentials();
        focusPasswordField();
    }

    private void bindViews(View view) {
        passwordEdit = (EditText) view.findViewById(R.getId("dpay_et_password"));
        passwordEdit.setOnEditorActionListener(editorActionListener);

        userEdit = (EditText) view.findViewById(R.getId("dpay_et_user"));
        // The watcher shows the clear icon only while the user field has text.
        userEdit.addTextChangedListener(userTextWatcher);
        savePasswordBox = (CheckBox) view.findViewById(R.getId("dpay_checkbox_save_password"));

        clearButton = (ImageView) view.findViewById(R.getId("dpay_iv_account_clear"));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userEdit.setText("");
            }
        });

        loginButton = (Button) view.findViewById(R.getId("dpay_btn_login"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Disabled here and re-enabled by LoginCallback.onPostExecute on every
                    // outcome.
                    loginButton.setEnabled(false);
                    doLogin();
                }
            }
        });

        view.findViewById(R.getId("dpay_btn_regist")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().open(new RegisterPage(getActivity()));
            }
        });

        retrieveButton = (Button) view.findViewById(R.getId("dpay_btn_retrieve_password"));
        view.findViewById(R.getId("dpay_btn_retrieve_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrieveButton.setEnabled(false);

                getNavigator().open(new RetrievePasswordPage(getActivity()));
            }
        });
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean ret = false;

            // Fires on the IME Done action or on an Enter key-down; event is null when the call
            // comes from an IME action, hence the null check.
            if ((actionId == EditorInfo.IME_ACTION_DONE)
                    || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (validateInput()) {
                    loginButton.setEnabled(false);
                    doLogin();
                    // Returns true only when a login was started; otherwise the event goes on to
                    // default handling.
                    ret = true;
                }
            }

            return ret;
        }
    };

    private TextWatcher userTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Checks the user name first and stops there if it is empty, so at most one error is shown;
     * both checks use the same message key.
     */
    protected boolean validateInput() {
        boolean ret = true;

        userName = userEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showInputError(userEdit, "dpay_user_is_null_error");
            ret = false;
        } else {
            password = passwordEdit.getText().toString().trim();

            if (TextUtils.isEmpty(password)) {
                showInputError(passwordEdit, "dpay_user_is_null_error");
                ret = false;
            }
        }

        return ret;
    }

    /**
     * The task is created and registered with addTask once; later attempts rerun the same task
     * through execute(null, false).
     */
    private void doLogin() {
        if (loginTask == null) {
            loginTask = new PageTask(loginCallback);
            addTask(loginTask);
        }

        loginTask.execute(null, false);
    }

    /**
     * Called by LoginCallback only after a SUCCESS result; copies the response into the shared
     * user object from PlatformDataManager, then saves or clears the stored password.
     */
    void saveLoginResult(LoginResponse response) {
        final PlatformDataManager dataManager = PlatformDataManager.getInstance();
        dataManager.setSavedUserName(userName);

        DPayUser account = dataManager.getUser();
        account.userName = userName;
        account.id = response.getId();
        account.balance = response.getBalance();
        account.rechargeTotal = response.getRechargeTotal();
        account.consumeTotal = response.getConsumeTotal();
        account.ustate = response.getUstate();
        account.email = response.getEmail();

        account.estate = response.getEstate();

        // 官方自营账户信息
        account.officialBalance = response.getOfficialBalance();
        account.officialConsumeTotal = response.getOfficialConsumeTotal();
        account.officialRechargeTotal = response.getOfficialRechargeTotal();

        savePassword();
    }

    private void fillSavedCredentials() {
        // These locals shadow the userName and password fields, so filling the form does not
        // change what validateInput last stored.
        String userName = PlatformDataManager.getInstance().getSavedUserName();
        if (!TextUtils.isEmpty(userName)) {
            userEdit.setText(userName);
        }

        String password = PlatformDataManager.getInstance().getSavedPassword();
        if (!TextUtils.isEmpty(password)) {
            // The stored value is NO_WRAP Base64 text of bytes from JniUtils.encrypt, the reverse
            // of savePassword; the box is ticked because a password was saved.
            byte[] values = Base64.decode(password, Base64.NO_WRAP);
            byte[] output = JniUtils.decrypt(values);

            String passwordRaw = new String(output);
            passwordEdit.setText(passwordRaw);
            savePasswordBox.setChecked(true);
        }

        // With both fields still empty the box is checked as well, so saving the password is the
        // default for a fresh form.
        if (TextUtils.isEmpty(userEdit.getText()) && TextUtils.isEmpty(passwordEdit.getText())) {
            savePasswordBox.setChecked(true);
        }
    }

    private void focusPasswordField() {
        // Moves focus, with the cursor at the end, to the password only when a user name is
        // already present.
        if (!TextUtils.isEmpty(userEdit.getText())) {
            passwordEdit.requestFocus();
            Editable editable = passwordEdit.getText();
            passwordEdit.setSelection(editable.length());
        }
    }

    /**
     * Unchecked clears any stored password by saving an empty string, which fillSavedCredentials
     * treats as nothing saved.
     */
    private void savePassword() {
        if (savePasswordBox.isChecked()) {
            byte[] values = JniUtils.encrypt(passwordEdit.getText().toString().trim().getBytes());
            PlatformDataManager.getInstance().setSavedPassword(Base64.encodeToString(values, Base64.NO_WRAP));
        } else {
            PlatformDataManager.getInstance().setSavedPassword("");
        }
    }

    final void notifyUserLogin() {
        // Goes from the last listener back to the first, skipping null entries; walking backwards
        // keeps the index valid if the current listener removes itself during onUserLogin.
        for (int i = DPayManager.sdkListeners.size() - 1; i >= 0; i--) {
            DPayOnSDKListener dpayOnSDKListener = DPayManager.sdkListeners.get(i);
            if (dpayOnSDKListener != null) {
                dpayOnSDKListener.onUserLogin();
            }
        }
    }
}
