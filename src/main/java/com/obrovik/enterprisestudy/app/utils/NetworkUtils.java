/*
 * Answers whether the device has a connected active network, or a Wi-Fi connection. The several
 * method names are aliases, and both Wi-Fi checks delegate to JCUtils.isWifiConnected.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

/**
 * Connectivity checks: any connected active network, or Wi-Fi.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return JCUtils.isWifiConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return JCUtils.isWifiConnected(context);
    }
}
