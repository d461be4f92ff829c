/*
 * Lets a logged-in user change their password. initView loads the UserInfo preferences and wires
 * the back button, the submit button and the forgot-password link to onClick. On submit, the three
 * trimmed inputs are checked in order: old password not empty, new password not empty, new
 * password equal to the repeat. Each failed check shows its own toast. Only when all checks pass
 * does eidtPassWard post the passwords together with the stored signature. A success response
 * replaces the stored signature and password; otherwise a toast shows the server message or a
 * generic failure.
 */
package com.gy.peichebao.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 修改密码页面
 */
public class EditPasswardactivity extends Activity implements View.OnClickListener {
	private TextView title;
	private EditText oldpsw, newpsw, againpsw;
	/**
	 * Read for the signature sent with the request and written back on success.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpassward);
		PCBapplication.activityList.add(this);
		initView();
	}

	private void initView() {
		preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("修改密码");
		oldpsw = (EditText) findViewById(R.id.edittext_oldpassward_editpassward);
		newpsw = (EditText) findViewById(R.id.edittext_newpassward_editpassward);
		againpsw = (EditText) findViewById(R.id.edittext_againpassward_editpassward);
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
		findViewById(R.id.button_commit_editpassward).setOnClickListener(this);
		findViewById(R.id.textview_forgetpassward_editpassward)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View click) {
		switch (click.getId()) {
		case R.id.button_commit_editpassward:
			// The inputs are trimmed, so whitespace-only input counts as empty, and leading or
			// trailing spaces are never sent.
			String oldpassward = oldpsw.getText().toString().trim();
			String newpassward = newpsw.getText().toString().trim();
			String againpassward = againpsw.getText().toString().trim();
			if (!TextUtils.isEmpty(oldpassward)) {
				if (!TextUtils.isEmpty(newpassward)) {
					// Because the new password is already known to be non-empty, an empty repeat
					// fails this check.
					if (newpassward.equals(againpassward)) {
						eidtPassWard(oldpassward, newpassward, againpassward);
					} else {
						CommonTools.showShortToast(this, "两次新密码不相同");
					}
				} else {
					CommonTools.showShortToast(this, "新密码不能为空");
				}
			} else {
				CommonTools.showShortToast(this, "原密码不能为空");
			}

			break;
		case R.id.textview_forgetpassward_editpassward:// 忘记密码
			Intent intent = new Intent(this, NoteProveActivity.class);
			startActivity(intent);
			// Finishing here means pressing back from the verification screen does not return to
			// this page.
			finish();
			break;
		case R.id.LinearLayout_back_alltitle:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 * 
	 * @oldpassward 旧密码
	 * @newpassward新密码
	 * @againpassward声明的新密码
	 */
	private void eidtPassWard(String oldpassward, String newpassward,
			String againpassward) {
		// The signature travels in the URL query, while the three passwords go in the POST body
		// built by getParmsPost.
		String url = "https://www.shipping-portal.example/common/ajax_member.aspx?action=updatepassword&signature="
				+ preferences.getString("signature", "");
		String[] keys = { "oldpassword", "newpassword", "comfirmpassword" };
		String[] values = { oldpassward, newpassward, againpassward };
		RequestParams params = ParseJsonUtils.getParmsPost(keys, values);
		GetDataFromNet.getJsonByPost(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(EditPasswardactivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					// A response without a "state" key throws JSONException and leads to the
					// generic failure toast.
					if (jsonObject.getString("state").equals("success")) {
						CommonTools.showShortToast(EditPasswardactivity.this,
								"密码修改成功！");
						// The returned signature replaces the stored one, because other requests
						// read it from these preferences. commit writes both values synchronously.
						preferences
								.edit()
								.putString("signature",
										jsonObject.getString("signature"))
								.putString("password", newpassward)
								.commit();
					} else {
						// If the failure response has no "message" key, the catch shows the
						// generic toast instead.
						CommonTools.showShortToast(EditPasswardactivity.this,
								jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					CommonTools
							.showShortToast(EditPasswardactivity.this, "修改密码失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// A network failure only closes the progress dialog and shows no message.
				GetDataFromNet.closeDialog();
			}
		}, this, url);
	}
}
