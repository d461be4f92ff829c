/*
 * Shows the user's completed orders as a paged list and opens the detail screen for a tapped row.
 * Every network action first goes through judgLoginOut, which checks the session and stores a
 * fresh signature. A position of -1 then loads the next page through getData, and a row index
 * opens that order through getDataToparticular. mList is shared with the adapter and grows one
 * page at a time. pages, recordCount, count and lastItem decide when scrolling to the footer asks
 * for another page and when loading stops.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.adapter.FinishedAdapter;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.OrderParticuarentity;
import com.gy.peichebao.entity.WaitTransportEntity;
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

/*************************************
 * @Description:  我的订单--已完成
 *************************************/
public class FinishedFragment extends Fragment implements OtherTools{

	private ListView mListView;
	private FinishedAdapter mAdapter;
	private List<WaitTransportEntity> mList;
	private SharedPreferences preferences;

	private View view;
	/**
	 * Set to the most recently created view's fragment in onCreateView, so it always refers to the
	 * latest instance.
	 */
	public static FinishedFragment finishedFragment;

	/**
	 * Number of the last page requested; getData raises it before sending and lowers it again when
	 * the request or parsing fails.
	 */
	private int pages = 0;//初始化获取的页码
	/**
	 * recordCount is the server's total, count is how many rows are loaded, and lastItem is the
	 * adapter index of the last visible row, footer included.
	 */
	private int recordCount = 0,count,lastItem;
	/**
	 * Footer row shown while another page is loading; it is removed once everything is loaded.
	 */
	private View footView;


