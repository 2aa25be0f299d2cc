/*
 * On each broadcast it receives, it logs the event and shows toasts about the current
 * connectivity. Below API 21 it checks WIFI and mobile separately and shows one of four combined
 * messages. From API 21 on, it walks every network that ConnectivityManager returns.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

public class NetWorkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("网络状态发生变化");
		// API 21 以下按类型分别查询 WIFI 与移动数据
		if (Build.VERSION.SDK_INT < 21) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// getNetworkInfo can return null for a type the device lacks; treat that as disconnected.
			boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
			boolean mobileConnected = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
			// The four branches cover every pairing of the two flags, so exactly one message is
			// shown.
			if (wifiConnected && mobileConnected) {
				// Wifi已连接，移动数据已连接
				Toast.makeText(context, "WIFI已连接,移动数据已连接", Toast.LENGTH_SHORT)
						.show();
			} else if (wifiConnected
					&& !mobileConnected) {
				// Wifi已连接，移动数据已断开
				Toast.makeText(context, "WIFI已连接,移动数据已断开", Toast.LENGTH_SHORT)
						.show();
			} else if (!wifiConnected
					&& mobileConnected) {
				// Wifi已断开，移动数据已连接
				Toast.makeText(context, "WIFI已断开,移动数据已连接", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Wifi已断开，移动数据已断开
				Toast.makeText(context, "WIFI已断开,移动数据已断开", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// API 21 及以上
			System.out.println("API level 大于21");
			// 获得ConnectivityManager对象
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取所有网络连接的信息
			Network[] networks = connMgr.getAllNetworks();
			// 用于存放网络连接信息
			StringBuilder sb = new StringBuilder();
			// 通过循环将网络信息逐个取出来
			for (int i = 0; i < networks.length; i++) {
				// 获取ConnectivityManager对象对应的NetworkInfo对象
				NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
				// sb is never cleared, so each toast lists every network seen so far with no
				// separator. For example, a disconnected WIFI followed by a connected MOBILE gives
				// "WIFI connect is falseMOBILE connect is true".
				sb.append(networkInfo.getTypeName() + " connect is "
						+ networkInfo.isConnected());
				if (networkInfo.isConnected()) {
					// 网络连接成功
					Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			// An empty array gives the no-connection toast. If networks exist but none is
			// connected, no toast appears.
			if (networks.length == 0) {
				Toast.makeText(context, "没有网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}



}
