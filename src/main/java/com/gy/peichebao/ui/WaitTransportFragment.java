/*
 * Lists the user's orders waiting for transport, loading them in pages of 10 and offering per-row
 * actions. Each network action first goes through judgLoginOut, which checks the session and
 * stores the fresh signature in the "UserInfo" preferences. With index -1 it then loads the next
 * page; with a row index it fetches that order's detail and opens the screen that matches the
 * order's redirect value. The scroll listener compares the loaded-row count with the last visible
 * index and the server's record total to decide between loading more and removing the footer. Rows
 * call Jump(type, position) to dial, open the detail screen, or view quotes.
 */
package com.gy.peichebao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.adapter.WaitTransportAdapter;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.OrderParticuarentity;
import com.gy.peichebao.entity.WaitTransportEntity;
import com.gy.peichebao.interfaces.OtherTools;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.gy.peichebao.utils.PhoneDioalgUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待托运_WaitTransport_Fragment
 *
 */
public class WaitTransportFragment extends Fragment implements OtherTools {
	private View view;
	/**
	 * Set to the most recently created instance in onCreateView so other classes can reach it.
	 */
	public static WaitTransportFragment waitTransportFragment;
	private WaitTransportAdapter mAdapter;
	private ListView mListView;
	/**
	 * Last requested page; getData increments it before each request and decrements it on failure,
	 * so the same page is requested again.
	 */
	private int pages = 0;
	/**
	 * Total number of records reported by the server; 0 until the first response arrives.
	 */
	private int recordCount = 0;
	private List<WaitTransportEntity> mList;
	/**
	 * Number of rows loaded so far, compared with lastItem to detect that the list bottom was
	 * reached.
	 */
	private int count;
	/**
	 * Adapter index of the last visible item, footer included. With 10 rows loaded, the footer
	 * sits at index 10, so lastItem == count exactly when the footer is visible.
	 */
	private int lastItem;
	private Dialog dialog;
	private View dialogView;
	private View footView;
	private String number;
	//保存用户的唯一确认字符串
	private SharedPreferences preferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_waittransport, null);
		waitTransportFragment=this;//将该类中的fragment赋给公有静态变量
		initData();
		initView();
		return view;
	}

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.listview_waittransport);
		mAdapter = new WaitTransportAdapter(getActivity(), mList);
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.upscrollrefreshdata, null);
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example, with recordCount 23 and count 23 after three pages, the user gets
				// the "no more data" toast and the footer is removed instead of another page being
				// requested.
				if (recordCount != 0 && recordCount <= count) {
					CommonTools.showShortToast(getActivity(),
							"亲，已经没有数据了");
					mListView.removeFooterView(footView);
				} else if (count == lastItem
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滑到底部时加载下一页
					footView.setVisibility(View.VISIBLE);
					judgLoginOut(-1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 0 with 11 visible items gives lastItem 10.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	private void initData() {
		preferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		mList = new ArrayList<WaitTransportEntity>();
		pages = recordCount = 0;//列表重建，页码和计数从头开始
		judgLoginOut(-1);
		// judgLoginOut is asynchronous, so this sets count to 0; getData sets the real value when
		// the page arrives.
		count = mList.size();
	}
	private void judgLoginOut(final int index) {
		//判断是否过期，index为-1时获取列表数据，否则进入对应订单详情
		GetDataFromNet.judgLoginOut(new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(getActivity());
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					// A missing state field is treated as "", which sends the flow to the re-login
					// branch.
					String jsonState =object.get("state")==null?"":object.get("state").toString();
					if (jsonState.equals("success")) {
						// Saved before continuing, because getData and getDataToparticular read
						// the signature from preferences.
						preferences.edit().putString("signature", object.get("signature")==null?"":object.get("signature").toString()).commit();
						if (index==-1) {
							getData();	
						}else {
							getDataToparticular(index);
						}
					}else {
						String msg=object.get("message")==null?"":object.get("message").toString();
						//过期重新登录
						getActivity().getApplication().onTerminate();
						PCBapplication.activityList.removeAll(PCBapplication.activityList);
						Intent intent=new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GetDataFromNet.closeDialog();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity());
	}
	/**
	 * 获取待托运数据
	 */
	private void getData() {
		// Incremented before the request is sent, so the first call asks for page 1.
		pages++;
		String signature=preferences.getString("signature", "");
		String[] keys = { "page", "pagesize", "type", "action","signature"};
		String[] values = { String.valueOf(pages), "10", "waittransport",
				"getcarorderlist",signature };
		RequestParams params = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String rowsPage = jsonObject.getString("rowsPage");
					JSONArray pageArray = new JSONArray(rowsPage);
					JSONObject pageObject = pageArray.getJSONObject(0);
					// The total is read from the first object of the rowsPage array.
					recordCount = Integer.parseInt(pageObject.getString("recordCount"));
					if (recordCount != 0) {
						JSONArray array = new JSONArray(jsonObject.getString("rowsData"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsondata = array.getJSONObject(i);
							WaitTransportEntity entity = new WaitTransportEntity();
							// getString throws when a key is absent; the catch below then rolls
							// pages back. Rows already added from this page stay in mList.
							entity.setOrderNumber(jsondata.getString("id")==null?"":jsondata.getString("id"));
							entity.setOrderStyle(jsondata.getString("status")==null?"":jsondata.getString("status"));
							entity.setOrderStyleName(jsondata.getString("statusName") ==null?"":jsondata.getString("statusName"));
							entity.setFromDate(jsondata.getString("adddate")==null?"":jsondata.getString("adddate"));
							entity.setKind(jsondata.getString("productNames")==null?"":jsondata.getString("productNames"));// 物品种类
							entity.setWeight(jsondata.getString("goodsDwt")==null?"":jsondata.getString("goodsDwt"));// 物品重量
							entity.setLength(jsondata.getString("carLength")==null?"":jsondata.getString("carLength"));// 车厢长度
							entity.setPrice(jsondata.getString("quotedPrice")==null?"":jsondata.getString("quotedPrice")); //报价
							entity.setQuotedCount(jsondata.getString("quotedCount")==null?"":jsondata.getString("quotedCount"));// 报价总数
							String jsonQuoted=jsondata.getString("quoted");
							// The quoted field holds a nested JSON string; its userName becomes
							// the fleet phone number used by Jump type 1.
							JSONObject QuotedJson=new JSONObject(jsonQuoted);
							entity.setMotorcadePhone(QuotedJson.getString("userName"));//车队电话
							mList.add(entity);
						}
						mAdapter.notifyDataSetChanged();
						// Updated only after a successful page, which keeps the scroll check in
						// step with the adapter.
						count = mList.size();
						footView.setVisibility(View.GONE);
					}else {
						// Shown only when the server reports zero records in total.
						TextView textView=(TextView) view.findViewById(R.id.textview_NOData_waittransport);
						textView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pages--;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pages--;//这一页没取到，下次重取
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), "https://www.service.example/api/ajax_member.aspx");
	}
	@Override
	public void Jump(int type) {
		
	}
	/**
	 * type 1 dials the row's fleet phone, 2 opens the order detail after a session check, and 3
	 * opens the quote list. Other values do nothing.
	 */
	public void Jump(int type,int position) {
		switch (type) {
		case 1:
			//1代表打电话
			String number = mList.get(position).getMotorcadePhone();
			PhoneDioalgUtil.connection((BaseActivity)getActivity(),number,1);
			break;
		case 2:
			// 2代表竞价提转，跳到详情页面
			judgLoginOut(position);
			break;
		case 3:
			//3代表查看报价
			Intent intent = new Intent(getActivity(),LookPriceactivity.class);
			intent.putExtra("id", mList.get(position).getOrderNumber());
			intent.putExtra("quotedCount", mList.get(position).getQuotedCount());
			intent.putExtra("productNames", mList.get(position).getKind());
			intent.putExtra("adddate", mList.get(position).getFromDate());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void getDataToparticular(int position) {
		String id = mList.get(position).getOrderNumber();
		String signature=preferences.getString("signature", "");
		//初始化请求地址及参数
		String[] keys={"orderId","action","signature"};
		String[] values={id,"getcarorder",signature};
		RequestParams params=ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				// The body must be, after optional whitespace, a JSON array whose first element is
				// an object. An error object or "[]" is rejected, which keeps list.get(0) below
				// from failing.
				if (!responseInfo.result.matches("(?s)\\s*\\[\\s*\\{.*")) {//返回出错信息或空列表
					CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
					return;
				}
				Gson gson=new Gson();
				Type type=new TypeToken<List<OrderParticuarentity>>() {}.getType();
				List<OrderParticuarentity> list=gson.fromJson(responseInfo.result, type);
				OrderParticuarentity entity=list.get(0);
				//根据订单状态来判断需要跳到哪个页面
				Intent intent=new Intent();
				// The redirect value selects the detail screen, and any unlisted value falls
				// through to the cancelled-order screen.
				if (entity.getRedirect().equals("waitconfirm_verifywait")||entity.getRedirect().equals("waitconfirm_quoted")) {
					intent.setClass(getActivity(), WaitAffirmParticularActivity.class);
				}else if (entity.getRedirect().equals("waittransport_notassigned")
						||entity.getRedirect().equals("waittransport_assigned")) {
					intent.setClass(getActivity(), WaitTransportParticularActivity.class);
				}else if (entity.getRedirect().equals("transportation")) {
					intent.setClass(getActivity(), TransportingParticularActivity.class);
				}else if (entity.getRedirect().equals("complete")) {
					intent.setClass(getActivity(), FinishedParticularActivity.class);
				}else {
					//其他状态跳到取消订单详情界面
					intent.setClass(getActivity(), CancelOrderParticularActivity.class);
				}
				// The raw array text is passed on unchanged; the target screen parses it again and
				// uses its first element.
				intent.putExtra("json", responseInfo.result);
				startActivity(intent);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				GetDataFromNet.closeDialog();
				Log.i("log", "-----------------"+msg);
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		},getActivity(),"https://www.service.example/api/ajax_member.aspx");
	}
}
