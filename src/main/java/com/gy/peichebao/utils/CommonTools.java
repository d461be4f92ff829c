/*
 * Static UI helpers: short toasts and one progress dialog shared by all callers.
 */
package com.gy.peichebao.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 常用工具
 */
public class CommonTools {

	private static ProgressDialog progressDialog;

	/** 短时间显示Toast **/
	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求开始时打开进度框，再次调用（请求结束）时关闭
	 */
	public static void showProgressDialog(Context context) {
		// The dialog lives in a static field, so the closing call may pass a different context
		// than the opening one. A dialog that is no longer showing is replaced by a new one
		// instead of being closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		} else {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在加载，请稍后...");
			progressDialog.show();
		}
	}
}
