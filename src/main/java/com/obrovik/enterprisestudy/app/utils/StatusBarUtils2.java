/*
 * Makes the status bar translucent so window content draws beneath it. setStatusBar and
 * initStatusBar are other names for the same call.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 沉浸式状态栏: content draws under a translucent status bar, as ActivityBase does.
 */
public class StatusBarUtils2 {

    public static void setTransparentStatusBar(Activity activity) {
        // The flag doubles as the mask, so only that bit changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }
}
