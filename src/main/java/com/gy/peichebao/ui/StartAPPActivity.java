/*
 * Routes the app at launch without showing a layout. IsFristDownload in "UserInfo" defaults to
 * true when never written, which opens FristNavigationActivity; otherwise MainActivity opens. This
 * screen then finishes. Registration writes the flag as false.
 */
package com.gy.peichebao.ui;

import android.content.Intent;
import android.os.Bundle;

import com.gy.peichebao.app.BaseActivity;

/**
 * 引导界面
 * 
 */
public class StartAPPActivity extends BaseActivity {
	private boolean IsFristDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		if (IsFristDownload) {
			startActivity(new Intent(this, FristNavigationActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		this.closeActivity();
	}

	public void closeActivity() {
		this.finish();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		IsFristDownload = getSharedPreferences("UserInfo",
				MODE_PRIVATE).getBoolean("IsFristDownload", true);

	}
}
