/*
 * Shows a read-only detail page for a cancelled order. onCreate adds the activity to the
 * application's shared activity list and then calls initData before initView. initData parses the
 * JSON list passed in the intent under "json" and keeps its first order. initView copies that
 * order's fields into the labelled text views. onClick finishes the activity whichever view was
 * clicked.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.OrderParticuarentity;

import java.lang.reflect.Type;
import java.util.List;

public class CancelOrderParticularActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title, orderStyle, orderNum, orderfrom, orderto, kind,
			length, weight, todate, contacts, contactsphone, canceldate,
			cancelstate;
	/**
	 * Holds the first order from the intent JSON. It is set in initData and read by every setText
	 * in initView.
	 */
	private OrderParticuarentity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancelorderparticular);
		PCBapplication.activityList.add(this);
		// initData must run before initView, because initView dereferences entity for every field
		// it fills.
		initData();
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		// The title and the state label are fixed texts, because this screen only ever shows
		// cancelled orders.
		title.setText("我的订单-已取消");
		orderStyle = (TextView) findViewById(R.id.textview_orderstyle_cancelorderParticular);
		orderStyle.setText("已取消");
		orderNum = (TextView) findViewById(R.id.textview_ordernumber_cancelorderParticular);
		orderNum.setText(entity.getId());
		orderfrom = (TextView) findViewById(R.id.textview_orderfrom_cancelorderParticular);
		orderfrom.setText(entity.getBeganPosition());
		orderto = (TextView) findViewById(R.id.textview_orderto_cancelorderParticular);
		orderto.setText(entity.getEndPosition());
		kind = (TextView) findViewById(R.id.textview_kind_cancelorderParticular);
		kind.setText(entity.getProductNames());
		length = (TextView) findViewById(R.id.textview_length_cancelorderParticular);
		length.setText(entity.getCarLength());
		weight = (TextView) findViewById(R.id.textview_weight_cancelorderParticular);
		weight.setText(entity.getGoodsDwt());
		todate = (TextView) findViewById(R.id.textview_todate_cancelorderParticular);
		todate.setText(entity.getArriveDate());
		contacts = (TextView) findViewById(R.id.textview_contacts_cancelorderParticular);
		contacts.setText(entity.getContact());
		contactsphone = (TextView) findViewById(R.id.textview_contactsphone_cancelorderParticular);
		contactsphone.setText(entity.getContactPhone());
		canceldate = (TextView) findViewById(R.id.textview_canceldate_cancelorderParticular);
		// The order's last edit date is shown as its cancellation date.
		canceldate.setText(entity.getLastEditDate());
		cancelstate = (TextView) findViewById(R.id.textview_cancelstate_cancelorderParticular);
		cancelstate.setText(entity.getUserCancelRemark());
	}

	@Override
	protected void initData() {
		String json = getIntent().getStringExtra("json");
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds a list
		// of OrderParticuarentity objects rather than generic maps.
		Type listType = new TypeToken<List<OrderParticuarentity>>() {
		}.getType();
		List<OrderParticuarentity> list = gson.fromJson(json, listType);
		// The caller is expected to pass a JSON array holding at least one order. Only its first
		// element is displayed.
		entity = list.get(0);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
