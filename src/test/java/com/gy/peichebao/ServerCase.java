/*
 * Base class for Robolectric tests that run the app against an in-process BackendServer. Once per
 * test class it starts the server on a free loopback port and points the peichebao.server system
 * property at it. After each test it restores that property, because a test may have cut the
 * network. Static helpers then drive the app from outside: waitFor runs main-looper callbacks
 * until a condition holds, pause drains background threads so late callbacks don't reach later
 * tests, and post/signedInUser call the backend synchronously to set up a logged-in user in
 * UserInfo.
 */
package com.gy.peichebao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gy.peichebao.http.NetUtils;
import com.gy.peichebao.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * 测试基类：后端替身在进程内启动，应用的每个请求都经 peichebao.server 发到它。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

	/**
	 * Counter mixed into newPhone, so two numbers drawn within the same microsecond still differ.
	 */
	private static int phones;
	private static String serverUrl;

	/** 每个测试类从种子数据重新开始 */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 asks for any free port; the port that start returns builds the base URL that
		// network(true) installs.
		serverUrl = "http://127.0.0.1:" + BackendServer.start(0);
		network(true);
	}

	/** 断网（请求都发到没有服务的端口）或恢复；每个测试之后恢复 */
	protected static void network(boolean up) {
		// Nothing listens on loopback port 1, so while the network is down every request fails at
		// connect time instead of reaching the server.
		System.setProperty("peichebao.server", up ? serverUrl : "http://127.0.0.1:1");
	}

	/**
	 * Runs even when a test fails, so a test that left the network down cannot break the next one.
	 */
	@After
	public void networkUp() {
		network(true);
	}

	/** 加载对话框（GetDataFromNet.showDialog）还开着 */
	protected static boolean loadingShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The animation image view is what marks the loading dialog's layout; other shown
			// dialogs that lack it are ignored.
			if (d.isShowing() && d.findViewById(R.id.imageview_animation) != null) {
				return true;
			}
		}
		return false;
	}

	protected static BackendServer server() {
		return BackendServer.get();
	}

	/** 处理主线程的回调，直到条件成立（最多10秒） */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Ten-second deadline; when it passes, the assert fails the test with "timed out" instead
		// of letting it hang.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round runs the callbacks posted to the main looper, then sleeps 20 ms so
			// background request threads can progress and post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle, so that callbacks posted by the work that made the condition true run
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 暂停界面，并等追踪界面的轮询线程取完最后一次、在途请求都回来，免得其回调（加载对话框）落进后面的测试 */
	protected static void pause(ActivityController<?> c) throws Exception {
		// Pausing first is what lets the polling thread stop; join has no timeout, so it returns
		// only when that thread actually ends.
		c.pause();
		// Scans the stack of every live thread; the "$" after the class name matches only nested
		// or anonymous classes of CarTrackingActivity, which is where its polling runs.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (runs(t, "com.gy.peichebao.ui.CarTrackingActivity$")) {
				t.join();
			}
		}
		// Polling may have just fired a request, so the method waits until no HttpUtils worker is
		// left.
		waitFor(() -> !requestInFlight());
	}

	/** 有请求在途（HttpUtils的子线程还在） */
	protected static boolean requestInFlight() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Same "$" prefix trick: only HttpUtils' nested classes count, so a thread merely
			// calling into HttpUtils itself is not taken as a request in flight.
			if (runs(t, "com.lidroid.xutils.HttpUtils$")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if any frame of the thread's current stack belongs to a class whose name starts with
	 * the prefix; the stack is a snapshot and may change right after.
	 */
	private static boolean runs(Thread t, String classPrefix) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith(classPrefix)) {
				return true;
			}
		}
		return false;
	}

	/** 当前会话的signature */
	protected static String signature() {
		// Empty string, not null, when no session has been saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getString("signature", "");
	}

	/** 控件的文字；界面没有这个控件时为null */
	protected static String text(Activity a, int id) {
		// Casting to TextView works for any TextView subclass such as EditText or Button.
		View v = a.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	protected static String text(View root, int id) {
		// Unlike the Activity overload, there is no null check, so a missing id throws
		// NullPointerException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 等到界面启动下一个界面 */
	protected static Intent started(final Activity a) throws Exception {
		// peek waits without consuming the intent; get then removes it, so the next call to
		// started sees the following launch.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** 新手机号 */
	protected static String newPhone() {
		// "139" followed by eight zero-padded digits taken from the microsecond clock plus the
		// counter, modulo 10^8: a value of 1234567 gives "13901234567", eleven digits starting
		// with 1.
		return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
	}

	/** 同步请求后端替身，回答是对象 */
	protected static JSONObject post(String path, String... keyValues) throws Exception {
		// The reply must be a JSON object; an array reply would make the JSONObject constructor
		// throw.
		return new JSONObject(postText(path, keyValues));
	}

	/** 同步请求后端替身，回答原文 */
	protected static String postText(String path, String... keyValues) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return NetUtils.responseFromServiceByPost("http://x" + path, map);
	}

	/** 在后端替身注册一个新用户，并像注册后的应用一样存入UserInfo；返回手机号 */
	protected static String signedInUser(String password) throws Exception {
		// The flow needs three calls in order. getsmsverify with isRegister 0 returns a
		// verifySignature. The code the server recorded for the phone is read through smsCode.
		// register takes both and returns the session signature.
		String phone = newPhone();
		String verify = post("/common/ajax.aspx", "action", "getsmsverify", "from", "android", "isRegister", "0",
				"phone", phone).getString("verifySignature");
		String signature = post("/common/ajax.aspx", "action", "register", "username", phone, "password", password,
				"confirmPassword", password, "agreement", "1", "verifyCode", server().smsCode(phone),
				"verifySignature", verify).getString("signature");
		// Writes the keys the app checks after registration; IsFristDownload false keeps
		// MainActivity from sending the user to registration. commit is synchronous, so activities
		// built right after see the values.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("userPhoneNumber", phone).putString("password", password).putString("signature", signature)
				.putBoolean("IsLogin", true).putBoolean("IsFristDownload", false).commit();
		return phone;
	}
}
