/*
 * Shows the details of one order that is waiting for transport, rebuilt from a JSON array passed
 * in the launching intent. onCreate adds the activity to the application's shared activity list
 * and then calls initData before initView, because initView reads the parsed entity to fill every
 * text view. The action button dials a number through PhoneDioalgUtil, and the title bar's back
 * layout closes the screen.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * 待运输详情
 * 
 * 
 */
public class WaitTransportParticularActivity extends BaseActivity implements View.OnClickListener{
    private TextView title,orderStyle,orderNum,name,platenumber,driverphone,orderfrom,kind,
            				orderto,length,weight,todate,contacts,price,motorcadephone,contactsphone;
    private Button button;
	/**
	 * The first order parsed from the intent. It is null until initData runs, and every view is
	 * filled from it.
	 */
	private OrderParticuarentity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waittransportparticular);
		PCBapplication.activityList.add(this);
        // The order matters: initView dereferences entity, which stays null until initData has
        // parsed the JSON.
        initData();
        initView();
    }
    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.textview_title_alltitle);
        title.setText("我的订单-待运输");
        orderStyle = (TextView) findViewById(R.id.textview_orderstyle_waittransportParticular);
		// getRedirect is called directly, so a null redirect throws here. Any value other than the
		// two constants leaves the status text as the layout defines it.
		if (entity.getRedirect().equals("waittransport_notassigned")){
			orderStyle.setText("未分配车辆");
		}else if (entity.getRedirect().equals("waittransport_assigned")){
			orderStyle.setText("已分配车辆");
		}
        orderNum = (TextView) findViewById(R.id.textview_ordernumber_waittransportParticular);
		orderNum.setText(entity.getId());
        name = (TextView) findViewById(R.id.textview_name_waittransportParticular);
		name.setText(entity.getQuoted().getCompanyName());
		motorcadephone = (TextView) findViewById(R.id.textview_motorcadephone_waittransportParticular);
		motorcadephone.setText(entity.getQuoted().getUserName());
		button = (Button) findViewById(R.id.button_connectiondriver_waittransportParticular);
        // A null car number means no vehicle is assigned yet. The plate and driver-phone rows are
        // hidden and the button is relabelled, so platenumber and driverphone are never looked up
        // in that case.
        if (entity.getCar().getCarNo() == null){
            findViewById(R.id.layout_platenumber_waittransportParticular).setVisibility(View.GONE);
			findViewById(R.id.layout_driverphone_waittransportParticular).setVisibility(View.GONE);
			button.setText("联系车队");
        }else{
			platenumber = (TextView) findViewById(R.id.textview_platenumber_waittransportParticular);
			// The plate text is the type name followed directly by the number with no separator,
			// e.g. type "A" and number "123" show "A123".
			platenumber.setText(entity.getCar().getCarNoTypeName()
					+ entity.getCar().getCarNo());
			driverphone = (TextView) findViewById(R.id.textview_driverphone_waittransportParticular);
			driverphone.setText(entity.getCar().getDriverPhone());
        }
        kind = (TextView) findViewById(R.id.textview_kind_waittransportParticular);
		kind.setText(entity.getProductNames());
		price = (TextView) findViewById(R.id.textview_price_waittransportParticular);
		price.setText(entity.getQuoted().getPrice());
		orderfrom = (TextView) findViewById(R.id.textview_orderfrom_waittransportParticular);
		orderfrom.setText(entity.getBeganPosition());
		orderto = (TextView) findViewById(R.id.textview_orderto_waittransportParticular);
		orderto.setText(entity.getEndPosition());
		length = (TextView) findViewById(R.id.textview_length_waittransportParticular);
		length.setText(entity.getCarLength());
		weight = (TextView) findViewById(R.id.textview_weight_waittransportParticular);
		weight.setText(entity.getGoodsDwt());
		todate = (TextView) findViewById(R.id.textview_todate_waittransportParticular);
		todate.setText(entity.getArriveDate());
		contacts = (TextView) findViewById(R.id.textview_contacts_waittransportParticular);
		contacts.setText(entity.getContact());
		contactsphone = (TextView) findViewById(R.id.textview_contactsphone_waittransportParticular);
		contactsphone.setText(entity.getContactPhone());
        findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
        button.setOnClickListener(this);
    }
    @Override
    protected void initData() {
		// The extra must hold a JSON array of order objects, and only element 0 is kept. An empty
		// array makes get(0) throw, and a missing extra makes Gson return null, so the get call
		// fails.
		String json = getIntent().getStringExtra("json");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<OrderParticuarentity>>() {}
				.getType();
		List<OrderParticuarentity> waitorderdates = gson.fromJson(
				json, listType);
		entity = waitorderdates.get(0);
    }
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.button_connectiondriver_waittransportParticular:
			// The number dialled is the quoted user-name field, the same value shown in
			// motorcadephone. It is used whether or not a driver is assigned.
			String number = entity.getQuoted().getUserName();
			PhoneDioalgUtil.connection(this, number, 1);
			break;
		case R.id.LinearLayout_back_alltitle:
			finish();
			break;
		default:
			break;
		}
    }
}
