/*
 * Robolectric tests for the map screens, all run against the test server: the home page showing
 * every car, live tracking of one order, and history playback. Tests seed GPS fixes and orders,
 * open a screen, wait for its requests, then inspect the map's markers, polylines and info windows
 * and the labels around them. The tracking and playback screens step or poll from background
 * threads on a clock. Several waits are therefore on elapsed time plus no request in flight.
 * transitOrder takes an order all the way to departure so tracking has a car in transit.
 */
package com.gy.peichebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.gy.peichebao.ui.CarTrackingActivity;
import com.gy.peichebao.ui.FirstPageActivity;
import com.gy.peichebao.ui.HistoryTraskActivity;
import com.gy.peichebao.ui.MainActivity;
import com.gy.peichebao.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** 地图：首页车辆(8)、货车追踪(20)、历史轨迹(21) */
public class MapJobsTest extends ServerCase {

	/**
	 * Pattern of the GPS times sent to the server; the tracking screen shows the same time with
	 * dashes.
	 */
	private static final SimpleDateFormat GPS = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	@Test
	public void homeShowsEveryCarAndBackTwiceCloses() throws Exception {
		signedInUser("123456");
		Robolectric.buildActivity(MainActivity.class).setup();
		server().reportFix("868120100000012", "29.652", "91.172", "", "40", "西藏拉萨");// 经度串只有9个字符
		// Expected cars come from the same getcargps action, so the marker count is compared with
		// what the server returns.
		JSONArray cars = new JSONArray(postText("/api/ajax.aspx", "action", "getcargps"));
		FirstPageActivity a = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
		final BaiduMap map = map(a, R.id.bmapView_fristPage);
		waitFor(() -> markers(map).size() == cars.length());
		JSONObject car = cars.getJSONObject(1);
		Marker m = null;
		// Markers are matched by exact coordinates, so the screen must place them at the server's
		// latitude and longitude unchanged.
		for (Marker each : markers(map)) {
			if (each.getPosition().latitude == car.getDouble("carLat") && each.getPosition().longitude == car.getDouble("carLng")) {
				m = each;
			}
		}
		assertNotNull("marker of " + car, m);
		assertEquals(R.drawable.ic_map_car, m.getIcon().getResourceId());
		map.getOnMarkerClickListener().onMarkerClick(m);
		View w = map.getInfoWindow().getView();
		assertEquals("沪B67890", text(w, R.id.tv_showCarNumber));
		assertEquals(car.getString("carSpeed") + "km/h", text(w, R.id.tv_showCarSpeed));
		assertEquals(car.getString("gpsTime"), text(w, R.id.tv_showGpsTime));
		// The first back press shows a toast and returns true without closing; the second finishes
		// the screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void trackingShowsNewestFixRouteAndHistory() throws Exception {
		String phone = signedInUser("123456");
		JSONObject order = transitOrder(phone, "1", "2");
		String device = "868120100000012";
		// A fix 40 minutes old counts as stationary, so the status line shows that instead of a
		// speed.
		String time = GPS.format(System.currentTimeMillis() - 40 * 60000);// 40分钟前的定位：静止
		server().reportFix(device, "31.250000", "121.480000", time, "45", "上海市黄浦区西藏中路");
		Intent intent = new Intent().putExtra("id", order.getString("id")).putExtra("startTime", order.getString("transportDate"));
		ActivityController<CarTrackingActivity> c = Robolectric.buildActivity(CarTrackingActivity.class, intent).setup();
		final long start = System.currentTimeMillis();// 轮询线程至迟在10秒时醒来
		final CarTrackingActivity a = c.get();
		final BaiduMap map = map(a, R.id.bmapView_cartracking);
		waitFor(() -> text(a, R.id.textview_address_cartracking).endsWith("西藏中路"));
		List<Marker> ms = markers(map);
		assertEquals(1, ms.size());
		// The only marker sits at the single fix, and the map is centered on it.
		assertEquals(31.25, ms.get(0).getPosition().latitude, 0);
		assertEquals(121.48, ms.get(0).getPosition().longitude, 0);
		assertEquals(R.drawable.ic_map_car1, ms.get(0).getIcon().getResourceId());
		assertEquals(31.25, map.getCenter().latitude, 0);
		assertEquals(time.replace('/', '-'), text(a, R.id.textview_signaltime_cartracking));
		assertEquals("状态：静止", text(a, R.id.textview_status_cartracking));
		// With one point there is no route yet, so the distance is 0.00.
		assertEquals("行程：0.00km", text(a, R.id.textview_distance_cartracking));
		// 点车标：信息窗，其按钮打开历史轨迹
		map.getOnMarkerClickListener().onMarkerClick(ms.get(0));
		waitFor(() -> map.getInfoWindow() != null);
		View w = map.getInfoWindow().getView();
		assertEquals("沪B67890", text(w, R.id.textview_carno_mapinfowindow));
		assertEquals("信号时间：" + text(a, R.id.textview_signaltime_cartracking), text(w, R.id.textview_time_mapinfowindow));
		assertEquals("状态：静止", text(w, R.id.textview_state_mapinfowindow));
		w.findViewById(R.id.button_historytrack_mapinfowindow).performClick();
		// The history screen receives the device, the order's transport date as start time, and
		// the car number.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HistoryTraskActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(device, next.getStringExtra("device"));
		assertEquals(order.getString("transportDate"), next.getStringExtra("startTime"));
		assertEquals("沪B67890", next.getStringExtra("carNo"));
		// 2秒时暂停再恢复：恢复前起的线程10秒时醒来即退出，不取；恢复后起的约12秒时取到第二个定位
		c.pause();
		waitFor(() -> System.currentTimeMillis() > start + 2000);
		c.resume();
		// This fix arrives after the resume, so only the thread started after the resume can fetch
		// it.
		server().reportFix(device, "31.260000", "121.490000", "", "50", "上海市静安区成都北路");
		waitFor(() -> System.currentTimeMillis() > start + 11000 && !requestInFlight());
		// By 11 seconds the old thread has woken and left without fetching, so the address is
		// still the first one.
		assertTrue(text(a, R.id.textview_address_cartracking).endsWith("西藏中路"));
		waitFor(() -> text(a, R.id.textview_address_cartracking).endsWith("成都北路"));
		// Two fixes make one polyline of two points.
		assertEquals(1, polylines(map).size());
		assertEquals(2, polylines(map).get(0).getPoints().size());
		// GetShortDistance takes longitude before latitude for each point.
		assertEquals(String.format("行程：%.2fkm", a.GetShortDistance(121.49, 31.26, 121.48, 31.25)),
				text(a, R.id.textview_distance_cartracking));
		assertEquals("速度：50km/h", text(a, R.id.textview_status_cartracking));
		// 离开后不再轮询：之后的定位不到界面
		server().reportFix(device, "31.270000", "121.500000", "", "55", "上海市虹口区四川北路");
		pause(c);
		final long until = System.currentTimeMillis() + 1000;
		// One second after leaving, with no request pending, the third fix has not reached the
		// screen.
		waitFor(() -> System.currentTimeMillis() > until && !requestInFlight());
		assertTrue(text(a, R.id.textview_address_cartracking).endsWith("成都北路"));
		post("/api/ajax_member.aspx", "action", "comfirmcarordercomplete", "orderId", order.getString("id"), "signature", signature());
	}

