/*
 * Robolectric tests that drive the account screens end to end against the test server reached
 * through ServerCase. They cover registration, login, password recovery, account page and logout,
 * update check, profile, messages, password change, feedback, the contact dialog, session refusal
 * and crash reporting. Each test types into views, clicks, runs queued main-looper work, and
 * asserts on toasts, the "UserInfo" preferences, started intents and server-side records. Steps
 * that need a server round trip go through waitFor, while local validation is asserted right after
 * the click.
 */
package com.gy.peichebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.ui.AboutUsActivity;
import com.gy.peichebao.ui.EditPasswardactivity;
import com.gy.peichebao.ui.LoginActivity;
import com.gy.peichebao.ui.MainActivity;
import com.gy.peichebao.ui.MassageCenterActivity;
import com.gy.peichebao.ui.MassageParticularActivity;
import com.gy.peichebao.ui.MyAccountActivity;
import com.gy.peichebao.ui.MyInformationActivity;
import com.gy.peichebao.ui.NoteProveActivity;
import com.gy.peichebao.ui.R;
import com.gy.peichebao.ui.RegisterActivity;
import com.gy.peichebao.ui.RegisterByMobileActivity;
import com.gy.peichebao.ui.SuggestionsAndFeedbackActivity;
import com.gy.peichebao.utils.VisionExceptionHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

/** 账户的各项功能：注册、登录、找回密码、用户中心、我的信息、消息、修改密码、反馈、更新、关于我们、登录检查、错误上报 */
public class AccountJobsTest extends ServerCase {

