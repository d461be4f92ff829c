/*
 * Shows one message in full, fetched by the "id" extra of the launching intent. onCreate first
 * runs a login check; only a success result stores the new signature and requests the message. The
 * views are bound only after that response is parsed, because initView reads map. The progress
 * dialog opened when the check starts stays up until the message request ends. A failed login
 * check empties the application's activity list and opens the login screen instead.
 */
package com.gy.peichebao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 * 
 * @功能描述:从消息中心点击某条消息进入该页面，查看消息的详情。
 */
public class MassageParticularActivity extends Activity implements
		OnClickListener {
	private TextView massageTitle;
	private TextView content;
	/**
	 * Fields of the fetched message, each a string and empty when the server sent null or nothing;
	 * null until the message response has been parsed.
	 */
	private Map<String, String> map;
	private SharedPreferences preferences;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massageparticular);
		PCBapplication.activityList.add(this);
		// No views are looked up here; initView runs from the message callback once map is filled.
		initData();
	}

	private void initData() {
		preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String id = getIntent().getStringExtra("id");
		judgLoginOut();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("消息中心");
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);

		massageTitle = (TextView) findViewById(R.id.textview_title_massageparticular);
		// Safe to read map here only because this method is called after map has been filled.
		massageTitle.setText(map.get("title"));
		content = (TextView) findViewById(R.id.textview_content_massageparticular);
		content.setText(map.get("message"));
		// Replaces the activity as listener on the same back-arrow view; either way, a tap on it
		// finishes the screen.
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}
	private void judgLoginOut() {
		 RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		 @Override
		 public void onStart() {
		 super.onStart();
		 GetDataFromNet.showDialog(MassageParticularActivity.this);
		 }
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A missing state or signature key makes get throw, which lands in the catch
					// that only closes the dialog, so the message is never requested.
					JSONObject json = new JSONObject(responseInfo.result);
					String state = json.get("state") == null ? "" : json.get(
							"state").toString();
					if (state.equals("success")) {
						preferences.edit().putString(
								"signature",
								json.get("signature") == null ? ""
										: json.get("signature").toString()).commit();
						// getData reads the signature just saved, so the commit has to come first.
						getData();
					} else {
						String	message = json.get("message") != null ? json
								.get("message").toString() : "";
						// Any other state counts as a lapsed login: the screen list is emptied and
						// the login screen opened.
						getApplication().onTerminate();
						GetDataFromNet.closeDialog();
						PCBapplication.activityList.removeAll(PCBapplication.activityList);
						Intent intent=new Intent(MassageParticularActivity.this, LoginActivity.class);
						startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						GetDataFromNet.closeDialog();
					}
			}
		 
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			CommonTools.showShortToast(MassageParticularActivity.this, "请求数据出错！请重试");
			GetDataFromNet.closeDialog();
		}
		};
		 
		GetDataFromNet.judgLoginOut(requestCallBack, this);

	}
	private void getData(){
		String action="viewmessage";
		String url = "https://test1.member-portal.example/common/ajax_member.aspx";
		String[] names={"action","signature","id"};
		// The id comes from the intent extra set by the message list.
		String[] values={action,preferences.getString("signature", ""),getIntent().getStringExtra("id")};
		final RequestParams requestParams = ParseJsonUtils.getParms(names, values);  
		 RequestCallBack<String> requestCallBack=new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				Log.i("log", "-------------"+responseInfo.result);
				try {
					// Unlike the list response, this response is a bare JSON array, and only its
					// first object is read.
					JSONArray array = new JSONArray(responseInfo.result);
					JSONObject json = array.getJSONObject(0);
					map = new HashMap<String, String>();
					map.put("id", json.isNull("id") ? "" : json
							.getString("id"));
					map.put("headId", json.isNull("headId") ? ""
							: json.getString("headId"));
					map.put("title", json.isNull("title") ? "" : json
							.getString("title"));
					map.put("message", json.isNull("message") ? ""
							: json.getString("message"));
					map.put("addDate", json.isNull("addDate") ? ""
							: json.getString("addDate"));
					map.put("isRead", json.isNull("isRead") ? ""
							: json.getString("isRead"));
					map.put("fromUserId",
							json.isNull("fromUserId") ? "" : json
									.getString("fromUserId"));
					map.put("fromUserName",
							json.isNull("fromUserName") ? "" : json
									.getString("fromUserName"));
					map.put("toUserId",
							json.isNull("toUserId") ? "" : json
									.getString("toUserId"));
					map.put("toUserName",
							json.isNull("toUserName") ? "" : json
									.getString("toUserName"));
					map.put("readDate",
							json.isNull("readDate") ? "" : json
									.getString("readDate"));

					// Called only after map is complete; a parse error skips it, leaving the
					// layout's default texts.
					initView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
									
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonTools.showShortToast(MassageParticularActivity.this, "请求数据出错！请重试");
				// On failure the views are never bound, so the screen keeps its layout defaults.
				GetDataFromNet.closeDialog();
			}
		};
		GetDataFromNet.getJsonByGet(requestParams, requestCallBack, this, url);
	
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