	@Test
	public void trackingWithoutDeviceShowsNoticeAndCloses() throws Exception {
		String phone = signedInUser("123456");
		// The notice below shows this fleet and car give no GPS information.
		JSONObject order = transitOrder(phone, "2", "4");
		Intent intent = new Intent().putExtra("id", order.getString("id")).putExtra("startTime", order.getString("transportDate"));
		ActivityController<CarTrackingActivity> c = Robolectric.buildActivity(CarTrackingActivity.class, intent).setup();
		final long start = System.currentTimeMillis();// 轮询线程至迟在10秒时醒来
		final CarTrackingActivity a = c.get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该车辆暂时无法提供GPS信息！", shadowOf(d).getMessage().toString());
		assertTrue(markers(map(a, R.id.bmapView_cartracking)).isEmpty());
		// 提示开着过了10秒：没有设备就不轮询，不再叠一个提示
		waitFor(() -> System.currentTimeMillis() > start + 5000);
		// Waiting past ten seconds with no request pending covers the first wake-up of any polling
		// thread.
		waitFor(() -> System.currentTimeMillis() > start + 10500 && !requestInFlight());
		// The same dialog object means no second notice was shown.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Confirming the notice finishes the screen.
		assertTrue(a.isFinishing());
		pause(c);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		post("/api/ajax_member.aspx", "action", "comfirmcarordercomplete", "orderId", order.getString("id"), "signature", signature());
	}

