/*
 * Shows short toasts on the application context at fixed spots on the screen, plus one toast built
 * from a custom layout. The one-line methods at the end forward each name the screens use to one
 * of these. showToastWithLock wraps its toast in the application's lockToast and unlockToast
 * calls.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;

public class ToastUtil {

	public static void showNoDataToast() {
		Toast toast = null;
		toast = Toast.makeText(TDApp.getInstance(), "无数据", Toast.LENGTH_SHORT);
		// Anchored to the top and centred across, 340 pixels down from the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 340);

		toast.show();
	}

	
    public static void showCustomToast(Context context, int dxSize,String tips) {
    	Toast toast = new Toast(context);
        
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        TextView tip_tv = (TextView) view.findViewById(R.id.tip_tv);
        TextView dxtip_tv = (TextView) view.findViewById(R.id.dxtip_tv);
        tip_tv.setText(tips);
        // When dxSize is 0 the second text view keeps whatever text the layout gives it.
        if (dxSize != 0) {
        	dxtip_tv.setText(StorageUtils.formatMegabytes(dxSize));  
		}
        
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.show();
    }
	
	public static void showToast(String message) {
		Toast toast = null;
		toast = Toast.makeText(TDApp.getInstance(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.show();
	}

	public static void showToastWithLock(String message) {
		// Toast.show only queues the toast, so the lock covers building and queuing it, not the
		// time it stays on screen.
		TDApp.getInstance().lockToast();
		Toast toast = null;
		toast = Toast.makeText(TDApp.getInstance(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.show();
		TDApp.getInstance().unlockToast();
	}

	public static void showCenterToast(String message) {
		Toast toast = null;
		toast = Toast.makeText(TDApp.getInstance(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 200);
		toast.show();
	}

	public static void showTopToast(String message) {
		Toast toast = null;
		toast = Toast.makeText(TDApp.getInstance(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 200);
		toast.show();
	}

	public static void showBottomToast(String message) {
		Toast toast = null;
		toast = Toast.makeText(TDApp.getInstance(), message, Toast.LENGTH_SHORT);
		// Despite the name, this anchors to the top, 340 pixels down, which is the same spot as
		// showNoDataToast.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 340);
		toast.show();
	}

	// The names the screens call, each joined to the toast it means.

	public static void show(String message) { showToast(message); }
	public static void showMessage(String message) { showToast(message); }
	public static void showShort(String message) { showToast(message); }
	public static void showRelogin(String message) { showToastWithLock(message); }
	public static void showWarning(String message) { showToastWithLock(message); }
	public static void showError(String message) { showToastWithLock(message); }
	/**
	 * showLong and showLongToast both end in showToastWithLock, which uses LENGTH_SHORT.
	 */
	public static void showLong(String message) { showToastWithLock(message); }
	public static void showLongToast(String message) { showToastWithLock(message); }
	/**
	 * Forwards dxSize and tips to showCustomToast unchanged.
	 */
	public static void showNetworkTip(Context context, int dxSize, String tips) { showCustomToast(context, dxSize, tips); }
}
