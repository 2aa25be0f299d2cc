/*
 * Reads the app's package name, version name and version code once, when the class is first
 * loaded, from the application instance's package manager. If the lookup fails, versionName stays
 * null and versionCode stays Integer.MIN_VALUE.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obrovik.enterprisestudy.app.TDApp;

public final class AppInfo {
	public static final String packageName;

	public static final String versionName;

	public static final int versionCode;

	static {
		// The first read of any field runs this block, so TDApp.getInstance() must already return
		// the running application by then.
		packageName = TDApp.getInstance().getPackageName();
		// Get the versionName and versionCode
		String versionNameVal = null;
		// This value is kept only when getPackageInfo throws below.
		int versionCodeVal = Integer.MIN_VALUE;

		try {
			final PackageInfo packageInfo = TDApp.getInstance().getPackageManager().getPackageInfo(packageName, 1);

			versionNameVal = packageInfo.versionName;
			versionCodeVal = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
			Log.e("Package Info", "an error occured when collect package info", nnfe);
		}

		versionName = versionNameVal;
		versionCode = versionCodeVal;
	}
}
