/*
 * Stand-in for the DPay SDK's manager: not the real SDK. It keeps the application context that
 * the other stand-ins use (account store, saved login, name-based resources) and the login
 * listeners. A billing stand-in: a recharge answers RESULT_CANCELED (nothing is credited)
 * unless a test sets the answer.
 */
package com.norvania.dpaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvania.dpaysdk.listener.DPayOnSDKListener;
import com.norvania.dpaysdk.page.PageActivity;

import java.util.ArrayList;
import java.util.List;

public class DPayManager {
    /** Intent action of PageActivity for a recharge request. */
    public static final String ACTION_RECHARGE = "com.norvania.dpaysdk.action_recharge";

    /** Told by LoginPage when a user has logged in. */
    public static final List<DPayOnSDKListener> sdkListeners = new ArrayList<DPayOnSDKListener>();

    private static Context context;
    private static int rechargeAnswer = Activity.RESULT_CANCELED;

    /** Keeps the application context; PageActivity calls it when created. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Test hook, called by no program code: the activity result a recharge answers with. */
    public static void setRechargeAnswerForTest(int resultCode) {
        rechargeAnswer = resultCode;
    }

    /**
     * Starts PageActivity for a recharge; its result reaches the caller's onActivityResult with
     * requestCode.
     */
    public static void startRechargeActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PageActivity.class);
        intent.setAction(ACTION_RECHARGE);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Answers a recharge request: sets the recharge answer as the activity's result and closes it. */
    public static void answerRecharge(Activity activity) {
        activity.setResult(rechargeAnswer);
        activity.finish();
    }
}
