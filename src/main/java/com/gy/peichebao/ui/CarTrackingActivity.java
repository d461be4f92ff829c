/*
 * Tracks one order's truck on a map. initData reads the order id and start time from the intent
 * and fetches the order to get the car's plate and GPS device IMEI. With no device, a dialog
 * closes the screen. Otherwise getData fetches the latest position, moves the marker and camera,
 * fills the signal time, status and address, and appends the point to the route, redrawing the
 * polyline and adding to the total distance. While the activity is resumed, a background thread
 * repeats getData every 10 seconds. Tapping the marker posts its position to MyHandler, which
 * shows an info window whose button opens the history-track screen.
 */
package com.gy.peichebao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.entity.OrderParticuarentity;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarTrackingActivity extends BaseActivity {
	private BitmapDescriptor bitmap;
	private TextView title, signaltime, status, distance, address;
	/**
	 * Created in initData and used by the marker click listener to hand the tapped position to
	 * handleMessage.
	 */
	private MyHandler handler;
	/**
	 * device and carNo are filled by the order request callback. While device stays empty, the
	 * polling thread never calls getData.
	 */
	private String id, device, startTime, carNo;
	// 定义一行常量用来计算经纬度
	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	/**
	 * Earth radius in metres. GetShortDistance divides its result by 1000 to return kilometres.
	 */
	static double DEF_R = 6370693.5; // radius of earth
	/**
	 * Every fetched position is appended here and the list is never cleared. The polyline
	 * therefore spans the whole visit, and the last two entries give each distance step.
	 */
	private List<LatLng> points;
	private MapView mMapView = null; // 地图View
	private BaiduMap mBaiduMap; // 地图
	private int count = 0;
	/**
	 * Running total in kilometres, summed over consecutive points.
	 */
	double distances = 0.0;// 路程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartracking);
		// initView builds the map, views and marker icon before initData starts the request chain
		// whose callbacks write into them.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("货车追踪");
		signaltime = (TextView) findViewById(R.id.textview_signaltime_cartracking);
		status = (TextView) findViewById(R.id.textview_status_cartracking);
		distance = (TextView) findViewById(R.id.textview_distance_cartracking);
		address = (TextView) findViewById(R.id.textview_address_cartracking);
		mMapView = (MapView) findViewById(R.id.bmapView_cartracking);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true); // 开启定位图层
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15)); // 设置缩放级别
		mMapView.showZoomControls(true); // 是否显示缩放控件
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_car1);
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(
				listener);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Message msg = new Message();
				msg.obj = marker.getPosition();
				// handleMessage does not check what, so every message is treated as a marker tap.
				msg.what = 2;
				handler.sendMessage(msg);
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		handler = new MyHandler();
		points = new ArrayList<LatLng>();
		id = getIntent().getStringExtra("id"); // 订单ID
		startTime = getIntent().getStringExtra("startTime"); // 汽车上传数据开始时间
		getDataToparticular();
	}

	/**
	 * 货车追踪界面title按钮点击事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View click) {
			// This listener serves both the title back button and the info-window history button.
			// Any view other than the history button finishes the activity.
			if (click.getId() == R.id.button_historytrack_mapinfowindow) {
				Intent intent = new Intent(CarTrackingActivity.this,
						HistoryTraskActivity.class);
				intent.putExtra("device", device);
				intent.putExtra("startTime", startTime);
				intent.putExtra("carNo", carNo);
				startActivity(intent);
			} else {
				finish();
			}
		}
	};

	/**
	 * 获取订单详情，取得车牌号和GPS设备号
	 */
	private void getDataToparticular() {
		SharedPreferences preferences = getSharedPreferences("UserInfo",
				MODE_PRIVATE);
		// The stored login signature defaults to an empty string when absent.
		String signature = preferences.getString("signature", "");
		String[] keys = { "orderId", "action", "signature" };
		String[] values = { id, "getcarorder", signature };
		RequestParams params = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(CarTrackingActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				GetDataFromNet.closeDialog();
				Gson gson = new Gson();
				Type listType = new TypeToken<List<OrderParticuarentity>>() {
				}.getType();
				List<OrderParticuarentity> list = gson.fromJson(response.result,
						listType);
				// 没有订单或车辆时同没有GPS设备
				if (!list.isEmpty() && list.get(0).getCar() != null) {
					OrderParticuarentity entity = list.get(0);
					// The plate shown in the info window is the plate type name followed by the
					// plate number.
					carNo = entity.getCar().getCarNoTypeName()
							+ entity.getCar().getCarNo();
					device = entity.getCar().getGpsIMEI();
				}
				// device is still empty when the list was empty, the car was null or the IMEI was
				// blank. In that case getData is never started, and the dialog's only button
				// finishes the activity.
				if (TextUtils.isEmpty(device)) {
					try {
						AlertDialog.Builder ab = new AlertDialog.Builder(
								CarTrackingActivity.this);
						ab.setTitle("提示：");
						ab.setMessage("该车辆暂时无法提供GPS信息！");
						ab.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
						ab.create();
						ab.show();
					} catch (Exception e) {
					}

				} else {
					getData();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				exception.printStackTrace();
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(CarTrackingActivity.this, "请求数据出错！请重试");
			}
		}, this, "https://www.freight-app.example/api/ajax_member.aspx");
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		String[] keys = { "action", "device" };
		String[] values = { "monitor", device };
		RequestParams params = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(CarTrackingActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				GetDataFromNet.closeDialog();
				// count only feeds the log line below.
				count++;
				try {
					// Clearing first removes the previous marker and polyline, so each response
					// draws one car marker and one fresh line over all stored points.
					mMapView.getMap().clear();
					JSONObject jsonObject = new JSONObject(response.result);
					JSONArray array = new JSONArray(
							jsonObject.getString("rowsData"));
					// Only the newest row is used. An empty rowsData throws, which lands in the
					// catch below.
					JSONObject row = array.getJSONObject(0);
					LatLng ll = new LatLng(
							Double.parseDouble(row.getString("lat")),
							Double.parseDouble(row.getString("lng")));
					OverlayOptions option = new MarkerOptions().position(ll)
							.icon(bitmap);
					mBaiduMap.addOverlay(option);

					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u); // 将地图移动到该位置
					// Slashes are swapped for dashes only in the displayed text. The raw string is
					// parsed below with a slash pattern.
					signaltime.setText(row.getString("date").replaceAll(
							"/", "-"));
					address.setText("地址：" + row.getString("currentLocation"));
					// The pattern must match the raw date string. A parse failure throws into the
					// catch, which shows the closing dialog.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					// 判断车辆状态
					long currentTime = System.currentTimeMillis(); // 当前时间
					long gpsTime = sdf
							.parse(row.getString("date"))
							.getTime(); // 信号时间
					long time = currentTime - gpsTime; // 与当前时间的差
					// 1800000 ms is 30 minutes. A signal 45 minutes old gives 2700000 and shows
					// "stationary"; one 10 minutes old gives 600000 and shows the reported speed.
					if (time >= 1800000) {
						status.setText("状态：静止");
					} else {
						status.setText("速度："+row.getString("speed") + "km/h");
					}
					// The point is appended even when it repeats the last one. A repeated point
					// adds zero distance.
					points.add(ll);
					// A line and a distance step need a previous point, so the first stored point
					// only sets the marker.
					if (points.size() > 1) {
						Log.i("log", "---------" + count);
						OverlayOptions ooPolyline = new PolylineOptions()
								.width(10).color(0xAAFF0000).points(points);
						mBaiduMap.addOverlay(ooPolyline);
						// Adds the step from the previous stored point (index size-2) to the new
						// one, so the total is the sum of consecutive steps.
						distances = distances + GetShortDistance(ll.longitude,
								ll.latitude,
								points.get(points.size() - 2).longitude,
								points.get(points.size() - 2).latitude);
					}
					// Rounds for display to two decimals; for example, 1.2345 becomes "1.23".
					String distanceText = String.format("%.2f", distances);
					distance.setText("行程：" + distanceText + "km");
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while parsing or drawing, including on a polling call, shows a
					// dialog whose button finishes the activity.
					AlertDialog.Builder ab = new AlertDialog.Builder(
							CarTrackingActivity.this);
					ab.setTitle("提示：");
					ab.setMessage("该车辆暂时无法提供GPS信息！");
					ab.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					ab.create();
					ab.show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// A network failure only closes the progress dialog. The next poll tries again.
				GetDataFromNet.closeDialog();
			}
		}, this, "https://api.freight-app.example/");
	}

	/*** 计算两点之间距离 */
	public double GetShortDistance(double lon1, double lat1, double lon2,
			double lat2) {
		// Treats the area around the two points as flat. The east-west offset is the longitude
		// difference scaled by the radius and by cos of the first latitude, the north-south offset
		// is the latitude difference times the radius, and Pythagoras combines the two. This suits
		// the short steps between polls.
		double ew1, ns1, ew2, ns2;
		double dx, dy;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dx = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dx > DEF_PI) {
			// Takes the short way across 180°. For 179° and -179°, dx is 358° (about 6.248 rad),
			// which exceeds PI, so it becomes 2PI-dx, about 0.0349 rad (2°). The sign is lost, but
			// dx is squared later.
			dx = DEF_2PI - dx;
		} else if (dx < -DEF_PI) {
			dx = DEF_2PI + dx;
		}
		// At the equator, one degree of longitude gives 6370693.5 × 0.01745329252, about 111190 m,
		// which is about 111.19 km after the division below.
		dx = DEF_R * Math.cos(ns1) * dx;
		dy = DEF_R * (ns1 - ns2);
		// 勾股定理求斜边长
		double distance = Math.sqrt(dx * dx + dy * dy) / 1000;// 单位km
		return distance;
	}

	/**
	 * The polling loop runs while this is true; onPause sets it to false, onResume back to true.
	 */
	private Boolean flag = true;
	private volatile Thread poller;// 当前的轮询线程；暂停后又恢复时，旧线程醒来即退出

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Reset so that the thread started below passes its loop test. onPause sets it back to
		// false.
		flag = true;
		// 数据轮询
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (flag && poller == Thread.currentThread()) {
					try {
						// Polls every 10 s; the first poll after resuming comes after one full
						// wait, and flag is checked again after the sleep, so none follows onPause.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						// An interrupt only ends the wait early. The checks below still decide
						// whether to poll.
						e.printStackTrace();
					}
					// 没有GPS设备（或订单还没取到）就不取定位
					if (flag && poller == Thread.currentThread() && !TextUtils.isEmpty(device)) {
						getData();
					}
				}
			}
		});
		poller.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy(); // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause(); // 在activity执行onPause时执行mMapView. onPause()
		// The running thread stops after its current sleep, because it checks flag both after the
		// sleep and in the loop test.
		flag = false;
	}

	/**
	 * The no-argument constructor binds to the looper of the creating thread. initData runs in
	 * onCreate, so that is the main thread, where handleMessage builds views.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The info window is rebuilt on every tap from the current signal-time and status
			// texts, so it shows the latest polled values.
			View view = LayoutInflater.from(CarTrackingActivity.this).inflate(
					R.layout.mapinfowindow, null);
			TextView carno = (TextView) view
					.findViewById(R.id.textview_carno_mapinfowindow);
			carno.setText(carNo);
			TextView data = (TextView) view
					.findViewById(R.id.textview_time_mapinfowindow);
			data.setText("信号时间："
					+ signaltime.getText().toString());
			TextView state = (TextView) view
					.findViewById(R.id.textview_state_mapinfowindow);
			state.setText(status.getText().toString());
			view.findViewById(R.id.button_historytrack_mapinfowindow)
					.setOnClickListener(listener);
			InfoWindow mInfoWindow = new InfoWindow(view, (LatLng) msg.obj, -47);
			mBaiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
		}
	}
}
