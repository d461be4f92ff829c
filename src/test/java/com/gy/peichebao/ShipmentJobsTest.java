/*
 * Robolectric tests for the three-step shipment flow in MyShipmentsActivity. Step one covers
 * start, end and waypoint addresses; step two covers wares, car length, weight and arrival time;
 * step three reviews and submits to the backend. Each test signs in a fresh user, opens the
 * shipments tab in MainActivity, builds MyShipmentsActivity on its own and waits for the province
 * data. Helpers reach views through the three step fragments' static instances and drive the
 * address wheel dialog, the wares activity and the date-time dialog. Results are checked through
 * toasts, the activity's data and, for submission, the backend's orders(phone).
 */
package com.gy.peichebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.ui.MainActivity;
import com.gy.peichebao.ui.MyShipments1Fragment;
import com.gy.peichebao.ui.MyShipments2Fragment;
import com.gy.peichebao.ui.MyShipments3Fragment;
import com.gy.peichebao.ui.MyShipmentsActivity;
import com.gy.peichebao.ui.R;
import com.gy.peichebao.ui.WaresShipmentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

/** 发货三步（任务9、10、11） */
public class ShipmentJobsTest extends ServerCase {

	/**
	 * Set by open(); shown() compares against it because the step fragments are static instances
	 * that may have been attached by another activity.
	 */
	private MyShipmentsActivity activity;

