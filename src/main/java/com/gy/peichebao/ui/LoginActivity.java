/*
 * Collects a user ID and password, posts them as a login form, and on a success state stores the
 * credentials, a logged-in flag and the returned signature in the UserInfo preferences before
 * opening MainActivity. onCreate registers the activity in the application-wide list and runs
 * initData before initView, so the preferences editor exists before any click can reach login().
 * onClick routes the four title and form controls. Three of them build an intent, finish this
 * screen and start the target at the end of the method, while the login button starts the network
 * request instead.
 */
package com.gy.peichebao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc:登录界面
 *
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	private ImageView	img_backImg;
	private TextView	tv_findPassword, tv_forgetPassword, tv_phoneLogin;
	private EditText	ed_userId, ed_Password;
	private Button	  but_login;

	// 用户名，密码
	private String	userName, passward;

	/**
	 * Both are opened on the UserInfo file in initData. The editor is the one written by the login
	 * success callback, whose IsLogin and IsFristDownload keys MainActivity reads to decide
	 * whether to show its tabs.
	 */
	private SharedPreferences	preferences;
	private SharedPreferences.Editor	edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		PCBapplication.activityList.add(this);
		initData();
		initView();
	}

	// 初始化View
	protected void initView() {

		img_backImg = (ImageView) findViewById(R.id.imageview_back_logintitle);
		tv_findPassword = (TextView) findViewById(R.id.textview_title_registerUser_logintitle);
		ed_userId = (EditText) findViewById(R.id.edittext_UserID_loginActivity);
		ed_Password = (EditText) findViewById(R.id.edittext_Password_loginActivity);
		but_login = (Button) findViewById(R.id.button_login_loginActivity);
		tv_forgetPassword = (TextView) findViewById(R.id.textview_forgetPassword_loginActivity);
		findViewById(R.id.imageview_back_logintitle).setOnClickListener(this);
		findViewById(R.id.textview_title_registerUser_logintitle).setOnClickListener(this);
		findViewById(R.id.button_login_loginActivity).setOnClickListener(this);
		findViewById(R.id.textview_forgetPassword_loginActivity).setOnClickListener(this);
	}

	// 初始化数据
	protected void initData() {
		preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		edit = preferences.edit();

	}
	@Override
	public void onClick(View v) {
		// Stays null for the login button, so the final startActivity is skipped in that case.
		Intent intent = null;
		switch(v.getId()){
		case R.id.imageview_back_logintitle:
			// Reuses the intent that launched this screen, so its extras go along. A fromName of
			// Main, as MainActivity sends, returns there, and any other or absent value falls back
			// to RegisterActivity.
			intent = getIntent();
			if ("Main".equals(intent.getStringExtra("fromName"))) {
				intent.setClass(this, MainActivity.class);

			} else {
				intent.setClass(this, RegisterActivity.class);
			}
			// finish() only marks the activity to close; the method carries on, and the intent is
			// started below.
			finish();
			break;
		case R.id.textview_title_registerUser_logintitle:
			intent =new Intent(this, RegisterActivity.class);
			intent.putExtra("fromName", "Login");
			finish();
			break;
		case R.id.button_login_loginActivity:
			login();
			break;
		case R.id.textview_forgetPassword_loginActivity:
			intent = new Intent(this, NoteProveActivity.class);
			finish();
			break;
		}
		if(intent!=null){
			startActivity(intent);
		}
	}
	
	/**
	 * 登录
	 */
	private void login() {
		// Both fields are trimmed, so input of only spaces counts as empty and is rejected by the
		// check below.
		userName = ed_userId.getText().toString().trim();
		passward = ed_Password.getText().toString().trim();
		
		if (userName == null || TextUtils.isEmpty(userName) || passward == null
				|| TextUtils.isEmpty(passward)) {
			CommonTools.showShortToast(this, "账号或者密码不能为空");

		} else {
			String[] keys={"username","password"};
			String[] values = {userName,passward};
			RequestParams params = ParseJsonUtils.getParmsPost(keys, values);
			GetDataFromNet.getJsonByPost(params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					GetDataFromNet.showDialog(LoginActivity.this);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					GetDataFromNet.closeDialog();
					try {
						JSONObject object = new JSONObject(arg0.result);
						// org.json's get throws JSONException for an absent key, so a reply
						// without state ends in the catch block and only prints a stack trace.
						String state =object.get("state")==null?"":object.get("state").toString();
						if (state.equals("success")) {
							edit.putString("userPhoneNumber", userName);
							edit.putString("password", passward);
							edit.putBoolean("IsLogin", true);
							// Clearing IsFristDownload and setting IsLogin lets MainActivity's tab
							// handler switch tabs instead of redirecting to registration or login.
							edit.putBoolean("IsFristDownload", false);
							edit.putString("signature", object.get("signature")==null?"":object.get("signature").toString());
							edit.commit();
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							String message= object.get("message")==null?"":object.get("message").toString();
							// Server messages of four or more characters lose two characters at
							// each end. A seven-character message keeps its middle three (indices
							// 2 to 4), while shorter ones are shown unchanged.
							message = message.length() < 4 ? message : message.substring(2, message.length()-2);
							CommonTools.showShortToast(LoginActivity.this,message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
						// The progress dialog opened in onStart is closed on both outcomes.
						GetDataFromNet.closeDialog();
						CommonTools.showShortToast(LoginActivity.this, "网络故障，请查看网络配置");
				}

			}, this,"https://www.account-host.example/common/ajax.aspx?action=login");
		}
	}
}