	/**
	 * The preference file whose keys userPhoneNumber, password, signature and IsLogin the tests
	 * read to see what the app stored.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so its
	 * views exist and its first requests have been issued when it returns.
	 */
	private static <T extends Activity> T build(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Idling the main looper runs posted work such as toasts, so local validation messages can be
	 * asserted right after the click.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 界面收到的验证码签名（短信请求的回调已到） */
	private static String verifySignature(Activity a) throws Exception {
		Field f = a.getClass().getDeclaredField("verifySignature");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	/** 消息中心用存下的账号密码重新登录成功后取到列表（此用户没有消息） */
	private static void sessionCheckPasses() throws Exception {
		final MassageCenterActivity m = build(MassageCenterActivity.class);
		// The visible no-data view shows the list request came back empty. peekNextStartedActivity
		// leaves the queue unchanged, and null means no redirect to login happened.
		waitFor(() -> m.findViewById(R.id.textview_NOData_waitaffirmfragment).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(m).peekNextStartedActivity());
	}

	@Test
	public void registerChecksRulesCountsDownAndSignsIn() throws Exception {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		final RegisterActivity a = c.get();
		String phone = newPhone();
		// Messages are checked in the order the activity reports them: empty phone, phone format,
		// password length, mismatch, missing code, then agreement.
		click(a, R.id.button_register_RegisterActivity);
		assertEquals("手机号码不能为空", toast());
		// Eleven digits alone are not enough: this number and the one with a comma are both
		// rejected, while the 199 number gets past the phone check, since the next message is
		// about the password.
		type(a, R.id.edittext_UserID_RegisterActivity, "12345678901");
		click(a, R.id.button_register_RegisterActivity);
		assertEquals("用户手机格式不正确", toast());
		type(a, R.id.edittext_UserID_RegisterActivity, "1,345678901");
		click(a, R.id.button_register_RegisterActivity);
		assertEquals("用户手机格式不正确", toast());
		type(a, R.id.edittext_UserID_RegisterActivity, "19912345678");// 19号段可用
		// Five characters, one below the six-character minimum named in the message.
		type(a, R.id.edittext_setPassword_RegisterActivity, "12345");
		type(a, R.id.edittext_affirmPassword_RegisterActivity, "12345");
		click(a, R.id.button_register_RegisterActivity);
		assertEquals("密码位数有误（6-20位，分大小写）", toast());
		type(a, R.id.edittext_UserID_RegisterActivity, phone);
		type(a, R.id.edittext_setPassword_RegisterActivity, "secret1");
		type(a, R.id.edittext_affirmPassword_RegisterActivity, "secret2");
		click(a, R.id.button_register_RegisterActivity);
		assertEquals("两次输入的密码不相同", toast());
		type(a, R.id.edittext_affirmPassword_RegisterActivity, "secret1");
		click(a, R.id.button_register_RegisterActivity);
		assertEquals("请输入验证码", toast());
		// 短信验证码，按钮倒计时
		click(a, R.id.button_CAPTCHA_RegisterActivity);
		// Both conditions are needed: the signature shows the SMS request answered, and the button
		// text shows the countdown started.
		waitFor(() -> verifySignature(a) != null && text(a, R.id.button_CAPTCHA_RegisterActivity).endsWith("s后获取"));
		// The server records the code sent to each number, so the test types the real code.
		type(a, R.id.edittext_CAPTCHA_RegisterActivity, server().smsCode(phone));
		// 未勾选协议：不注册
		click(a, R.id.button_register_RegisterActivity);
		assertEquals("请同意用户协议", toast());
		// A refused registration must not navigate anywhere.
		assertNull(shadowOf(a).peekNextStartedActivity());
		click(a, R.id.imageview_check_RegisterActivity);
		click(a, R.id.button_register_RegisterActivity);
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals(phone, prefs().getString("userPhoneNumber", ""));
		assertEquals("secret1", prefs().getString("password", ""));
		assertTrue(prefs().getBoolean("IsLogin", false));
		// The stored credentials must also pass a fresh login check.
		sessionCheckPasses();
		c.pause().stop();
		// 已注册的手机号
		ActivityController<RegisterActivity> c2 = Robolectric.buildActivity(RegisterActivity.class).setup();
		type(c2.get(), R.id.edittext_UserID_RegisterActivity, phone);
		click(c2.get(), R.id.button_CAPTCHA_RegisterActivity);
		waitFor(() -> toast().contains("该手机号已注册"));
		c2.pause().stop();
	}

	@Test
	public void loginRefusesEmptyAndWrongThenSignsIn() throws Exception {
		String phone = signedInUser("secret1");
		// Clearing the preferences makes the login screen start signed out although the account
		// exists on the server.
		prefs().edit().clear().commit();
		LoginActivity a = build(LoginActivity.class);
		click(a, R.id.button_login_loginActivity);
		assertEquals("账号或者密码不能为空", toast());
		type(a, R.id.edittext_UserID_loginActivity, phone);
		type(a, R.id.edittext_Password_loginActivity, "secret2");
		click(a, R.id.button_login_loginActivity);
		// A wrong password is judged by the server, so the toast is awaited rather than asserted
		// at once.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		type(a, R.id.edittext_Password_loginActivity, "secret1");
		click(a, R.id.button_login_loginActivity);
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals(phone, prefs().getString("userPhoneNumber", ""));
		assertEquals("secret1", prefs().getString("password", ""));
		assertTrue(prefs().getBoolean("IsLogin", false));
		// The stored signature is accepted by the server's getuser action.
		assertEquals("success", post("/common/ajax_member.aspx", "action", "getuser", "signature",
				prefs().getString("signature", "")).getString("state"));
	}

	@Test
	public void forgottenPasswordShowsNewOneThatSignsIn() throws Exception {
		String phone = signedInUser("secret1");
		ActivityController<NoteProveActivity> c = Robolectric.buildActivity(NoteProveActivity.class).setup();
		final NoteProveActivity a = c.get();
		type(a, R.id.edittext_name_noteprive, phone);
		click(a, R.id.button_commmit_noteprive);
		// Refused locally while the code field is empty.
		assertEquals("请填写验证码！", toast());
		click(a, R.id.button_getprivecode_noteprive);
		waitFor(() -> verifySignature(a) != null);
		type(a, R.id.edittext_privecode_noteprive, "x");
		click(a, R.id.button_commmit_noteprive);
		// A wrong code is rejected by the server, hence the wait.
		waitFor(() -> "验证码错误".equals(toast()));
		type(a, R.id.edittext_privecode_noteprive, server().smsCode(phone));
		click(a, R.id.button_commmit_noteprive);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// On success a dialog shows the new password as its message. It must match the stored
		// password and work for a direct login.
		String password = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals(password, prefs().getString("password", ""));
		assertEquals("success", post("/common/ajax.aspx", "action", "login", "username", phone, "password", password)
				.getString("state"));
		c.pause().stop();
	}

	@Test
	public void codeByMobileGoesToStoredPhone() throws Exception {
		String phone = signedInUser("secret1");
		// No phone is typed; the screen uses the stored number, as the server check below proves.
		final RegisterByMobileActivity a = build(RegisterByMobileActivity.class);
		click(a, R.id.button_CAPTCHA_RegisterbymobileActivity);
		waitFor(() -> verifySignature(a) != null);
		// 签名与发到该手机的验证码相配
		assertEquals("success", post("/common/ajax.aspx", "action", "forgetpwform_step2", "userName", phone,
				"verifyCode", server().smsCode(phone), "verifySignature", verifySignature(a)).getString("state"));
	}

	@Test
	public void myAccountShowsPhoneAndVersionAndLogsOut() throws Exception {
		String phone = signedInUser("secret1");
		MyAccountActivity a = build(MyAccountActivity.class);
		assertEquals(phone, text(a, R.id.textview_phonename_myaccount));
		assertEquals("1.0", text(a, R.id.textview_verson_myaccount));
		// Logout is confirmed through the affirm button of the popup window it opens.
		click(a, R.id.button_cancel_myaccout);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_affirm_popupwindow).performClick();
		// The defaults of null and true make these checks prove the values were written as "" and
		// false, not merely removed.
		assertEquals("", prefs().getString("userPhoneNumber", null));
		assertEquals("", prefs().getString("password", null));
		assertEquals("", prefs().getString("signature", null));
		assertFalse(prefs().getBoolean("IsLogin", true));
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void checkForUpdateSaysLatestOrDownloadsAndInstalls() throws Exception {
		signedInUser("secret1");
		MyAccountActivity a = build(MyAccountActivity.class);
		// While the server is at the current version, the check only shows a toast.
		click(a, R.id.LinearLayout_06_myaccount);
		waitFor(() -> "已经是最新版本了".equals(toast()));
		// Publishes a newer version so the next check offers an update. The finally block restores
		// 1.0 so other tests see no update.
		server().publishVersion("android_goods", "1.1", "2", "1");
		try {
			click(a, R.id.LinearLayout_06_myaccount);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The positive button starts the download. The test then checks the install intent and
			// that the saved file holds exactly the bytes the server served.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent i = started(a);
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("application/vnd.android.package-archive", i.getType());
			assertEquals("peichebao android_goods 1.1\n",
					new String(Files.readAllBytes(new File(i.getData().getPath()).toPath()), "UTF-8"));
		} finally {
			server().publishVersion("android_goods", "1.0", "1", "1");
		}
	}

	@Test
	public void myInformationShowsBothTabsAndPicksCompanyPlace() throws Exception {
		String phone = signedInUser("secret1");
		final MyInformationActivity a = build(MyInformationActivity.class);
		// Each tab loads from the server; the company tab loads only after switching to it.
		waitFor(() -> "未认证".equals(text(a, R.id.textview_identification_personinformation)));
		assertEquals(phone, text(a, R.id.textview_phone_personinformation));
		click(a, R.id.radiobutton_company_myinformation);
		waitFor(() -> "未认证".equals(text(a, R.id.textview_identification_companyinformation)));
		assertEquals(phone, text(a, R.id.textview_phone_companyinformation));
		// The place picker needs the province data held by the application, so the test waits for
		// it before opening the picker.
		waitFor(() -> PCBapplication.getInstance().mProvinceDatas != null);
		click(a, R.id.textview_company_place_companyinformation);
		Dialog d = ShadowDialog.getLatestDialog();
		// Opens the wheels, sets item 1 on each of the three, and confirms. The field then shows
		// province, city and district joined without separators.
		d.findViewById(R.id.tv_dialog_OptionsCity_myShipmentFragment).performClick();
		((WheelView) d.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.id_district)).setCurrentItem(1);
		d.findViewById(R.id.but_dialog_confirm_myShipmentFragment).performClick();
		assertEquals("浙江省宁波市鄞州区", text(a, R.id.textview_company_place_companyinformation));
	}

	@Test
	public void messagesPageAndOneOpensAsRead() throws Exception {
		signedInUser("secret1");
		// Eleven messages is one more than a page, so the second page holds exactly one.
		for (int i = 0; i < 11; i++) {// 每个订单给用户一条消息
			post("/api/ajax_member.aspx", "action", "addorder", "signature", prefs().getString("signature", ""),
					"beganAreaIds", "32,3201,320102", "endAreaIds", "32,3201,320102", "productIds", "101", "carLength",
					"6", "goodsDwt", "2", "arriveDate", "2030-01-01 12:00");
		}
		MassageCenterActivity a = build(MassageCenterActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.listview_massageCenter);
		waitFor(() -> list.getAdapter().getCount() == 11);// 10条加底部
		// Selecting the footer row and reporting an idle scroll is how the screen is asked for the
		// next page.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);// 回来前再滚到底：同一页只取一次
		// After the second page: 11 messages plus the footer make 12.
		waitFor(() -> list.getAdapter().getCount() >= 12 && !requestInFlight());
		assertEquals(12, list.getAdapter().getCount());
		// A further idle scroll finds no more data. The toast appears and the footer is removed,
		// leaving 11 rows.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("亲，已经没有数据了", toast());
		assertEquals(11, list.getAdapter().getCount());
		// 打开最新的一条
		@SuppressWarnings("unchecked")
		Map<String, String> first = (Map<String, String>) list.getAdapter().getItem(0);
		String title = first.get("title");
		// The click marks the row read in the adapter's own map and starts the detail screen with
		// the message id.
		shadowOf(list).performItemClick(0);
		Intent i = started(a);
		assertEquals("1", first.get("isRead"));
		final MassageParticularActivity p = Robolectric.buildActivity(MassageParticularActivity.class, i).setup().get();
		waitFor(() -> title.equals(text(p, R.id.textview_title_massageparticular)));
		// The server lists the same message first and now has it marked read.
		JSONObject row = post("/common/ajax_member.aspx", "action", "viewmessagelist", "signature",
				prefs().getString("signature", "")).getJSONArray("rowsData").getJSONObject(0);
		assertEquals(i.getStringExtra("id"), row.getString("id"));
		assertEquals("1", row.getString("isRead"));
	}

	@Test
	public void messagesWithoutNetworkCloseLoadingAndSay() throws Exception {
		signedInUser("secret1");
		// Both screens must report the failed request and close their loading indicator.
		network(false);
		// A baseline count makes each wait need a new toast, not an earlier one with the same
		// text.
		final int toasts = ShadowToast.shownToastCount();
		build(MassageCenterActivity.class);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("请求数据出错！请重试", toast());
		assertFalse(loadingShown());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MassageParticularActivity.class).putExtra("id", "1");
		Robolectric.buildActivity(MassageParticularActivity.class, i).setup();
		// toasts + 1 waits for the second screen's own toast.
		waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
		assertEquals("请求数据出错！请重试", toast());
		assertFalse(loadingShown());
	}

