/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager.
 */
package com.gy.peichebao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {

	/** 判断网络是否可用 **/
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Gives false both when there is no active network and when one exists but is not
		// connected.
		return info != null && info.isConnected();
	}
}
