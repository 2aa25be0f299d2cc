package com.zhy.m.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the MPermissions runtime-permission library (com.zhy:mpermission-api, not served by
 * any registry). It asks through the support library; the library routes results to methods marked
 * as grant or denial handlers, and no screen here has any, so a result needs no routing.
 */
public final class MPermissions {

    private MPermissions() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Always asks here; the library skips asking when every permission is already granted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode,
                                                  String[] permissions, int[] grantResults) {
    }
}
