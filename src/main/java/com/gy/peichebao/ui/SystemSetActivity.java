/*
 * Settings screen that shows two on/off switches (push and location) stored in the "systemset"
 * preferences, opens the password editor, and offers an exit confirmation popup. initData must run
 * before initView, because initView picks each switch image from the values initData loaded. One
 * onClick handles every click, including those from views inside the popup. It either flips a
 * switch's image and saves the new value at once, or navigates, dismisses the popup or ends the
 * process.
 */
package com.gy.peichebao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;

/**
 * 系统设置页面
 * 
 * @category 系统设置页面
 */
public class SystemSetActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView push, location;
	/**
	 * Cached switch states: 1 means on, and any other value, including the 999 default for a
	 * missing key, shows as off.
	 */
	private int judgpush, judglocation;
	private SharedPreferences sp;
	private Editor edit;
	private Dialog dialog;
	private View dialogView;
	// 定义弹出窗口的变量
	private PopupWindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemset);
		// Adds this screen to the application's shared activity list, which the order list empties
		// when a login check fails.
		PCBapplication.activityList.add(this);
		initData();
		initView();
	}

	@Override
	protected void initData() {
		sp = getSharedPreferences("systemset", Context.MODE_PRIVATE);
		edit = sp.edit();
		judgpush = sp.getInt("push", 999);
		judglocation = sp.getInt("location", 999);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.include_title_systemset)
				.findViewById(R.id.textview_title_alltitle)).setText("系统设置");
		push = (ImageView) findViewById(R.id.imagrview_push_systemset);
		if (judgpush == 1) {
			push.setImageResource(R.drawable.open);
		} else {
			push.setImageResource(R.drawable.close);
		}
		location = (ImageView) findViewById(R.id.imagrview_loaction_systemset);
		if (judglocation == 1) {
			location.setImageResource(R.drawable.open);
		} else {
			location.setImageResource(R.drawable.close);
		}
		push.setOnClickListener(this);
		location.setOnClickListener(this);
		findViewById(R.id.textview_modifypsw_systemset).setOnClickListener(this);
		findViewById(R.id.imageview_modifypsw_systemset).setOnClickListener(
				this);
		findViewById(R.id.textview_exit_systemset).setOnClickListener(this);
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagrview_push_systemset:

			// A toggle only ever stores 0 or 1. A never-set value (999) counts as off, so the
			// first tap writes 1 and shows the open image.
			if (judgpush == 1) {
				judgpush = 0;
				push.setImageResource(R.drawable.close);
			} else {
				judgpush = 1;
				push.setImageResource(R.drawable.open);
			}
			// commit writes synchronously, so the choice is saved before any later screen reads
			// it.
			edit.putInt("push", judgpush);
			edit.commit();
			break;
		case R.id.imagrview_loaction_systemset:
			if (judglocation == 1) {
				judglocation = 0;
				location.setImageResource(R.drawable.close);
			} else {
				judglocation = 1;
				location.setImageResource(R.drawable.open);
			}
			edit.putInt("location", judglocation);
			edit.commit();
			break;
		case R.id.textview_modifypsw_systemset:
		case R.id.imageview_modifypsw_systemset:
			Intent intent = new Intent(SystemSetActivity.this,
					EditPasswardactivity.class);
			startActivity(intent);
			break;
		case R.id.textview_exit_systemset:
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = mLayoutInflater.inflate(
					R.layout.popupwindow_exit_systemset, null);
			// 实例化PopupWindow 并引入视图
			window = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 需要设置动画效果可以这样
			window.setAnimationStyle(R.style.AnimBottom);
			// 使其聚集
			window.setFocusable(true);
			// 设置允许在外点击消失
			window.setOutsideTouchable(true);

			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup on platform versions that require one.
			window.setBackgroundDrawable(new BitmapDrawable());
			// 设置popupWindow显示的位置
			window.showAtLocation(location, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			// The popup's views report to this same onClick, so the affirm and cancel cases below
			// handle its buttons.
			popupView.setOnClickListener(this);
			popupView.findViewById(R.id.textview_massage_popupwindow).setOnClickListener(this);
			popupView.findViewById(R.id.button_affirm_popupwindow)
					.setOnClickListener(this);
			popupView.findViewById(R.id.button_cancel_popupwindow)
					.setOnClickListener(this);
			break;
		case R.id.button_affirm_popupwindow:
			// Confirming exit calls the application's onTerminate and then ends the whole process,
			// not only this activity.
			getApplication().onTerminate();
			System.exit(0);
			break;
		case R.id.LinearLayout_back_alltitle:
			this.finish();
			break;
		case R.id.relativelayout_popupwindow:
		case R.id.button_cancel_popupwindow:
			window.dismiss();
		default:
			break;
		}
	}
}
