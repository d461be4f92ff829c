/*
 * Shows the signed-in user's messages as a list that loads one page at a time and grows as the
 * user scrolls to its end. onCreate builds the data list and adapter before the views, then starts
 * a login check. Only when that check reports success is the new signature stored and the first
 * page requested. Each page's rows are appended to mList, the same list the adapter was built on.
 * A footer row acts as the loading indicator: it is made visible while a request is in flight and
 * hidden when one ends.
 */
package com.gy.peichebao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.peichebao.adapter.MassageCenterAdapter;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 * 
 * @功能描述:以消息条目的形式显示消息。
 */
public class MassageCenterActivity extends Activity implements OnClickListener {
	private TextView title;
	private ListView mListView;
	private SharedPreferences preferences;
	private List<Map<String, String>> mList;
	private MassageCenterAdapter mAdapter;
	/**
	 * Index of the last visible row, footer included, refreshed on every scroll; compared with
	 * count to tell when the footer row is on screen.
	 */
	private int lastItem;
	/**
	 * Page number sent with the next list request; starts at 1 and rises after each response that
	 * arrives.
	 */
	private int page = 1;
	/**
	 * Number of messages loaded so far, set to mList.size() after each page is added.
	 */
	private int count;
	/**
	 * Total number of messages reported by the server; stays zero until the first page arrives,
	 * which keeps the end-of-list check off.
	 */
	private int recordCount;
	private View footView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_massagecenter);
		// Registered in the application-wide list, which is emptied when the login check fails.
		PCBapplication.activityList.add(this);
		// initData must run first because it creates mAdapter, which initView hands to the
		// ListView.
		initData();
		initView();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("消息中心");
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview_massageCenter);
		footView=LayoutInflater.from(this).inflate(R.layout.upscrollrefreshdata, null);
		// The footer sits at position mList.size(), right after the last message row.
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer row has no message behind it
				if (position >= mList.size()) {
					return;
				}
				Intent intent = new Intent(MassageCenterActivity.this,
						MassageParticularActivity.class);
				Map<String, String> map = mList.get(position);
				intent.putExtra("id", map.get("id"));
				// Only the in-memory row is marked read; onRestart calls notifyDataSetChanged when
				// the user comes back, so the list is redrawn from this map.
				map.put("isRead", "1");
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the loaded count equals a non-zero server total, every scroll stop repeats
				// the toast and removes the footer, and no further page is requested.
				if(recordCount!=0&&recordCount==count){
					CommonTools.showShortToast(MassageCenterActivity.this, "亲，已经没有数据了");
					mListView.removeFooterView(footView);
				}
				else{
					
					// 底部的加载提示显示时，上一页还没回来
					if(count==lastItem&&scrollState==OnScrollListener.SCROLL_STATE_IDLE&&footView.getVisibility()!=View.VISIBLE){
						// Showing the footer also serves as the in-flight flag checked above;
						// getData's callbacks hide it again.
						footView.setVisibility(View.VISIBLE);
						getData();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: rows 5 to 10 visible give 5 + 6 - 1 = 10; with 10 messages loaded, row
				// 10 is the footer, so this matches count.
				lastItem=firstVisibleItem+visibleItemCount-1;
			}
		});

	}

	private void initData() {
		preferences=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		mList = new ArrayList<Map<String,String>>();
		// Starts the network login check; the first page is requested only from its success
		// callback.
		judgLoginOut();
		mAdapter=new MassageCenterAdapter(mList, this);
	}
	private void judgLoginOut() {
		 RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		 @Override
		 public void onStart() {
		 super.onStart();
		 GetDataFromNet.showDialog(MassageCenterActivity.this);
		 }
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// org.json's get throws on a missing key, so a response without state or
					// signature ends in the catch block, which only closes the dialog.
					JSONObject json = new JSONObject(responseInfo.result);
					String state = json.get("state") == null ? "" : json.get(
							"state").toString();
					if (state.equals("success")) {
						// The refreshed signature is saved before getData, which reads it from
						// preferences for its request. The progress dialog opened in onStart stays
						// up until getData's callback closes it.
						preferences.edit().putString(
								"signature",
								json.get("signature") == null ? ""
										: json.get("signature").toString()).commit();
						getData();
					} else {
						String	message = json.get("message") != null ? json
								.get("message").toString() : "";
						// Any state other than success is treated as a lapsed login: the
						// open-activity list is emptied and the login screen is started.
						getApplication().onTerminate();
						GetDataFromNet.closeDialog();
						PCBapplication.activityList.removeAll(PCBapplication.activityList);
						Intent intent=new Intent(MassageCenterActivity.this, LoginActivity.class);
						startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						GetDataFromNet.closeDialog();
					}
			}
		 
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			CommonTools.showShortToast(MassageCenterActivity.this, "请求数据出错！请重试");
			GetDataFromNet.closeDialog();
		}
		};
		 
		GetDataFromNet.judgLoginOut(requestCallBack, this);

	}
	private void getData(){
		String actionName="viewmessagelist";
		String[] names={"action","signature","page"};
		String[] values={actionName,preferences.getString("signature", ""),page+""};
		final RequestParams requestParams = ParseJsonUtils.getParms(names, values);  
		 RequestCallBack<String> requestCallBack=new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The page advances on any response that arrives, before the body is parsed, so
				// the next scroll asks for the following page.
				page++;
				GetDataFromNet.closeDialog();
				try {
					JSONObject info=new JSONObject(responseInfo.result);
					 // rowsPage is a JSON array whose first object carries recordCount, the total
					 // across all pages; rowsData holds this page's rows.
					 JSONObject recordObject = new JSONArray(info.getString("rowsPage")).getJSONObject(0);
					 recordCount=Integer.parseInt(recordObject.getString("recordCount"));
					 if (recordCount!=0) {
						 JSONArray jsonArr = new JSONArray(info.getString("rowsData"));
							int size = jsonArr.length();
		
							for (int i = 0; i < size; i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject json = jsonArr.getJSONObject(i);
								// Every row map gets all six keys, with empty strings for fields
								// that are null or absent.
								map.put("rowId", json.isNull("rowId") ? "" : json.getString("rowId"));
								map.put("id", json.isNull("id") ? "" : json.getString("id"));
								map.put("message", json.isNull("message") ? "" : json.getString("message"));
								map.put("addDate", json.isNull("addDate") ? "" : json.getString("addDate"));
								map.put("isRead", json.isNull("isRead") ? "" : json.getString("isRead"));
								map.put("title", json.isNull("title") ? "" : json.getString("title"));
		
								mList.add(map);
							}
		
							mAdapter.notifyDataSetChanged();
							count=mList.size();
							footView.setVisibility(View.GONE);
					}
					else{
						// A zero total shows the empty-state text instead, and the footer is left
						// as it was.
						TextView tv=(TextView) findViewById(R.id.textview_NOData_waitaffirmfragment);
						tv.setVisibility(View.VISIBLE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonTools.showShortToast(MassageCenterActivity.this, "请求数据出错！请重试");
				GetDataFromNet.closeDialog();
				// Hiding the footer on failure lets the next scroll stop at the end retry the same
				// page, because page only grows on success.
				footView.setVisibility(View.GONE);
			}
		};
		GetDataFromNet.getJsonByGet(requestParams, requestCallBack, this,"https://www.member-portal.example/common/ajax_member.aspx");
	
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws rows whose isRead flag was changed by the item click handler.
		mAdapter.notifyDataSetChanged();	
	}

	@Override
	public void onClick(View v) {
		// The only view registered with this listener is the back arrow in the title bar.
		finish();
	}

}