	@Test
	public void changePasswordChecksThenNewOneSignsIn() throws Exception {
		signedInUser("secret1");
		EditPasswardactivity a = build(EditPasswardactivity.class);
		// Local checks come first: old password, new password, then match. A wrong old password is
		// caught only by the server.
		click(a, R.id.button_commit_editpassward);
		assertEquals("原密码不能为空", toast());
		type(a, R.id.edittext_oldpassward_editpassward, "secret9");
		click(a, R.id.button_commit_editpassward);
		assertEquals("新密码不能为空", toast());
		type(a, R.id.edittext_newpassward_editpassward, "secret2");
		type(a, R.id.edittext_againpassward_editpassward, "secret3");
		click(a, R.id.button_commit_editpassward);
		assertEquals("两次新密码不相同", toast());
		type(a, R.id.edittext_againpassward_editpassward, "secret2");
		click(a, R.id.button_commit_editpassward);
		waitFor(() -> toast().contains("原密码错误"));
		type(a, R.id.edittext_oldpassward_editpassward, "secret1");
		click(a, R.id.button_commit_editpassward);
		waitFor(() -> "密码修改成功！".equals(toast()));
		// The signature stored before the change is still accepted, and the session check passes
		// with the stored credentials.
		assertEquals("success", post("/common/ajax_member.aspx", "action", "getuser", "signature",
				prefs().getString("signature", "")).getString("state"));
		sessionCheckPasses();
	}

