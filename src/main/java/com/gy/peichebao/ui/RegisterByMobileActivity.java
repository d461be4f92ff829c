/*
 * Requests an SMS verification code for the phone number saved in the "UserInfo" preferences, not
 * for the number typed on screen. It keeps the returned verifySignature. onClick handles only the
 * code button and back; the other views it listens to match no case. The request sends action as a
 * parameter to the bare endpoint, with isRegister set to "1".
 */
package com.gy.peichebao.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterByMobileActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText userphone, privecode;
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	private CheckBox isread;
	private AlertDialog.Builder builder;
	private String verifySignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registbymoblie);
		initData();
		initView();

	}

	@Override
	protected void initView() {
		userphone = (EditText) findViewById(R.id.edittext_UserID_RegisterbymobileActivity);
		privecode = (EditText) findViewById(R.id.edittext_CAPTCHA_RegisterbymobileActivity);
		findViewById(R.id.button_CAPTCHA_RegisterbymobileActivity)
				.setOnClickListener(this);
		findViewById(R.id.textview_userAgreement_RegisterbymobileActivity)
				.setOnClickListener(this);
		findViewById(R.id.button_register_RegisterbymobileActivity)
				.setOnClickListener(this);
		findViewById(R.id.LinearLayout_back_alltitle)
				.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Has to run before any click, because getPriveCode reads the saved phone number from
		// these preferences.
		preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		edit = preferences.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_CAPTCHA_RegisterbymobileActivity:
			getPriveCode();
			break;
		case R.id.LinearLayout_back_alltitle:
			this.finish();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPriveCode() {
		String actionName = "getsmsverify";
		String[] key = { "from", "isRegister", "phone", "action" };
		// If no phone number was ever saved, an empty string is sent.
		String[] value = {
				"pcb",
				"1",
				preferences.getString("userPhoneNumber", ""), actionName };
		final RequestParams parms = ParseJsonUtils.getParms(key, value);
		GetDataFromNet.getJsonByGet(parms, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(RegisterByMobileActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result);
					// The reply's "state" is not checked here. A reply without "verifySignature"
					// makes get throw, which reaches the catch and its toast.
					verifySignature = jsonObject.get("verifySignature") == null ? ""
							: jsonObject.get("verifySignature").toString();
				} catch (JSONException e) {
					e.printStackTrace();
					CommonTools.showShortToast(RegisterByMobileActivity.this, "请求数据出错！请重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(RegisterByMobileActivity.this, "网络故障，请查看网络配置");
			}
		}, RegisterByMobileActivity.this, "https://www.appsite.example/common/ajax.aspx");
	}
}
