/*
 * Shows one car order awaiting confirmation and lets the user contact customer service, view
 * quotes, or cancel the order. The order arrives as a JSON array in the "json" intent extra, and
 * only its first element is used. onCreate calls initData before initView, because initView reads
 * the entity that initData sets. The right button builds a cancel dialog whose buttons route back
 * into onClick. A successful cancel tells the static WaitAffirmFragment.affirmFragment to update
 * the row at the intent's position, then closes this screen.
 */
package com.gy.peichebao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.OrderParticuarentity;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.gy.peichebao.utils.PhoneDioalgUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待确认的详情界面
 *
 */
public class WaitAffirmParticularActivity extends BaseActivity implements View.OnClickListener {

	private TextView orderNumber,// 订单号
			orderStyle,// 订单状态
			orderPeople, // 收货人
			orderPhone, // 收货人电话
			orderToDate, // 抵达时间
			orderTo, // 目的地
			orderFrom, // 始发地
			title, // 标题
			orderKind, // 货物种类
			orderLength, // 要求车箱长度
			orderWeight;// 货物容量
	private Button left, // 左边按钮
			right,// 右边按钮
			orderbiddernumber;// 订单竞价次数
	private OrderParticuarentity entity;
	/**
	 * Parsed from the entity's status in initView; 0 and 1 send the left and bid-count buttons to
	 * customer service, and any other value opens the quote list.
	 */
	private int style;// 订单状态编号
	/**
	 * Sent as the remark of the cancel request; it stays empty when no reason was chosen.
	 */
	private String cancelCause = "";// 取消订单的原因
	private Dialog dialog;// 取消订单的对话框
	private View dialogView;
	private RadioGroup group;
	private EditText editText;// 其他原因内容
	/**
	 * 888 is the "nothing selected" marker that cancelOrder compares against; the radio listener
	 * overwrites it with the checked id.
	 */
	private int judgCheckedID = 888;
	/**
	 * Row index in the fragment's list that notifyAdapter receives after a successful cancel; -1
	 * when the extra is absent.
	 */
	private int position;
	//保存用户的唯一确认字符串
	private SharedPreferences preferences;
	private String orderId;// 商品订单id
	private JSONObject object;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitaffirmparticular);
		//将本界面加进list中
		PCBapplication.activityList.add(this);
		// Must run before initView, which dereferences entity and would throw if it were still
		// null.
		initData();
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("我的订单-待确认");
		left = (Button) findViewById(R.id.button_left_waitaffirmParticular);
		right = (Button) findViewById(R.id.button_right_waitaffirmParticular);
		orderbiddernumber = (Button) findViewById(R.id.button_orderbiddernumber_waitaffirmParticular);
		orderNumber = (TextView) findViewById(R.id.textview_ordernumber_waitaffirmParticular);
		orderNumber.setText(entity.getId());
		orderStyle = (TextView) findViewById(R.id.textview_orderstyle_waitaffirmParticular);
		// Throws NumberFormatException if the server sends a non-numeric status.
		style = Integer.parseInt(entity.getStatus());
		orderStyle.setText(entity.getStatusname());
		// The redirect string only changes labels and visibility. For any value other than these
		// two, the buttons keep their layout defaults.
		if (entity.getRedirect().equals("waitconfirm_verifywait")) {
			orderbiddernumber.setVisibility(View.GONE);
			left.setText("联系客服");
		}else if (entity.getRedirect().equals("waitconfirm_quoted")) {
			orderbiddernumber.setText(entity.getQuotedCount());
			left.setText("查看报价");
		}
		orderPhone = (TextView) findViewById(R.id.textview_orderphone_waitaffirmParticular);
		orderPhone.setText(entity.getContactPhone());
		orderPeople = (TextView) findViewById(R.id.textview_orderpeople_waitaffirmParticular);
		orderPeople.setText(entity.getContact());
		orderToDate = (TextView) findViewById(R.id.textview_ordertodate_waitaffirmParticular);
		orderToDate.setText(entity.getArriveDate());
		orderTo = (TextView) findViewById(R.id.textview_orderto_waitaffirmParticular);
		orderTo.setText(entity.getEndPosition());
		orderFrom = (TextView) findViewById(R.id.textview_orderfrom_waitaffirmParticular);
		orderFrom.setText(entity.getBeganPosition());
		orderKind = (TextView) findViewById(R.id.textview_orderkind_waitaffirmParticular);
		orderKind.setText(entity.getProductNames());
		orderLength = (TextView) findViewById(R.id.textview_orderlength_waitaffirmParticular);
		orderLength.setText(entity.getCarLength());
		orderWeight = (TextView) findViewById(R.id.textview_orderweight_waitaffirmParticular);
		orderWeight.setText(entity.getGoodsDwt());
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		orderbiddernumber.setOnClickListener(this);
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		String json = getIntent().getStringExtra("json");
		Gson gson = new Gson();
		Type type = new TypeToken<List<OrderParticuarentity>>() {
		}.getType();
		List<OrderParticuarentity> list = gson.fromJson(json, type);
		// An empty JSON array makes this get(0) throw.
		entity = list.get(0);
		position=getIntent().getIntExtra("position", -1);//取得从Fragment里传来的position
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout_back_alltitle:
			//回退
			this.finish();
			break;
		case R.id.button_left_waitaffirmParticular:
		case R.id.button_orderbiddernumber_waitaffirmParticular:
			// The branch depends on the numeric status, not the redirect. For example, status 1
			// calls connectionSercice, and status 2 starts LookPriceactivity with the order's id,
			// quote count, product names and add date.
			if (style == 1||style==0) {
				//联系客服
				connectionSercice();
			} else {
				// 查看竞价
				Intent intent = new Intent(WaitAffirmParticularActivity.this,
						LookPriceactivity.class);
				intent.putExtra("id", entity.getId());
				intent.putExtra("quotedCount", entity.getQuotedCount());
				intent.putExtra("productNames", entity.getProductNames());
				intent.putExtra("adddate", entity.getAddDate());
				startActivity(intent);
			}
			break;
		case R.id.button_right_waitaffirmParticular:
			// 取消订单
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Captured here so cancelOrder sends the id of the order on screen.
			orderId=entity.getId();//获取订单号
			dialogView = LayoutInflater.from(WaitAffirmParticularActivity.this).inflate(
					R.layout.dialog_cancelorder, null);
			dialog.setContentView(dialogView);
			dialog.show();
			dialogView.findViewById(R.id.button_confirm_cancelorder)
					.setOnClickListener(this);
			dialogView.findViewById(R.id.button_cancel_cancelorder)
					.setOnClickListener(this);
			group = (RadioGroup) dialogView
					.findViewById(R.id.radiogroup_group_cancelorder);
			editText = (EditText) dialogView
					.findViewById(R.id.edittext_othercause_cancelorder);
			// Only radiobutton_button3 reveals the prompt and free-text box; every other choice
			// hides them again.
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				//监听radiogroup里其他radiobutton被点击
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					judgCheckedID = checkedId;
					if (checkedId == R.id.radiobutton_button3_cancelorder) {
						//显示其他原因框
						dialogView.findViewById(
								R.id.textview_prompt_cancelorder).setVisibility(
								View.VISIBLE);
						editText.setVisibility(View.VISIBLE);
					} else {
						//隐藏
						dialogView.findViewById(
								R.id.textview_prompt_cancelorder).setVisibility(
								View.GONE);
						editText.setVisibility(View.GONE);
					}
				}
			});
			break;
		case R.id.button_confirm_cancelorder:
			//确定取消订单事件，之后同样关闭对话框
			cancelOrder();
		// The cancel request is asynchronous, so the dialog is dismissed before the server
		// answers; the result is shown only as a toast.
		case R.id.button_cancel_cancelorder:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * 联系客服
	 */
	private void connectionSercice() {
		String[] keys={"action"};
		String[] values={"getservice"};
		// GET with action=getservice; the response's serviceTel field is the number handed to the
		// phone dialog.
		String url="http://www.service.example/api/ajax.aspx";
		RequestParams params=ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(WaitAffirmParticularActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					// If serviceTel is missing, the JSONException is only printed and no dialog
					// appears.
					PhoneDioalgUtil.connection(WaitAffirmParticularActivity.this, object.getString("serviceTel"),0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
			}
		},this,url);
	}
	/**
	 * 执行取消订单
	 */
	private void cancelOrder() {
		// When nothing was selected, cancelCause keeps its previous value, which starts as empty.
		if (judgCheckedID != 888) {
			RadioButton radioButton = (RadioButton) group
					.findViewById(judgCheckedID);
			if (judgCheckedID != R.id.radiobutton_button3_cancelorder) {
				cancelCause = radioButton.getText().toString();
			} else {
				// The free-text reason is trimmed and may be empty.
				cancelCause = editText.getText().toString().trim();
			}
		}
		//取得访问网络地址时需要用的唯一确认字符串
		String signature=preferences.getString("signature", "");
		//执行取消功能
		String[] keys={"orderId","remark"};
		String[] values={orderId,cancelCause};
		RequestParams params=ParseJsonUtils.getParmsPost(keys, values);
		// The signature read from preferences travels in the URL query, while orderId and remark
		// go in the POST body.
		GetDataFromNet.getJsonByPost(params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(WaitAffirmParticularActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					if (jsonObject.getString("state").equals("success")) {
						CommonTools.showShortToast(WaitAffirmParticularActivity.this, "取消订单成功");
						//告诉Fragment改状态,让适配器改变状态
						WaitAffirmFragment.affirmFragment.notifyAdapter(position);
						finish();
					}else {
						//执行不成功输出相应提示
						String message=jsonObject.getString("message");
						// Messages of four or more characters lose two characters at each end; for
						// example "abcdefgh" becomes "cdef". Shorter messages are shown as they
						// are.
						message=message.length()<4?message:message.substring(2, message.length()-2);
						CommonTools.showShortToast(WaitAffirmParticularActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(WaitAffirmParticularActivity.this, "请求数据出错！请重试");
			}
		}, this, "https://www.service.example/api/ajax_member.aspx?action=cancelcarorder&signature="+signature);
	}
}
