/*
 * Shows the about screen: onCreate inflates the layout, wires the back area and the contact button
 * to onClick, and registers the activity in PCBapplication.activityList. Pressing the contact
 * button sends a GET with action getservice, and on success the serviceTel field of the reply goes
 * to PhoneDioalgUtil.connection. getData follows the same request pattern with action getabout and
 * stores the about text in content. Each request shows the shared GetDataFromNet progress dialog
 * in onStart and closes it on success or failure.
 */
package com.gy.peichebao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.gy.peichebao.utils.PhoneDioalgUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private TextView title ;
	private View dialogView;
	private Dialog dialog;
	private String content;
	private TextView contentTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
		// Registers this screen in the application-wide activityList, which CancelOrderFragment
		// empties when a login check fails.
		PCBapplication.activityList.add(this);
	}

	@Override
	protected void initView() {
		title = (TextView)findViewById(R.id.textview_title_alltitle);
		title.setText("关于我们");
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
		findViewById(R.id.button_connectionus_aboutus).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}
	private void getData(){
		String[] keys = {"action"};
		final String[] values = {"getabout"};
		final String mUrl = "http://www.service.example/api/ajax.aspx";
		RequestParams parms = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(parms,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The dialog is closed before parsing, so it disappears even when the reply cannot
				// be parsed.
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// If the reply has no about key, getString throws JSONException, the stack
					// trace is printed and content keeps its previous value.
					content = jsonObject.getString("about");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(AboutUsActivity.this);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				GetDataFromNet.closeDialog();
				
			}
		},this, mUrl);
	}

	@Override
	public void onClick(View view) {
		Intent intent ;
		
		switch (view.getId()) {
		case R.id.button_connectionus_aboutus://联系我们
			connectionSercice();
		break;
		case R.id.LinearLayout_back_alltitle:
			finish();
			break;
		// There is no break after startActivity, so execution continues into the cancel case
		// below.
		case R.id.but_dialog_confirm_connectionservices:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-0000"));
			startActivity(intent);
		case R.id.but_dialog_cancel_connectionservices:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void connectionSercice(){
		String[] keys = {"action"};
		final String[] values = {"getservice"};
		final String mUrl = "http://www.service.example/api/ajax.aspx";
		RequestParams parms = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(parms,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// A reply without serviceTel throws JSONException, which is only printed, so
					// no call prompt is shown.
					String serviceTel = jsonObject.getString("serviceTel");
					PhoneDioalgUtil.connection(AboutUsActivity.this, serviceTel, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(AboutUsActivity.this);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				GetDataFromNet.closeDialog();
				
			}
		},this, mUrl);
		
	}
}
