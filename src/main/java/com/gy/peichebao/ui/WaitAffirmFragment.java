/*
 * Lists the user's orders that wait for confirmation, loading them ten per page from the member
 * API and appending each page to mList as the user scrolls to the footer. Every page load and
 * every detail request first goes through judgLoginOut. It saves a fresh signature and then
 * continues with getData (index -1) or getDataToparticular(index), or it sends the user to login
 * when the state is not success. Jump(type, position) dispatches row actions: dial customer
 * service, open a cancel-reason dialog, show quotes or open details. cancelOrder posts the chosen
 * reason and removes the row. showCount blocks repeated scroll loads until a request ends, or
 * until three seconds after onResume.
 */
package com.gy.peichebao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.adapter.WaitAffirmAdapter;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.OrderParticuarentity;
import com.gy.peichebao.entity.WaitAffirmEntity;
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
 * <p>待确认订单
 */
public class WaitAffirmFragment extends Fragment implements OtherTools,View.OnClickListener{

	private List<WaitAffirmEntity> mList;
	private WaitAffirmAdapter waitAffirmAdapter;
	private ListView mListView;
	/**
	 * Adapter position of the last visible row, footer included; it is compared with count to
	 * detect that the footer has come into view.
	 */
	private int lastItem;
	/**
	 * Number of orders loaded so far; set to mList.size() after each successful page.
	 */
	private int count;
	private View footView;
	private View view;
	private SharedPreferences preferences;//用于保存令牌等信息
	/**
	 * ordernumber is the id of the order chosen for cancellation; cancelCause keeps its last value
	 * when no reason is checked, and is empty at first.
	 */
	private String ordernumber,cancelCause="";
	private Dialog dialog;
	private View dialogView;
	/**
	 * Removed from mList by cancelOrder once the server confirms the cancellation.
	 */
	private int location;//记录位置 点击那一条
	private int pages = 0;//使用xutils加载的页数
	private int recordCount = 0;//服务器返回的记录总数
	private RadioGroup group;
	/**
	 * 888 means no option has been picked yet, and in that case cancelOrder leaves cancelCause
	 * unchanged.
	 */
	private int judgCheckedID = 888;//默认判断radiogroup里面选项的id
	private int showCount = 0;//滚动加载的计数，这一页的请求结束后或onResume后3秒重置
	private EditText editText;
	/**
	 * Set to the newest instance in onCreateView and returned by getIntence, so other code can
	 * reach it statically; it is null until a view has been created.
	 */
	public static WaitAffirmFragment affirmFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_waitaffirmfragment, null);
		affirmFragment = this;
		// initData must run before initView, because the adapter is built over the mList that
		// initData creates.
		initData();
		initView(view);
		return view;
	}
	public static WaitAffirmFragment getIntence(){
		return affirmFragment;
	}
	private void initView(View view) {
		waitAffirmAdapter = new WaitAffirmAdapter(getActivity(), mList);
		mListView = (ListView) view.findViewById(R.id.listview_waitaffirmfragment);
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.upscrollrefreshdata, null);
		// The footer is added before setAdapter. It shows the loading view and makes the list one
		// row longer than mList, which the lastItem test relies on.
		mListView.addFooterView(footView);
		mListView.setAdapter(waitAffirmAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only one load may be in flight: showCount goes to 1 when a load starts, and back
				// to 0 when the request ends or three seconds after onResume.
				if(showCount==0){
					// A recordCount of 0 means the total is not known yet, so loading goes on.
					// Once count reaches the server's total, the footer is removed and no more
					// pages are requested.
					if(recordCount!=0&&recordCount<=count){
						CommonTools.showShortToast(getActivity(), "亲，已经没有数据了");
						mListView.removeFooterView(footView);
					}else{
						// Loads the next page when scrolling stops with the footer as the last
						// visible row.
						if((count == lastItem)&&(scrollState== SCROLL_STATE_IDLE)){
							showCount++;
							footView.setVisibility(View.VISIBLE);
							judgLoginOut(-1);
						}
					}
				}
			}
			//firstVisibleItem 第一个可见项的位置   visibleItemCount 当前可见的项数
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 10 orders plus the footer, a first visible position of 3 and 8
				// visible rows give lastItem 10. That equals count, so the footer is shown.
				lastItem = firstVisibleItem+visibleItemCount-1;
			}
		});
	}

	private void initData() {
		//初始化一些我们在下面要用到的对象
		preferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		
		mList = new ArrayList<WaitAffirmEntity>();
		pages = recordCount = count = 0;//列表重建，页码和计数从头开始
		judgLoginOut(-1);
	}
	//判断是否有账号在别处登录
	private void judgLoginOut(final int index) {
		GetDataFromNet.judgLoginOut(new RequestCallBack<String>() {
			
			
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(getActivity());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String state = jsonObject.get("state")==null ? "" :jsonObject.get("state").toString();
					if(state.equals("success")){
						String signature = jsonObject.get("signature")==null ? "" : jsonObject.get("signature").toString();
						// The signature is saved before the follow-up request, which reads it back
						// from preferences.
						preferences.edit().putString("signature", signature).commit();
						// -1 asks for the next list page; any other value is the position of a row
						// whose details should open.
						if(index==-1){
							getData();
						}else{
							getDataToparticular(index);
						}
					}else{
						if(jsonObject.get("message")!=null)
							jsonObject.get("message").toString();
						// Any state other than success sends the user to log in again: all tracked
						// activities are removed from the shared list and the login screen opens.
						getActivity().getApplication().onTerminate();
						PCBapplication.activityList.removeAll(PCBapplication.activityList);
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error neither follow-up runs, so the loading dialog and the
					// scroll lock are released here.
					GetDataFromNet.closeDialog();
					showCount = 0;
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
				showCount = 0;
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		},getActivity());
	}
	//获取数据
	private void getData() {
		// The page number is raised before the request and lowered again on a parse error or
		// failure, so the same page is requested next time.
		pages++;
		String signature = preferences.getString("signature", "");
		String[] strM={"page","pagesize","type","action","signature"};
		// Page size is 10, filtered to orders of type waitconfirm.
		String[]strV={String.valueOf(pages),"10","waitconfirm","getcarorderlist",signature};
		RequestParams params = ParseJsonUtils.getParms(strM, strV);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				showCount = 0;
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String rowsPage = jsonObject.getString("rowsPage");
					JSONArray jsonArray = new JSONArray(rowsPage);
					// The total comes from the first element of rowsPage, which arrives as a JSON
					// string and is parsed again as an array.
					String recordCountText = jsonArray.getJSONObject(0).getString("recordCount");
					recordCount = Integer.parseInt(recordCountText);
					// Each page is appended to mList. count follows its size so the scroll
					// listener can compare it with recordCount.
					if(recordCount!=0){
						//解析json数据
						Gson gson = new Gson();
						Type type = new TypeToken<List<WaitAffirmEntity>>(){}.getType();
						List<WaitAffirmEntity> list = gson.fromJson(jsonObject.getString("rowsData"), type);
						for (WaitAffirmEntity entity : list) {
							mList.add(entity);
						}
						waitAffirmAdapter.notifyDataSetChanged();
						count = mList.size();
						footView.setVisibility(View.GONE);
					}else{
						TextView noDataText = (TextView) view.findViewById(R.id.textview_NOData_waitaffirmfragment);
						noDataText.setVisibility(View.VISIBLE);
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
				showCount = 0;
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), "https://www.cardelivery.example/api/ajax_member.aspx");
	}
	@Override
	public void Jump(int type) {
		
	}
	/**
	 * Dispatches a row action by type: 1 dials customer service, 2 opens the cancel dialog for
	 * position, 3 opens the quote list, and 4 opens the details after a login check; other values
	 * do nothing.
	 */
	public void Jump(final int type,final int position) {
		Intent intent;
		switch (type) {
		//联系客服
		case 1:
			connectionSercice();
			break;
		//取消订单
		case 2:
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The position and order id are kept in fields, because the confirm click and
			// cancelOrder run later, outside this call.
			location = position;
			ordernumber = mList.get(position).getId();
			dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancelorder, null);
			dialog.setContentView(dialogView);
			dialog.show();
			// Both dialog buttons are routed to this fragment's onClick.
			dialogView.findViewById(R.id.button_confirm_cancelorder).setOnClickListener(this);
			dialogView.findViewById(R.id.button_cancel_cancelorder).setOnClickListener(this);
			group = (RadioGroup) dialogView.findViewById(R.id.radiogroup_group_cancelorder);
			editText = (EditText) dialogView.findViewById(R.id.edittext_othercause_cancelorder);
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					judgCheckedID = checkedId;
					// Only radiobutton_button3 shows the prompt and the text box, and cancelOrder
					// reads the box only for that option.
					if(checkedId==R.id.radiobutton_button3_cancelorder){
						dialogView.findViewById(R.id.textview_prompt_cancelorder).setVisibility(View.VISIBLE);
						editText.setVisibility(View.VISIBLE);
					}else{
						dialogView.findViewById(R.id.textview_prompt_cancelorder).setVisibility(View.GONE);
						editText.setVisibility(View.GONE);
					}
				}
			});
			
			break;
		//查看报价
		case 3:
			intent = new Intent(getActivity(), LookPriceactivity.class);
			intent.putExtra("id",mList.get(position).getId());
			intent.putExtra("quotedCount",mList.get(position).getQuotedCount());
			intent.putExtra("productNames",mList.get(position).getProductNames());
			intent.putExtra("adddate",mList.get(position).getAdddate());
			startActivity(intent);
			break;
		//订单详情
		case 4:
			judgLoginOut(position);
			break;
		default:
			break;
		}
	}
	//联系客服	
	private void connectionSercice() {
		
		String[] strme={"action"};
		String[] strVa={"getservice"};
		String url = "http://www.cardelivery.example/api/ajax.aspx";
		RequestParams params = ParseJsonUtils.getParms(strme, strVa);
		// Dials the number from serviceTel; a parse error only prints the stack trace.
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(getActivity());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					//拨号
					PhoneDioalgUtil.connection((BaseActivity) getActivity(), jsonObject.getString("serviceTel"), 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				GetDataFromNet.closeDialog();
			}
		}, getActivity(), url);
	}

	//跳转详情页
	private void getDataToparticular(final int position) {
		String id = mList.get(position).getId();
		String signature = preferences.getString("signature", "");
		String[] strM={"orderId","action","signature"};
		String[]strV={id,"getcarorder",signature};
		RequestParams params = ParseJsonUtils.getParms(strM, strV);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(getActivity());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				// The (?s) flag lets .* span line breaks. Only a body that starts with a JSON
				// array whose first element is an object is parsed further.
				if (!responseInfo.result.matches("(?s)\\s*\\[\\s*\\{.*")) {//返回出错信息或空列表
					CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
					return;
				}
				Intent intent=null;
				Gson gson = new Gson();
				Type type = new TypeToken<List<OrderParticuarentity>>(){}.getType();
				List<OrderParticuarentity> list = gson.fromJson(responseInfo.result, type);
				OrderParticuarentity entity = list.get(0);
				// The server's redirect value picks the detail screen; any value not listed here
				// opens the cancelled-order screen.
				if(entity.getRedirect().equals("waitconfirm_verifywait")||entity.getRedirect().equals("waitconfirm_quoted")){
					intent = new Intent(getActivity(), WaitAffirmParticularActivity.class);
				}else if(entity.getRedirect().equals("waittransport_notassigned")||entity.getRedirect().equals("waittransport_assigned")){
					intent = new Intent(getActivity(), WaitTransportParticularActivity.class);
				}else if(entity.getRedirect().equals("transportation")){
					intent = new Intent(getActivity(), TransportingParticularActivity.class);
				}else if(entity.getRedirect().equals("complete")){
					intent = new Intent(getActivity(), FinishedParticularActivity.class);
				}else{
					intent = new Intent(getActivity(), CancelOrderParticularActivity.class);
				}
				// The raw response body is passed on unchanged; the detail screen parses it again
				// and reads element 0.
				intent.putExtra("json", responseInfo.result);
				intent.putExtra("position", position);
				startActivity(intent);
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), "https://www.cardelivery.example/api/ajax_member.aspx");
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//确定 取消单
		case R.id.button_confirm_cancelorder:
			cancelOrder();
		//取消 
		case R.id.button_cancel_cancelorder:
			dialog.dismiss();
			break;
		//确定按钮联系客服
		case R.id.but_dialog_confirm_connectionservices:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000000000"));
			startActivity(intent);
		//取消按钮
		case R.id.but_dialog_cancel_connectionservices:
			dialog.dismiss();
			break;	
		default:
			break;
		}
	}
	//取消订单
	private void cancelOrder() {
		// With no option checked, cancelCause keeps its previous value.
		if(judgCheckedID!=888){
			RadioButton checkedButton = (RadioButton) group.findViewById(judgCheckedID);
			// A fixed option sends its label text; the third option sends the trimmed text the
			// user typed.
			if(judgCheckedID!=R.id.radiobutton_button3_cancelorder){
				cancelCause = checkedButton.getText().toString();
			}else
				cancelCause = editText.getText().toString().trim();
		}
		// The signature goes in the URL query, while orderId and remark go in the POST body.
		String signature = preferences.getString("signature", "");
		String[] strM={"orderId","remark"};
		String[]strV={ordernumber,cancelCause};
		RequestParams params = ParseJsonUtils.getParmsPost(strM, strV);
		GetDataFromNet.getJsonByPost(params,new RequestCallBack<String>() {
			

			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(getActivity());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetDataFromNet.closeDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String state = jsonObject.getString("state");
					if(state.equals("success")){
						// location is the row chosen in Jump type 2; it is removed only after the
						// server reports success.
						mList.remove(location);
						waitAffirmAdapter.notifyDataSetChanged();
						CommonTools.showShortToast(getActivity(), "取消订单成功");
					}else{
						String message = jsonObject.getString("message");
						// The message is shown without its first two and last two characters.
						message = message.substring(2, message.length()-2);
						CommonTools.showShortToast(getActivity(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), "https://www.cardelivery.example/api/ajax_member.aspx?action=cancelcarorder&signature="+signature);
	}
	//移除指定位置的订单并刷新列表
	public void notifyAdapter(int position) {
		// Reachable from elsewhere through getIntence; position must be a valid index into mList.
		mList.remove(position);
		waitAffirmAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A background thread clears showCount after three seconds, so scroll loading can start
		// again even if a request left it set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					showCount = 0;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
}
