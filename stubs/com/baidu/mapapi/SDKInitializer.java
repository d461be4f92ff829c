// Stand-in for the Baidu map SDK's SDKInitializer, which no registry here serves (no map engine to load).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
