/*
 * Shows a dialog where the user picks a province, city and district on three linked wheels and
 * types a street, then hands the result to a LeaveMyDialogListener. The wheels are only found and
 * wired when the city label is tapped and the app-wide region data on the PCBapplication singleton
 * is loaded. Each wheel change cascades province to cities to districts to zip code, and writes
 * the current names back into shared fields on that singleton. On confirm those names are matched
 * against provinceList to get ids, stored in address, and passed to the listener together with
 * ViewId.
 */
package com.gy.peichebao.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.AddressDialgoData;
import com.gy.peichebao.entity.CityModel;
import com.gy.peichebao.entity.DistrictModel;
import com.gy.peichebao.entity.ProvinceModel;
import com.gy.peichebao.interfaces.LeaveMyDialogListener;
import com.gy.peichebao.ui.R;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择城市的弹框
 */
public class AdressDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {

	/** 选择城市 **/
	private TextView tv_OptionsCity;
	/** 选择的街道 **/
	private EditText ed_OptionsCity;
	/**
	 * These stay null until the city label is tapped, so confirm treats a non-null mViewProvince
	 * as proof that the wheels were opened.
	 */
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Context context;
	/**
	 * Compared with the company-information view id to hide the street field and drop the
	 * non-empty street rule; it is also handed back to the listener.
	 */
	private int ViewId;
	private String streetName;

	/**
	 * Holds the result; the full constructor prefills it, and showSelectedResult overwrites its
	 * name and id.
	 */
	private AddressDialgoData address = new AddressDialgoData();

	private String dialogName;
	/** 监听类 **/
	private LeaveMyDialogListener listener;

	LinearLayout  layout;
	/**
	 * Set to true once address has an id and never set back to false, so later confirms on the
	 * same dialog keep it.
	 */
	private boolean PCD=false;


	public AdressDialog(Context context) {
		super(context,R.style.iphone_progress_dialog);
		this.context = context;
	}

	public AdressDialog(Context context, String dialogName) {
		super(context,R.style.iphone_progress_dialog);
		this.context = context;
		this.dialogName = dialogName;
	}

	/**
	 * Prefills address with the caller's name and id strings, and keeps streetName so initView can
	 * show the earlier choice.
	 */
	public AdressDialog(Context context, String dialogName,
			LeaveMyDialogListener leaveMyDialogListener, int viewId,String addressName,String addressId,String streetName) {
		super(context,R.style.iphone_progress_dialog);
		this.context = context;
		this.dialogName = dialogName;
		this.listener = leaveMyDialogListener;
		this.ViewId = viewId;
		this.streetName = streetName;
		
		address = new AddressDialgoData();
		address.setPCDaddress(addressName);
		address.setAddressId(addressId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_adress_myshipments);


		// Only the labels, street field and buttons are bound here; the wheels are looked up on
		// the first tap of the city label.
		initView();

	}

