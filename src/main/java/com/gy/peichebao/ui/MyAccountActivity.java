/*
 * Shows the account screen: the saved phone number and installed version name at the top, and rows
 * leading to profile, messages, settings, feedback, update check and about screens. onCreate reads
 * preferences and package info before building the views that display them. One onClick handles
 * the rows, the logout popup's buttons and a version dialog; navigation cases set an intent that
 * is started after the switch. Logout clears the stored credentials and returns to the login
 * screen. The update check compares the installed version code with the server's and passes a
 * newer build's download to UpdateManager.
 */
package com.gy.peichebao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.gy.peichebao.utils.UpdateManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 * 
 * @功能描述:使用者的信息展示和管理界面。
 */
public class MyAccountActivity extends BaseActivity implements OnClickListener {
	private TextView phonename, verson;
	private Button cancelUser;
	private SharedPreferences preferences;
	private PopupWindow window;
	/**
	 * Time of the last back-arrow press, used only by ExitApp.
	 */
	private long exitTime = 0;
	/**
	 * Holds the installed version name at start; replaced by the server's version string after an
	 * update check.
	 */
	private String versonNum;
	private TextView title;
	private int currentVersionCode; // 当前版本号
	private int versionCode; // 最新的版本号
	private TextView versontv1;
	private TextView versontv2;
	private Dialog dialog;
	private View dialogView;
	/**
	 * Preferences file named verson; read only for the saved versonnum in the version-dialog case.
	 */
	private SharedPreferences sp;
	private Editor editor;
	private int leastCode;
	private long mExitTime;
	private String newversonpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		PCBapplication.activityList.add(this);
		// initData must run before initView, which shows the versonNum and phone number that
		// initData loads.
		initData();
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("用户中心");
		phonename = (TextView) findViewById(R.id.textview_phonename_myaccount);
		phonename
				.setText(preferences.getString("userPhoneNumber", ""));
		verson = (TextView) findViewById(R.id.textview_verson_myaccount);
		verson.setText(versonNum);
		/*
		 * 以上为头部
		 */
		findViewById(R.id.button_cancel_myaccout).setOnClickListener(this);
		findViewById(R.id.LinearLayout_01_myaccount).setOnClickListener(this);
		findViewById(R.id.LinearLayout_03_myaccount).setOnClickListener(this);
		findViewById(R.id.LinearLayout_04_myaccount).setOnClickListener(this);
		findViewById(R.id.LinearLayout_05_myaccount).setOnClickListener(this);
		findViewById(R.id.LinearLayout_06_myaccount).setOnClickListener(this);
		findViewById(R.id.LinearLayout_07_myaccount).setOnClickListener(this);
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);

	}

	@Override
	protected void initData() {
		/* 获取保存的登陆信息 */
		sp = getSharedPreferences("verson", MODE_PRIVATE);
		preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versonNum = pi.versionName;
			// versionCode of the installed package, the value compared with the server's
			// versionCode.
			currentVersionCode = Integer.valueOf(pi.versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Navigation cases only set intent, which is started once after the switch; cases that
		// show a popup or dialog leave it null.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.LinearLayout_01_myaccount:
			intent = new Intent(MyAccountActivity.this,
					MyInformationActivity.class);
			break;
		case R.id.LinearLayout_03_myaccount:
			intent = new Intent(MyAccountActivity.this,
					MassageCenterActivity.class);
			break;
		case R.id.LinearLayout_04_myaccount:
			intent = new Intent(MyAccountActivity.this, SystemSetActivity.class);
			break;
		case R.id.LinearLayout_05_myaccount:
			intent = new Intent(MyAccountActivity.this,
					SuggestionsAndFeedbackActivity.class);
			break;
		case R.id.LinearLayout_06_myaccount:
			checkAndUpdate();
			break;
		case R.id.LinearLayout_07_myaccount:
			intent = new Intent(MyAccountActivity.this, AboutUsActivity.class);
			break;
		case R.id.button_cancel_myaccout:
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(
					R.layout.popupwindow_exit_systemset, null);
			// 全屏且获得焦点可响应返回
			window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			window.setAnimationStyle(R.style.AnimBottom);

			// A background drawable, together with focus and outside touch, lets the back key and
			// taps outside close the popup.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setFocusable(true);
			// 设置其他区域响应点击事件，模拟dialog
			window.setOutsideTouchable(true);
			// phonename only supplies a window token; the popup fills the screen, anchored at the
			// bottom.
			window.showAtLocation(phonename, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			((TextView) contentView.findViewById(R.id.textview_massage_popupwindow))
					.setText("是否注销当前账号");
			// Taps anywhere on the popup reach onClick. The root closes it only if its id is
			// relativelayout_popupwindow; taps on the message text match no case and do nothing.
			contentView.setOnClickListener(this);
			contentView.findViewById(R.id.textview_massage_popupwindow)
					.setOnClickListener(this);
			contentView.findViewById(R.id.button_affirm_popupwindow)
					.setOnClickListener(this);
			contentView.findViewById(R.id.button_cancel_popupwindow)
					.setOnClickListener(this);
			break;
		case R.id.LinearLayout_back_alltitle:
			ExitApp();
			break;
		case R.id.relativelayout_popupwindow:
			window.dismiss();
			break;
		case R.id.button_affirm_popupwindow:
			// Blanks the phone number, password and signature and sets IsLogin to false, so the
			// next start needs a fresh login.
			Editor edit = preferences.edit();
			edit.putString("userPhoneNumber", "");
			edit.putString("password", "");
			edit.putBoolean("IsLogin", false);
			edit.putString("signature","");
			edit.commit();
			getApplication().onTerminate();
			PCBapplication.activityList.removeAll(PCBapplication.activityList);
			// With no break, this case continues into the cancel case, which closes the popup; the
			// login intent is then started after the switch.
			intent = new Intent(MyAccountActivity.this, LoginActivity.class);
			
		case R.id.button_cancel_popupwindow:
			window.dismiss();
			break;
		case R.id.textview_versontv2_verson:
			// Defaults to 1.0.0 when nothing was saved; by this point versonNum may already hold
			// the server's version.
			String saveversionnum = sp.getString("versonnum", "1.0.0");
			if (!saveversionnum.equals(versonNum)) {
				verson.setText(versonNum);
			}
			dialog.dismiss();
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}

	
	}

	/**
	 * 检查及更新
	 */
	private void checkAndUpdate() {
		String actionName = "getversion";
		String product = "android_goods";
		String urlPath = "http://www.update-server.example/api/ajax.aspx";
		String[] names={"action","product"};
		String[] values={actionName,product};
		final RequestParams requestParams = ParseJsonUtils.getParms(names, values);  
		 RequestCallBack<String> requestCallBack=new RequestCallBack<String>() {

			@Override
			public void onStart() {
				 super.onStart();
				 GetDataFromNet.showDialog(MyAccountActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				Log.i("log", "--------------"+responseInfo.result);
				
				try {
					JSONObject info = new JSONObject(responseInfo.result);
					// All four keys are required; a missing one throws, and the check ends
					// silently after the dialog has been closed.
					versonNum = info.getString("version");
					newversonpath = info.getString("download");
					versionCode = Integer.valueOf(info
							.getString("versionCode"));
					leastCode = Integer.valueOf(info
							.getString("versionLeastCode")); // 最低版本
					UpdateManager update = new UpdateManager(MyAccountActivity.this);
					// Example: installed code 3 with server code 5 opens the update notice; a
					// server code of 3 or lower only shows the up-to-date toast.
					if (currentVersionCode >= versionCode) {
						CommonTools.showShortToast(MyAccountActivity.this,
								"已经是最新版本了");
					} else {
						// The map is filled before showNoticeDialog, with the download address
						// under URL and a name built from the server's version under apkName.
						update.mHashMap=new HashMap<String, String>();
						update.mHashMap.put("URL", newversonpath);
						update.mHashMap.put("apkName", "peichebao_" + versonNum);
						update.showNoticeDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				 // A failed request only closes the dialog, and no message is shown.
				 GetDataFromNet.closeDialog();
			}
		};
		GetDataFromNet.getJsonByGet(requestParams, requestCallBack, this,urlPath);
		
	}

	/*
	 * 退出程序提示再点一次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at time t shows the toast and records t; a second press at t+1500
			// ms finishes the activity, while one at t+2500 ms shows the toast again.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(MyAccountActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// The back key is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出程序的方法
	 **/
	public void ExitApp() {
		// Same two-second double-press rule as onKeyDown, but with its own timestamp, so the back
		// arrow and the hardware back key are counted separately.
		if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
			Toast.makeText(MyAccountActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

}