	@Test
	public void feedbackIsKeptAndScreenCloses() throws Exception {
		String phone = signedInUser("secret1");
		final SuggestionsAndFeedbackActivity a = build(SuggestionsAndFeedbackActivity.class);
		// The server keeps the signed-in phone, the text and the contact number for each feedback.
		type(a, R.id.edittext_suggest_suggest, "希望能看到运费明细");
		type(a, R.id.edittext_phone_suggest, "13800000009");
		click(a, R.id.button_commit_suggest);
		// The screen closes itself once the server accepts the feedback.
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功", toast());
		List<Map<String, Object>> feedbacks = server().feedbacks();
		Map<String, Object> f = feedbacks.get(feedbacks.size() - 1);
		assertEquals(phone, f.get("phone"));
		assertEquals("希望能看到运费明细", f.get("feedback"));
		assertEquals("13800000009", f.get("contact"));
		// 登录检查被拒：转到登录，加载框关闭
		server().setPassword(phone, "changed1");
		SuggestionsAndFeedbackActivity b = build(SuggestionsAndFeedbackActivity.class);
		click(b, R.id.button_commit_suggest);
		assertEquals(LoginActivity.class.getName(), started(b).getComponent().getClassName());
		assertFalse(loadingShown());
	}

	@Test
	public void aboutUsContactDialsService() throws Exception {
		AboutUsActivity a = build(AboutUsActivity.class);
		click(a, R.id.button_connectionus_aboutus);
		// The dialog may appear before its contents, so the wait needs both the dialog and its
		// number view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.textview_phonenum_connectionservices) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("400-820-8820",
				((TextView) d.findViewById(R.id.textview_phonenum_connectionservices)).getText().toString());
		// Confirming dials the shown number with ACTION_CALL.
		d.findViewById(R.id.but_dialog_confirm_connectionservices).performClick();
		Intent i = started(a);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:400-820-8820", i.getDataString());
	}

	@Test
	public void refusedSessionClearsActivitiesAndOpensLogin() throws Exception {
		String phone = signedInUser("secret1");
		MyAccountActivity account = build(MyAccountActivity.class);
		// The account screen stays open while the session is refused on the message screen.
		server().setPassword(phone, "changed1");
		MassageCenterActivity a = build(MassageCenterActivity.class);
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		// Refusal finishes every tracked activity, not only the current one, and empties the
		// application's list.
		assertTrue(account.isFinishing());
		assertTrue(a.isFinishing());
		assertTrue(PCBapplication.activityList.isEmpty());
		assertFalse(loadingShown());
	}

	@Test
	public void uncaughtExceptionReachesServerAsBugLog() throws Exception {
		Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
		// The application installs this handler as the default at startup.
		assertTrue(app instanceof VisionExceptionHandler);
		// 之前的处理器：只结束上报线程的Looper
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				Looper.myLooper().quit();
			}
		});
		try {
			// A fresh number makes the text unique, so only this test's report can match.
			final String text = "crash " + newPhone();
			new VisionExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(text));
			waitFor(() -> {
				for (Map<String, Object> log : server().bugLogs()) {
					if (log.get("message").toString().contains(text)) {
						return true;
					}
				}
				return false;
			});
		} finally {
			// Restores the application's handler even when the wait fails.
			Thread.setDefaultUncaughtExceptionHandler(app);
		}
	}
}
