/*
 * Shows the signed-in user's personal profile. The phone number comes from the UserInfo
 * preferences; the identification status, name, head portrait and ID card image come from a user
 * request signed with the stored signature. showImage is static and package-visible, so
 * CompanyInformationFragment reuses it for its own image views.
 */
package com.gy.peichebao.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gy.peichebao.config.Constants;
import com.gy.peichebao.entity.MyInformationEntity;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 我的信息_个人信息_Fragment
 */
public class PersonInformationFragment extends Fragment {
	private View view;
	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_personinformation, null);
		// Must be set before getData, which reads the signature from these preferences.
		preferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		((TextView) view.findViewById(R.id.textview_phone_personinformation))
				.setText(preferences.getString("userPhoneNumber", ""));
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
				// Only the exact state "fail" stops the update; every other state, null included,
				// fills the view.
				if ("fail".equals(info.getState())) {
					CommonTools.showShortToast(getActivity(), "获取用户信息失败");
					return;
				}
				((TextView) view.findViewById(R.id.textview_identification_personinformation))
						.setText("1".equals(info.getIsIdentification()) ? "已认证" : "未认证");
				((TextView) view.findViewById(R.id.edittext_person_name_personinformation)).setText(info.getName());
				showImage(getActivity(), view, R.id.imageview_headiportrait_personinformation, info.getHeadiportraitPath());
				showImage(getActivity(), view, R.id.imageview_person_IDimg_personinformation, info.getPersonIDcardPath());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(getActivity(), "请求数据出错！请重试");
			}
		}, getActivity(), Constants.URL.OTHER_PATH);
	}

	/**
	 * 从网络加载图片
	 */
	static void showImage(Context context, View view, int id, String path) {
		// Declared final so the anonymous callbacks can capture it. The lookup runs before the
		// path check, but a null or empty path returns without touching the view, which keeps its
		// layout image.
		final ImageView imageView = (ImageView) view.findViewById(id);
		if (path == null || "".equals(path)) {
			return;
		}
		// The bitmap is fetched from path with no extra parameters; on success it replaces the
		// image, and on failure the image_nopic placeholder is shown.
		GetDataFromNet.getBitmapByGet(new RequestParams(), new RequestCallBack<Bitmap>() {
			@Override
			public void onSuccess(ResponseInfo<Bitmap> responseInfo) {
				imageView.setImageBitmap(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				imageView.setImageResource(R.drawable.image_nopic);
			}
		}, context, path);
	}
}
