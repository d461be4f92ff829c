/*
 * Shows the quotes that bidders have submitted for one order and lets the user pick one. The
 * order's id, quote count, product names and date arrive as intent extras in initData, which also
 * fires judgLoginOut(-1). That call refreshes the stored signature before getData fetches the
 * quote list into mList and the shared adapter. The static lookPriceactivity reference lets other
 * classes call Jump, which either hands the quote to PhoneDioalgUtil or refreshes the signature
 * again and then selects the quote through quoted. A progress dialog opened in judgLoginOut's
 * onStart is left open on success and is closed by the callback of whichever follow-up request
 * runs.
 */
package com.gy.peichebao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.peichebao.adapter.PricemassageAdapter;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.PriceMassageEntity;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.gy.peichebao.utils.PhoneDioalgUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc:查看发车人的报价
 *
 */
public class LookPriceactivity extends BaseActivity implements OnClickListener {
	private TextView title, orderNumber, orderBidderNumber, orderKind, orderDate;
	private ListView	mListView;

	private PricemassageAdapter	mAdapter;
	private List<PriceMassageEntity>	mList;
	/**
	 * Order details are copied from the launching intent in initData and displayed by initView.
	 * getData reads the order id from the intent again rather than from this field.
	 */
	private String	                  id, quotedCount, productNames,adddate;

