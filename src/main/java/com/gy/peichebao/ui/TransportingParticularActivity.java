/*
 * Shows the details of one order that is in transport, read from a JSON array passed in the
 * launching intent under "json". onCreate registers the activity in the shared activity list, then
 * calls initData and then initView. initData must run first, because initView reads the parsed
 * order in entity and copies its fields into the text views. Clicks close the screen or dial the
 * driver's phone. The track button opens CarTrackingActivity for the order when the car has a GPS
 * IMEI, and shows a notice dialog when it has none.
 */
package com.gy.peichebao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.OrderParticuarentity;
import com.gy.peichebao.utils.PhoneDioalgUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>运输中详情
 */
public class TransportingParticularActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title,orderStyle,orderNum,name,motorcadephone,platenumber,driverphone,
	price,orderfrom,orderto,length,weight,todate,contacts,contactsphone;
	/**
	 * First order of the parsed intent array; every view and every click handler reads from it, so
	 * it must be set before initView runs.
	 */
	private OrderParticuarentity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transportingparticular);
		// Joins the shared activity list; WaitAffirmFragment empties this list on a forced logout
		// before it opens the login screen.
		PCBapplication.activityList.add(this);
		initData();
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("我的订单-运输中");
		orderStyle = (TextView) findViewById(R.id.textview_orderstyle_transportingparticular);
		orderStyle.setText("运输中");
		orderNum = (TextView) findViewById(R.id.textview_ordernumber_transportingparticular);
		orderNum.setText(entity.getId());
		name = (TextView) findViewById(R.id.textview_name_transportingparticular);
		name.setText(entity.getQuoted().getCompanyName());
		motorcadephone = (TextView) findViewById(R.id.textview_motorcadephone_transportingparticular);
		motorcadephone.setText(entity.getQuoted().getUserName());
		platenumber = (TextView) findViewById(R.id.textview_platenumber_transportingparticular);
		// The plate text is the plate-type name followed directly by the plate number, with no
		// separator.
		platenumber.setText(entity.getCar().getCarNoTypeName()+entity.getCar().getCarNo());
		driverphone = (TextView) findViewById(R.id.textview_driverphone_transportingparticular);
		driverphone.setText(entity.getCar().getDriverPhone());
		price = (TextView) findViewById(R.id.textview_price_transportingparticular);
		price.setText(entity.getQuoted().getPrice());
		orderfrom = (TextView) findViewById(R.id.textview_orderfrom_transportingparticular);
		orderfrom.setText(entity.getBeganPosition());
		orderto = (TextView) findViewById(R.id.textview_orderto_transportingparticular);
		orderto.setText(entity.getEndPosition());
		length = (TextView) findViewById(R.id.textview_length_transportingparticular);
		length.setText(entity.getCarLength());
		weight = (TextView) findViewById(R.id.textview_weight_transportingparticular);
		weight.setText(entity.getGoodsDwt());
		todate = (TextView) findViewById(R.id.textview_todate_transportingparticular);
		todate.setText(entity.getArriveDate());
		contacts = (TextView) findViewById(R.id.textview_contacts_transportingparticular);
		contacts.setText(entity.getContact());
		contactsphone = (TextView) findViewById(R.id.textview_contactsphone_transportingparticular);
		contactsphone.setText(entity.getContactPhone());
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
		findViewById(R.id.button_connectiondriver_transportingparticular).setOnClickListener(this);
		findViewById(R.id.button_trucktrack_transportingparticular).setOnClickListener(this);
		// A null or empty IMEI only grays the track button; the button stays clickable, and
		// onClick repeats the same check to show a notice instead of tracking.
		if(TextUtils.isEmpty(entity.getCar().getGpsIMEI())||entity.getCar().getGpsIMEI().equals("")){
			findViewById(R.id.button_trucktrack_transportingparticular).setBackgroundColor(Color.GRAY);
		}
	}

	@Override
	protected void initData() {
		String json = getIntent().getStringExtra("json");
		Gson gson = new Gson();
		Type type = new TypeToken<List<OrderParticuarentity>>(){}.getType();
		// Expects a non-empty array. WaitAffirmFragment passes the raw response body of its
		// getcarorder request here, and only element 0 is used, so an empty array makes get(0)
		// throw.
		List<OrderParticuarentity> list = gson.fromJson(json, type);
		entity = list.get(0);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout_back_alltitle:
			finish();
			break;
		case R.id.button_connectiondriver_transportingparticular:
			String number = entity.getCar().getDriverPhone();
			// Dials the same driver phone that is shown on screen, through PhoneDioalgUtil.
			PhoneDioalgUtil.connection(this, number, 2);
			break;
		case R.id.button_trucktrack_transportingparticular:
			if(TextUtils.isEmpty(entity.getCar().getGpsIMEI())||entity.getCar().getGpsIMEI().equals("")){
				AlertDialog.Builder ab=new AlertDialog.Builder(this);
				ab.setTitle("提示：");
				ab.setMessage("该车辆暂时无法提供GPS信息！");
				// The positive button has an empty handler, so pressing it only closes the dialog.
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				ab.create();
				ab.show();
			}else{
				// The tracking screen receives the order id, and the order's transport date as its
				// start time.
				Intent intent = new Intent(this,CarTrackingActivity.class);
				intent.putExtra("id", entity.getId());
				intent.putExtra("startTime", entity.getTransportDate());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
