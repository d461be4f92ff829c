/*
 * Base for the app's screens: subclasses supply initView and initData, and callphonenumber starts
 * a direct phone call.
 */
package com.gy.peichebao.app;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 初始化控件 **/
	protected abstract void initView();

	/** 初始化数据 **/
	protected abstract void initData();

	/**
	 * 拨打电话
	 */
	public void callphonenumber(String phoneNum) {
		// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission; the
		// number is appended to "tel:" as given.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}
}