	/**
	 * Must run after the wheels are found; it fills the province wheel from mProvinceDatas, then
	 * updateCities cascades to cities, districts and zip code.
	 */
	private void initData() {
		
		Log.i("======================================", PCBapplication.getInstance().mProvinceDatas.length+"");
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
				PCBapplication.getInstance().mProvinceDatas));
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		updateCities();
		updateAreas();

	}

	
	private void initView() {
		TextView dialogTitle = (TextView) findViewById(R.id.tv_dialogTitle);
		dialogTitle.setText(dialogName);

		tv_OptionsCity = (TextView) findViewById(R.id.tv_dialog_OptionsCity_myShipmentFragment);
		tv_OptionsCity.setOnClickListener(this);

		ed_OptionsCity = (EditText) findViewById(R.id.edt_dialog_OptionsCity_myShipmentFragment);
		
		
		// The company-information field hides the street input; other fields show any non-empty
		// prefilled address and street.
		if(ViewId == R.id.textview_company_place_companyinformation){
			ed_OptionsCity.setVisibility(View.GONE);
		}else{
			if(!"".equals(address.getPCDaddress())&&address.getPCDaddress()!=null){
				tv_OptionsCity.setText(address.getPCDaddress());
				ed_OptionsCity.setText(streetName);
			}
		}

		/** 确定按钮 **/
		Button adressConfirm = (Button) findViewById(R.id.but_dialog_confirm_myShipmentFragment);
		adressConfirm.setOnClickListener(this);
		/** 取消按钮 **/
		Button adressCancel = (Button) findViewById(R.id.but_dialog_cancel_myShipmentFragment);
		adressCancel.setOnClickListener(this);
		// Container for the wheel include; onClick makes it visible when region data is ready.
		layout = (LinearLayout) findViewById(R.id.layout_address_dialogChoose);


	}

	private void setUpListener() {

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_dialog_OptionsCity_myShipmentFragment:
			// If the region data has not loaded, it shows a toast and starts AddressData(), and
			// the user has to tap again later.
			if (PCBapplication.getInstance().mProvinceDatas != null) {
				layout.setVisibility(View.VISIBLE);
				
				View view = layout.findViewById(R.id.include_address_dialogChoose);
				mViewProvince = (WheelView) view.findViewById(R.id.id_province);
				mViewCity = (WheelView) view.findViewById(R.id.id_city);
				mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
				

				initData();
				setUpListener();



			} else {
				CommonTools.showShortToast(context, "正在匹配数据，请稍后");
				PCBapplication.getInstance().AddressData();

			}
			break;
		case R.id.but_dialog_confirm_myShipmentFragment:
			//打开过省市区滚轮或没有预填的地址才取选中的结果，否则保留预填的地址
			if (mViewProvince != null || address.getPCDaddress() == null) {
				showSelectedResult();
			}
			// After showSelectedResult the id is always a non-null string, because ids with no
			// match are joined as the text "null". PCD therefore turns true whenever the wheels
			// were read.
			if(address.getAddressId()!=null){
				PCD=true;
			}
			
			
			
			// Every branch calls the listener and dismisses, so only cancel closes without
			// reporting. Non-company fields also need street text. The emptiness check uses the
			// untrimmed text: "  " passes and then is stored as "".
			if(ViewId == R.id.textview_company_place_companyinformation&&PCD){
				address.setAddress(ed_OptionsCity.getText().toString().trim());
				listener.getAddress(address, ViewId);
				dismiss();
				
			}
			else if (PCD&&!"".equals(ed_OptionsCity.getText().toString())) {
				address.setAddress(ed_OptionsCity.getText().toString().trim());
				listener.getAddress(address, ViewId);
				dismiss();
			}else {
				address.setAddress("");
				listener.getAddress(address,ViewId);
				dismiss();
			}

			break;
		case R.id.but_dialog_cancel_myShipmentFragment:
			dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// newValue indexes the district array of the current city, and the zip code is then
			// looked up by the district name.
			PCBapplication.getInstance().mCurrentDistrictName =	PCBapplication.getInstance().mDistrictDatasMap.get(PCBapplication.getInstance().mCurrentCityName)[newValue];
			PCBapplication.getInstance().mCurrentZipCode = PCBapplication.getInstance().mZipcodeDatasMap
					.get(PCBapplication.getInstance().mCurrentDistrictName);
			showSelectedResult();
		}
	}

	/**
	 * 更新城市数据
	 */
	private void updateCities() {
		// The province index reads mProvinceDatas, and a province with no cities gets a single
		// empty entry so the wheel has something to show. The city is reset to 0 before cascading
		// to the districts.
		int pCurrent = mViewProvince.getCurrentItem();
		PCBapplication.getInstance().mCurrentProviceName =PCBapplication.getInstance().mProvinceDatas[pCurrent];
		String[] cities = PCBapplication.getInstance().mCitisDatasMap.get(PCBapplication.getInstance().mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 更新区域数据
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// The city name is read again from the map for the current province, using the index that
		// updateCities just reset.
		PCBapplication.getInstance().mCurrentCityName = PCBapplication.getInstance().mCitisDatasMap
				.get(PCBapplication.getInstance().mCurrentProviceName)[pCurrent];
		String[] areas = PCBapplication.getInstance().mDistrictDatasMap.get(PCBapplication.getInstance().mCurrentCityName);

		if (areas == null) {
			// The same single empty fallback as for cities, so a city with no districts still
			// shows one row.
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context,
				areas));
		mViewDistrict.setCurrentItem(0);
		updateZipCode();
	}

	/**
	 * 更新邮政编码数据
	 */
	private void updateZipCode() {
		
		// The district is taken at the current district wheel index, the zip code is found by
		// district name, and the label shows "province,city,district" joined by commas.
		PCBapplication.getInstance().mCurrentDistrictName = PCBapplication.getInstance().mDistrictDatasMap
				.get(PCBapplication.getInstance().mCurrentCityName)[mViewDistrict.getCurrentItem()];
		PCBapplication.getInstance().mCurrentZipCode =PCBapplication.getInstance().mZipcodeDatasMap.get(PCBapplication.getInstance().mCurrentDistrictName);
		tv_OptionsCity.setText(PCBapplication.getInstance().mCurrentProviceName + ","
				+ PCBapplication.getInstance().mCurrentCityName + ","
				+ PCBapplication.getInstance().mCurrentDistrictName);

	}

	/**
	 * 显示结果 跟新到我的发货界面
	 */
	private void showSelectedResult() {

		// Linear, name-based search through the nested model; any level with no match leaves its
		// id null. The loops don't break, so for duplicate names the last match wins.
		String provinceId = null;
		String cityId = null;
		String districtId = null;

		for (int i = 0; i < PCBapplication.getInstance().provinceList.size(); i++) {
			if (PCBapplication.getInstance().mCurrentProviceName
					.equals(PCBapplication.getInstance().provinceList.get(i)
							.getName())) {
				ProvinceModel provinceModel = PCBapplication.getInstance().provinceList
						.get(i);
				provinceId = provinceModel.getId();
				List<CityModel> citrys = provinceModel.getCityList();
				for (int j = 0; j < citrys.size(); j++) {
					if (PCBapplication.getInstance().mCurrentCityName
							.equals(citrys.get(j).getName())) {
						CityModel cityModel = citrys.get(j);
						cityId = cityModel.getId();
						List<DistrictModel> disList = cityModel
								.getDistrictList();
						for (int l = 0; l < disList.size(); l++) {
							if (PCBapplication.getInstance().mCurrentDistrictName
									.equals(disList.get(l).getName())) {
								districtId = disList.get(l).getId();
							}
						}
					}
				}
			}
		}
		tv_OptionsCity.setText(PCBapplication.getInstance().mCurrentProviceName + ","
				+ PCBapplication.getInstance().mCurrentCityName + ","
				+ PCBapplication.getInstance().mCurrentDistrictName
				);
		// Unlike the label, the stored name joins the three parts with no separator, e.g.
		// "A"+"B"+"C" gives "ABC", while the id is "p,c,d".
		address.setPCDaddress(PCBapplication.getInstance().mCurrentProviceName
				+ PCBapplication.getInstance().mCurrentCityName
				+ PCBapplication.getInstance().mCurrentDistrictName
				);
		address.setAddressId(provinceId + "," + cityId + "," + districtId);
	}

}
