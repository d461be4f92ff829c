/*
 * Lists the user's cancelled orders ten per page and opens the detail screen of a tapped order.
 * Every request is preceded by judgLoginOut, a login check that refreshes the signature kept in
 * the UserInfo preferences; on success it either loads the next page (position -1) or fetches one
 * order's details (a list position). getData appends parsed rows to mList, which the
 * CancelOrderAdapter shares, while pages, count, recordCount and lastItem drive paging from the
 * scroll listener. A failed check empties PCBapplication.activityList and starts LoginActivity.
 */
package com.gy.peichebao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.adapter.CancelOrderAdapter;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.CancelOrderEntity;
import com.gy.peichebao.entity.OrderParticuarentity;
import com.gy.peichebao.interfaces.OtherTools;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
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
 * 
 * 描述:订单已取消Fragment
 * 
 * 
 */
public class CancelOrderFragment extends Fragment implements OtherTools, View.OnClickListener {

	private View view, footView;
	private CancelOrderAdapter mAdapter;
	private ListView mListView;
	private List<CancelOrderEntity> mList;
	/**
	 * Overwritten with the newest instance on every onCreateView, giving static access to the most
	 * recently created fragment.
	 */
	public static CancelOrderFragment cancelOrderFragment;
	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_waittransport, null);
		cancelOrderFragment = this;
		// initData must run first because it creates mAdapter, which initView then sets on the
		// ListView.
		initData();
		initView();
		return view;
	}

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.listview_waittransport);
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.upscrollrefreshdata, null);
		// With the footer added, it occupies the row right after the last order, so its row index
		// equals count.
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the server total is reached, for example recordCount 23 and count 23 after
				// three pages, each scroll-state change shows the no-more-data toast and removes
				// the footer. The recordCount != 0 test stops this firing before the first reply,
				// when both values are still 0.
				if (recordCount != 0 && recordCount <= count) {
					CommonTools.showShortToast(getActivity(), "亲，已经没有数据了");
					mListView.removeFooterView(footView);
					return;
				}
				// Requests the next page only when scrolling has stopped with the footer as the
				// last visible row, because lastItem equals count exactly then.
				if (count == lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					footView.setVisibility(View.VISIBLE);
					judgLoginOut(-1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included: a first visible row of 3 with 8
				// rows visible gives 10, which matches count when 10 orders are loaded and the
				// footer is in view.
				lastItem = firstVisibleItem + visibleItemCount - 1;

			}
		});
	}

	private void initData() {
		// judgLoginOut writes the signature to these preferences, and both follow-on requests read
		// it back from them.
		preferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		mList = new ArrayList<CancelOrderEntity>();
		pages = recordCount = count = 0;//列表重建，页码和计数从头开始
		mAdapter = new CancelOrderAdapter(getActivity(), mList);
		judgLoginOut(-1);
	}

	/**
	 * position -1 means load the next page; any other value is a row index in mList whose details
	 * are wanted.
	 */
	private void judgLoginOut(final int position){
		GetDataFromNet.judgLoginOut(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// On a successful check this dialog is left open and the follow-on request's
				// callbacks close it; the JSON-error and failure paths close it here.
				GetDataFromNet.showDialog(getActivity());
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					String state = null,message;
					JSONObject jsonObject = new JSONObject(arg0.result);
					state = jsonObject.get("state")==null?"":jsonObject.get("state").toString();
					// Only the exact string success counts as logged in; any other state is
					// handled as an ended session.
					if(state.equals("success")){
						// commit writes synchronously, so the getData or getDataToparticular call
						// that follows reads the new signature.
						preferences.edit().putString("signature",jsonObject.get("signature")==null?"":jsonObject.get("signature").toString()).commit();
						if(position==-1){
							getData();
						}else{
							getDataToparticular(position);
						}
					}else{
						message = jsonObject.get("message")==null?"":jsonObject.get("message").toString();
						// Calls the Application's onTerminate, empties the shared activityList and
						// sends the user to LoginActivity.
						getActivity().getApplication().onTerminate();
						PCBapplication.activityList.removeAll(PCBapplication.activityList);
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GetDataFromNet.closeDialog();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		},getActivity());	
	}
	
	/**
	 * Index of the last visible ListView row, updated on every scroll.
	 */
	private int lastItem;
	/**
	 * Number of orders in mList after the latest successful page; while the footer is attached, it
	 * is also the footer's row index.
	 */
	private int count;
	/**
	 * Last page number requested; it is raised before each request and lowered on a failed or
	 * malformed reply, so that page is requested again.
	 */
	private int pages = 0;
	/**
	 * Total number of cancelled orders reported in rowsPage; it stays 0 until the first reply
	 * arrives.
	 */
	private int recordCount = 0;
	private void getData() {
		// The increment comes first so the request carries the page being loaded; the first call
		// sends page 1.
		pages++;
		String signature = preferences.getString("signature", "");
		String[] keys = { "page", "pagesize","type", "action", "signature" };
		// Values pair with keys by index: page number, page size 10, type cancel, action
		// getcarorderlist, and the stored signature.
		final String[] values = { pages + "", "10", "cancel", "getcarorderlist", signature };
		final String mUrl = "https://www.service.example/api/ajax_member.aspx";
		RequestParams parms = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(parms, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// rowsPage arrives as a string holding a JSON array; only the recordCount of
					// its first object is read.
					String stringRowsPage = jsonObject.getString("rowsPage");
					JSONArray rowsPageArray = new JSONArray(stringRowsPage);
					JSONObject rowsPageObject = rowsPageArray.getJSONObject(0);
					recordCount = Integer.parseInt(rowsPageObject.getString("recordCount"));

					// recordCount 0 means there are no cancelled orders at all, so the empty-state
					// text is shown instead of rows.
					if (recordCount != 0) {
						String stringRowsData = jsonObject.getString("rowsData");
						JSONArray rowsDataArray = new JSONArray(stringRowsData);
						for (int i = 0; i < rowsDataArray.length(); i++) {
							JSONObject rowsDataJson = rowsDataArray.getJSONObject(i);
							CancelOrderEntity entity = new CancelOrderEntity();
							// Maps reply keys onto the entity: id to order number, status to order
							// style, adddate to cancel date, productNames to kind, goodsDwt to
							// weight, carLength to length.
							entity.setOrderNumber(rowsDataJson.getString("id") == null ? "" : rowsDataJson.getString("id"));
							entity.setOrderStyle(rowsDataJson.getString("status") == null ? "" : rowsDataJson.getString("status"));
							entity.setCancelDate(rowsDataJson.getString("adddate") == null ? "" : rowsDataJson.getString("adddate"));
							entity.setKind(rowsDataJson.getString("productNames") == null ? "" : rowsDataJson.getString("productNames"));
							entity.setWeight(rowsDataJson.getString("goodsDwt") == null ? "" : rowsDataJson.getString("goodsDwt"));
							entity.setLength(rowsDataJson.getString("carLength") == null ? "" : rowsDataJson.getString("carLength"));
							mList.add(entity);
						}
						mAdapter.notifyDataSetChanged();
						// count follows mList so the scroll listener can compare it with lastItem
						// and recordCount.
						count = mList.size();
						footView.setVisibility(View.GONE);
					} else {
						((TextView)view.findViewById(R.id.textview_NOData_waittransport)).setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply also undoes the page increment, so the same page is
					// requested next time.
					pages--;
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pages--;//这一页没取到，下次重取
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), mUrl);
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void Jump(int position) {
		// The login is checked first so the detail request carries a fresh signature.
		judgLoginOut(position);
	}

	private void getDataToparticular(final int position) {
		// position must be a valid index into mList; the order number stored there is the row's id
		// from the list reply.
		String orderId = mList.get(position).getOrderNumber();
		String signature = preferences.getString("signature", "");
		String[] keys = { "orderId", "action", "signature" };
		final String[] values = { orderId, "getcarorder", signature };
		final String mUrl = "https://www.service.example/api/ajax_member.aspx";
		RequestParams parms = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(parms, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				if (!arg0.result.matches("(?s)\\s*\\[\\s*\\{.*")) {//返回出错信息或空列表
					CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
					return;
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<List<OrderParticuarentity>>() {
				}.getType();
				// The pattern check above admits only text starting with [ followed by {, so the
				// parsed list has a first element to read.
				List<OrderParticuarentity> list = gson.fromJson(arg0.result, listType);
				OrderParticuarentity entity = list.get(0);

				Intent intent = new Intent();
				// Chooses the detail screen from redirect; for example, complete opens
				// FinishedParticularActivity, and any value not listed falls to
				// CancelOrderParticularActivity.
				if (entity.getRedirect().equals("waitconfirm_verifywait") || entity.getRedirect().equals("waitconfirm_quoted")) {//待确认订单
					intent.setClass(getActivity(), WaitAffirmParticularActivity.class);
				} else if (entity.getRedirect().equals("waittransport_notassigned") || entity.getRedirect().equals("waittransport_assigned")) {//待派车
					intent.setClass(getActivity(), WaitTransportParticularActivity.class);
				} else if (entity.getRedirect().equals("transportation")) {//已派车
					intent.setClass(getActivity(), TransportingParticularActivity.class);
				} else if (entity.getRedirect().equals("complete")) {//已成交
					intent.setClass(getActivity(), FinishedParticularActivity.class);
				} else {//已取消
					intent.setClass(getActivity(), CancelOrderParticularActivity.class);
				}
				// The detail screen receives the raw reply text under the json key rather than the
				// parsed entity.
				intent.putExtra("json", arg0.result);
				startActivity(intent);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				arg0.printStackTrace();
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), mUrl);
	}
}
