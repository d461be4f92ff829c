/*
 * Uncaught-exception handler that builds a crash report (time, device model, manufacturer, stack
 * trace) and posts it to a server. It then forwards the exception to whichever default handler was
 * installed when this object was constructed.
 */
package com.gy.peichebao.utils;

import android.os.Build;
import android.os.Looper;

import com.gy.peichebao.http.NetUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 错误信息的拦截
 */
public class VisionExceptionHandler implements Thread.UncaughtExceptionHandler {

	Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

	public VisionExceptionHandler() {
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		// The work runs on a new thread with its own prepared Looper, so code that needs a looper
		// there can run; loop() then keeps that thread alive.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				// The report is sent before forwarding, because the platform's default handler
				// usually ends the process.
				sendError(ex);
				if (mUncaughtExceptionHandler != null)
					mUncaughtExceptionHandler.uncaughtException(thread, ex);
				Looper.loop();
			}
		}.start();

	}

	private void sendError(Throwable ex) {
		// The pattern gives the date, a dash, two spaces, then hour and minute.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-  HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		String PHONE_MODEL = Build.MODEL;
		String PHONE_MANUFACTURER = Build.MANUFACTURER;
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		String error = writer.toString();
		StringBuffer errorMSG = new StringBuffer();
		errorMSG.append("---Error:---").append("错误发生日期：" + time + "\n")
				.append("==手机型号：" + PHONE_MODEL + "\n")
				.append("==手机生产厂家：" + PHONE_MANUFACTURER + "\n")
				.append("==错误详情：" + "\n").append(error);
		feedBack(errorMSG.toString());
	}

	/**
	 * 将错误反馈给请求给服务器
	 * 
	 * @param errorMSG
	 *            错误详细信息
	 */
	private void feedBack(String errorMSG) {
		// The whole report goes as one "message" field in the POST.
		String url = "http://www.buglog-host.example/api/ajax.aspx?action=addbuglog";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("message", errorMSG);

		NetUtils.responseFromServiceByPost(url, map);

	}
}
