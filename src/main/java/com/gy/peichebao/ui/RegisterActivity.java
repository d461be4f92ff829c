/*
 * Registers a phone-number account in two steps: an SMS code request, then a registration post.
 * Requesting a code validates the phone number, sends a GET, and keeps the returned
 * verifySignature. A background thread then counts down from 60, posting messages to MyHandler,
 * which redraws the button on the UI thread. The countdown thread and the UI thread share
 * isSendSMS and second. Registering validates phone, password and code, then register() checks the
 * agreement toggle and posts the form with the stored signature. On success it saves login state
 * to the "UserInfo" preferences and opens MainActivity.
 */
package com.gy.peichebao.ui;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_backImg;//返回按钮
    private TextView tv_login;//登录
    private EditText ed_userId;//用户手机号
    private Button but_CAPTCHA;//发送短信验证码
    private Button but_register;//注册
    private EditText ed_CAPTCHA;//验证码
    private EditText ed_Password;//密码
    private EditText ed_affirmPassword;//确认密码
    private TextView tv_userAgreement;//用户协议
    private ImageView checkImage;

    /**
     * Counts taps on the agreement image: an odd count means agreed, so 0 starts it unchecked.
     */
    private int checkedJudgNumber = 0;
    private String userName;
    private String passward;
    /**
     * Stays null until a code request succeeds, and is then sent back with the registration.
     */
    private String verifySignature;

    private MyHandler handler;
    /**
     * While false, the countdown thread keeps looping. Setting it true, from MyHandler or onStop,
     * ends that loop on its next check.
     */
    private volatile boolean isSendSMS = true;//是否可以发送短信获取验证码
    /**
     * Seconds left on the countdown. The worker thread decrements it and MyHandler reads it for
     * the button text.
     */
    private volatile int second = 60;//获取验证码冷却时间

    private SharedPreferences preferences;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initData();
        initView();
    }

    @Override
    protected void initView() {
        img_backImg = (ImageView) findViewById(R.id.imageview_back_Title_RegisterActivity);
        tv_login = (TextView) findViewById(R.id.textview_login_Title_RegisterActivity);
        ed_userId = (EditText) findViewById(R.id.edittext_UserID_RegisterActivity);
        ed_CAPTCHA = (EditText) findViewById(R.id.edittext_CAPTCHA_RegisterActivity);
        but_CAPTCHA = (Button) findViewById(R.id.button_CAPTCHA_RegisterActivity);
        ed_Password = (EditText) findViewById(R.id.edittext_setPassword_RegisterActivity);
        ed_affirmPassword = (EditText) findViewById(R.id.edittext_affirmPassword_RegisterActivity);
        but_register = (Button) findViewById(R.id.button_register_RegisterActivity);
        tv_userAgreement = (TextView) findViewById(R.id.textview_userAgreement_RegisterActivity);
        checkImage = (ImageView) findViewById(R.id.imageview_check_RegisterActivity);

        checkImage.setOnClickListener(this);
        img_backImg.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        but_CAPTCHA.setOnClickListener(this);
        but_register.setOnClickListener(this);
        tv_userAgreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Created on the UI thread from onCreate, so the no-argument Handler binds to the main
        // looper. That is why handleMessage may touch views.
        handler = new MyHandler();
        preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        edit = preferences.edit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back_Title_RegisterActivity:
                // Reuses the launching Intent, so its extras travel on. "Main" as fromName returns
                // to MainActivity, and anything else goes to LoginActivity.
                Intent intent1 = getIntent();
                if ("Main".equals(intent1.getStringExtra("fromName"))) {
                    intent1.setClass(RegisterActivity.this, MainActivity.class);
                } else {
                    intent1.setClass(RegisterActivity.this, LoginActivity.class);
                }
                startActivity(intent1);
                finish();
                break;
            case R.id.textview_login_Title_RegisterActivity:
                Intent intent2 = new Intent();
                intent2.setClass(RegisterActivity.this, LoginActivity.class);
                intent2.putExtra("fromName", "Register");
                startActivity(intent2);
                finish();
                break;
            case R.id.button_CAPTCHA_RegisterActivity:
                // The && stops early: during a cooldown the phone is not checked and no toast
                // appears. An invalid number shows checkPhoneNumber's own toast.
                if (this.isSendSMS && checkPhoneNumber(ed_userId.getText().toString().trim())) {
                    getPriveCode();
                    // Both are set before the thread starts, so its loop runs from a full 60
                    // seconds.
                    isSendSMS = false;
                    second = 60;
                    new Thread(new Runnable() {
                        public void run() {
                            // Each pass posts what=2, which shows the current second, then sleeps
                            // one second and decrements. Starting at 60, the button reads
                            // "60s后获取", then "59s后获取", and so on. Once second reaches 0, what=1 is
                            // posted instead, and the handler's reset ends the loop.
                            while (!isSendSMS) {
                                if (second <= 0) {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 2;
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
            case R.id.imageview_check_RegisterActivity:
                // Each tap flips the picture: the 1st tap shows checked, the 2nd unchecked, and so
                // on.
                checkedJudgNumber++;
                if (checkedJudgNumber % 2 == 0) {
                    checkImage.setImageResource(R.drawable.ic_check_false);
                } else {
                    checkImage.setImageResource(R.drawable.ic_check_true);
                }
                break;
            case R.id.button_register_RegisterActivity:
                String phone = ed_userId.getText().toString().trim();
                String Password = ed_Password.getText().toString().trim();
                // Each check shows its own toast on failure. A bad phone number means the password
                // is never checked.
                if (checkPhoneNumber(phone) && checkPassword(Password)) {

                    // Only emptiness is checked here; whether the code is right is left to the
                    // server.
                    if (!ed_CAPTCHA.getText().toString().trim().equals("")) {
                        register();
                    } else {
                        CommonTools.showShortToast(RegisterActivity.this, "请输入验证码");
                    }
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getPriveCode() {
        String[] key = {"from", "isRegister", "phone"};
        String[] value = {"pcb", "0", ed_userId.getText().toString().trim()};
        RequestParams parms = ParseJsonUtils.getParms(key, value);
        GetDataFromNet.getJsonByGet(parms, new RequestCallBack<String>() {
            public void onStart() {
                super.onStart();
                GetDataFromNet.showDialog(RegisterActivity.this);
            }
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetDataFromNet.closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // org.json's get throws when a key is missing, so a reply without "state" ends
                    // up in the catch below.
                    String stateValue = jsonObject.get("state") == null ? "" : jsonObject.get("state").toString();
                    if (stateValue.equals("success")) {
                        verifySignature = jsonObject.get("verifySignature") == null ? "" : jsonObject.get("verifySignature").toString();
                    } else {
                        String message = jsonObject.get("message") == null ? "" : jsonObject.get("message").toString();
                        CommonTools.showShortToast(RegisterActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonTools.showShortToast(RegisterActivity.this, "请求数据出错！请重试");
                }
            }
            public void onFailure(HttpException error, String msg) {
                GetDataFromNet.closeDialog();
                CommonTools.showShortToast(RegisterActivity.this, "网络故障，请查看网络配置");
                // Handling what=1 also sets isSendSMS true, which stops the countdown thread as
                // well.
                handler.sendEmptyMessage(1);//未发出验证码，结束冷却
            }
        }, RegisterActivity.this, "https://www.appsite.example/common/ajax.aspx?action=getsmsverify");
    }

    private void register() {
        userName = ed_userId.getText().toString().trim();
        String priveCode = ed_CAPTCHA.getText().toString().trim();
        passward = ed_Password.getText().toString().trim();
        String affirmPassward = ed_affirmPassword.getText().toString().trim();
        // Reached only when the tap count is odd, which is why "agreement" is always sent as "1".
        if (checkedJudgNumber % 2 == 1) {
            if (userName != null && !TextUtils.isEmpty(userName) && passward != null
                    && !TextUtils.isEmpty(passward)) {
                String[] key = {"username", "password", "confirmPassword",
                        "agreement", "verifyCode", "verifySignature"};
                // The confirmation field goes along too. checkPassword has already required it to
                // equal the password.
                String[] value = {userName, passward, affirmPassward, "1", priveCode, verifySignature};
                RequestParams parms = ParseJsonUtils.getParmsPost(key, value);
                GetDataFromNet.getJsonByPost(parms, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        GetDataFromNet.showDialog(RegisterActivity.this);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        GetDataFromNet.closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String stateValue = jsonObject.get("state") == null ? "" : jsonObject
                                    .get("state").toString();
                            if (stateValue.equals("success")) {
                                //存xml
                                edit.putString("userPhoneNumber", userName);
                                edit.putString("password", passward);
                                edit.putBoolean("IsLogin", true);
                                edit.putBoolean("IsFristDownload", false);
                                edit.putString("signature", jsonObject.get("signature") == null ? "" : jsonObject.get("signature").toString());
                                // commit writes synchronously, so the values are stored before
                                // MainActivity starts.
                                edit.commit();
                                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String message = jsonObject.get("message") == null ? "" : jsonObject
                                        .get("message").toString();
                                CommonTools.showShortToast(RegisterActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonTools.showShortToast(RegisterActivity.this, "请求数据出错！请重试");
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GetDataFromNet.closeDialog();
                        CommonTools.showShortToast(RegisterActivity.this, "网络故障，请查看网络配置");
                    }
                }, RegisterActivity.this, "https://www.appsite.example/common/ajax.aspx?action=register");
            } else {
                CommonTools.showShortToast(RegisterActivity.this, "账号或者密码不能为空");
            }
        } else {
            CommonTools.showShortToast(RegisterActivity.this, "请同意用户协议");
        }
    }

    /**
     * 验证手机号码是否符合规则
     */
    public boolean checkPhoneNumber(String phone_Number) {
        boolean isPhoneNumber = false;
        // Accepts exactly 11 digits: a 1, then 3 to 9, then nine more. "13812345678" passes, while
        // "12812345678" and "1381234567" fail. With both anchors, find() acts as a full match.
        String phoneRegularExpression = "^[1][3456789]\\d{9}$";
        Pattern pattern = Pattern.compile(phoneRegularExpression);
        Matcher matcher = pattern.matcher(phone_Number);
        if (matcher.find()) {
            isPhoneNumber = true;
        } else {
            // An empty field gets its own message, separate from a malformed number.
            if ("".equals(phone_Number)) {
                CommonTools.showShortToast(RegisterActivity.this, "手机号码不能为空");
            } else {
                CommonTools.showShortToast(RegisterActivity.this, "用户手机格式不正确");
            }
        }
        return isPhoneNumber;
    }

    /**
     * 判断密码
     */
    public boolean checkPassword(String Password) {
        // Both fields, after trimming, must be 6 to 20 characters and equal. "abc12" gets the
        // length toast, and "abc123" with "abc124" gets the mismatch toast.
        boolean isPassword = false;
        if ((Password == null)
                && (ed_affirmPassword.getText().toString().trim() == null)) {
            CommonTools.showShortToast(RegisterActivity.this, "密码不能为空");
        } else if (Password.length() < 6 || Password.length() > 20
                || ed_affirmPassword.getText().toString().trim().length() < 6
                || ed_affirmPassword.getText().toString().trim().length() > 20) {
            CommonTools.showShortToast(RegisterActivity.this, "密码位数有误（6-20位，分大小写）");
        } else {
            if (ed_affirmPassword.getText().toString().trim().equals(Password)) {
                isPassword = true;
            } else {
                CommonTools.showShortToast(RegisterActivity.this, "两次输入的密码不相同");
            }
        }
        return isPassword;
    }

    /**
     * Only the no-argument constructor is used in this class. The Looper form binds to whichever
     * looper it is given.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        // 1：冷却结束，恢复按钮；其他：刷新倒计时
        @Override
        public void handleMessage(Message msg) {
            // Putting isSendSMS back to true both re-enables requests and ends the worker's loop.
            if (msg.what == 1) {
                isSendSMS = true;
                second = 60;
                but_CAPTCHA.setBackgroundResource(R.color.TitleColcr);
                but_CAPTCHA.setText("获取验证码");
            } else {
                but_CAPTCHA.setBackgroundColor(Color.GRAY);
                // Reads second when the message is handled, not when it was posted.
                but_CAPTCHA.setText(second + "s后获取");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels any countdown: the flag stops the thread at once, and the
        // message restores the button. The user can request a new code on return.
        isSendSMS = true;
        handler.sendEmptyMessage(1);//恢复按钮
    }

}
