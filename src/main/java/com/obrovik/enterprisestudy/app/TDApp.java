package com.obrovik.enterprisestudy.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.obrovik.enterprisestudy.app.activity.ShouJiHaoShuRuActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.DeviceInfo;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.ActivityCollector;
import com.obrovik.enterprisestudy.app.utils.CrashHandler;
import com.obrovik.enterprisestudy.app.utils.DeviceInfoUtils;

/**
 * The application: holds the process-wide user preferences, device info and activity list.
 */
public class TDApp extends Application {

    /**
     * Null until onCreate runs. getInstance, getContext and getAppContext all return it.
     */
    private static TDApp app;

    /**
     * One UserPrefs under every name the screens use: a value written under one name is read
     * under another.
     */
    public static UserPrefs net, session, userInfo, prefs, user, userSession, userConfig, account,
            appState, userPrefs, userManager, currentUser, instance;

    /**
     * The device id is the stored UUID, so every request names the terminal that was registered.
     */
    public static DeviceInfo deviceInfo, telephonyManager, telephony;

    public static ActivityCollector activityManager;

    /**
     * How often the mobile-data warning was shown in this process.
     */
    public static int mobileWarningCount;

    private boolean toastLocked;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // A system property overrides the base_url resource. It must end in "/", and it is set
        // first so every derived URL uses it.
        UrlBuilder.setBaseUrl(System.getProperty("enterprisestudy.baseUrl", getString(R.string.base_url)));
        net = session = userInfo = prefs = user = userSession = userConfig = account = appState
                = userPrefs = userManager = currentUser = instance = UserPrefs.getInstance(this);
        deviceInfo = telephonyManager = telephony = DeviceInfoUtils.collectDeviceInfo(this);
        activityManager = ActivityCollector.getInstance(this);
        CrashHandler.getInstance().install();
        // userInfo must already be assigned above, because the log level is read from it.
        if (userInfo.getLogLevel() > 0) {
            CrashHandler.uploadCrashLog(userInfo.getLogLevel());
        }
    }

    public static TDApp getInstance() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }

    /**
     * A guest has no auth code.
     */
    public boolean isGuest() {
        return TextUtils.isEmpty(userInfo.getAuthCode());
    }

    public void toLogin() {
        // The phone-number login.
        Intent intent = new Intent(this, ShouJiHaoShuRuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends a user without id or session to login; false when there is no user id.
     */
    public boolean checkLogin() {
        // A missing user id returns false. An expired session still opens login but returns true.
        if (TextUtils.isEmpty(net.getUserId())) {
            toLogin();
            return false;
        }
        if (!net.isLoggedIn()) {
            toLogin();
        }
        return true;
    }

    /**
     * Forgets the session, closes the open screens and shows the login.
     */
    public void logout() {
        // An empty auth code also makes isGuest true.
        account.setAuthCode("");
        account.setUserId("");
        activityManager.finishAll();
        toLogin();
    }

    public void exitApp() {
        activityManager.finishAll();
        // Killing the process drops every static field here; they are rebuilt by onCreate in the
        // next process.
        Process.killProcess(Process.myPid());
    }

    public void lockToast() {
        toastLocked = true;
    }

    public void unlockToast() {
        toastLocked = false;
    }

    /**
     * Clicks wait while a locked toast is showing.
     */
    public boolean isClickBlocked() {
        return toastLocked;
    }

    /**
     * A new user binds this terminal again.
     */
    public void onUserLogin() {
        // Clearing the flag makes the terminal register again.
        net.setDeviceRegistered(false);
    }
}
