/*
 * Shows the third and last step of the shipment form and sends the finished order to the server.
 * The fragment reads all form data from the MyShipmentsData and waypoint list held by the running
 * MyShipmentsActivity instance. It reads the phone number and signature from the "UserInfo"
 * preferences that the verification screen writes. Confirm flattens that data into parallel key
 * and value arrays and posts them, and on success it resets the activity's data and steps. Cancel
 * returns to step two and drops this fragment so that it is rebuilt with fresh data the next time.
 */
package com.gy.peichebao.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.peichebao.adapter.Page3PathWayAdapter;
import com.gy.peichebao.http.NetUtils;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShipments3Fragment extends Fragment implements android.view.View.OnClickListener{
	private View view;
	private ListView lv_address_pathWay;
	private EditText ed_user;
	private Button but_affirm,but_cancel;
	private TextView tv_address_start,tv_address_end,tv_wares,tv_carlength,tv_heft,tv_arriveTime,tv_phoneNumber;
	private MyShipmentsActivity myShipments;
	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created once, and
	 * after that it returns the most recently created instance.
	 */
	static MyShipments3Fragment  myShipments3Fragment;
	public static MyShipments3Fragment getInstance(){
		return myShipments3Fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_myshipments_page3, null);
		// initData must run before initView, because initView ends by calling init(), which reads
		// myShipments.
		initData();
		initView();
		myShipments3Fragment=this;
		return view;
	}
	private void initView(){
		//起始地址
		tv_address_start=(TextView) view.findViewById(R.id.tv_address_start_myShipmentFragment3);
		//末端地址
		tv_address_end=(TextView) view.findViewById(R.id.tv_address_end_myShipmentFragment3);
		//货品
		tv_wares=(TextView) view.findViewById(R.id.tv_wares_Page3_myShipmentFragment3);
		//车长
		tv_carlength=(TextView) view.findViewById(R.id.tv_carlength_Page3_myShipmentFragment3);
		//吨位
		tv_heft=(TextView) view.findViewById(R.id.tv_heft_Page3_myShipmentFragment3);
		//到达时间
		tv_arriveTime=(TextView) view.findViewById(R.id.tv_arriveTime_Page3_myShipmentFragment3);
		//联系人
		ed_user=(EditText) view.findViewById(R.id.ed_user_Page3_myShipmentFragment3);
		//联系人的手机号码
		tv_phoneNumber=(TextView) view.findViewById(R.id.tv_phoneNumber_Page3_myShipmentFragment3);
		//分段路线
		lv_address_pathWay=(ListView)view.findViewById(R.id.listView_address_PathWay_myShipmentFragment3);
		/////提交取消的按钮
		but_affirm=(Button) view.findViewById(R.id.but_affirm_myShipmentFragment3);
		but_cancel=(Button) view.findViewById(R.id.but_cancel_myShipmentFragment3);
		but_affirm.setOnClickListener(this);
		but_cancel.setOnClickListener(this);		
		init();
	}
	/**
	 * Copies the current form data into the views. Because cancel removes this fragment, a
	 * reopened step three runs this again and shows any edits made in the earlier steps.
	 */
	public void init(){
		// Each address label joins the region text and the detailed position with no separator, so
		// region "A" with position "B" is shown as "AB".
		tv_address_start.setText(myShipments.myShipmentsData.getPCDBeganAddress()+myShipments.myShipmentsData.getBeganPosition());
		tv_address_end.setText(myShipments.myShipmentsData.getPCDEndAddress()+myShipments.myShipmentsData.getEndPosition());
		tv_wares.setText(myShipments.myShipmentsData.getProducts());
		tv_carlength.setText(myShipments.myShipmentsData.getCarLength());
		tv_heft.setText(myShipments.myShipmentsData.getGoodsDwt());
		tv_arriveTime.setText(myShipments.myShipmentsData.getArriveDate());
		SharedPreferences preferences=this.getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Falls back to the four-letter text "null" when no phone number was saved, and commitDate
		// posts that same text as contactPhone.
		tv_phoneNumber.setText(preferences.getString("userPhoneNumber", "null"));
		Page3PathWayAdapter  adapter=new Page3PathWayAdapter(this.getActivity());
		lv_address_pathWay.setAdapter(adapter);
	}
	private void initData(){
		myShipments=MyShipmentsActivity.getInstance();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_affirm_myShipmentFragment3:
			commitDate();
			
			break;
		case R.id.but_cancel_myShipmentFragment3:
			// Shows step two before removing this fragment. The removal makes the next Jump(3)
			// build a new fragment whose init() picks up any changes.
			MyShipmentsActivity myShipments=MyShipmentsActivity.getInstance();
			myShipments.Jump(2);
			myShipments.cleanfragment3();
			break;
		default:
			break;
		}
	}
	public void commitDate(){
		SharedPreferences preferences=this.getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);;
		String signature=preferences.getString("signature", "");
		// An empty signature means no logged-in session, so nothing is sent and only a toast is
		// shown.
		if(!signature.equals("")){
			// Keys and values are matched by index, so both arrays must keep the same order.
			// afterCount carries the number of waypoints, and remark is always sent empty.
			String[] key = {"beganPosition","beganAreaIds","endPosition","endAreaIds","productIds","carLength","goodsDwt","arriveDate","contact","contactPhone","remark","afterCount"};
			String[] value = {myShipments.myShipmentsData.getBeganPosition(),myShipments.myShipmentsData.getBeganAreaIds(),
					myShipments.myShipmentsData.getEndPosition(),myShipments.myShipmentsData.getEndAreaIds(),
					myShipments.myShipmentsData.getProductIds(),myShipments.myShipmentsData.getCarLength(),myShipments.myShipmentsData.getGoodsDwt(),
					myShipments.myShipmentsData.getArriveDate(),ed_user.getText().toString().trim(),preferences.getString("userPhoneNumber","null"),"",""+myShipments.listAddress.size()};
			// Each waypoint adds two pairs, which keeps both arrays the same length. With two
			// waypoints the 12 base pairs grow to 16, ending in afterPosition_0, afterAreaIds_0,
			// afterPosition_1 and afterAreaIds_1.
			for(int i=0;i<myShipments.listAddress.size();i++){
				key=insert(key, "afterPosition_"+i);
				value=insert(value, myShipments.listAddress.get(i).getAddress());
				key=insert(key, "afterAreaIds_"+i);
				value=insert(value, myShipments.listAddress.get(i).getAddressId());
			}
			// Iterates by value.length, which equals key.length because entries are only ever
			// appended in pairs.
			for(int i=0;i<value.length;i++){
				Log.i("commitData", "--key--"+key[i]+"--value--"+value[i]);
			}
			RequestParams params= ParseJsonUtils.getParmsPost(key, value);
			RequestCallBack<String> callBack=new RequestCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
					CommonTools.showProgressDialog(MyShipments3Fragment.this.getActivity());
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CommonTools.showProgressDialog(MyShipments3Fragment.this.getActivity());
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						// Any state other than "fail" is treated as success.
						if(jsonObject.get("state").equals("fail")){
							String errorInfo=jsonObject.get("message").toString().trim();
							// Drops the first two and last two characters of the message before
							// showing it, so a 10-character message keeps the six in the middle.
							errorInfo=errorInfo.substring(2, errorInfo.length()-2);
							CommonTools.showShortToast(MyShipments3Fragment.this.getActivity(), errorInfo);
						}else{
							CommonTools.showShortToast(MyShipments3Fragment.this.getActivity(), "数据提交成功~！");
						String s=responseInfo.result;
						// Moves back to step one, resets the shared form data and steps, and then
						// calls MainActivity's jumpMyOrder with 3.
						myShipments.Jump(1);
						myShipments.cleanData();
					
						MainActivity.mainactivity.jumpMyOrder(3);
					}
					} catch (JSONException e) {
						e.printStackTrace();
						CommonTools.showShortToast(MyShipments3Fragment.this.getActivity(), "数据上传失败，请重新上传");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					CommonTools.showProgressDialog(MyShipments3Fragment.this.getActivity());
					Log.i("onFailure---error", "----"+msg);
					CommonTools.showShortToast(MyShipments3Fragment.this.getActivity(), "数据上传失败，请重新上传-----"+msg);
				}
			};
			// The stored signature goes in the query string, while the form fields travel in the
			// POST body built from the arrays.
			NetUtils.post("https://www.freight-orders.example/api/ajax_member.aspx?action=addorder&signature="+signature+"", params, callBack);
		}else{
			CommonTools.showShortToast(this.getActivity(), "断开链接，请重新登陆...");
		}
	}
	// Returns a copy of arr with str appended
	private static String[] insert(String[] arr, String str) {
	    // Each call allocates a new array one slot longer and copies every existing entry, so
	    // callers must keep the returned array.
	    int size = arr.length;
	    String[] tmp = new String[size + 1];
	    System.arraycopy(arr, 0, tmp, 0, size);
	    tmp[size] = str;
	    return tmp;
	}

}