	/** 主界面建好后点发货标签，再单独建发货界面；等省市区数据到达 */
	private void open() throws Exception {
		// The shipments tab is clicked in a real MainActivity before MyShipmentsActivity is built;
		// the step3 test later checks that MainActivity.mainactivity switched tabs after
		// submission.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radioButton_myShipments_mainActivity).performClick();
		activity = Robolectric.buildActivity(MyShipmentsActivity.class).setup().get();
		// Province, city and district data arrive asynchronously into the application object; the
		// address wheels cannot be filled before they do.
		waitFor(() -> PCBapplication.getInstance().mProvinceDatas != null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Step 2 is reached through a static field, steps 1 and 3 through getInstance(); a fragment
	 * whose view is not yet created makes getView() null and this throws.
	 */
	private static View page(int page, int id) {
		return (page == 1 ? MyShipments1Fragment.getInstance() : page == 2 ? MyShipments2Fragment.fragment
				: MyShipments3Fragment.getInstance()).getView().findViewById(id);
	}

	/** 本界面的这一步正显示 */
	private boolean shown(Fragment f) {
		// isVisible needs the fragment added, not hidden and its view shown, so a hidden earlier
		// step gives false.
		return f.getActivity() == activity && f.isVisible();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void toast(String message) {
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** 点开地址对话框并展开省市区滚轮 */
	private static AddressPicker dialog(View target) {
		// The click must come first: AddressPicker takes the latest dialog when it is constructed,
		// then the options-city view is clicked to expand the wheels.
		target.performClick();
		AddressPicker d = new AddressPicker();
		d.dialog.findViewById(R.id.tv_dialog_OptionsCity_myShipmentFragment).performClick();
		return d;
	}

	private static class AddressPicker {
		/**
		 * Field initializer, so the dialog captured is whichever one was shown last when the
		 * picker was created.
		 */
		final Dialog dialog = ShadowDialog.getLatestDialog();

		WheelView wheel(int id) {
			return (WheelView) dialog.findViewById(id);
		}

		/** 选省、市、区，填街道，确定 */
		void choose(int p, int c, int d, String street) {
			// Province first, then city, then district: moving the province reloads the city and
			// district wheels (checked in step1AddressesAndWaypoints), so a different order would
			// be overwritten.
			wheel(R.id.id_province).setCurrentItem(p);
			wheel(R.id.id_city).setCurrentItem(c);
			wheel(R.id.id_district).setCurrentItem(d);
			((EditText) dialog.findViewById(R.id.edt_dialog_OptionsCity_myShipmentFragment)).setText(street);
			// Confirm writes the province, city and district names plus the street into the
			// clicked text view and stores the comma-joined area ids.
			dialog.findViewById(R.id.but_dialog_confirm_myShipmentFragment).performClick();
		}
	}

	private static View row(int i) {
		ListView lv = (ListView) page(1, R.id.listView_myShipmentFragment);
		// getView with a null convertView inflates a fresh row bound to the adapter's data and
		// listeners rather than returning the row on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static TextView rowText(int i) {
		return (TextView) row(i).findViewById(R.id.tv_address_pathway_myShipmentFragment);
	}

	/** 填好始发地和目的地，进入第二步 */
	private void toStep2() throws Exception {
		// The addresses these indexes produce are checked on the review page in
		// step3ReviewAndSubmit.
		dialog(page(1, R.id.tv_address_start_myShipmentFragment)).choose(0, 1, 0, "A路1号");
		dialog(page(1, R.id.tv_address_end_myShipmentFragment)).choose(2, 0, 1, "B路2号");
		page(1, R.id.but_next_myShipmentFragment).performClick();
		// Running the looper lets the fragment transaction that shows step 2 complete.
		idle();
	}

	/** 从第二步打开货物界面 */
	private WaresShipmentsActivity wares() {
		page(2, R.id.tv_wares_Page2_myShipmentFragment).performClick();
		// Robolectric only records the launch, so the wares activity is built here from the
		// captured intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(WaresShipmentsActivity.class, intent).setup().get();
	}

	private static void pick(WaresShipmentsActivity w, int sort, int ware) {
		ListView lv = (ListView) w.findViewById(R.id.lv_sort_wareShipmentActivity);
		// A null view is enough for the click listeners; the category click fills the ware list,
		// which the second click then picks from.
		lv.performItemClick(null, sort, sort);
		((ListView) w.findViewById(R.id.lv_ware_wareShipmentActivity)).performItemClick(null, ware, ware);
	}

	/** 在选择器里选定时间，返回对话框 */
	private static AlertDialog pickTime(int year, int month, int day, int hour, int minute) {
		// year 0 leaves the pickers as they opened, which shows what the dialog restores from the
		// last choice.
		page(2, R.id.tv_arrivetime_Page2_myShipmentFragment).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (year > 0) {
			((DatePicker) d.findViewById(R.id.datepicker)).updateDate(year, month, day);
			((TimePicker) d.findViewById(R.id.timepicker)).setCurrentHour(hour);
			((TimePicker) d.findViewById(R.id.timepicker)).setCurrentMinute(minute);
		}
		// The positive button writes the formatted time; the idle runs anything it posted.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return d;
	}

	private static void input(int id, String value) {
		((EditText) page(2, id)).setText(value);
	}

	@Test
	public void step1AddressesAndWaypoints() throws Exception {
		// A signed-in session is needed because the final step submits with the stored signature.
		signedInUser("123456");
		open();
		View next = page(1, R.id.but_next_myShipmentFragment);
		// Nothing is filled yet, so the start address is the first thing checked.
		next.performClick();
		toast("请正确填写始发地信息");

		AddressPicker d = dialog(page(1, R.id.tv_address_start_myShipmentFragment));
		// Moving only the province wheel resets city and district to the new province's first
		// entries.
		d.wheel(R.id.id_province).setCurrentItem(1);
		assertEquals("杭州市", text(d.wheel(R.id.id_city)));
		assertEquals("上城区", text(d.wheel(R.id.id_district)));
		d.choose(1, 1, 1, "中山路1号");
		assertEquals("浙江省宁波市鄞州区中山路1号", text(page(1, R.id.tv_address_start_myShipmentFragment)));
		// Ids are "province,city,district" joined by commas, matching the names shown in the text
		// view.
		assertEquals("33,3302,330212", activity.myShipmentsData.getBeganAreaIds());
		next.performClick();
		toast("请正确填写目的地信息");

		dialog(page(1, R.id.tv_address_end_myShipmentFragment)).choose(2, 1, 0, "深南大道8号");
		assertEquals("广东省深圳市福田区深南大道8号", text(page(1, R.id.tv_address_end_myShipmentFragment)));
		assertEquals("44,4403,440304", activity.myShipmentsData.getEndAreaIds());
		// 预填的始发地不动滚轮就确定，仍是原来的地址
		page(1, R.id.tv_address_start_myShipmentFragment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.but_dialog_confirm_myShipmentFragment).performClick();
		// Reopening the dialog on a filled address and confirming straight away keeps both the
		// text and the ids.
		assertEquals("浙江省宁波市鄞州区中山路1号", text(page(1, R.id.tv_address_start_myShipmentFragment)));
		assertEquals("33,3302,330212", activity.myShipmentsData.getBeganAreaIds());

		// 最多三个途经地，依次编号
		for (int i = 0; i < 4; i++) {
			// The fourth click is refused with a toast and the list stays at three rows.
			page(1, R.id.AddPathway_myShipmentFragment).performClick();
		}
		toast("途径地数量设置超出，最多设置3个途经地");
		assertEquals(3, activity.listAddress.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("途经地" + (i + 1), rowText(i).getHint().toString());
			// i % 2 alternates district 0 and 1, so rows 0 and 2 share a district and row 1
			// differs.
			dialog(rowText(i)).choose(0, 0, i % 2, "路" + i);
		}
		assertEquals("江苏省南京市秦淮区路1", text(rowText(1)));
		assertEquals("32,3201,320102", activity.listAddress.get(2).getAddressId());

		// 删掉第二个，其余重新编号
		row(1).findViewById(R.id.LinearLayout_layout_right_item_myShipmentFragment).performClick();
		// Deleting row 1 moves the old third waypoint up; its hint is renumbered to 2 while its
		// text stays "…玄武区路2".
		assertEquals(2, activity.listAddress.size());
		assertEquals("途经地2", rowText(1).getHint().toString());
		assertEquals("江苏省南京市玄武区路2", text(rowText(1)));
		// 填过的行回收给还没填的途经地，只显示提示
		page(1, R.id.AddPathway_myShipmentFragment).performClick();
		// Passing the filled row 0 as convertView to getView(2) checks that a recycled row is
		// cleared for a waypoint that has no address yet.
		ListView lv = (ListView) page(1, R.id.listView_myShipmentFragment);
		assertEquals("", text(lv.getAdapter().getView(2, row(0), lv)
				.findViewById(R.id.tv_address_pathway_myShipmentFragment)));

		// The newly added waypoint is still empty, and it does not stop moving on to step 2.
		next.performClick();
		idle();
		assertTrue(shown(MyShipments2Fragment.fragment));
		// Step 1 is hidden, not removed, which matters for the child count checked in the step3
		// test.
		assertEquals(View.GONE, MyShipments1Fragment.getInstance().getView().getVisibility());
	}

	@Test
	public void step2WaresLengthWeightTime() throws Exception {
		signedInUser("123456");
		open();
		toStep2();
		// With both addresses set, step 2's first check is the wares.
		View commit = page(2, R.id.but_commit_myShipmentFragment);
		commit.performClick();
		toast("请设置商品");

		// 货物：服务器的分类和商品，最多十个
		WaresShipmentsActivity w = wares();
		ListView sort = (ListView) w.findViewById(R.id.lv_sort_wareShipmentActivity);
		// Categories load from the backend asynchronously, so the list has no adapter until the
		// reply arrives.
		waitFor(() -> sort.getAdapter() != null);
		assertEquals(4, sort.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			// i / 3 and i % 3 pick wares 0 to 2 of categories 0, 1 and 2, then ware 0 of category
			// 3: ten wares in all.
			pick(w, i / 3, i % 3);
		}
		// An eleventh pick is refused and the counter stays at 10.
		pick(w, 3, 1);
		toast("您选定的商品已超出限定");
		assertEquals("10", text(w.findViewById(R.id.tv_waresNumber_wareShipmentActivity)));
		GridView grid = (GridView) w.findViewById(R.id.gridview_Wares_wareShipmentActivity);
		assertEquals(10, grid.getAdapter().getCount());
		// Clicking a grid item removes that ware; the first one picked is missing from the ids
		// checked below.
		grid.performItemClick(null, 0, 0);
		assertEquals("9", text(w.findViewById(R.id.tv_waresNumber_wareShipmentActivity)));
		// Save finishes the activity and writes the names joined by "、" and the comma-joined ids
		// back to step 2.
		w.findViewById(R.id.textview_save_Title_wareShipmentActivity).performClick();
		assertTrue(w.isFinishing());
		assertEquals("热轧卷板、钢管、水泥、瓷砖、木材、大米、饮料、冷冻肉、家电",
				text(page(2, R.id.tv_wares_Page2_myShipmentFragment)));
		assertEquals("102,103,201,202,203,301,302,303,401", activity.myShipmentsData.getProductIds());

		// 再次打开读缓存，已选的仍选中
		w = wares();
		// Reopened from cache, so there is no wait for the category list this time.
		ListView ware = (ListView) w.findViewById(R.id.lv_ware_wareShipmentActivity);
		assertEquals(4, ((ListView) w.findViewById(R.id.lv_sort_wareShipmentActivity)).getAdapter().getCount());
		assertEquals(9, ((GridView) w.findViewById(R.id.gridview_Wares_wareShipmentActivity))
				.getAdapter().getCount());
		// A ware that is still selected shows its right-hand marker in the list.
		assertEquals(View.VISIBLE, ware.getAdapter().getView(1, null, ware)
				.findViewById(R.id.tv_right_item_lv_sort_wareshipment).getVisibility());
		// 缓存的商品列表是空数组时照样打开
		w.getSharedPreferences("waresData", Context.MODE_PRIVATE).edit().putString("wares", "[]").commit();
		// A cached empty array gives zero categories rather than a crash.
		assertEquals(0, ((ListView) wares().findViewById(R.id.lv_sort_wareShipmentActivity)).getAdapter().getCount());

		// 车长、重量、送达时间依次检查
		for (String length : Arrays.asList("", ".5", "5.")) {
			// An empty value, a leading dot and a trailing dot are each refused for car length.
			input(R.id.edt_carlength_Page2_myShipmentFragment, length);
			commit.performClick();
			toast("请正确设置车长");
		}
		input(R.id.edt_carlength_Page2_myShipmentFragment, "9.6");
		// Weight is checked only after a valid length, with the same three bad values.
		for (String heft : Arrays.asList("", ".3", "3.")) {
			input(R.id.edt_heft_Page2_myShipmentFragment, heft);
			commit.performClick();
			toast("请正确设置货物重量");
		}
		input(R.id.edt_heft_Page2_myShipmentFragment, "3.5");
		commit.performClick();
		toast("请设置送达时间");

		// DatePicker months start at 0, so month 0 day 2 shows as 2030-01-02; hour and minute are
		// zero-padded.
		pickTime(2030, 0, 2, 8, 5);
		assertEquals("2030-01-02 08:05", text(page(2, R.id.tv_arrivetime_Page2_myShipmentFragment)));
		AlertDialog d = pickTime(0, 0, 0, 0, 0);
		DatePicker date = (DatePicker) d.findViewById(R.id.datepicker);
		TimePicker time = (TimePicker) d.findViewById(R.id.timepicker);
		// The pickers reopen on the last confirmed time, and confirming again leaves the text
		// unchanged.
		assertEquals(Arrays.asList(2030, 0, 2, 8, 5), Arrays.asList(date.getYear(), date.getMonth(),
				date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute()));
		assertEquals("2030-01-02 08:05", text(page(2, R.id.tv_arrivetime_Page2_myShipmentFragment)));

		commit.performClick();
		idle();
		assertTrue(shown(MyShipments3Fragment.getInstance()));
		// The car length is stored as typed, "9.6", not reformatted.
		assertEquals("9.6", activity.myShipmentsData.getCarLength());
	}

	@Test
	public void step3ReviewAndSubmit() throws Exception {
		// The phone number is needed both to check the review page and to query the backend for
		// the order.
		String phone = signedInUser("123456");
		open();
		// One waypoint is added and filled before the addresses that toStep2 sets.
		page(1, R.id.AddPathway_myShipmentFragment).performClick();
		dialog(rowText(0)).choose(1, 0, 1, "C路3号");
		toStep2();
		WaresShipmentsActivity w = wares();
		waitFor(() -> ((ListView) w.findViewById(R.id.lv_sort_wareShipmentActivity)).getAdapter() != null);
		// Category 2, ware 0 is the single ware, shown as "大米" on review.
		pick(w, 2, 0);
		w.findViewById(R.id.textview_save_Title_wareShipmentActivity).performClick();
		input(R.id.edt_carlength_Page2_myShipmentFragment, "12");
		input(R.id.edt_heft_Page2_myShipmentFragment, "20");
		// Month 5 is June, so the review shows 2031-06-30 17:45.
		pickTime(2031, 5, 30, 17, 45);
		page(2, R.id.but_commit_myShipmentFragment).performClick();
		idle();

		// 核对
		assertEquals("江苏省苏州市姑苏区A路1号", text(page(3, R.id.tv_address_start_myShipmentFragment3)));
		assertEquals("广东省广州市天河区B路2号", text(page(3, R.id.tv_address_end_myShipmentFragment3)));
		assertEquals("大米", text(page(3, R.id.tv_wares_Page3_myShipmentFragment3)));
		assertEquals("12", text(page(3, R.id.tv_carlength_Page3_myShipmentFragment3)));
		assertEquals("20", text(page(3, R.id.tv_heft_Page3_myShipmentFragment3)));
		assertEquals("2031-06-30 17:45", text(page(3, R.id.tv_arriveTime_Page3_myShipmentFragment3)));
		assertEquals(phone, text(page(3, R.id.tv_phoneNumber_Page3_myShipmentFragment3)));
		ListView ways = (ListView) page(3, R.id.listView_address_PathWay_myShipmentFragment3);
		assertEquals("浙江省杭州市西湖区C路3号", text(ways.getAdapter().getView(0, null, ways)
				.findViewById(R.id.tv_address_pathway_myShipmentFragment)));

		// 取消回到第二步，再提交又到核对
		page(3, R.id.but_cancel_myShipmentFragment3).performClick();
		// The idle lets cancel's fragment change finish before checking that step 2 is visible.
		idle();
		assertTrue(shown(MyShipments2Fragment.fragment));
		page(2, R.id.but_commit_myShipmentFragment).performClick();
		idle();
		// 回第二步时第三步的页面已移除，再提交只有一个第三步
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.myshipment_fragment_framelayout)).getChildCount());
		((EditText) page(3, R.id.ed_user_Page3_myShipmentFragment3)).setText("张三");

		// 没有signature时提示
		Context app = activity.getApplicationContext();
		// The signature is saved so it can be restored after the missing-session check.
		String signature = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("signature", "");
		app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().remove("signature").commit();
		// Without a signature the app shows the reconnect toast and the backend records no order.
		page(3, R.id.but_affirm_myShipmentFragment3).performClick();
		toast("断开链接，请重新登陆...");
		assertTrue(server().orders(phone).isEmpty());

		app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("signature", signature).commit();
		page(3, R.id.but_affirm_myShipmentFragment3).performClick();
		// Submission is asynchronous, so the test waits until the backend has stored the order
		// before checking the toast.
		waitFor(() -> !server().orders(phone).isEmpty());
		toast("数据提交成功~！");
		List<Map<String, Object>> orders = server().orders(phone);
		assertEquals(Arrays.asList("浙江省杭州市西湖区C路3号"), orders.get(0).get("waypoints"));
		// After success the shared shipment data and waypoint list are reset and the main screen
		// switches to the order tab.
		assertNull(activity.myShipmentsData.getBeganAreaIds());
		assertTrue(activity.listAddress.isEmpty());
		assertEquals("myOrder", MainActivity.mainactivity.getTabHost().getCurrentTabTag());
		// 发货界面只剩一个空的第一步
		idle();
		// After the idle, only one child of the frame should still be visible, and it must be an
		// empty step 1.
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.myshipment_fragment_framelayout);
		int visible = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			visible += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, visible);
		assertTrue(shown(MyShipments1Fragment.getInstance()));
		assertEquals("", text(page(1, R.id.tv_address_start_myShipmentFragment)));
	}
}