	@Test
	public void historyPlaysStopsAndRewinds() throws Exception {
		String device = "868120100000021";
		// Now rounded down to a whole second, then five hours back. For example, 1,000,000,123,456
		// ms becomes 1,000,000,123,000 and then 999,982,123,000. Whole seconds survive the
		// seconds-only GPS format unchanged.
		long t0 = System.currentTimeMillis() / 1000 * 1000 - 5 * 3600000;
		final String[] d = new String[5];
		int[] minutes = { 0, 1, 2, 42, 43 };// 2到3间隔40分钟：停车点
		// A fix one minute before the start time, which playback is expected to leave out.
		server().reportFix(device, "31.2", "120.5", GPS.format(t0 - 60000), "10", "开始时间之前");
		for (int k = 0; k < 5; k++) {
			d[k] = GPS.format(t0 + minutes[k] * 60000L);
			// Coordinates are built from k; for example, k = 2 gives "31.302001" and "120.582001"
			// with speed 40.
			server().reportFix(device, "31.30" + k + "001", "120.58" + k + "001", d[k], String.valueOf(30 + 5 * k), "苏州");
		}
		Intent intent = new Intent().putExtra("device", device).putExtra("startTime", d[0]).putExtra("carNo", "苏E24680");
		ActivityController<HistoryTraskActivity> c = Robolectric.buildActivity(HistoryTraskActivity.class, intent).setup();
		final HistoryTraskActivity a = c.get();
		// The loading dialog holds the animation view. Once no shown dialog contains it, loading
		// is over.
		waitFor(() -> dialogWith(R.id.imageview_animation) == null);
		// 设置：播放速度0.5秒，停车间隔30分钟
		Dialog settings = dialogWith(R.id.button_play_cartracking);
		// Item 1 of the speed list and item 2 of the interval list, as the two checks below
		// confirm.
		pick(settings, R.id.textview_trackingtime_cartracking, 1);
		pick(settings, R.id.textview_intervaltime_cartracking, 2);
		assertEquals("0.5秒", text(settings.findViewById(android.R.id.content), R.id.textview_trackingtime_cartracking));
		assertEquals("30分钟", text(settings.findViewById(android.R.id.content), R.id.textview_intervaltime_cartracking));
		settings.findViewById(R.id.button_play_cartracking).performClick();
		assertFalse(settings.isShowing());
		final TextView button = (TextView) a.findViewById(R.id.button_stop_historytrask);
		assertEquals("停止播放", button.getText().toString());
		// 播放中停止：停住不动
		waitFor(() -> text(a, R.id.textview_signaltime_CheckPathActivity).equals(d[1]));
		button.performClick();
		assertEquals("开始播放", button.getText().toString());
		final long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(d[1], text(a, R.id.textview_signaltime_CheckPathActivity));
		// 再播放：从第一个点重来；刚起播就停止又播放（旧线程还在睡），仍只一个线程每0.5秒走一点，
		// 逐点更新时间、状态、行程，直到播完
		button.performClick();
		waitFor(() -> text(a, R.id.textview_signaltime_CheckPathActivity).equals(d[0]));
		// Stop and play again at once, while the previous thread is still sleeping.
		button.performClick();
		button.performClick();
		// Records each change of time, status and distance with the moment it was seen, until the
		// button offers play again at the end.
		final List<String> seen = new ArrayList<String>();
		final List<Long> at = new ArrayList<Long>();
		waitFor(() -> {
			String s = text(a, R.id.textview_signaltime_CheckPathActivity) + "|" + text(a, R.id.textview_status_CheckPathActivity)
					+ "|" + text(a, R.id.textview_distance_CheckPathActivity);
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)) {
				seen.add(s);
				at.add(System.currentTimeMillis());
			}
			return button.getText().toString().equals("开始播放");
		});
		// More than 150 ms between changes means no second thread steps in between.
		for (int k = 1; k < at.size(); k++) {
			assertTrue(seen + " " + at, at.get(k) - at.get(k - 1) > 150);
		}
		List<String> want = new ArrayList<String>();
		double km = 0;
		// Each leg runs from point k back to point k-1, 0.001 lower in both coordinates. The first
		// point shows its speed without a unit; points 2 and 4 show stationary.
		for (int k = 0; k < 5; k++) {
			if (k > 0) {
				km += a.GetShortDistance(120.58 + k * 0.001, 31.30 + k * 0.001, 120.579 + k * 0.001, 31.299 + k * 0.001);
			}
			// 30分钟的间隔下2到3的40分钟是静止；最后的4之后是种子定位，相隔数小时
			want.add(d[k] + "|" + (k == 0 ? "速度：30" : k == 2 || k == 4 ? "状态：静止" : "速度：" + (30 + 5 * k) + "km/h")
					+ String.format("|行程：%.2fkm", km));
		}
		// Only the first five changes are compared; later ones include the seed fix.
		assertEquals(want, seen.subList(0, 5));
		// 最后一点是种子定位（31.298886, 120.585316）：行程加上到它的一段
		km += a.GetShortDistance(120.585316, 31.298886, 120.584001, 31.304001);
		assertTrue(seen.get(seen.size() - 1).endsWith(String.format("|行程：%.2fkm", km)));
		// 停车点的信息窗：停了多久
		final BaiduMap map = map(a, R.id.bmapView_historytrask);
		// The stop marker uses ic_map_car at point 2's latitude, the point before the 40-minute
		// gap.
		for (Marker m : markers(map)) {
			if (m.getIcon().getResourceId() == R.drawable.ic_map_car && m.getPosition().latitude == 31.302001) {
				map.getOnMarkerClickListener().onMarkerClick(m);
			}
		}
		waitFor(() -> map.getInfoWindow() != null);
		View w = map.getInfoWindow().getView();
		assertEquals("苏E24680", text(w, R.id.textview_carno_mapinfowindow));
		assertEquals("信号时间：" + d[2], text(w, R.id.textview_time_mapinfowindow));
		// The window shows how long the car stood: the 40 minutes between points 2 and 3.
		assertEquals("状态：静止(0小时40分钟)", text(w, R.id.textview_state_mapinfowindow));
		// 播完后按钮即重新播放
		button.performClick();
		assertEquals("停止播放", button.getText().toString());
		c.pause();
	}

	@Test
	public void historyWithoutNetworkClosesLoading() throws Exception {
		network(false);
		Intent intent = new Intent().putExtra("device", "868120100000021").putExtra("startTime", GPS.format(System.currentTimeMillis()))
				.putExtra("carNo", "苏E24680");
		ActivityController<HistoryTraskActivity> c = Robolectric.buildActivity(HistoryTraskActivity.class, intent).setup();
		// Without a network the screen shows the error toast and must hide its loading dialog.
		waitFor(() -> "请求数据出错！请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loadingShown());
		c.pause();
	}

	// ---- helpers ----

	/** 像应用一样下单，经平台审核、车队报价、选定报价、派车、发车，返回getcarorder的订单 */
	private static JSONObject transitOrder(String phone, String fleet, String car) throws Exception {
		// Moves the order through the stages in order: place, verify, bid, select the quote,
		// assign a car, depart.
		String sig = signature();
		JSONObject r = post("/api/ajax_member.aspx", "action", "addorder", "signature", sig, "beganAreaIds", "32,3201,320102",
				"beganPosition", "中山路1号", "endAreaIds", "33,3301,330102", "endPosition", "延安路2号", "productIds", "101",
				"carLength", "9.6", "goodsDwt", "10", "arriveDate", "2030-01-01 12:00");
		// On failure the assertion message carries the whole response.
		assertEquals(r.toString(), "success", r.getString("state"));
		// Takes the first order the server lists for this phone.
		String id = (String) server().orders(phone).get(0).get("id");
		server().verifyOrder(id);
		String quoted = server().bid(id, fleet, "1000");
		// Here action and signature travel in the query string, and only quotedId in the body.
		post("/api/ajax_member.aspx?action=updatecarorderquotedisselect&signature=" + sig, "quotedId", quoted);
		server().assignCar(id, car);
		server().carLeaves(id);
		// getcarorder answers with an array whose first entry is the order.
		return new JSONArray(postText("/api/ajax_member.aspx", "action", "getcarorder", "orderId", id, "signature", sig))
				.getJSONObject(0);
	}

	/** 正显示的、含该控件的对话框 */
	private static Dialog dialogWith(int id) {
		// Returns the first dialog that is showing and contains the view, or null if none does.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** 点开设置项，从弹出列表选第position项 */
	private static void pick(Dialog dialog, int id, int position) {
		dialog.findViewById(id).performClick();
		// The choices open in a popup; the latest popup window is the one the click just opened.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview_popupwindow);
		// The position is passed as both position and id, with no view.
		list.performItemClick(null, position, position);
	}

	private static BaiduMap map(android.app.Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap();
	}

	private static List<Marker> markers(BaiduMap map) {
		return overlays(map, Marker.class);
	}

	private static List<Polyline> polylines(BaiduMap map) {
		return overlays(map, Polyline.class);
	}

	/**
	 * Keeps the map's own overlay order, filtering by type.
	 */
	private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) {
				list.add(type.cast(o));
			}
		}
		return list;
	}

}
