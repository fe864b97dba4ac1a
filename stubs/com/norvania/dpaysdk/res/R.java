/*
 * Stand-in for the DPay SDK's resource lookup: not the real SDK and not an aapt R class. It finds
 * the app's resources (the dpay_* names of com.lanlania.uc.R) by name with
 * Resources.getIdentifier, in the package of the context given to DPayManager.init.
 */
package com.norvania.dpaysdk.res;

import android.content.Context;

import com.norvania.dpaysdk.DPayManager;

public final class R {

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getLayout(String name) {
        return lookup(name, "layout");
    }

    public static String getString(String name) {
        return DPayManager.getContext().getString(lookup(name, "string"));
    }

    /** The resource id, or 0 when the app has no resource of that type and name. */
    private static int lookup(String name, String type) {
        Context context = DPayManager.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
