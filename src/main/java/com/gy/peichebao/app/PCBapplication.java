/*
 * Application object that, at process start, installs a global crash handler and fetches the
 * province/city/district tree from the server. The tree is then flattened into name arrays and
 * lookup maps that screens read through getInstance. The fetch is asynchronous, so the region
 * fields stay null or empty until the response is parsed; a failure is only logged. A static list
 * of opened activities is also kept and finished in onTerminate.
 */
package com.gy.peichebao.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.config.Constants;
import com.gy.peichebao.entity.CityModel;
import com.gy.peichebao.entity.DistrictModel;
import com.gy.peichebao.entity.ProvinceModel;
import com.gy.peichebao.http.NetUtils;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.gy.peichebao.utils.VisionExceptionHandler;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序
 */
public class PCBapplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null only before the Application has been created.
	 */
	private static PCBapplication instance;
	/** 打开的界面 **/
	public static List<Activity> activityList = new ArrayList<Activity>();

	/** 所有省 **/
	public String[] mProvinceDatas;
	/** key - 省 value - 市 **/
	public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 市 value - 区 **/
	public Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** key - 区 value - 邮编 **/
	public Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/** 当前省、市、区的名称和邮编 **/
	public String mCurrentProviceName;
	public String mCurrentCityName;
	public String mCurrentDistrictName;
	public String mCurrentZipCode;
	/** 服务器返回的区域 **/
	public List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

	public static PCBapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance already works for anything started below.
		instance = this;
		// 错误信息发送到服务器
		Thread.setDefaultUncaughtExceptionHandler(new VisionExceptionHandler());
		AddressData();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/**
	 * 从服务器获取省市区数据
	 */
	public void AddressData() {
		// The request carries the single parameter pair ACTION=GETAREA and goes to the public
		// path.
		String[] names = { Constants.Params_KEY.ACTION };
		String[] values = { Constants.Params_ACTION.GETAREA };
		NetUtils.get(Constants.URL.PUBLIC_PATH, ParseJsonUtils.getParms(names, values),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is expected to be a JSON array of provinces, each with a
						// cityList, and each city with a districtList.
						List<ProvinceModel> list = new Gson().fromJson(responseInfo.result,
								new TypeToken<List<ProvinceModel>>() {
								}.getType());
						initProvinceDatas(list);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("PCBapplication", "getarea----" + msg);
					}
				});
	}

	/**
	 * 解析省市区数据
	 */
	private void initProvinceDatas(List<ProvinceModel> list) {
		// A null or empty result returns at once and leaves every region field as it was.
		if (list == null || list.isEmpty()) {
			return;
		}
		provinceList = list;
		// 默认第一个省、市、区
		ProvinceModel province = list.get(0);
		mCurrentProviceName = province.getName();
		if (!province.getCityList().isEmpty()) {
			CityModel city = province.getCityList().get(0);
			mCurrentCityName = city.getName();
			if (!city.getDistrictList().isEmpty()) {
				mCurrentDistrictName = city.getDistrictList().get(0).getName();
				mCurrentZipCode = city.getDistrictList().get(0).getZipcode();
			}
		}
		// Example: one province P with city C, which holds districts D1 (zip Z1) and D2 (zip Z2),
		// gives mProvinceDatas [P]. It also maps P to [C] in mCitisDatasMap, C to [D1, D2] in
		// mDistrictDatasMap, and D1 to Z1 and D2 to Z2 in mZipcodeDatasMap. Keys are names, so two
		// cities or districts with the same name share one entry and the later one wins. The maps
		// are not cleared, so entries from an earlier call stay unless a later call overwrites the
		// same name.
		String[] provinces = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			provinces[i] = list.get(i).getName();
			List<CityModel> cityList = list.get(i).getCityList();
			String[] cities = new String[cityList.size()];
			for (int j = 0; j < cityList.size(); j++) {
				cities[j] = cityList.get(j).getName();
				List<DistrictModel> districtList = cityList.get(j).getDistrictList();
				String[] districts = new String[districtList.size()];
				for (int k = 0; k < districtList.size(); k++) {
					districts[k] = districtList.get(k).getName();
					mZipcodeDatasMap.put(districts[k], districtList.get(k).getZipcode());
				}
				mDistrictDatasMap.put(cities[j], districts);
			}
			mCitisDatasMap.put(provinces[i], cities);
		}
		// Assigned last, so mProvinceDatas stays null until a non-empty list has been fully
		// flattened.
		mProvinceDatas = provinces;
	}
}
