/*
 * Checks runtime permissions. Below Android M every permission counts as granted, and from M on
 * each one is checked through ContextCompat.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionUtils {
    /**
     * True only when every entry is granted; an empty array gives false.
     */
    public static boolean hasPermissions(Context context, String[] stringList) {
        boolean result = false;
        // Stops at the first denied permission, so the result is the check of the last permission
        // tried.
        for (String permission : stringList) {
            result = hasPermission(context, permission);
            Log.e("PermissionUtils", "result" + result);
            if (!result) {
                break;
            }
        }
        return result;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before M, permissions are granted at install time, so there is nothing to ask at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
