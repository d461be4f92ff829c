/*
 * Hosts four tabs, each running its own activity, and switches between them from a RadioGroup.
 * Each check change passes through a gate. If the UserInfo preferences still mark a first install,
 * it opens RegisterActivity. Otherwise, if the user is not logged in, it opens LoginActivity. Both
 * redirects pass fromName Main and finish this screen, so only a logged-in user reaches the tab
 * switch. A static mainactivity reference lets other screens call jumpMyOrder.
 */
package com.gy.peichebao.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.gy.peichebao.app.PCBapplication;

public class MainActivity extends TabActivity implements  
		OnCheckedChangeListener
{

	private TabHost	  tabHost;
	private RadioGroup	group;
	/**
	 * Each string serves as both the tag and the indicator label of one tab, and
	 * setCurrentTabByTag selects tabs by these values.
	 */
	private String         FirstPage = "firstPage",MyShipments="myShipments",MyOrder="myOrder",MyAccount="myAccount";
    public static MainActivity mainactivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		PCBapplication.activityList.add(this);
		mainactivity = this;
		initData();
		initView();
	}
	private SharedPreferences	sp;
	
	protected void initView() {
		group = (RadioGroup) findViewById(R.id.radioGroup_mainActivity);
		tabHost = getTabHost();
		
		tabHost.addTab(tabHost.newTabSpec(FirstPage).setIndicator(FirstPage).setContent(new Intent(this, FirstPageActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(MyShipments).setIndicator(MyShipments).setContent(new Intent(this, MyShipmentsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(MyOrder).setIndicator(MyOrder).setContent(new Intent(this, MyOrderActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(MyAccount).setIndicator(MyAccount).setContent(new Intent(this, MyAccountActivity.class)));
		tabHost.setCurrentTabByTag(FirstPage);
		group.setOnCheckedChangeListener(this);
		group.setOnClickListener(null);
	}

	protected void initData() {

	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Because the default is true, the registration screen is shown until LoginActivity's
		// success path stores false.
		if (sp.getBoolean("IsFristDownload", true)) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			intent.putExtra("fromName", "Main");
			startActivity(intent);
			finish();
		} else {
			// 判断用户是否登录
			if (!sp.getBoolean("IsLogin",
					false)) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("fromName", "Main");
				startActivity(intent);
				finish();
			} else {
				switch (checkedId) {

				case R.id.radioButton_firstPage_mainActivity:
					// IsMyShipments records that the shipments tab was the last one selected.
					// Leaving it for any other tab first clears that tab's data through
					// cleanMyShipments.
					if (IsMyShipments) {
						cleanMyShipments();
					}
					IsMyShipments = false;
					tabHost.setCurrentTabByTag(FirstPage);
					
					break;
				case R.id.radioButton_myShipments_mainActivity:
					IsMyShipments = true;
					tabHost.setCurrentTabByTag(MyShipments);
					break;
				case R.id.radioButton_myOrder_mainActivity:
					if (IsMyShipments) {
						cleanMyShipments();
					}
					IsMyShipments = false;
					tabHost.setCurrentTabByTag(MyOrder);
					break;
				case R.id.radioButton_myAccount_mainActivity:
					if (IsMyShipments) {
						cleanMyShipments();
					}
					IsMyShipments = false;
					tabHost.setCurrentTabByTag(MyAccount);
					break;
				}
			}
		}
		
	}
	/**
	 * Switches straight to the order tab without touching the RadioGroup or the login checks.
	 */
	public void jumpMyOrder(){
		tabHost.setCurrentTabByTag(MyOrder);
	}
	/**
	 * Maps 1 to 4 onto the four radio buttons. Clicking one goes through onCheckedChanged with its
	 * login checks, and any other value does nothing.
	 */
	public void jumpMyOrder(int position){
		switch (position) {
		case 1:
			findViewById( R.id.radioButton_firstPage_mainActivity).performClick();
			break;
			
		case 2:
			findViewById(R.id.radioButton_myShipments_mainActivity).performClick();
			break;
			
		case 3:
			findViewById(R.id.radioButton_myOrder_mainActivity).performClick();
			break;
			
		case 4:
			findViewById(R.id.radioButton_myAccount_mainActivity).performClick();
			break;
		}
	}
	boolean IsMyShipments = false;
	public void cleanMyShipments(){
		MyShipmentsActivity.myShipments.cleanData();
		MyShipmentsActivity.myShipments.Jump(1);
	}
}
