/*
 * Builds a DeviceInfo for the current device from a persistent id, the default display's pixel
 * size, and the model and release strings from Build.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.DeviceInfo;
import com.orhanobut.logger.Logger;

public class DeviceInfoUtils {
    private static final String TAG = "l";

    /**
     * 采集手机信息
     *
     * @return 手机信息
     */
    public static DeviceInfo collectDeviceInfo(Context context) {

        DeviceInfo deviceInfo = new DeviceInfo();

        //获取已存储的uuid
        String UUID = TDApp.session.getStoredDeviceId();
        // A missing or empty stored id is replaced by a random UUID with its hyphens removed,
        // which leaves 32 hex characters; the new id is saved to the session so later calls reuse
        // it.
        if (UUID == null || UUID.length() <= 0) {
            UUID = java.util.UUID.randomUUID().toString();
            if (UUID != null && UUID.length() > 0) {
                //随机生成的uuid包含"-"符号, 需要删除掉
                UUID = UUID.replaceAll("-", "");
                //存储uuid
                TDApp.session.setStoredDeviceId(UUID);
                deviceInfo.setDeviceId(UUID);
            }
        } else {
            deviceInfo.setDeviceId(UUID);
        }
        Logger.t(TAG).d("uuid", UUID);
        // 获得屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        // Width and height are read in pixels from the default display of the window service for
        // the given context.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        deviceInfo.setWidthPixels(dm.widthPixels);
        Logger.t(TAG).d("dm.widthPixels%s", dm.widthPixels + "");
        deviceInfo.setHeightPixels(dm.heightPixels);
        Logger.t(TAG).d("dm.heightPixels%s", dm.heightPixels + "");

        // 采集手机信息
        deviceInfo.setMobilModel(Build.MODEL);
        deviceInfo.setMobilVersion(Build.VERSION.RELEASE);

        return deviceInfo;
    }
}
