/*
 * Shows the details of one completed order. onCreate registers the activity in
 * PCBapplication.activityList, then initData parses the "json" extra and keeps its first order,
 * then initView copies that order's fields into text views. initData must run before initView,
 * because initView reads entity. The title bar's back area closes the screen.
 */
package com.gy.peichebao.ui;

import android.content.SharedPreferences;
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

/*************************************
 * @Description:我的订单-已完成详情
 *************************************/

public class FinishedParticularActivity extends BaseActivity implements View.OnClickListener{
	private SharedPreferences preferences;
	/**
	 * First order of the passed list; set by initData and read throughout initView.
	 */
	private OrderParticuarentity entity;
	private TextView title;
	
	private TextView orderStyle;
	private TextView orderNum;
	private TextView name;
	private TextView motorcadephone;
	private TextView platenumber;
	private TextView driverphone;
	private TextView price;
	private TextView orderfrom;
	private TextView orderto;
	private TextView kind;
	private TextView length;
	private TextView weight;
	private TextView todate;
	private TextView contacts;
	private TextView contactsphone;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_finishedparticular);
		// Registering lets the activity be dropped together with the others when FinishedFragment
		// finds the session lost.
		PCBapplication.activityList.add(this);
		// Parsing comes first because every setText in initView depends on entity.
		initData();
		initView();
	}
	
	@Override
	protected void initView() {

		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("我的订单-已完成");
		orderStyle = (TextView) findViewById(R.id.textview_orderstyle_finishedParticular);
		// The status label is fixed text, not read from entity.
		orderStyle.setText("已完成");
		orderNum = (TextView) findViewById(R.id.textview_ordernumber_finishedParticular);
		orderNum.setText(entity.getId());
		name = (TextView) findViewById(R.id.textview_name_finishedParticular);
		// Company and user name come from the quote part of the order, not from its top-level
		// fields.
		name.setText(entity.getQuoted().getCompanyName());
		motorcadephone = (TextView) findViewById(R.id.textview_motorcadephone_finishedParticular);
		motorcadephone.setText(entity.getQuoted().getUserName());
		platenumber = (TextView) findViewById(R.id.textview_platenumber_finishedParticular);
		// The plate text is the car's number-type name followed directly by the number, with no
		// separator.
		platenumber.setText(entity.getCar().getCarNoTypeName()+entity.getCar().getCarNo());
		driverphone = (TextView) findViewById(R.id.textview_driverphone_finishedParticular);
		driverphone.setText(entity.getCar().getDriverPhone());
		price = (TextView) findViewById(R.id.textview_price_finishedParticular);
		price.setText(entity.getQuoted().getPrice());
		

		orderfrom = (TextView) findViewById(R.id.textview_orderfrom_finishedParticular);
		// Route, goods, vehicle and arrival fields are read straight from the top level of the
		// order.
		orderfrom.setText(entity.getBeganPosition());
		orderto = (TextView) findViewById(R.id.textview_orderto_finishedParticular);
		orderto.setText(entity.getEndPosition());
		kind = (TextView) findViewById(R.id.textview_kind_finishedParticular);
		kind.setText(entity.getProductNames());
		length = (TextView) findViewById(R.id.textview_length_finishedParticular);
		length.setText(entity.getCarLength());
		weight = (TextView) findViewById(R.id.textview_weight_finishedParticular);
		weight.setText(entity.getGoodsDwt());
		todate = (TextView) findViewById(R.id.textview_todate_finishedParticular);
		todate.setText(entity.getArriveDate());

		contacts = (TextView) findViewById(R.id.textview_contacts_finishedParticular);
		contacts.setText(entity.getContact());
		contactsphone = (TextView) findViewById(R.id.textview_contactsphone_finishedParticular);
		contactsphone.setText(entity.getContactPhone());

		// Only the back area gets this listener, so onClick always means "leave".
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The extra is the raw reply from FinishedFragment.getDataToparticular, which already
		// checked that it starts with an array of objects.
		String json = getIntent().getStringExtra("json");
		// 把json串解析为实体集合
		Gson gson = new Gson();
		Type listType = new TypeToken<List<OrderParticuarentity>>() {
		}.getType();
		// Gson builds the whole list, but only its first element is kept.
		entity = gson.<List<OrderParticuarentity>> fromJson(
				json, listType).get(0);
		
	}

	@Override
	public void onClick(View arg0) {
		// Closing returns to the order list.
		finish();
		
	}

}
