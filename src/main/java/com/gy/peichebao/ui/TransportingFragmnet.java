/*
 * Shows the signed-in user's in-transit orders as a paged list and handles the row actions the
 * adapter calls back with. Every server call goes first through judgLoginOut, which checks the
 * session and saves the returned signature. It then runs getData, comfirmcarordercomplete or
 * getDataToparticular, each of which reads that signature for its own request. getData appends ten
 * rows per page to mList, which the adapter shares, and the scroll listener asks for the next page
 * when the footer row comes into view.
 */
package com.gy.peichebao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.adapter.TransportingAdapter;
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
 * 运输中订单列表
 */
public class TransportingFragmnet extends Fragment implements OtherTools {
	// 自定义适配器
	private TransportingAdapter mAdapter;
	// 数据缓存的List
	private List<WaitTransportEntity> mList;
	// 适配器对应的listview
	private ListView mListView;
	// listview的footview
	private View footView;
	// listview最后一个可见item的位置
	private int lastItem;
	/**
	 * Number of rows loaded so far, compared against recordCount to stop paging and against
	 * lastItem to detect the footer.
	 */
	private int count;
	// 声明SharedPreferences
	private SharedPreferences preferences;
	// 定义一个View可以以便findViewById
	private View view;
	private View dialogView;
	/**
	 * Last page number requested; getData raises it before a request and lowers it again if that
	 * request fails, so the same page is asked for next time.
	 */
	private int pages = 0;
	/**
	 * Total orders reported by the server; it stays 0 until the first page arrives, which keeps
	 * the end-of-list check switched off.
	 */
	private int recordCount = 0;

