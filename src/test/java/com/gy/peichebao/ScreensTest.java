/*
 * Opens every ui activity named in the manifest, one after another, with a single intent that
 * carries every extra any of them reads. For each screen it checks that only StartAPPActivity
 * finishes itself. It also checks that every R.id the screen's own source passes straight to
 * findViewById resolves in its view tree. The setup creates an in-transit order with a chosen bid,
 * finds a message id and fills a PriceMassageEntity. Before checking each screen it waits until
 * settled() has seen the main looper idle with no request in flight twice in a row.
 */
package com.gy.peichebao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gy.peichebao.entity.PriceMassageEntity;
import com.gy.peichebao.ui.MainActivity;
import com.gy.peichebao.ui.MyShipmentsActivity;
import com.gy.peichebao.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 清单里的每个界面都能打开，其代码在界面上查找的控件都在布局里。
 */
public class ScreensTest extends ServerCase {

	/**
	 * Each screen's source is read from this directory as the manifest name plus ".java".
	 */
	private static final String SRC = "src/main/java/com/gy/peichebao/ui/";
	/** 界面自己（不经其它View）查找的控件 */
	private static final Pattern OWN_ID = Pattern.compile("(?<![\\w.])findViewById\\(\\s*R\\.id\\.(\\w+)");

	@Test
	public void everyScreenOpensWithItsViews() throws Exception {
		String phone = signedInUser("123456");
		String sig = signature();
		// 一张运输中的订单，给详情、报价、追踪各界面
		post("/common/ajax_member.aspx", "action", "addorder", "signature", sig, "beganAreaIds", "32,3201,320102",
				"beganPosition", "中山路1号", "endAreaIds", "33,3301,330102", "endPosition", "解放路2号", "afterCount", "0",
				"productIds", "101", "carLength", "9.6", "goodsDwt", "10", "arriveDate", "2030-01-01", "contact", "张三",
				"contactPhone", phone);
		// The order just placed is taken as the first one the server lists for the phone.
		String id = (String) server().orders(phone).get(0).get("id");
		server().verifyOrder(id);
		String bid = server().bid(id, "1", "1500");
		post("/common/ajax_member.aspx", "action", "updatecarorderquotedisselect", "signature", sig, "quotedId", bid);
		try {
			server().assignCar(id, "1");
		} catch (IllegalStateException busy) {// 车辆1还在别的测试的运输中
			server().assignCar(id, "2");
		}
		server().carLeaves(id);
		// The raw getcarorder text goes into the "json" extra, and its first element supplies the
		// product names and dates.
		String json = postText("/common/ajax_member.aspx", "action", "getcarorder", "signature", sig, "orderId", id);
		JSONObject order = new JSONArray(json).getJSONObject(0);
		// Screens whose names start with "Massage" get the id of the first message in this list,
		// and all others get the order id.
		String message = post("/common/ajax_member.aspx", "action", "viewmessagelist", "signature", sig)
				.getJSONArray("rowsData").getJSONObject(0).getString("id");
		// Filled for screens that read the "entity" extra.
		PriceMassageEntity entity = new PriceMassageEntity();
		entity.setName("车队");
		entity.setPrice("1500");
		entity.setPhone("13800000001");
		entity.setVehicleNum("2");
		entity.setUnuserNum("1");
		entity.setRatingBarNum("4.5");

		Robolectric.buildActivity(MainActivity.class).setup();// 标签界面要用MainActivity.mainactivity
		// Captures the simple class name from each android:name under the ui package in the
		// manifest.
		Matcher screens = Pattern.compile("android:name=\"com\\.gy\\.peichebao\\.ui\\.(\\w+)\"")
				.matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
		while (screens.find()) {
			String name = screens.group(1);
			Intent intent = new Intent().putExtra("json", json).putExtra("id", name.startsWith("Massage") ? message : id)
					.putExtra("quotedCount", "1").putExtra("productNames", order.getString("productNames"))
					.putExtra("adddate", order.getString("adddate")).putExtra("startTime", order.getString("transportDate"))
					.putExtra("device", "868120100000011").putExtra("carNo", "沪A12345").putExtra("position", 0)
					.putExtra("entity", entity);
			// The class is loaded by name and must be an Activity subclass, or asSubclass throws.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(
					Class.forName("com.gy.peichebao.ui." + name).asSubclass(Activity.class), intent).setup();
			Activity activity = screen.get();
			if (activity instanceof MyShipmentsActivity) {
				((MyShipmentsActivity) activity).Jump(2);// 选货物的界面从第2步打开
			}
			// The quiet count is reset so that one left from the previous screen cannot end this
			// wait early.
			quiet = 0;
			waitFor(ScreensTest::settled);
			// isFinishing must be true for StartAPPActivity and false for every other screen.
			assertTrue(name, activity.isFinishing() == name.equals("StartAPPActivity"));
			Matcher ids = OWN_ID.matcher(new String(Files.readAllBytes(Paths.get(SRC + name + ".java")), "UTF-8"));
			while (ids.find()) {
				// Each captured id name is turned into its int through reflection on R.id, and the
				// failure message names both the screen and the id.
				assertNotNull(name + " " + ids.group(1), activity.findViewById(R.id.class.getField(ids.group(1)).getInt(null)));
			}
			// Each screen is paused before the next one opens.
			pause(screen);
		}
		server().deliver(id);// 还车，别的测试还要用
		post("/common/ajax_member.aspx", "action", "comfirmcarordercomplete", "signature", sig, "orderId", id);
	}

	/**
	 * Counts consecutive settled() checks that found nothing pending.
	 */
	private static int quiet;

	/** 连续两次查看都没有在途的请求，主线程也没有待处理的回调 */
	private static boolean settled() {
		// A single busy check resets the count to 0, so two quiet checks in a row are needed.
		boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || requestInFlight();
		quiet = busy ? 0 : quiet + 1;
		return quiet >= 2;
	}
}
