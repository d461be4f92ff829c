/*
 * Shows the signed-in user's company profile. When the view is created, it fills the phone number
 * from the UserInfo preferences, makes the place field open an address dialog, and requests the
 * user record with the stored signature. The response fills the text fields and starts one image
 * load per document through PersonInformationFragment.showImage. The dialog reports its choice
 * back through getAddress, which replaces the place text.
 */
package com.gy.peichebao.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gy.peichebao.config.Constants;
import com.gy.peichebao.entity.AddressDialgoData;
import com.gy.peichebao.entity.MyInformationEntity;
import com.gy.peichebao.interfaces.LeaveMyDialogListener;
import com.gy.peichebao.utils.AdressDialog;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 我的信息_公司信息_Fragment
 */
public class CompanyInformationFragment extends Fragment implements LeaveMyDialogListener {
	private View view;
	private SharedPreferences preferences;
	/** 公司所在地 **/
	private TextView tv_place;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_companyinformation, null);
		// Must be set before getData, which takes the signature from these preferences; a missing
		// signature is sent as an empty string.
		preferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		((TextView) view.findViewById(R.id.textview_phone_companyinformation))
				.setText(preferences.getString("userPhoneNumber", ""));
		// Assigned before the listener and getData because both the dialog callback and the
		// response write to it.
		tv_place = (TextView) view.findViewById(R.id.textview_company_place_companyinformation);
		tv_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is given this fragment as its listener, the place view's id and the
				// place text currently shown.
				AdressDialog dialog = new AdressDialog(getActivity(), "公司所在地",
						CompanyInformationFragment.this, R.id.textview_company_place_companyinformation,
						tv_place.getText().toString(), null, "");
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();
			}
		});
		getData();
		return view;
	}

	/**
	 * 获取用户信息
	 */
	private void getData() {
		String[] names = { Constants.Params_KEY.ACTION, "signature" };
		String[] values = { Constants.Params_ACTION.GETUSER, preferences.getString("signature", "") };
		RequestParams params = ParseJsonUtils.getParms(names, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyInformationEntity info = new Gson().fromJson(responseInfo.result, MyInformationEntity.class);
				// Only the exact state "fail" counts as an error; any other state, null included,
				// fills the view.
				if ("fail".equals(info.getState())) {
					CommonTools.showShortToast(getActivity(), "获取用户信息失败");
					return;
				}
				((TextView) view.findViewById(R.id.textview_identification_companyinformation))
						.setText("1".equals(info.getIsIdentification()) ? "已认证" : "未认证");
				((TextView) view.findViewById(R.id.edittext_company_name_companyinformation)).setText(info.getName());
				// If the response arrives after the user has already picked a place, the server's
				// value overwrites that choice.
				tv_place.setText(info.getCompanyPlace());
				((TextView) view.findViewById(R.id.edittext_company_address_companyinformation)).setText(info.getCompanyAddress());
				((TextView) view.findViewById(R.id.edittext_company_contacts_companyinformation)).setText(info.getCompanyContacts());
				((TextView) view.findViewById(R.id.edittext_company_contactsphone_companyinformation)).setText(info.getCompanyContactsNum());
				// Each image is requested separately; a null or empty path leaves that view
				// unchanged.
				PersonInformationFragment.showImage(getActivity(), view, R.id.imageview_headiportrait_companyinformation, info.getHeadiportraitPath());
				PersonInformationFragment.showImage(getActivity(), view, R.id.imageview_company_organization_companyinformation, info.getCompanyOrganizationPath());
				PersonInformationFragment.showImage(getActivity(), view, R.id.imageview_company_businesslicense_companyinformation, info.getCompanyBusinesslicensePath());
				PersonInformationFragment.showImage(getActivity(), view, R.id.imageview_company_revenue_companyinformation, info.getCompanyRevenuePath());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast, so the fields keep their layout defaults
				// and the stored phone number.
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), Constants.URL.OTHER_PATH);
	}

	@Override
	public void onDialogClick(View view) {
		// 地址对话框只回调getAddress
	}

	/**
	 * 地址对话框选好的公司所在地
	 */
	@Override
	public void getAddress(AddressDialgoData mAddressdata, int position) {
		// Only the province-city-district text is shown here; the street and area IDs in
		// mAddressdata are not used.
		tv_place.setText(mAddressdata.getPCDaddress());
	}
}