	/**
	 * Static handle set on each onCreateView so code outside the fragment can reach the current
	 * instance.
	 */
	public static TransportingFragmnet transportingFragmnet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_waittransport, null);
		transportingFragmnet = this;
		initData();
		initView();
		return view;
	}

	private void initData() {
		preferences = getActivity().getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		mList = new ArrayList<WaitTransportEntity>();
		pages = recordCount = count = 0;// 列表重建，页码和计数从头开始
		// The first page is requested here through the login check; the rows arrive later in the
		// request's callback.
		judgLoginOut(-1, 0);
		mAdapter = new TransportingAdapter(getActivity(), mList);
	}

	/**
	 * type==-1: getData(); type==0: comfirmcarordercomplete(); 其他:
	 * getDataToparticular()
	 */
	private void judgLoginOut(final int type, final int position) {
		GetDataFromNet.judgLoginOut(
				(new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog stays open after a successful check, and the
						// follow-up request's callbacks close it.
						GetDataFromNet.showDialog(getActivity());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 判断当前是否在登录状态
						try {
							JSONObject object = new JSONObject(arg0.result);
							String status = object.get("state") == null ? ""
									: object.get("state").toString();
							// Only a "success" state refreshes the stored signature and continues;
							// each follow-up request sends the signature read back from these
							// preferences.
							if (status.equals("success")) {
								preferences
										.edit()
										.putString(
												"signature",
												object.get("signature") == null ? ""
														: object.get(
																"signature")
																.toString())
										.commit();
								if (type == -1) {
									getData();
								} else if (type == 0) {
									comfirmcarordercomplete(position);
								} else {
									getDataToparticular(position);
								}
							} else {
								String message = object.get("message") == null ? ""
										: object.get("message").toString();
								// Any other state is treated as logged out: the application is
								// terminated, the shared activity list is emptied and the login
								// screen is opened.
								getActivity().getApplication().onTerminate();
								PCBapplication.activityList
										.removeAll(PCBapplication.activityList);
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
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
				}), getActivity());
	}

	private void getData() {
		// The page number is raised before the request. Example: after two pages, pages is 2 and
		// this asks for page 3, and a failure or parse error sets it back to 2.
		pages++;
		String signature = preferences.getString("signature", "");
		String[] names = { "page", "pagesize", "type", "action", "signature" };
		String[] values = { String.valueOf(pages), "10", "transportation",
				"getcarorderlist", signature };
		RequestParams params = ParseJsonUtils.getParms(names, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String rowsPage = jsonObject.getString("rowsPage");
					// 获取总数据的长度
					JSONObject object = new JSONArray(rowsPage)
							.getJSONObject(0);
					recordCount = Integer.parseInt(object
							.getString("recordCount"));
					// A total of zero shows the empty-list text and returns before any rows are
					// parsed.
					if (recordCount == 0) {
						((TextView) view
								.findViewById(R.id.textview_NOData_waittransport))
								.setVisibility(View.VISIBLE);
						return;
					}
					// 获取总数据的集合
					JSONArray array = new JSONArray(jsonObject
							.getString("rowsData"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject rowJson = array.getJSONObject(i);
						WaitTransportEntity entity = new WaitTransportEntity();
						// Each row maps the top-level order fields and the nested car object onto
						// one entity. A missing key throws JSONException, which stops parsing and
						// undoes the page increment, while rows already added stay in mList.
						entity.setOrderNumber(rowJson.getString("id") == null ? ""
								: rowJson.getString("id"));
						entity.setOrderStyle(rowJson.getString("status") == null ? ""
								: rowJson.getString("status"));
						entity.setOrderStyleName(rowJson.getString("statusName") == null ? ""
								: rowJson.getString("statusName"));
						entity.setFromDate(rowJson.getString("adddate") == null ? ""
								: rowJson.getString("adddate"));
						entity.setKind(rowJson.getString("productNames") == null ? ""
								: rowJson.getString("productNames"));
						entity.setWeight(rowJson.getString("goodsDwt") == null ? ""
								: rowJson.getString("goodsDwt"));
						entity.setLength(rowJson.getString("carLength") == null ? ""
								: rowJson.getString("carLength"));
						entity.setPrice(rowJson.getString("quotedPrice") == null ? ""
								: rowJson.getString("quotedPrice"));
						entity.setTransportDate(rowJson
								.getString("transportDate") == null ? ""
								: rowJson.getString("transportDate"));
						// 解析car
						String json = rowJson.getString("car");
						JSONObject carJson = new JSONObject(json);
						entity.setDriverPhone(carJson.getString("driverPhone"));
						entity.setGpsIMEI(carJson.getString("gpsIMEI") == null ? ""
								: carJson.getString("gpsIMEI"));
						entity.setCarNo(carJson.getString("carNo") == null ? ""
								: carJson.getString("carNo"));
						entity.setCarNoTypeName(carJson
								.getString("carNoTypeName") == null ? ""
								: carJson.getString("carNoTypeName"));

						mList.add(entity);
					}
					mAdapter.notifyDataSetChanged();
					// count follows mList's size so the scroll checks see the new total.
					count = mList.size();
					footView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					pages--;
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pages--;// 这一页没取到，下次重取
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), "https://www.freight.example/api/ajax_member.aspx");
	}

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.listview_waittransport);
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.upscrollrefreshdata, null);
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once count reaches recordCount, the footer is removed and no more pages are
				// requested.
				if (recordCount != 0 && recordCount <= count) {
					CommonTools.showShortToast(getActivity(), "亲，已经没有数据了");
					mListView.removeFooterView(footView);
				} else {
					// The footer sits at ListView position count, so lastItem equals count only
					// when the footer is the last visible row. Example: with 10 rows loaded, first
					// visible 3 and 8 visible, lastItem is 10, and once scrolling stops the next
					// page loads.
					if (count == lastItem && scrollState == SCROLL_STATE_IDLE) {
						footView.setVisibility(View.VISIBLE);
						judgLoginOut(-1, 0);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	@Override
	public void Jump(int which) {
	}

	/**
	 * 1,查看详情 2:查看GPS 3、确认收货 4：拨打电话
	 */
	public void Jump(int which, int pos, int posi) {
		switch (which) {
		case 1:
			// Details go through the login check with type 1, which reaches its else branch and
			// calls getDataToparticular.
			judgLoginOut(1, pos);
			break;
		case 2:
			// Tracking opens only when the row has a non-empty GPS IMEI; the order id and
			// transport date are passed as the tracking start.
			if (!mList.get(pos).getGpsIMEI().equals("")
					&& !TextUtils.isEmpty(mList.get(pos).getGpsIMEI())) {
				Intent intent = new Intent(getActivity(),
						CarTrackingActivity.class);
				intent.putExtra("id", mList.get(pos).getOrderNumber());
				intent.putExtra("startTime", mList.get(pos).getTransportDate());
				startActivity(intent);
			} else {
				AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
				ab.setTitle("提示：");
				ab.setMessage("该车辆暂时无法提供GPS信息！");
				ab.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				ab.create();
				ab.show();
			}
			break;
		case 3:
			AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
			// Status 8 gets the plain confirmation prompt; any other status warns that the owner
			// has not yet confirmed delivery.
			if (Integer.parseInt(mList.get(pos).getOrderStyle()) == 8) {
				ab.setMessage("是否确认收获");
			} else {
				ab.setMessage("车主还没有确认交货，是否确认收货");
			}
			ab.setTitle("提示");
			final int position = pos;
			ab.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming re-runs the login check, which then calls comfirmcarordercomplete
					// for this position.
					judgLoginOut(0, position);
				}
			});
			ab.setNeutralButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ab.create();
			ab.show();
			break;
		case 4:
			// The phone number is taken from the third argument, posi, rather than pos.
			String number = mList.get(posi).getDriverPhone();
			PhoneDioalgUtil
					.connection((BaseActivity) getActivity(), number, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 用户确认完成交货
	 * 
	 * @param pos
	 */
	private void comfirmcarordercomplete(final int pos) {
		// The order id is read before the request, and the same pos is used later to remove the
		// row, so it must still index that row when the callback runs.
		String id = mList.get(pos).getOrderNumber();
		String signature = preferences.getString("signature", "");
		String[] names = { "orderId", "action", "signature" };
		String[] values = { id, "comfirmcarordercomplete", signature };
		String url_path = "https://www.freight.example/api/ajax_member.aspx";
		RequestParams params = ParseJsonUtils.getParms(names, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(getActivity());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject object = new JSONObject(arg0.result);
					if (object.getString("state").equals("success")) {
						CommonTools.showShortToast(getActivity(), "确认收货完成");
						// On success the row is removed locally instead of reloading the page.
						mList.remove(pos);
						mAdapter.notifyDataSetChanged();
					} else {
						String message = object.getString("message");
						// Two characters are trimmed from each end of the server message before
						// display; a 10-character message shows its characters 2 to 7.
						message = message.substring(2, message.length() - 2);
						CommonTools.showShortToast(getActivity(), message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				GetDataFromNet.closeDialog();
			}
		}, getActivity(), url_path);
	}

	/**
	 * Fragment中跳转到详细页面
	 */
	private void getDataToparticular(int pos) {
		String id = mList.get(pos).getOrderNumber();
		String signature = preferences.getString("signature", "");
		String[] names = { "orderId", "action", "signature" };
		String[] values = { id, "getcarorder", signature };
		RequestParams params = ParseJsonUtils.getParms(names, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(getActivity());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("log", "-----arg0-----" + arg0.result);
				GetDataFromNet.closeDialog();
				// Only a body that starts, after optional whitespace, with an array holding an
				// object is parsed, and (?s) lets .* cross newlines. "[{...}]" passes, while "[]"
				// or an error object is rejected with a toast.
				if (!arg0.result.matches("(?s)\\s*\\[\\s*\\{.*")) {// 返回出错信息或空列表
					CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
					return;
				}
				Gson gson = new Gson();
				Type type = new TypeToken<List<OrderParticuarentity>>() {
				}.getType();
				List<OrderParticuarentity> list = gson.fromJson(arg0.result,
						type);
				// Only the first element's redirect value picks the detail screen, and any
				// unmatched value opens the cancelled-order screen.
				OrderParticuarentity entity = list.get(0);
				Intent intent = new Intent();
				if (entity.getRedirect().equals("waitconfirm_verifywait")
						|| entity.getRedirect().equals("waitconfirm_quoted")) {
					intent.setClass(getActivity(),
							WaitAffirmParticularActivity.class);
				} else if (entity.getRedirect().equals(
						"waittransport_notassigned")
						|| entity.getRedirect()
								.equals("waittransport_assigned")) {
					intent.setClass(getActivity(),
							WaitTransportParticularActivity.class);
				} else if (entity.getRedirect().equals("transportation")) {
					intent.setClass(getActivity(),
							TransportingParticularActivity.class);
				} else if (entity.getRedirect().equals("complete")) {
					intent.setClass(getActivity(),
							FinishedParticularActivity.class);
				} else {
					intent.setClass(getActivity(),
							CancelOrderParticularActivity.class);
				}
				// The detail screen receives the raw response text, not the parsed entity.
				intent.putExtra("json", arg0.result);
				startActivity(intent);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				arg0.printStackTrace();
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), "https://www.freight.example/api/ajax_member.aspx");
	}

}