	private SharedPreferences	 preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookprice);
		PCBapplication.activityList.add(this);
		lookPriceactivity = this ;
		initData();
		initView();
	}
	 /**
	  * Assigned in onCreate so that other classes can reach this instance and call Jump.
	  */
	 public static LookPriceactivity lookPriceactivity;

	public void Jump(int type,String quotedId){
		// A type of 1 passes the quote id to PhoneDioalgUtil.connection. Every other value
		// refreshes the signature and then marks the quote as selected.
		if (type == 1) {
			PhoneDioalgUtil.connection(this,quotedId,1);
		}else {
			judgLoginOut(1, quotedId);
		}
	}
	
	// 刷新signature后，type为-1时加载报价列表，否则选定该报价
	private void judgLoginOut(final int type,final String quotedId
			) {
		GetDataFromNet.judgLoginOut(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(LookPriceactivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
					String state = object.get("state") == null ? "" : object
							.get("state").toString();
					if (state.equals("success")) {
						// The new signature is committed before either follow-up request reads it
						// from preferences to build its parameters.
						preferences.edit().putString("signature",object.get("signature")==null ? "" :object.get("signature").toString()).commit();
						// -1 is the value initData passes. Any other type, such as the 1 sent from
						// Jump, selects quotedId.
						if (type == -1) {
							getData();
						}else {
							quoted(quotedId);
						}
					} else {

						String message = object.get("message") == null ? ""
								: object.get("message").toString();
						GetDataFromNet.closeDialog();
						// A failed signature check is treated as being logged out. The tracked
						// activity list is emptied, because removeAll on itself removes every
						// entry, and the login screen is opened.
						getApplication().onTerminate();
						PCBapplication.activityList.removeAll(PCBapplication.activityList);
						Intent intent = new Intent(LookPriceactivity.this, LoginActivity.class);
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					GetDataFromNet.closeDialog();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonTools.showShortToast(LookPriceactivity.this, "请求数据出错！请重试");
				GetDataFromNet.closeDialog();
			}

		}, this);
	}

	

	private void quoted(String quotedId) {

		String [] keys = {"quotedId"};
		String [] values  = {quotedId};
		// The signature travels in the query string, while quotedId goes in the POST body.
		String url = "https://www.freight-host.example/api/ajax_member.aspx?action=updatecarorderquotedisselect&signature="+preferences.getString("signature", "");
		RequestParams params = ParseJsonUtils.getParmsPost(keys, values);
		GetDataFromNet.getJsonByPost(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				Log.i("log", "-------"+arg0.result);
				try {
					JSONObject obj = new JSONObject(arg0.result);
					String state = obj.getString("state");
					if (state.equals("success")){
						CommonTools.showShortToast(LookPriceactivity.this, "投标成功");
						// Closing the screen after a successful selection returns the user to the
						// previous screen.
						finish();
					}else {
						String message = obj.getString("message");
						// Same trimming as the login screen: messages of four or more characters
						// drop two characters from each end.
						message = message.length()<4 ? message : message.substring(2, message.length()-2);
						CommonTools.showShortToast(LookPriceactivity.this, message);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonTools.showShortToast(LookPriceactivity.this,"投标车队出错");
				GetDataFromNet.closeDialog();
			}
		}, this, url);
	}

	// 初始化View
	protected void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("查看报价");

		orderNumber = (TextView) findViewById(R.id.textview_ordernumber_lookprice);
		orderBidderNumber = (TextView) findViewById(R.id.textview_orderbiddernumber_lookprice);
		orderKind = (TextView) findViewById(R.id.textview_orderkind_lookprice);
		orderDate = (TextView) findViewById(R.id.textview_orderdate_lookprice);
		mListView = (ListView) findViewById(R.id.listview_list_lookprice);
		orderNumber.setText(id);
		orderBidderNumber.setText(quotedCount);
		orderKind.setText("货物种类：" + productNames);
		orderDate.setText("下单时间："+adddate);
		// The adapter wraps mList, which initData created before this runs. Rows added later by
		// getData appear after notifyDataSetChanged.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 报价详情
				Intent intent = new Intent(LookPriceactivity.this, PriceParticularsActivity.class);
				// putExtra accepts the entity only because PriceMassageEntity is Serializable or
				// Parcelable. The detail screen receives the row at the tapped position.
				intent.putExtra("entity", mList.get(position));
				startActivity(intent);
			}
		});
		findViewById(R.id.LinearLayout_back_alltitle)
				.setOnClickListener(this);

	}

	// 初始化数据
	protected void initData() {

		preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		id = getIntent().getStringExtra("id");
		quotedCount = getIntent().getStringExtra("quotedCount");
		productNames = getIntent().getStringExtra("productNames");
		adddate = getIntent().getStringExtra("adddate");
		// The quote list is requested only after this signature refresh succeeds, since its
		// success branch calls getData for type -1.
		judgLoginOut(-1, "");
		mList = new ArrayList<PriceMassageEntity>();
		mAdapter = new PricemassageAdapter(this, mList);
	}

	private void getData() {

		String [] keys={"orderId","action","signature"};
		// Sent as a GET, with the action and signature as ordinary parameters alongside the order
		// id taken from the launching intent.
		String [] values = {getIntent().getStringExtra("id"),"getcarorderquoted",preferences.getString("signature", "")};
		RequestParams params = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					// The reply must be a JSON array of quote objects, and each field is copied as
					// a string. org.json's getString throws for a missing key, so one absent field
					// abandons the rest of the loop and skips the adapter refresh.
					JSONArray  jsonArray = new JSONArray(responseInfo.result);
					for (int i = 0; i < jsonArray.length(); i++) {
						PriceMassageEntity entity = new PriceMassageEntity();
						JSONObject object = jsonArray.getJSONObject(i);
						entity.setName(object.getString("companyName")==null?"":object.getString("companyName"));
						entity.setOrderNum(object.getString("id")==null?"":object.getString("id"));
						entity.setPrice(object.getString("price")==null?"":object.getString("price"));
						entity.setIsCompany(object.getString("companyVerify")==null?"":object.getString("companyVerify"));
						entity.setIsAttestation(object.getString("userVerify")==null?"":object.getString("userVerify"));
						entity.setIsSelected(object.getString("isSelect")==null?"":object.getString("isSelect"));
						entity.setUnuserNum(object.getString("carIdleNumber")==null?"":object.getString("carIdleNumber"));
						entity.setVehicleNum(object.getString("carNumber")==null?"":object.getString("carNumber"));
						entity.setPhone(object.getString("userName")==null?"":object.getString("userName"));
						entity.setRatingBarNum(object.getString("score")==null?"":object.getString("score"));
						// Rows are appended without clearing mList, so each call adds to whatever
						// the list already holds.
						mList.add(entity);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					 e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				CommonTools.showShortToast(LookPriceactivity.this, "请求数据出错！请重试");
				GetDataFromNet.closeDialog();
			}
		},this,  "https://www.freight-host.example/api/ajax_member.aspx");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.LinearLayout_back_alltitle: // 返回
			finish();
			break;
		}
	}

}
