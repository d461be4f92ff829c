/*
 * Home screen showing a map with a marker for each car from a GPS request. onCreate initialises
 * the map SDK, builds the map and its marker-click handler in initView, then calls carData.
 * carData replaces carLocationDatas with the server's list, and CarMarkerOption draws a marker
 * from each entry. A marker tap finds the matching car by comparing coordinates parsed from its
 * strings and shows its number, speed and GPS time. The activity forwards resume, pause and
 * destroy to the MapView. Both the title back area and the back key need a second press within
 * 2000 ms to finish, each with its own timestamp.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.Car;
import com.gy.peichebao.http.NetUtils;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*************************************
 * @Description:   首页
 *************************************/
public class FirstPageActivity extends BaseActivity {

	public final static String mName = FirstPageActivity.class.getSimpleName();
	/**
	 * Time of the last back-key press, used only by onKeyDown.
	 */
	private long mExitTime;

	private View view;
	private MapView mapView;
	private BaiduMap mbaiduMap;
	/**
	 * Shared between the request callback, which replaces it, and the marker-click handler and
	 * CarMarkerOption, which read it.
	 */
	private ArrayList<Car> carLocationDatas = new ArrayList<Car>();
	/**
	 * Time of the last title back-area press, used only by ExitApp.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The SDK is initialised before setContentView because the layout contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_firstpage);
		PCBapplication.activityList.add(this);
		// initView runs first so mbaiduMap exists before the car request's callback adds markers.
		initView();
		initData();

	}

	@Override
	protected void initView() {

		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ExitApp();

					}
				});
		((TextView) findViewById(R.id.textview_title_alltitle)).setText("首页");
		mapView = (MapView) findViewById(R.id.bmapView_fristPage);
		mbaiduMap = mapView.getMap();
		//开启定位图
		mbaiduMap.setMyLocationEnabled(true);
		mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker arg0) {
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_showcarlocation, null);
				TextView tv_carNum = (TextView)view.findViewById(R.id.tv_showCarNumber);
				TextView tv_carSpeed = (TextView)view.findViewById(R.id.tv_showCarSpeed);
				TextView tv_gpsTime = (TextView)view.findViewById(R.id.tv_showGpsTime);
				// A linear search; the first car whose parsed coordinates equal the marker
				// position exactly gets the info window.
				for (int i = 0; i < carLocationDatas.size(); i++) {
					// 坐标串不足9/10个字符时整串取用
					double lat = Double.parseDouble(carLocationDatas.get(i).getCarLat().substring(0,Math.min(9,carLocationDatas.get(i).getCarLat().length())));
					double Lng = Double.parseDouble(carLocationDatas.get(i).getCarLng().substring(0,Math.min(10,carLocationDatas.get(i).getCarLng().length())));
					if (arg0.getPosition().latitude==lat
							&&arg0.getPosition().longitude==Lng) {
						tv_carNum.setText(carLocationDatas.get(i).getCarNoTypeName()+carLocationDatas.get(i).getCarNo());
						tv_carSpeed.setText(carLocationDatas.get(i).getCarSpeed()+"km/h");
						tv_gpsTime.setText(carLocationDatas.get(i).getGpsTime());
						// The negative offset places the window above the marker's anchor point.
						InfoWindow infoWindow = new InfoWindow(view, arg0.getPosition(), -50);
						mbaiduMap.showInfoWindow(infoWindow);
						break;
					}
				}
				// Returning true marks the tap as handled, even when no car matched.
				return true;
			}
		});
		
		mapView.showZoomControls(true);
		// 设置地图中心点
		LatLng ll = new LatLng(31.296419, 121.496961);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mbaiduMap.animateMapStatus(u);
	}

	@Override
	protected void initData() {
		carData();
	}
	
	/**
	 * 在地图上为每辆车添加车标
	 */
	public void CarMarkerOption(){
		for (int i = 0; i < carLocationDatas.size(); i++) {
			// The full coordinate strings are parsed; a non-numeric value throws
			// NumberFormatException and stops the loop.
			LatLng curPoint = new LatLng(Double.parseDouble(carLocationDatas.get(i).getCarLat()), Double.parseDouble(carLocationDatas.get(i).getCarLng()));
			BitmapDescriptor curBitMap = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_car);
			
			OverlayOptions curoverLayOption = new MarkerOptions().position(curPoint).icon(curBitMap);
			
			// Markers are added on top of whatever the map already shows.
			mbaiduMap.addOverlay(curoverLayOption);
		}
			
		
	}

	public void carData() {
		String[] key = { "action" };
		String[] value = { "getcargps" };
		RequestParams params = ParseJsonUtils.getParms(key, value);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				Log.i("FirstPage", json);
				Type listType = new TypeToken<ArrayList<Car>>() {
				}.getType();
				Gson gson = new Gson();
				carLocationDatas.clear();
				// The cleared list is then replaced by the newly parsed one, so the marker-click
				// search sees only the latest response.
				carLocationDatas = gson.fromJson(json, listType);
				// Markers are drawn only after the list is replaced, so they match the current
				// data.
				CarMarkerOption();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(FirstPageActivity.this, "获得车辆信息失败");
			}
		};
		NetUtils.get("http://www.carrier-service.example/api/ajax.aspx", params, callBack);
	}

	@Override
	protected void onDestroy() {
		// 退出应用是，关闭定位图
		mbaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume and pause passed on to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	public void ExitApp() {
		// For example, the first press at t shows the toast and stores t; a second press before
		// t+2000 ms finishes, and a later one restarts the cycle.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(FirstPageActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled, so the default finish runs only through the
		// double-press check; other keys go to super.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(FirstPageActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
