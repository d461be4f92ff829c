/*
 * Hosts the three-step shipment form, swapping step fragments in one container and holding the
 * data those steps share. A static instance lets the fragments reach myShipmentsData and
 * listAddress directly. Each step fragment is created on its first Jump and is afterwards only
 * shown or hidden, so its views keep their state. cleanData and cleanfragment3 remove fragments so
 * that they are rebuilt. Both the hardware back key and the title-bar back area finish the
 * activity only on a second press within two seconds.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.AddressDialgoData;
import com.gy.peichebao.entity.MyShipmentsData;
import com.gy.peichebao.interfaces.OtherTools;

import java.util.ArrayList;
import java.util.List;

public class MyShipmentsActivity extends BaseActivity implements OtherTools{
	public MyShipmentsData myShipmentsData;// 存储每一次发货信息的数据
	private FragmentManager manager;
	private MyShipments1Fragment fragment1;
	private MyShipments2Fragment fragment2;
	private MyShipments3Fragment fragment3;
	/**
	 * When false, showFragment commits an empty transaction and the visible step does not change.
	 */
	public boolean IsGoing= true;
	/**
	 * Assigned in onCreate. getInstance returns null before that and the latest created activity
	 * afterwards.
	 */
	static  MyShipmentsActivity myShipments;
	private View view;
	public List<AddressDialgoData> listAddress;
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("--------MyShipmentsActivity---------","--------onCreat---------");
		setContentView(R.layout.activity_myshipments);
		PCBapplication.activityList.add(this);
		manager=getSupportFragmentManager();
		myShipments=this;//初始化当前类的实例
		
		initView();
		initData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean  handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// mExitTime starts at 0, so the first press always shows the toast. Presses at 10000
			// and 11500 ms finish the activity, while presses at 10000 and 12500 ms only show the
			// toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				finish();

			}

			handled = true;

		} else {

			handled = super.onKeyDown(keyCode, event);

		}
		return handled;

	}

	private long mExitTime;
	@Override
	protected void initView() {
		view=findViewById(R.id.title);
        View linearlayout=view.findViewById(R.id.LinearLayout_back_alltitle);
        linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitApp();
			}
		});
        TextView textView=(TextView)view.findViewById(R.id.textview_title_alltitle);
        textView.setText("我的订单");
        //页面的开始页面为第一个页面
        Jump(1);
	}
	
	@Override
	protected void initData() {
		myShipmentsData=new MyShipmentsData();
		listAddress=new ArrayList<AddressDialgoData>();
	}
	public static MyShipmentsActivity getInstance(){
		return myShipments;
	}
	@Override
	public void Jump(int sign) {
		showFragment(sign);
	}
	/**
	 * Hides every existing step first, then shows the requested one or adds it on first use. A
	 * sign other than 1 to 3 leaves all steps hidden.
	 */
	public void showFragment(int sign){
		FragmentTransaction ft=manager.beginTransaction();
		if(IsGoing){
			hideFragments(ft);
			switch (sign) {
			case 1:
				if(fragment1!=null){
					ft.show(fragment1);
				}else{
					fragment1 = new MyShipments1Fragment();
					ft.add(R.id.myshipment_fragment_framelayout, fragment1);
				}
				break;
			case 2:
				if(fragment2!=null){
					ft.show(fragment2);
				}else{
					fragment2 = new MyShipments2Fragment();
					ft.add(R.id.myshipment_fragment_framelayout, fragment2);
				}
				break;
			case 3:
				if(fragment3!=null){
					ft.show(fragment3);
				}else{
					fragment3 = new MyShipments3Fragment();
					ft.add(R.id.myshipment_fragment_framelayout, fragment3);
				}
				break;
			default:
				break;
			}
		}
		ft.commit();
	}
	public void hideFragments(FragmentTransaction ft){
		if(fragment1!=null){
			ft.hide(fragment1);
		}
		if(fragment2!=null){
			ft.hide(fragment2);
		}
		if(fragment3!=null){
			ft.hide(fragment3);
		}
	}
		//提交完成后把数据清零
		public void cleanData(){
			myShipmentsData=new MyShipmentsData();
			listAddress=new ArrayList<AddressDialgoData>();
			//移除各步的页面，下一次从空的第一步开始
			FragmentTransaction ft=manager.beginTransaction();
			// Removing the fragments rather than hiding them makes later Jumps create fresh steps.
			// The fields are nulled so that showFragment knows it must recreate them.
			for(Fragment f:new Fragment[]{fragment1,fragment2,fragment3}){
				if(f!=null){
					ft.remove(f);
				}
			}
			ft.commit();
			fragment1=null;
			fragment2=null;
			fragment3=null;
		}
		public void cleanfragment3(){
			//移除第三步的页面，下一次重新生成
			manager.beginTransaction().remove(fragment3).commit();
			// Nulling the field makes the next Jump(3) add a new fragment instead of showing the
			// removed one.
			fragment3=null;
		}
	public void ExitApp() {
		// Uses its own exitTime, separate from mExitTime, so a title-bar tap and a back-key press
		// are not counted together as the two presses.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(MyShipmentsActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}
}