	public FinishedFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_waittransport, null);
		finishedFragment = this;
		initData();
		initView();

		return view;
	}

	private void initData() {
		preferences = getActivity().getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		mList = new ArrayList<WaitTransportEntity>();
		// The fragment instance can outlive its view, so the fields are reset here or a rebuilt
		// list would continue from an old page number.
		pages = recordCount = count = 0;//列表重建，页码和计数从头开始

		// -1 selects the list path, so the first page loads only after the session check succeeds.
		judgLoginOut(-1);

		// The adapter holds the same mList reference, so rows added in getData appear after
		// notifyDataSetChanged without rebuilding the adapter.
		mAdapter = new FinishedAdapter(getActivity(), mList);
	}

	//判断是否已经在别处登录了
		private void judgLoginOut(final int position) {
			// The dialog opened in onStart is closed by the follow-up request's callbacks, or here
			// on failure or a JSON error.
			GetDataFromNet.judgLoginOut(new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					GetDataFromNet.showDialog(getActivity());
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject obj = new JSONObject(arg0.result);
						String state = "";
						// JSONObject.get throws JSONException when the key is absent, so a reply
						// without "state" ends up in the catch block.
						if (obj.get("state") == null) {
							state = "";
						} else {
							state = obj.get("state").toString();
						}
						if (state.equals("success")) {

							// commit writes synchronously, so the getData or getDataToparticular
							// call right after reads the new signature.
							preferences
							.edit()
							.putString(
									"signature",
									obj.get("signature") == null ? "" : obj.get(
											"signature").toString()).commit();
							if (position == -1) {
								getData();
							}else{
								getDataToparticular(position);
							}

						} else {
							String error_msg = "";
							if (obj.get("message") == null) {
								error_msg = "";
							} else {
								error_msg = obj.get("message").toString();
							}
							// Any state other than "success" counts as a lost session: every
							// tracked activity is dropped from the list and the login screen
							// opens.
							getActivity().getApplication().onTerminate();
							PCBapplication.activityList.removeAll(PCBapplication.activityList);
							Intent intent = new Intent(getActivity(), LoginActivity.class);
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
			}, getActivity());
		}
		
	// 从网络获取数据
	private void getData() {
		// Pre-increment: the first call asks for page 1. If pages is 2, page 3 is requested, and a
		// failure sets pages back to 2 so the next scroll asks for page 3 again.
		pages = pages + 1;
		String signature = preferences.getString("signature", "");
		// Keys and values are parallel arrays matched by index; each page holds 10 rows of type
		// "complete".
		String[] pams = { "page", "pagesize", "type", "action", "signature" };
		String[] values = { pages+"", "10", "complete", "getcarorderlist",
				signature };
		RequestParams params = ParseJsonUtils.getParms(pams, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject obj = new JSONObject(arg0.result);
					String rowsPage = obj.getString("rowsPage");
					JSONArray rowsPageArray = new JSONArray(rowsPage);

					// The total record count is read from the first element of the rowsPage array.
					JSONObject rowsPageObj = rowsPageArray.getJSONObject(0);
					recordCount = Integer.parseInt(rowsPageObj.getString("recordCount"));
					// A total of zero shows the empty-list text and leaves the list unchanged.
					if (recordCount != 0) {
						JSONArray array = new JSONArray(obj.getString("rowsData"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = array.getJSONObject(i);
							WaitTransportEntity entity = new WaitTransportEntity();
							entity.setOrderNumber(jo.getString("id") == null ? "" : jo
									.getString("id"));
							entity.setOrderStyle(jo.getString("status") == null ? ""
									: jo.getString("status"));
							entity.setOrderStyleName(jo.getString("statusName") == null ? ""
									: jo.getString("statusName"));
							entity.setFromDate(jo.getString("adddate") == null ? ""
									: jo.getString("adddate"));
							entity.setKind(jo.getString("productNames") == null ? ""
									: jo.getString("productNames"));
							entity.setWeight(jo.getString("goodsDwt") == null ? ""
									: jo.getString("goodsDwt"));
							entity.setLength(jo.getString("carLength") == null ? ""
									: jo.getString("carLength"));
							entity.setPrice(jo.getString("quotedPrice") == null ? ""
									: jo.getString("quotedPrice"));
							mList.add(entity);
						}
						mAdapter.notifyDataSetChanged();
						// count is compared with recordCount and lastItem in the scroll listener
						// to decide whether to load more.
						count = mList.size();
						footView.setVisibility(View.GONE);
					}else{
						((TextView) view.findViewById(R.id.textview_NOData_waittransport)).setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is treated like a failed request, so the same page is
					// asked for again.
					pages = pages - 1;
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pages = pages - 1;//这一页没取到，下次重取
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), "https://www.carrier-service.example/api/ajax_member.aspx");
	}

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.listview_waittransport);
		
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.upscrollrefreshdata, null);
		
		// The footer is added before setAdapter, which older platform versions require.
		mListView.addFooterView(footView);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once loaded rows reach the total, for example 23 of 23 after three pages, each
				// scroll state change shows the toast and removes the footer.
				if (recordCount != 0 && recordCount <= count) {
					CommonTools.showShortToast(getActivity(), "亲，已经没有数据了");
					mListView.removeFooterView(footView);
				}else{
					// The footer sits at index count, so this holds only when the footer is the
					// last visible row. With 10 rows loaded, first visible 3 and 8 visible,
					// lastItem is 10 and equals count.
					if (count == lastItem) {
						switch (scrollState) {
						// Loading only when scrolling stops gives one request per scroll gesture,
						// not one per frame.
						case OnScrollListener.SCROLL_STATE_IDLE:
							footView.setVisibility(View.VISIBLE);
							judgLoginOut(-1);
							
							break;

						default:
							break;
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
				// First visible index plus visible count minus one gives the index of the last
				// visible row.
				lastItem = arg1 + arg2 - 1;
			}
		});
	}

	@Override
	public void Jump(int position) {
		// Called through OtherTools with a row index; the session check runs first, then the order
		// details are loaded.
		judgLoginOut(position);
	}
	
	private void getDataToparticular(final int position) {

		// position must be a valid index into mList, since get throws otherwise.
		final String id = mList.get(position).getOrderNumber();
		String signature = preferences.getString("signature", "");
		String[] pams = { "orderId", "action","signature" };
		String[] values = { id, "getcarorder",signature };
		RequestParams params = ParseJsonUtils.getParms(pams, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				// (?s) lets . match newlines; the body must start, after optional whitespace, with
				// a JSON array whose first element is an object, so error messages and empty
				// arrays are rejected.
				if (!arg0.result.matches("(?s)\\s*\\[\\s*\\{.*")) {// 返回出错信息或空列表
					CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
					return;
				}

				// 把json串解析为实体集合
				Gson gson = new Gson();
				Type listType = new TypeToken<List<OrderParticuarentity>>() {
				}.getType();
				// Only the first order in the array is used to pick the screen.
				OrderParticuarentity entity = gson.<List<OrderParticuarentity>> fromJson(
						arg0.result, listType).get(0);

				Intent intent = new Intent();
				// The redirect value selects the detail screen, for example "complete" opens
				// FinishedParticularActivity; any unlisted value falls through to the
				// cancelled-order screen.
				if (entity.getRedirect().equals("waitconfirm_verifywait") || entity.getRedirect().equals("waitconfirm_quoted")) {
					intent.setClass(getActivity(), WaitAffirmParticularActivity.class);
				}else if (entity.getRedirect().equals("waittransport_notassigned")|| entity.getRedirect().equals("waittransport_assigned")) {
					intent.setClass(getActivity(), WaitTransportParticularActivity.class);
				}else if (entity.getRedirect().equals("transportation")) {
					intent.setClass(getActivity(), TransportingParticularActivity.class);
				}else if (entity.getRedirect().equals("complete")) {
					intent.setClass(getActivity(), FinishedParticularActivity.class);
				}else{
					intent.setClass(getActivity(), CancelOrderParticularActivity.class);
				}

				// The raw reply is passed on, and the target screen parses it again itself.
				intent.putExtra("json", arg0.result);
				startActivity(intent);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				arg0.printStackTrace();
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");

			}
		}, getActivity(), "https://www.carrier-service.example/api/ajax_member.aspx");
	}
}
