/*
 * Runs the SMS verification screen that recovers a password. It requests a code for the entered
 * phone number, then sends the code back and shows the password the server returns. getPriveCode
 * must succeed before commitData, because its response supplies the verifySignature that
 * commitData posts. A background thread counts down a 60-second cooldown on the code button and
 * posts each tick to MyHandler, which updates the button on the main thread. On success the
 * password and signature are stored in the "UserInfo" preferences.
 */
package com.gy.peichebao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class NoteProveActivity extends BaseActivity implements  android.view.View.OnClickListener {
	private EditText phonenum,privecode;
	/**
	 * True when a new code may be requested. It is false while the countdown thread runs, and
	 * setting it back to true ends that thread's loop.
	 */
	private volatile boolean isSendSMS=true;
	private Button buttonGetPriveCode;
	private TextView title;
	/**
	 * Volatile because the countdown thread decrements this value while the main thread resets it.
	 */
	private volatile int second=60;//默认60s
	private SharedPreferences.Editor edit;
	private SharedPreferences preferences;
	private AlertDialog.Builder builder;
	private MyHandler handler;
	/**
	 * Null until getPriveCode succeeds, and then sent unchanged as verifySignature in commitData.
	 */
	private String verifySignature;//服务器需要的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PCBapplication.activityList.add(this);	
		setContentView(R.layout.activity_noteprive);
		initData();
		initView();
	}

	@Override
	protected void initView() {
		// 标题栏
		title=(TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("短信验证");
		phonenum=(EditText) findViewById(R.id.edittext_name_noteprive);
		privecode=(EditText) findViewById(R.id.edittext_privecode_noteprive);
		///点击获取，开始倒计时
		buttonGetPriveCode=(Button) findViewById(R.id.button_getprivecode_noteprive);
		buttonGetPriveCode.setOnClickListener(this);
		//提交数据
		findViewById(R.id.button_commmit_noteprive).setOnClickListener(this);
		//返回登录页面
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Created with the no-argument constructor on the main thread, so it handles messages on
		// the main looper and may update the button.
		handler=new MyHandler();
		preferences=this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		edit=preferences.edit();
	}
	//计时器实现
	class MyHandler extends  Handler{
		public MyHandler() {
		}
		public MyHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// what 1 ends the cooldown and restores the button. Any other value shows the seconds
			// left, so second 42 puts "42" before the suffix text.
			if(msg.what==1){
				isSendSMS=true;
				second=60;//回到原标

				buttonGetPriveCode.setBackgroundResource(R.color.TitleColcr);
				buttonGetPriveCode.setText("获取验证码");
			}else{
				buttonGetPriveCode.setBackgroundColor(Color.GRAY);		
				buttonGetPriveCode.setText(second+"s后获取");
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout_back_alltitle:
			//跳转到登录界面
			Intent intentLogin=new Intent(NoteProveActivity.this,LoginActivity.class);
			startActivity(intentLogin);
			finish();
			break;
		case R.id.button_getprivecode_noteprive:
			//请求验证码的同时开启一个线程，用于计时
			if (isSendSMS) {
				///请求验证码
				getPriveCode();
				// Cleared right after the request is sent, so a tap during the cooldown is
				// ignored.
				isSendSMS=false;
				second=60;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Posts one message per second. Starting from 60, the button shows 60, 59
						// and so on down to 1. At 0, message 1 sets isSendSMS to true on the main
						// thread, which ends this loop at its next check.
						while(!isSendSMS){
								if(second<=0){
									Message message=new Message();
									message.what=1;//停止
									handler.sendMessage(message);
								}else{
									Message message=new Message();
									message.what=2;//继续
									handler.sendMessage(message);
								}
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								second--;
						}
					}
				}).start();
			}
			break;
		case R.id.button_commmit_noteprive:
			//把数据提交到服务器
			commitData();
			break;
		default:
			break;
		}
	}

	private void commitData() {
		String verifyCode=privecode.getText().toString().trim();
		if(verifyCode==null
		||TextUtils.isEmpty(verifyCode)){
			CommonTools.showShortToast(this, "请填写验证码！");
			return;
		}
		// Parallel arrays matched by index, and isDirectpw is always sent as "1".
		String[] keys={"userName","verifyCode","verifySignature","isDirectpw"};
		String[] values={ phonenum.getText().toString().trim(),verifyCode,verifySignature,"1"};
		String url="https://www.member-portal.example/common/ajax.aspx?action=forgetpwform_step2";
		//拼装uri和参数
		RequestParams params=ParseJsonUtils.getParmsPost(keys, values);
			GetDataFromNet.getJsonByPost(params, new RequestCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					GetDataFromNet.showDialog(NoteProveActivity.this);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					GetDataFromNet.closeDialog();
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						// org.json's get throws on a missing key instead of returning null, so an
						// absent state lands in the catch and shows the retry toast.
						String state=jsonObject.get("state")==null?"":jsonObject.get("state").toString();
						if(state.equals("success")){
							String password=jsonObject.get("password")==null?"":jsonObject.get("password").toString();
							edit.putString("password", password);
							// getString throws if signature is absent, in which case the commit
							// below is skipped.
							edit.putString("signature", jsonObject.getString("signature"));
							edit.commit();
							builder=new AlertDialog.Builder(NoteProveActivity.this);
							builder.setTitle("提示:密码为");
							builder.setMessage(password);
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
                            });
							builder.create();
							builder.show();
						}else{
							String errorInfo=jsonObject.get("message")==null?"":jsonObject.get("message").toString();
							// Messages shorter than four characters are shown whole. Longer ones
							// lose two characters at each end, so an 8-character message keeps its
							// middle four.
							errorInfo=errorInfo.length()<4?errorInfo:errorInfo.substring(2, errorInfo.length()-2);
							CommonTools.showShortToast(NoteProveActivity.this, errorInfo);
					
						}
					} catch (JSONException e) {
						e.printStackTrace();
						CommonTools.showShortToast(NoteProveActivity.this, "请求数据出错！请重试");
					}
				}
			
				@Override
				public void onFailure(HttpException error, String msg) {
					GetDataFromNet.closeDialog();
					CommonTools.showShortToast(NoteProveActivity.this, "网络故障，请查看网络配置");
				}
			}, NoteProveActivity.this,url);
		
	}
	// Requests an SMS verification code for the entered phone number
	private void getPriveCode() {
		String[] keys={"from","isRegister","phone"};
		String[] values={"pcb","1",phonenum.getText().toString().trim()};
		// Built with getParms and sent with getJsonByGet, while commitData uses the POST variants.
		RequestParams params=ParseJsonUtils.getParms(keys, values);
		String url="https://www.member-portal.example/common/ajax.aspx?action=getsmsverify";
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>(){

			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(NoteProveActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String state=jsonObject.get("state")==null?"":jsonObject.get("state").toString();
					if(state.equals("success")){
						// Stored for commitData, and an absent key is caught below instead of
						// reaching this assignment.
						verifySignature=jsonObject.get("verifySignature")==null?"":jsonObject.get("verifySignature").toString();
					}else{
						String errorInfo=jsonObject.get("message")==null?"":jsonObject.get("message").toString();
						errorInfo=errorInfo.length()<4?errorInfo:errorInfo.substring(2, errorInfo.length()-2);
						CommonTools.showShortToast(NoteProveActivity.this, errorInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonTools.showShortToast(NoteProveActivity.this, "请求数据出错！请重试");
				}
			}
		
			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(NoteProveActivity.this, "网络故障，请查看网络配置");
				// Message 1 also sets isSendSMS back to true, which stops the countdown thread and
				// lets the user ask for a code again at once.
				handler.sendEmptyMessage(1);//未发出验证码，结束冷却
			}
		}, this,url);
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Setting the flag directly stops the countdown loop even before the handler processes its
		// message, so no tick thread keeps running after the screen stops.
		isSendSMS=true;
		handler.sendEmptyMessage(1);//恢复按钮
	}

}
