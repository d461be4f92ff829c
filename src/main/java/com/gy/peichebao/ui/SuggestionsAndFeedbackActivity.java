/*
 * Sends user feedback after a session check. Submitting first calls GetDataFromNet.judgLoginOut.
 * If that succeeds, the refreshed signature is saved and feedBack posts the text and contact. A
 * failed check empties the activity list and opens LoginActivity. The loading dialog opens in the
 * check's onStart and is closed by whichever callback ends the flow, so the two requests share one
 * dialog.
 */
package com.gy.peichebao.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 建议与反馈
 * 
 */
public class SuggestionsAndFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private EditText suggest, phone;
	/**
	 * Assigned in initView. The session callback and feedBack both depend on it.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		PCBapplication.activityList.add(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Any other registered view, here only the back bar, closes the screen.
		if (v.getId() == R.id.button_commit_suggest) {
			judgLoginOut();
		} else {
			this.finish();
		}
	}

	private void judgLoginOut() {
		GetDataFromNet.judgLoginOut(new RequestCallBack<String>() {
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(SuggestionsAndFeedbackActivity.this);
			};

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result);
					String stateValue = jsonObject.get("state") == null ? ""
							: jsonObject.get("state").toString();
					// The new signature is committed synchronously, because feedBack reads it from
					// preferences right after.
					if (stateValue.equals("success")) {
						preferences.edit().putString("signature",jsonObject.get("signature") == null?"":jsonObject.get("signature").toString())
								.commit();
						feedBack();
					} else {
						String message = jsonObject.get("message") == null ? ""
								: jsonObject.get("message").toString();
						// removeAll with the list itself empties it. This screen is not finished
						// here; it only starts LoginActivity.
						getApplication().onTerminate();
						GetDataFromNet.closeDialog();
						PCBapplication.activityList.removeAll(PCBapplication.activityList);
						Intent intent = new Intent(
								SuggestionsAndFeedbackActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply only closes the dialog, with no message to the user.
					GetDataFromNet.closeDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
			}
		}, SuggestionsAndFeedbackActivity.this);
	}

	@Override
	protected void initView() {
		preferences = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		suggest = (EditText) findViewById(R.id.edittext_suggest_suggest);
		phone = (EditText) findViewById(R.id.edittext_phone_suggest);
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("建议反馈");// 设置标题
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
		findViewById(R.id.button_commit_suggest).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	private void feedBack() {
		// The signature goes in the URL; if none was ever saved, it is empty.
		String url = "https://www.carapp.example/api/ajax_member.aspx?action=addfeedback&signature="+preferences.getString("signature", "");
		String[] key = { "feedback", "contact" };
		String[] value = {suggest.getText().toString().trim()
		, phone.getText().toString().trim() };
		final RequestParams parms = ParseJsonUtils.getParmsPost(key, value);
		// There is no onStart here, because the dialog opened during the session check is still
		// showing. These callbacks close it.
		GetDataFromNet.getJsonByPost(parms, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result);
					// getString throws when "state" is missing. The catch only logs, and the
					// dialog is already closed by then.
					String stateValue = jsonObject.getString("state");
					if (stateValue.equals("success")) {
						CommonTools.showShortToast(SuggestionsAndFeedbackActivity.this, "提交成功");
						finish();
					} else {
						// Shows the server's message and keeps the screen open so the user can
						// retry.
						CommonTools.showShortToast(SuggestionsAndFeedbackActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
			}
		}, this, url);
	}

}
