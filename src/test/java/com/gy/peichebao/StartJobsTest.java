/*
 * Robolectric tests for launching, the guide pages, the main tab gating and system settings,
 * checked through which activity each screen starts and what UserInfo holds. A test starts with
 * IsFristDownload unset, which the app treats as a first run; tests set it to false or call
 * signedInUser to reach the later branches. Started activities are only read from Robolectric's
 * record of launches, never actually built, unless a test builds them itself.
 */
package com.gy.peichebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gy.peichebao.ui.EditPasswardactivity;
import com.gy.peichebao.ui.FristNavigationActivity;
import com.gy.peichebao.ui.LoginActivity;
import com.gy.peichebao.ui.MainActivity;
import com.gy.peichebao.ui.MyShipmentsActivity;
import com.gy.peichebao.ui.R;
import com.gy.peichebao.ui.RegisterActivity;
import com.gy.peichebao.ui.StartAPPActivity;
import com.gy.peichebao.ui.SystemSetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 工作1启动、2引导页、3主界面标签、25系统设置。
 */
public class StartJobsTest extends ServerCase {

	/**
	 * Mode 0 is MODE_PRIVATE, the same UserInfo file that ServerCase writes.
	 */
	private static SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
	}

	/**
	 * Takes the next recorded launch off the queue and maps it to a class, or null if nothing was
	 * started.
	 */
	private static Class<?> next(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// initialize false loads the class without running its static initializers.
		return intent == null ? null : Class.forName(intent.getComponent().getClassName(), false,
				StartJobsTest.class.getClassLoader());
	}

	/** 1 启动：第一次打开引导页，以后打开主界面 */
	@Test
	public void startOpensGuideOnlyOnFirstRun() throws Exception {
		// With no IsFristDownload flag, the start screen goes to the guide and finishes itself.
		Activity start = Robolectric.buildActivity(StartAPPActivity.class).setup().get();
		assertEquals(FristNavigationActivity.class, next(start));
		assertTrue(start.isFinishing());
		// commit is synchronous, so the next StartAPPActivity already reads false and goes to
		// MainActivity.
		userInfo().edit().putBoolean("IsFristDownload", false).commit();
		assertEquals(MainActivity.class, next(Robolectric.buildActivity(StartAPPActivity.class).setup().get()));
	}

	/** 2 引导页：三张图逐页翻过，然后进主界面 */
	@Test
	public void guidePagesThenMain() throws Exception {
		Activity guide = Robolectric.buildActivity(FristNavigationActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_FristNavigationActivity);
		// Expected drawables, in page order.
		int[] images = { R.drawable.ic_1, R.drawable.ic_2, R.drawable.ic_3 };
		assertEquals(images.length, pager.getAdapter().getCount());
		for (int i = 0; i < images.length; i++) {
			pager.setCurrentItem(i);
			assertEquals(i, pager.getCurrentItem());
			boolean shown = false;
			// ViewPager keeps only pages near the current one as children, so the check passes if
			// any child was created from the expected image.
			for (int c = 0; c < pager.getChildCount(); c++) {
				shown |= shadowOf(((ImageView) pager.getChildAt(c)).getDrawable()).getCreatedFromResId() == images[i];
			}
			assertTrue("page " + i, shown);
		}
		// Tapping the guide image on the last page leaves for MainActivity and finishes the guide.
		guide.findViewById(R.id.imageView_FristNavigationActivity).performClick();
		assertEquals(MainActivity.class, next(guide));
		assertTrue(guide.isFinishing());
	}

	/** 3 主界面：首次使用去注册，未登录去登录，登录后切换标签 */
	@Test
	public void tabsGateThenSwitch() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On first use, any gated tab sends the user to registration with fromName "Main" and
		// finishes MainActivity.
		main.findViewById(R.id.radioButton_myOrder_mainActivity).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Main", intent.getStringExtra("fromName"));
		assertTrue(main.isFinishing());

		// Not first use but not signed in: the tab click goes to login instead, with the same
		// fromName.
		userInfo().edit().putBoolean("IsFristDownload", false).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radioButton_myAccount_mainActivity).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Main", intent.getStringExtra("fromName"));

		// Once signed in, tabs switch in place and start no activity.
		signedInUser("123456");
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fresh MainActivity opens on the first-page tab.
		assertEquals("firstPage", tabs.getTabHost().getCurrentTabTag());
		int[] radios = { R.id.radioButton_myShipments_mainActivity, R.id.radioButton_myOrder_mainActivity,
				R.id.radioButton_myAccount_mainActivity, R.id.radioButton_firstPage_mainActivity };
		String[] tags = { "myShipments", "myOrder", "myAccount", "firstPage" };
		// Radios and tags line up by index; the last click returns to the first page.
		for (int i = 0; i < radios.length; i++) {
			tabs.findViewById(radios[i]).performClick();
			assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
			assertNull(shadowOf(tabs).getNextStartedActivity());
			if (i == 0) {
				// Building the shipments activity right after the first click stands in for what
				// the tab host would open.
				Robolectric.buildActivity(MyShipmentsActivity.class).setup();// 标签宿主会打开的界面
			}
		}
		// Switching tabs never finishes the main screen.
		assertFalse(tabs.isFinishing());
	}

	/** 25 系统设置：两个开关重开后保持；修改密码；退出先确认 */
	@Test
	public void systemSettingsKeepSwitches() throws Exception {
		Activity set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		// With empty preferences, both switches start closed.
		assertEquals(R.drawable.close, icon(set, R.id.imagrview_push_systemset));
		assertEquals(R.drawable.close, icon(set, R.id.imagrview_loaction_systemset));
		set.findViewById(R.id.imagrview_push_systemset).performClick();
		// Two clicks on the location switch return it to closed, while one click turns push on.
		set.findViewById(R.id.imagrview_loaction_systemset).performClick();
		set.findViewById(R.id.imagrview_loaction_systemset).performClick();
		assertEquals(R.drawable.open, icon(set, R.id.imagrview_push_systemset));
		// A new SystemSetActivity reads the saved states back, so push stays open and location
		// closed.
		set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		assertEquals(R.drawable.open, icon(set, R.id.imagrview_push_systemset));
		assertEquals(R.drawable.close, icon(set, R.id.imagrview_loaction_systemset));

		// Both the text and the icon of the password row open EditPasswardactivity.
		set.findViewById(R.id.textview_modifypsw_systemset).performClick();
		assertEquals(EditPasswardactivity.class, next(set));
		set.findViewById(R.id.imageview_modifypsw_systemset).performClick();
		assertEquals(EditPasswardactivity.class, next(set));

		set.findViewById(R.id.textview_exit_systemset).performClick();
		// Exit shows a popup rather than finishing at once; Robolectric records it on the
		// application shadow.
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		// Cancel dismisses the popup and leaves the settings screen running.
		exit.getContentView().findViewById(R.id.button_cancel_popupwindow).performClick();
		assertFalse(exit.isShowing());
		assertFalse(set.isFinishing());
	}

	/**
	 * The resource id the ImageView's drawable was created from, read through its Robolectric
	 * shadow.
	 */
	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
