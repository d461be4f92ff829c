/*
 * Drives the order screens against the test server from ServerCase. The helpers place orders
 * through the member API and move them through server-side steps: verify, bid, choose, assign a
 * car, leave, deliver and confirm. The tests then build MyOrderActivity and its detail, quote and
 * dialog screens with Robolectric and check rows, buttons, started intents and toasts. The list
 * helpers wait until the adapter holds the expected rows and scroll before reading a child. Cars
 * are shared with other tests, so assign() tries several cars and tests that take one call
 * complete() to release it.
 */
package com.gy.peichebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.gy.peichebao.entity.WaitTransportEntity;
import com.gy.peichebao.ui.CancelOrderParticularActivity;
import com.gy.peichebao.ui.CarTrackingActivity;
import com.gy.peichebao.ui.FinishedParticularActivity;
import com.gy.peichebao.ui.LookPriceactivity;
import com.gy.peichebao.ui.MainActivity;
import com.gy.peichebao.ui.MyOrderActivity;
import com.gy.peichebao.ui.PriceParticularsActivity;
import com.gy.peichebao.ui.R;
import com.gy.peichebao.ui.TransportingParticularActivity;
import com.gy.peichebao.ui.WaitAffirmParticularActivity;
import com.gy.peichebao.ui.WaitTransportParticularActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的订单各页（待确认、待运输、运输中、已完成、已取消）、订单详情、报价与电话对话框
 */
public class OrderJobsTest extends ServerCase {

	/** 以当前signature下单，返回订单号 */
	private static String order(String phone) throws Exception {
		// Places the order under the current signature and fails the test unless the reply's state
		// is success.
		assertEquals("success", post("/api/ajax_member.aspx", "action", "addorder", "signature", signature(),
				"beganAreaIds", "32,3201,320102", "beganPosition", "人民路1号", "endAreaIds", "32,3201,320102",
				"endPosition", "中山路2号", "productIds", "101", "carLength", "9.6", "goodsDwt", "20", "arriveDate",
				"2030-01-01", "contact", "张三", "contactPhone", phone, "afterCount", "0").getString("state"));
		// Returns the id of the first entry in server().orders(phone), so this relies on that list
		// putting the order just placed first.
		return (String) server().orders(phone).get(0).get("id");
	}

	/** 审核、车队报价并选定：待派车 */
	private static void choose(String id, String fleet) throws Exception {
		// The order is verified first, and then fleet `fleet` bids 1500 on it. The quote id
		// returned by bid() is selected through updatecarorderquotedisselect, which leaves the
		// order waiting for a car.
		server().verifyOrder(id);
		assertEquals("success", post("/api/ajax_member.aspx", "action", "updatecarorderquotedisselect", "signature",
				signature(), "quotedId", server().bid(id, fleet, "1500")).getString("state"));
	}

	/**
	 * Scans the phone's orders for the id and returns its raw status string, or null when the id
	 * is absent. The tests compare against "-1" after a cancel, "3" after a bid is chosen and "9"
	 * after receipt is confirmed.
	 */
	private static String status(String phone, String id) {
		for (Map<String, Object> o : server().orders(phone)) {
			if (o.get("id").equals(id)) {
				return (String) o.get("status");
			}
		}
		return null;
	}

	// 试这些车，派出第一辆空闲的，返回车号
	private static String assign(String id, String... cars) {
		// Cars are tried in the order given, and the first assignCar that does not throw wins. For
		// example, assign(o2, "3", "4") returns "4" only when car 3 is busy.
		for (String car : cars) {
			try {
				server().assignCar(id, car);
				return car;
			} catch (IllegalStateException e) {
				// 车辆正在运输
			}
		}
		// Reached only when every listed car threw IllegalStateException.
		throw new IllegalStateException("没有空闲车辆");
	}

	// 发车、交货并确认收货，放出车辆
	private static void complete(String id) throws Exception {
		// The steps run in this order: the car leaves, the goods are delivered, and then the
		// member confirms completion. The reply to the final post is not checked.
		server().carLeaves(id);
		server().deliver(id);
		post("/api/ajax_member.aspx", "action", "comfirmcarordercomplete", "signature", signature(), "orderId", id);
	}

	private static MyOrderActivity myOrders() {
		// MainActivity is set up first because the tab screens read MainActivity.mainactivity.
		Robolectric.buildActivity(MainActivity.class).setup();
		return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
	}

	/** 切到订单页的一栏，等它列出rows条 */
	private static ListView tab(final MyOrderActivity a, int radio, final int rows) throws Exception {
		// Idling the main looper after the click lets the tab switch and its request start before
		// the wait. The list is then read from listview_waittransport, the id under which the
		// cancelled, waiting-transport, transporting and finished tabs are all looked up here.
		a.findViewById(radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return list(a, R.id.listview_waittransport, rows);
	}

	private static ListView list(final Activity a, final int id, final int rows) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		// getCount includes footer views, so the wait compares it against the data rows plus
		// getFooterViewsCount.
		waitFor(() -> list.getCount() == rows + list.getFooterViewsCount());
		return list;
	}

	private static View row(ListView list, int i) {
		// setSelection scrolls the row into view, and 100 ms of looper time lets the list lay it
		// out. Children are indexed from the first visible position. For example, position 20 with
		// position 15 first visible is child 5.
		list.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// 等列表布局
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// Checks that the intent targets the expected screen before building that screen from it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 等电话对话框，核对标题和号码；dial时按呼叫并核对拨号，否则按取消 */
	private static void call(Activity a, String title, String number, boolean dial) throws Exception {
		// The wait also requires the title view, so a loading dialog that is showing does not
		// match. Only the connection dialog has textview_title_connection.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.textview_title_connection) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d.getWindow().getDecorView();
		assertEquals(title, text(v, R.id.textview_title_connection));
		assertEquals(number, text(v, R.id.textview_phonenum_connectionservices));
		// When `dial` is true the confirm button is pressed, otherwise the cancel button. Either
		// one must dismiss the dialog.
		v.findViewById(dial ? R.id.but_dialog_confirm_connectionservices : R.id.but_dialog_cancel_connectionservices)
				.performClick();
		assertFalse(d.isShowing());
		// Confirming must start an ACTION_CALL intent with a tel: URI for the same number.
		// Cancelling must start no activity at all.
		Intent intent = shadowOf(a).getNextStartedActivity();
		if (dial) {
			assertEquals(Intent.ACTION_CALL, intent.getAction());
			assertEquals("tel:" + number, intent.getDataString());
		} else {
			assertNull(intent);
		}
	}

	private static void toast(String text) throws Exception {
		// Waits for an exact text match and then clears the recorded toasts. Without the reset, a
		// later toast() call with the same text would match the old toast at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	// 拖到列表底部
	private static void drag(ListView list) {
		// Builds a synthetic gesture. Down is at y=300, then 20 moves go 100 px further up every
		// 100 ms, ending at y=-1700 at t+2000, and up comes at t+2100. The resulting 2000 px
		// upward drag carries the list past its bottom so the next page is requested.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 300 - i * 100, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 100, -1700, 0));
	}

	/** 12：没有订单时的提示；每页10条，拖到底部加载下一页，直到没有数据 */
	@Test
	public void waitAffirmEmptyThenPages() throws Exception {
		// signedInUser signs in and returns the phone number that the orders are placed under.
		String phone = signedInUser("123456");
		final MyOrderActivity empty = myOrders();
		// With no orders yet, the first tab shows its no-data text.
		waitFor(() -> empty.findViewById(R.id.textview_NOData_waitaffirmfragment).getVisibility() == View.VISIBLE);
		// 21 orders fill pages of 10, 10 and 1, so the list grows 10 → 20 → 21.
		for (int i = 0; i < 21; i++) {
			order(phone);
		}
		MyOrderActivity a = myOrders();
		ListView list = list(a, R.id.listview_waitaffirmfragment, 10);
		// Row 0 must be the first order the server lists for this phone.
		assertEquals(server().orders(phone).get(0).get("id"), text(row(list, 0), R.id.textview_ordernumber_item_waitaffirmfragmnet));
		assertEquals(View.GONE, a.findViewById(R.id.textview_NOData_waitaffirmfragment).getVisibility());
		network(false);// 翻页的登录校验失败：关掉加载框并提示，再拖仍能翻页
		drag(list);
		toast("请求数据出错！请重试");
		assertFalse(loadingShown());
		network(true);
		// The drag after the failure loads page 2, so the failed attempt did not block paging.
		drag(list);
		list(a, R.id.listview_waitaffirmfragment, 20);
		// Position 20 is past the last of the 20 data rows, so selecting it scrolls to the end and
		// the next drag starts from the bottom.
		row(list, 20);
		drag(list);
		list(a, R.id.listview_waitaffirmfragment, 21);
		row(list, 21);
		drag(list);
		// Page 3 held fewer than 10 rows, so the next drag reports that there is no more data and
		// the count stays at 21.
		toast("亲，已经没有数据了");
		assertEquals(21, list.getCount());
	}

	/** 13-16：登录校验失败时各栏关掉加载框并提示；已取消的一页请求失败后再拖到底部，仍加载这一页 */
	@Test
	public void orderTabsFailThenRetry() throws Exception {
		String phone = signedInUser("123456");
		// 11 cancelled orders make the cancelled tab show 10 rows first and 11 after one more
		// page.
		for (int i = 0; i < 11; i++) {
			post("/api/ajax_member.aspx", "action", "cancelcarorder", "signature", signature(), "orderId", order(phone));
		}
		// The network is off before the screen is built, so the first tab's initial load already
		// fails with the error toast.
		network(false);
		MyOrderActivity a = myOrders();
		toast("请求数据出错！请重试");
		// Each tab switch must fail on its own, show the toast and close the loading dialog.
		for (int radio : new int[] { R.id.radioButton_alreadyCancel_myOrderActivity, R.id.radioButton_waitTransport_myOrderActivity,
				R.id.radioButton_Transporting_myOrderActivity, R.id.radioButton_alreadyOver_myOrderActivity }) {
			a.findViewById(radio).performClick();
			toast("请求数据出错！请重试");
			assertFalse(loadingShown());
		}
		network(true);
		ListView list = tab(a, R.id.radioButton_alreadyCancel_myOrderActivity, 10);
		row(list, 0);
		drag(list);// 登录校验已发出，取这一页时断网
		network(false);
		toast("请求数据出错！请重试");
		network(true);
		// The retry drag must request the same page again, which brings the list to 11 rows.
		drag(list);
		list(a, R.id.listview_waittransport, 11);
	}

	/** 12/30：未报价的订单可联系客服和取消，有报价的可查看报价；取消原因为其他时取其文字，随后列在已取消里（16） */
	@Test
	public void waitAffirmRowsContactCancelBids() throws Exception {
		String phone = signedInUser("123456");
		// o1 stays unverified, o2 is verified without bids, and o3 is verified with one bid.
		// Newest first, the rows are o3, o2 and o1.
		String o1 = order(phone), o2 = order(phone), o3 = order(phone);
		server().verifyOrder(o2);
		server().verifyOrder(o3);
		server().bid(o3, "1", "1500");
		MyOrderActivity a = myOrders();
		ListView list = list(a, R.id.listview_waitaffirmfragment, 3);
		// A quoted row offers Look Price instead of Cancel and shows a bidder count of 1.
		View quoted = row(list, 0);
		assertEquals(View.VISIBLE, quoted.findViewById(R.id.button_lookprice_item_waitaffirmfragmnet).getVisibility());
		assertEquals(View.GONE, quoted.findViewById(R.id.button_cancelorder_item_waitaffirmfragmnet).getVisibility());
		assertEquals("1", text(quoted, R.id.textview_orderbiddernumber_item_waitaffirmfragmnet));
		for (int i = 1; i <= 2; i++) {
			assertEquals(View.GONE, row(list, i).findViewById(R.id.button_lookprice_item_waitaffirmfragmnet).getVisibility());
			assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.button_connectionservice_item_waitaffirmfragmnet).getVisibility());
			assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.button_cancelorder_item_waitaffirmfragmnet).getVisibility());
		}
		click(row(list, 1), R.id.button_connectionservice_item_waitaffirmfragmnet);
		call(a, "联系示例平台客服", "400-820-8820", true);

		// The Look Price intent carries the order id and the quote count as strings.
		click(row(list, 0), R.id.button_lookprice_item_waitaffirmfragmnet);
		Intent bids = shadowOf(a).getNextStartedActivity();
		assertEquals(LookPriceactivity.class.getName(), bids.getComponent().getClassName());
		assertEquals(o3, bids.getStringExtra("id"));
		assertEquals("1", bids.getStringExtra("quotedCount"));

		// Row 2 is o1. The other-cause field is hidden until the third radio button is picked, and
		// its text then becomes the cancel reason.
		click(row(list, 2), R.id.button_cancelorder_item_waitaffirmfragmnet);
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		EditText other = (EditText) d.findViewById(R.id.edittext_othercause_cancelorder);
		assertEquals(View.GONE, other.getVisibility());
		click(d, R.id.radiobutton_button3_cancelorder);
		assertEquals(View.VISIBLE, other.getVisibility());
		other.setText("路线有变");
		click(d, R.id.button_confirm_cancelorder);
		toast("取消订单成功");
		assertEquals(3, list.getCount());
		// The server marks o1 as cancelled with status "-1".
		assertEquals("-1", status(phone, o1));

		list = tab(a, R.id.radioButton_alreadyCancel_myOrderActivity, 1);
		assertEquals(o1, text(row(list, 0), R.id.textview_ordernumber_item_cancelorderfragment));
		click(row(list, 0), R.id.textview_msg_item_cancelorderfragment);
		// The cancelled-order details show the typed cause as the cancel state.
		View v = open(started(a), CancelOrderParticularActivity.class).getWindow().getDecorView();
		assertEquals(o1, text(v, R.id.textview_ordernumber_cancelorderParticular));
		assertEquals("路线有变", text(v, R.id.textview_cancelstate_cancelorderParticular));
	}

	/** 17：待确认详情，待审核时联系客服并可取消，已报价时查看报价 */
	@Test
	public void waitAffirmDetailsByState() throws Exception {
		String phone = signedInUser("123456");
		// o2 is verified and fleet 2 bids 1400 on it, so it is row 0. o1 stays unverified.
		String o1 = order(phone), o2 = order(phone);
		server().verifyOrder(o2);
		server().bid(o2, "2", "1400");
		MyOrderActivity a = myOrders();
		ListView list = list(a, R.id.listview_waitaffirmfragment, 2);
		// Clicking the whole row opens the details. The left button reads "查看报价" and launches the
		// quote list for o2.
		row(list, 0).performClick();
		WaitAffirmParticularActivity quoted = open(started(a), WaitAffirmParticularActivity.class);
		View v = quoted.getWindow().getDecorView();
		assertEquals(o2, text(v, R.id.textview_ordernumber_waitaffirmParticular));
		assertEquals("查看报价", text(v, R.id.button_left_waitaffirmParticular));
		assertEquals("1", text(v, R.id.button_orderbiddernumber_waitaffirmParticular));
		click(v, R.id.button_left_waitaffirmParticular);
		assertEquals(o2, shadowOf(quoted).getNextStartedActivity().getStringExtra("id"));

		// For the unverified o1 the left button contacts service, the bidder count is hidden, and
		// the right button cancels.
		click(row(list, 1), R.id.textview_ordermsg_item_waitaffirmfragmnet);
		WaitAffirmParticularActivity waiting = open(started(a), WaitAffirmParticularActivity.class);
		v = waiting.getWindow().getDecorView();
		assertEquals(o1, text(v, R.id.textview_ordernumber_waitaffirmParticular));
		assertEquals("联系客服", text(v, R.id.button_left_waitaffirmParticular));
		assertEquals(View.GONE, v.findViewById(R.id.button_orderbiddernumber_waitaffirmParticular).getVisibility());
		click(v, R.id.button_left_waitaffirmParticular);
		call(waiting, "联系示例平台客服", "400-820-8820", false);
		click(v, R.id.button_right_waitaffirmParticular);
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(d, R.id.radiobutton_button0_cancelorder);
		click(d, R.id.button_confirm_cancelorder);
		toast("取消订单成功");
		// A successful cancel finishes the details screen.
		assertTrue(waiting.isFinishing());
		assertEquals(2, list.getCount());
		assertEquals("-1", status(phone, o1));
	}

	/** 13/17/30：待运输列表，联系车队、查看报价；详情未派车时隐藏车辆行，已派车时显示车辆 */
	@Test
	public void waitTransportCallBidsDetails() throws Exception {
		String phone = signedInUser("123456");
		String o1 = order(phone), o2 = order(phone);
		// Both orders get chosen bids, and only o2 also gets a car, so o2 is row 0 and o1 is row
		// 1.
		choose(o1, "1");
		choose(o2, "2");
		String car = assign(o2, "3", "4");
		MyOrderActivity a = myOrders();
		ListView list = tab(a, R.id.radioButton_waitTransport_myOrderActivity, 2);
		assertEquals(o1, text(row(list, 1), R.id.textview_ordernumber_item_waittransportfragmnet));
		// The price shown is the 1500 bid placed by choose().
		assertEquals("价格：¥1500", text(row(list, 1), R.id.textview_price_item_waittransportfragmnet));
		click(row(list, 1), R.id.button_connectionpeople_item_waittransportfragmnet);
		call(a, "联系投标车队", "13800000001", true);
		click(row(list, 1), R.id.button_lookprice_item_waittransportfragmnet);
		Intent bids = shadowOf(a).getNextStartedActivity();
		assertEquals(LookPriceactivity.class.getName(), bids.getComponent().getClassName());
		assertEquals(o1, bids.getStringExtra("id"));

		// Without a car, the details say so and hide the plate and driver rows. Their contact
		// button calls the bidding fleet.
		click(row(list, 1), R.id.textview_msg_item_waittransportfragmnet);
		Activity d = open(started(a), WaitTransportParticularActivity.class);
		View v = d.getWindow().getDecorView();
		assertEquals(o1, text(v, R.id.textview_ordernumber_waittransportParticular));
		assertEquals("未分配车辆", text(v, R.id.textview_orderstyle_waittransportParticular));
		assertEquals(View.GONE, v.findViewById(R.id.layout_platenumber_waittransportParticular).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.layout_driverphone_waittransportParticular).getVisibility());
		click(v, R.id.button_connectiondriver_waittransportParticular);
		call(d, "联系投标车队", "13800000001", false);

		click(row(list, 0), R.id.textview_price_item_waittransportfragmnet);
		v = open(started(a), WaitTransportParticularActivity.class).getWindow().getDecorView();
		assertEquals(o2, text(v, R.id.textview_ordernumber_waittransportParticular));
		assertEquals("已分配车辆", text(v, R.id.textview_orderstyle_waittransportParticular));
		assertEquals(View.VISIBLE, v.findViewById(R.id.layout_platenumber_waittransportParticular).getVisibility());
		// The expected plate depends on which car assign() picked.
		assertEquals(car.equals("3") ? "苏E24680" : "苏E13579", text(v, R.id.textview_platenumber_waittransportParticular));
		// Releases o2's car for other tests.
		complete(o2);
	}

	/** 14/15/17/30：运输中的货车追踪（无GPS设备时提示）、联系司机（号码缺失或过短时提示）、详情；确认收货后列在已完成 */
	@Test
	public void transportingTrackDriverReceipt() throws Exception {
		String phone = signedInUser("123456");
		// `gps` gets car 1 or 2 and is delivered. `none` gets car 4 and only leaves, so `none` is
		// row 0 and `gps` is row 1.
		String gps = order(phone), none = order(phone);
		choose(gps, "1");
		String car = assign(gps, "1", "2");
		server().carLeaves(gps);
		server().deliver(gps);
		choose(none, "2");
		server().assignCar(none, "4");
		server().carLeaves(none);
		MyOrderActivity a = myOrders();
		ListView list = tab(a, R.id.radioButton_Transporting_myOrderActivity, 2);
		assertEquals(none, text(row(list, 0), R.id.textview_ordernumber_item_transportingfragmnet));
		click(row(list, 1), R.id.button_trucktrack_item_transportingfragmnet);
		Intent track = shadowOf(a).getNextStartedActivity();
		assertEquals(CarTrackingActivity.class.getName(), track.getComponent().getClassName());
		assertEquals(gps, track.getStringExtra("id"));
		// Tracking car 4 shows the no-GPS alert instead of starting CarTrackingActivity.
		click(row(list, 0), R.id.button_trucktrack_item_transportingfragmnet);
		assertEquals("该车辆暂时无法提供GPS信息！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(row(list, 1), R.id.button_connectionpeople_item_transportingfragmnet);
		// The expected driver number is a fixed prefix with the assigned car id appended, so it
		// follows whichever car assign() picked.
		call(a, "联系运送司机", "1370000001" + car, true);
		// The row's entity is edited in place. Each click re-reads the driver phone, so a 5-digit
		// number gives the wrong-number toast and null gives the no-phone toast.
		WaitTransportEntity driver = (WaitTransportEntity) list.getItemAtPosition(0);
		driver.setDriverPhone("12345");
		click(row(list, 0), R.id.button_connectionpeople_item_transportingfragmnet);
		assertEquals("车队联系电话有误", ShadowToast.getTextOfLatestToast());
		driver.setDriverPhone(null);
		click(row(list, 0), R.id.button_connectionpeople_item_transportingfragmnet);
		assertEquals("车队没有联系电话", ShadowToast.getTextOfLatestToast());

		click(row(list, 0), R.id.textview_msg_item_transportingfragmnet);
		Activity d = open(started(a), TransportingParticularActivity.class);
		View v = d.getWindow().getDecorView();
		assertEquals(none, text(v, R.id.textview_ordernumber_transportingparticular));
		assertEquals("苏E13579", text(v, R.id.textview_platenumber_transportingparticular));
		click(v, R.id.button_trucktrack_transportingparticular);
		assertEquals("该车辆暂时无法提供GPS信息！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(v, R.id.button_connectiondriver_transportingparticular);
		call(d, "联系运送司机", "13700000022", false);
		click(row(list, 1), R.id.imageview_price_item_transportingfragmnet);
		d = open(started(a), TransportingParticularActivity.class);
		d.findViewById(R.id.button_trucktrack_transportingparticular).performClick();
		assertEquals(gps, shadowOf(d).getNextStartedActivity().getStringExtra("id"));

		// The delivered order asks for plain confirmation. The undelivered order warns that the
		// owner has not confirmed delivery but can still be confirmed.
		click(row(list, 1), R.id.button_affirmreceive_item_transportingfragmnet);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认收获", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("确认收货完成");
		click(row(list, 0), R.id.button_affirmreceive_item_transportingfragmnet);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车主还没有确认交货，是否确认收货", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("确认收货完成");
		assertEquals(1, list.getCount());
		// After receipt is confirmed, the delivered order has status "9".
		assertEquals("9", status(phone, gps));

		// Both confirmed orders now list under the finished tab, newest first.
		list = tab(a, R.id.radioButton_alreadyOver_myOrderActivity, 2);
		assertEquals(none, text(row(list, 0), R.id.textview_ordernumber_item_finnishedfragment));
		click(row(list, 1), R.id.textview_msg_item_finnishedfragment);
		v = open(started(a), FinishedParticularActivity.class).getWindow().getDecorView();
		assertEquals(gps, text(v, R.id.textview_ordernumber_finishedParticular));
		assertEquals("1500", text(v, R.id.textview_price_finishedParticular));
	}

	/** 18/30：报价及认证标记，联系车队，选定报价后订单待派车，此后投标按钮都失效；断网时提示并关掉加载框 */
	@Test
	public void lookPriceChooseBid() throws Exception {
		String phone = signedInUser("123456");
		String id = order(phone);
		server().verifyOrder(id);
		server().bid(id, "1", "1500");
		server().bid(id, "2", "1400");
		// quotedCount is passed as the string "2", as the order list passes it.
		Intent intent = new Intent().putExtra("id", id).putExtra("quotedCount", "2");
		LookPriceactivity a = Robolectric.buildActivity(LookPriceactivity.class, intent).setup().get();
		ListView list = list(a, R.id.listview_list_lookprice, 2);
		View fleet = row(list, 0);
		// Row 0 is fleet 1's 1500 bid, which carries the company mark. Row 1, fleet 2, carries
		// only the certified mark.
		assertEquals("上海顺达物流有限公司", text(fleet, R.id.textview_name_pricemassage));
		assertEquals("1500", text(fleet, R.id.textview_price_pricemassage));
		assertEquals(View.VISIBLE, fleet.findViewById(R.id.textview_iscomapny_pricemassage).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.textview_iscomapny_pricemassage).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.textview_isattestation_pricemassage).getVisibility());
		click(row(list, 1), R.id.button_connectioncar_pricemassage);
		call(a, "联系投标车队", "13900000002", false);
		// Choosing row 1 finishes the screen and moves the order to status "3".
		click(row(list, 1), R.id.button_bid_pricemassage);
		toast("投标成功");
		assertTrue(a.isFinishing());
		assertEquals("3", status(phone, id));

		// Reopened after the choice, the chosen row reads "已投标" and the other still reads "投标车队".
		a = Robolectric.buildActivity(LookPriceactivity.class, intent).setup().get();
		list = list(a, R.id.listview_list_lookprice, 2);
		assertEquals("投标车队", text(row(list, 0), R.id.button_bid_pricemassage));
		assertEquals("已投标", text(row(list, 1), R.id.button_bid_pricemassage));
		// Clicking a bid button now must open no new dialog and must not finish the screen. The
		// latest dialog stays the one captured before the click.
		Dialog loading = ShadowDialog.getLatestDialog();
		click(row(list, 0), R.id.button_bid_pricemassage);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());

		// A load without network must show the error toast and close its loading dialog.
		network(false);
		Robolectric.buildActivity(LookPriceactivity.class, intent).setup();
		toast("请求数据出错！请重试");
		assertFalse(loadingShown());
	}

	/** 19：点报价行打开报价详情（含评分），其投标按钮选定该报价 */
	@Test
	public void priceParticularsFromBidRowChoosesBid() throws Exception {
		String phone = signedInUser("123456");
		String id = order(phone);
		server().verifyOrder(id);
		server().bid(id, "1", "1500");
		server().bid(id, "2", "1400");
		// This intent has no quotedCount extra.
		LookPriceactivity bids = Robolectric.buildActivity(LookPriceactivity.class, new Intent().putExtra("id", id)).setup().get();
		ListView list = list(bids, R.id.listview_list_lookprice, 2);
		View fleet = row(list, 1);
		// Clicking item 1 opens the details of fleet 2's 1400 bid.
		list.performItemClick(fleet, 1, 1);
		Activity a = open(shadowOf(bids).getNextStartedActivity(), PriceParticularsActivity.class);
		View v = a.getWindow().getDecorView();
		assertEquals("江苏安运车队", text(v, R.id.textview_name_priceparticulars));
		assertEquals("1400", text(v, R.id.textview_price_priceparticulars));
		assertEquals("13900000002", text(v, R.id.textview_phonenum_priceparticulars));
		assertEquals("2", text(v, R.id.textview_vehiclenum_priceparticulars));
		// The idle-vehicle count must match the value the row showed.
		assertEquals(text(fleet, R.id.textview_caridlenumber_pricemassage), text(v, R.id.textview_unusernum_priceparticulars));
		// The rating appears both as text and on the RatingBar.
		assertEquals("3.5分", text(v, R.id.textview_ratingbarnum_priceparticulars));
		assertEquals(3.5f, ((RatingBar) v.findViewById(R.id.ratingbar_priceparticulars)).getRating(), 0);
		click(v, R.id.button_bid_priceparticulars);
		assertTrue(a.isFinishing());
		toast("投标成功");
		// Choosing from the details finishes the details screen and also the quote list behind it.
		assertTrue(bids.isFinishing());
		assertEquals("3", status(phone, id));
	}
}
