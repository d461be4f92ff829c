/*
 * Loads one device's position history from the server, from the start time in the intent up to
 * now, and replays it on the map. getData fills points (one LatLng per fix) and historyPoints
 * (stops, i.e. gaps between consecutive fixes longer than the stop interval). historyTrask runs a
 * background thread that steps through points, drawing markers and line segments and sending
 * messages to MyHandler, which updates time, status and cumulative distance on the UI thread. The
 * player thread and click handlers share i, flag, code, player and the settings trackingNum and
 * intervalNum.
 */
package com.gy.peichebao.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.gy.peichebao.adapter.AddressPopupWindowAdapter;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.entity.CarPathLatLngDatas;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.GetDataFromNet;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 历史轨迹
 */
@SuppressLint("SimpleDateFormat")
public class HistoryTraskActivity extends BaseActivity{
	private MapView mMapView = null;
	/**
	 * signaltime, status and distance are on the main layout; trackingtime and intervaltime belong
	 * to the settings dialog and are rebound each time showDialog runs.
	 */
	private TextView signaltime, status, distance, trackingtime, intervaltime;// 信号时间
	private String startTime;
	private String device;
	private String carNo;
	/**
	 * Option labels end in a one-character unit ("秒") or a two-character unit ("分钟"), which
	 * showPopupWindow strips before parsing, so new labels must keep those suffix lengths.
	 */
	private List<String> trackingtimeList, intervaltimeList;
	private List<CarPathLatLngDatas> carPathLatLngDatas; // 百度点实体类的一个集合，只接收从json解析出的一个集合
	/**
	 * Built in the same order as carPathLatLngDatas, so one index (i, msg.arg1) addresses both
	 * lists.
	 */
	List<LatLng> points;
	private MyHandler myHandler;
	/**
	 * One map per detected stop, all values as strings: index of the fix before the gap, gap
	 * length in ms, and that fix's date, lat and lng.
	 */
	private List<Map<String, String>> historyPoints;
	private PopupWindow window;
	private View dialogView;
	private Dialog dialog;
	BitmapDescriptor bitmapMarkerMove;
	BitmapDescriptor bitmapMarkerStop;
	/**
	 * trackingNum is seconds slept per playback step; intervalNum is the stop threshold in
	 * minutes.
	 */
	private double trackingNum = 0.2, intervalNum = 10;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private Button stopButton;
	/**
	 * Its parity tracks the play state: odd while stopped, even while playing; every start and
	 * stop increments it, as does the handler when a track finishes.
	 */
	private int code = 1;
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_back_historytrask:// 返回
				finish();
				break;
			case R.id.button_set_historytrask:// 轨迹回放设置
				// Opening settings during playback stops it first and returns code to odd, so the
				// dialog's play button starts cleanly.
				if (code % 2 == 0) {
					flag = false;
					i = 0;
					code++;
					stopButton.setText("开始播放");
				}
				showDialog();
				break;
			case R.id.button_stop_historytrask://轨迹播放控制
				// Even code means playing, so this press stops playback and rewinds; odd means
				// stopped, so it starts a new player thread.
				if (code % 2 == 0) {
					flag = false;
					i=0;
					stopButton.setText("开始播放");
				} else {
					stopButton.setText("停止播放");
					flag = true;
					historyTrask();
				}
				code++;
				break;
			case R.id.textview_trackingtime_cartracking:// 选择跟踪时间（播放速度）
			case R.id.imageview_trackingtime_cartracking:
				showPopupWindow(trackingtime, trackingtimeList);
				break;
			case R.id.textview_intervaltime_cartracking:// 选择停止时间设置
			case R.id.imageview_intervaltime_cartracking:
				showPopupWindow(intervaltime, intervaltimeList);
				break;
			case R.id.button_play_cartracking:// 开始播放
				dialog.dismiss();
				stopButton.setText("停止播放");
				flag = true;
				historyTrask();
				code++;
				break;
			}
		}
	};
	/**
	 * The player loop keeps running only while this is true; stop, settings, onPause and the end
	 * of the track clear it.
	 */
	private Boolean flag = true;
	private volatile Thread player;// 当前的播放线程；停止后马上再播放时，旧线程醒来即退出

	@Override
	protected void onCreate(Bundle arg0) {
		// initData must run before initView because it creates myHandler, which the marker click
		// listener set in initView posts to.
		super.onCreate(arg0);
		setContentView(R.layout.activity_historytrack);
		initData();
		initView();
		showDialog();
	}

	/**
	 * 
	 * 轨迹设置弹出窗口
	 */
	private void showDialog() {
		// Each call rebuilds the dialog and icons and rebinds trackingtime and intervaltime to the
		// new views, so the identity check in showPopupWindow compares against the current dialog.
		bitmapMarkerMove = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_car1);
		bitmapMarkerStop = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_car);
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cartrackingsetting, null);
		dialog.setContentView(dialogView);
		dialog.show();
		trackingtime = (TextView) dialogView.findViewById(R.id.textview_trackingtime_cartracking);
		trackingtime.setOnClickListener(listener);
		dialogView.findViewById(R.id.imageview_trackingtime_cartracking).setOnClickListener(listener);
		intervaltime = (TextView) dialogView.findViewById(R.id.textview_intervaltime_cartracking);
		intervaltime.setOnClickListener(listener);
		dialogView.findViewById(R.id.imageview_intervaltime_cartracking).setOnClickListener(listener);
		dialogView.findViewById(R.id.button_play_cartracking).setOnClickListener(listener);
	}

	/**
	 * 
	 * 选择设置弹出窗口
	 */
	private void showPopupWindow(final TextView tv, final List<String> list) {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_listview_select, null);
		// 200 px wide, full height, dropped down below the tapped text view.
		window = new PopupWindow(view, 200, LayoutParams.MATCH_PARENT);
		// 设置背景
		window.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击返回键可以取消窗口
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAsDropDown(tv);
		ListView listView = (ListView) view.findViewById(R.id.listview_popupwindow);
		listView.setAdapter(new AddressPopupWindowAdapter(list, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				tv.setText(list.get(position));
				// The unit suffix is removed before parsing: "0.5秒" loses one char to give
				// trackingNum 0.5, "20分钟" loses two to give intervalNum 20.
				StringBuilder sb = new StringBuilder(list.get(position));
				// The target setting is chosen by comparing the view reference, not its text.
				if (tv == trackingtime) {
					sb.deleteCharAt(sb.length() - 1);
					trackingNum = Double.parseDouble(sb.toString());
				} else {
					sb.deleteCharAt(sb.length() - 1);
					sb.deleteCharAt(sb.length() - 1);
					intervalNum = Double.parseDouble(sb.toString());
				}
				window.dismiss();
			}
		});
	}

	@Override
	protected void initView() {
		findViewById(R.id.imageview_back_historytrask).setOnClickListener(listener);
		findViewById(R.id.button_set_historytrask).setOnClickListener(listener);
		signaltime = (TextView) findViewById(R.id.textview_signaltime_CheckPathActivity);
		status = (TextView) findViewById(R.id.textview_status_CheckPathActivity);
		distance = (TextView) findViewById(R.id.textview_distance_CheckPathActivity);
		stopButton = (Button) findViewById(R.id.button_stop_historytrask);
		stopButton.setOnClickListener(listener);
		mMapView = (MapView) findViewById(R.id.bmapView_historytrask);
		mMapView.getMap().setMyLocationEnabled(true);
		mMapView.showZoomControls(true);
		mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(15));
		// Clicks are forwarded to the handler as what 2 with the marker's position; returning
		// false leaves the click unconsumed by this listener.
		mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker arg0) {
				Message msg = new Message();
				msg.obj = arg0.getPosition();
				msg.what = 2;
				myHandler.sendMessage(msg);
				return false;
			}
		});
	}

	/**
	 * 
	 * 轨迹回放
	 */
	private void historyTrask() {
		// Assigning a new player makes any older thread fail its loop check and exit.
		mMapView.getMap().clear();
		// 添加覆盖物
		player = new Thread(new Runnable() {
			public void run() {
				List<LatLng> list = new ArrayList<LatLng>();
				// The thread exits when playback is stopped or when a newer thread has replaced it
				// in player.
				while (flag && player == Thread.currentThread()) {
					try {
						if (i < points.size()) {
							if (i == 0) {
								// When a run starts, the previous run's overlays are cleared, the
								// trip restarts from 0 and the map recenters on the first point.
								mMapView.getMap().clear();
								distances = 0;
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(points.get(i));
								mMapView.getMap().animateMapStatus(u);
							}
							OverlayOptions option = new MarkerOptions().position(points.get(i)).icon(bitmapMarkerMove);
							final Marker pointMarker = (Marker) mMapView.getMap().addOverlay(option);// 在地图上添加点
							final Message msg = new Message();
							msg.arg1 = i;
							// Interior points send what 3; the first and last send what 4. With 5
							// points, i = 0 and i = 4 send 4 and i = 1..3 send 3; a single point
							// sends only 4.
							if (i > 0 && i < points.size() - 1) {
								msg.what = 3;
							} else {
								msg.what = 4;
							}
							myHandler.sendMessage(msg);
							// Each segment from the previous point to the current one is added as
							// its own two-point polyline, and the list is emptied for reuse.
							if (i >= 1) {
								list.add(points.get(i - 1));
								list.add(points.get(i));
								OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000)
										.points(list);
								mMapView.getMap().addOverlay(ooPolyline);
								list.removeAll(list);
								// Every stop at or before the current point is redrawn on each
								// step, so stop markers reappear after the clear at i == 0. Only
								// stops longer than the interval now chosen are drawn.
								for (int j = 0; j < historyPoints.size(); j++) {
									int index = Integer.parseInt(historyPoints.get(j).get("index"));
									if (i >= index && Long.parseLong(historyPoints.get(j).get("time")) > intervalNum * 1000 * 60) {
										OverlayOptions option1 = new MarkerOptions().position(points.get(index))
												.icon(bitmapMarkerStop);
										mMapView.getMap().addOverlay(option1); // 在地图上添加点。
									}
								}
							}
							// One step lasts trackingNum seconds, for example 0.2 gives 200 ms.
							Thread.sleep((long) (trackingNum * 1000));
							// The moving marker is removed and i advances only while still
							// playing in this thread, so after a stop the car stays visible and i
							// stays rewound, and a thread replaced by a quick restart leaves i alone.
							if (flag && player == Thread.currentThread()) {
								pointMarker.remove();
								i++;
							}
						} else {
							// At the end of the track the loop stops, i rewinds, and the handler
							// resets the button text and flips code back to odd.
							flag = false;
							i = 0;
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		player.start();
	}

	@Override
	protected void initData() {
		// These extras name the device and car and set the start of the requested time range.
		startTime = getIntent().getStringExtra("startTime");
		device = getIntent().getStringExtra("device");
		carNo = getIntent().getStringExtra("carNo");
		trackingtimeList = new ArrayList<String>();
		trackingtimeList.add("0.2秒");
		trackingtimeList.add("0.5秒");
		trackingtimeList.add("1秒");
		trackingtimeList.add("2秒");
		intervaltimeList = new ArrayList<String>();
		intervaltimeList.add("10分钟");
		intervaltimeList.add("20分钟");
		intervaltimeList.add("30分钟");
		intervaltimeList.add("60分钟");
		points = new ArrayList<LatLng>();
		myHandler = new MyHandler();
		historyPoints = new ArrayList<Map<String, String>>();
		getData();
	}

	private void getData() {
		String[] keys = { "action", "device", "limit", "startDate", "endDate" };
		// Asks for the device's history, at most "1000" rows, from startTime to the current time
		// formatted with the same pattern used to parse fix dates.
		String[] values = { "history", device, "1000", startTime, format.format(new Date(System.currentTimeMillis())) };
		RequestParams params = ParseJsonUtils.getParms(keys, values);
		GetDataFromNet.getJsonByGet(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				GetDataFromNet.showDialog(HistoryTraskActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// 处理返回结果
				GetDataFromNet.closeDialog();
				try {
					// The "rowsData" field holds the fix list as a JSON string, which Gson then
					// turns into CarPathLatLngDatas objects.
					JSONObject jsonObject = new JSONObject(arg0.result);
					String json = jsonObject.getString("rowsData");
					Gson gson = new Gson();
					Type listType = new TypeToken<List<CarPathLatLngDatas>>() {
					}.getType(); // 指定集合对象属性
					carPathLatLngDatas = gson.<List<CarPathLatLngDatas>> fromJson(json, listType);
					// With no fixes, points stays empty, so a later play ends at once through the
					// what 1 message.
					if (carPathLatLngDatas.size() == 0) {
						CommonTools.showShortToast(HistoryTraskActivity.this, "车辆在这段时间内处于停止状态");
					} else {
						for (int i = 0; i < carPathLatLngDatas.size(); i++) {
							// A bad coordinate or date throws into the catch below; points added
							// before it stay in the list.
							LatLng lng = new LatLng(Double.valueOf(carPathLatLngDatas.get(i).getLat()),
									Double.valueOf(carPathLatLngDatas.get(i).getLng()));
							points.add(lng);
							if (i > 0) {
								long currentTime = format.parse(carPathLatLngDatas.get(i).getDate()).getTime();
								long previousTime = format.parse(carPathLatLngDatas.get(i - 1).getDate()).getTime();
								// A gap longer than intervalNum minutes counts as a stop, for
								// example 10 gives 600000 ms. Stops are found once at load with
								// the interval in force then, 10 by default (the shortest choice);
								// playback and the info window keep those longer than the interval
								// chosen later.
								if (currentTime - previousTime > intervalNum * 1000 * 60) {
									Map<String, String> map = new HashMap<String, String>();
									// The stop is recorded at the fix before the gap, the place
									// where the car waited.
									map.put("index", String.valueOf(i-1));
									map.put("time", String.valueOf(currentTime - previousTime));
									map.put("date", carPathLatLngDatas.get(i-1).getDate());
									map.put("lat", carPathLatLngDatas.get(i-1).getLat());
									map.put("lng", carPathLatLngDatas.get(i-1).getLng());
									historyPoints.add(map);
								}
							}
						}
					}
				} catch (Exception e) {
					GetDataFromNet.closeDialog();
					e.printStackTrace();
					CommonTools.showShortToast(HistoryTraskActivity.this, "货车没有移动");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				GetDataFromNet.closeDialog();
				CommonTools.showShortToast(HistoryTraskActivity.this, "请求数据出错！请重试");
			}
		}, this, "http://api.fleet.example/");
	}

	/**
	 * Created with the no-argument constructor in initData on the UI thread, so it handles
	 * messages on the main looper and does all view updates for the player thread.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://控制停止播放的按钮显示
				stopButton.setText("开始播放");
				code++;// 播完即停止，按钮再按就播放
				break;

			case 2:
				// Each stop is checked against the clicked marker's position by latitude only.
				for(int i=0;i<historyPoints.size();i++){					
					LatLng latlng=(LatLng) msg.obj;
					String latText=historyPoints.get(i).get("lat");
					// This keeps only six digits after the decimal point, for example
					// "31.12345678" becomes 31.123456, so it can be compared with the clicked
					// marker's latitude; a latitude with fewer decimals is kept whole.
					int index=latText.indexOf('.')+1;
					Double lat=Double.parseDouble(latText.substring(0, index)+latText.substring(index,Math.min(index+6,latText.length())));
					// Exact double equality against the marker's latitude, and the stop must still
					// exceed the interval chosen now.
					if(lat==latlng.latitude&&Long.parseLong(historyPoints.get(i).get("time"))>intervalNum*1000*60){
						View view = LayoutInflater.from(HistoryTraskActivity.this).inflate(R.layout.mapinfowindow, null);
						TextView carno = (TextView) view.findViewById(R.id.textview_carno_mapinfowindow);
						carno.setText(carNo);
						TextView data = (TextView) view.findViewById(R.id.textview_time_mapinfowindow);
						data.setText("信号时间："+historyPoints.get(i).get("date"));
						TextView state = (TextView) view.findViewById(R.id.textview_state_mapinfowindow);
						// "time" holds the stop's length in milliseconds
						long time=Long.parseLong(historyPoints.get(i).get("time"));
						// For 5400000 ms this gives 5400000/3600000 = 1 hour and 5400000/60000 %
						// 60 = 30 minutes.
						state.setText("状态：静止("+time/3600000+"小时"+time/60000%60+"分钟)");
						view.findViewById(R.id.button_historytrack_mapinfowindow).setVisibility(View.GONE);
						// The window is shown at the clicked position with a -47 pixel vertical
						// offset.
						InfoWindow mInfoWindow = new InfoWindow(view, (LatLng)msg.obj,-47);
						mMapView.getMap().showInfoWindow(mInfoWindow);
					}
				}
				break;
			case 3://更新轨迹播放时时间、行走距离、速度信号。运动状态
				// Only interior indices arrive here, so arg1 - 1 and arg1 + 1 both exist.
				signaltime.setText(carPathLatLngDatas.get(msg.arg1).getDate());
				try {
					long currentTime = format.parse(carPathLatLngDatas.get(msg.arg1).getDate()).getTime();
					long nextTime = format.parse(carPathLatLngDatas.get(msg.arg1 + 1).getDate()).getTime();
					// The point is shown as stationary if the gap to the next fix exceeds the
					// current interval, otherwise its speed is shown.
					if (nextTime - currentTime > intervalNum * 1000 * 60) {
						status.setText("状态：静止");
					} else {
						status.setText("速度："+carPathLatLngDatas.get(msg.arg1).getSpeed() + "km/h");
					}
					// Adds the kilometres from the previous fix to the running total.
					distances+=GetShortDistance(Double.parseDouble(carPathLatLngDatas.get(msg.arg1).getLng()),Double.parseDouble(carPathLatLngDatas.get(msg.arg1).getLat()),Double.parseDouble(carPathLatLngDatas.get(msg.arg1-1).getLng()),Double.parseDouble(carPathLatLngDatas.get(msg.arg1-1).getLat()));
					distance.setText("行程："+String.format("%.2f", distances)+"km");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case 4://更新时间、距离、速度信息。高亮定位
				signaltime.setText(carPathLatLngDatas.get(msg.arg1).getDate());
				if (msg.arg1 > 0) {// 最后一点：加上从前一点来的一段
					distances+=GetShortDistance(Double.parseDouble(carPathLatLngDatas.get(msg.arg1).getLng()),Double.parseDouble(carPathLatLngDatas.get(msg.arg1).getLat()),Double.parseDouble(carPathLatLngDatas.get(msg.arg1-1).getLng()),Double.parseDouble(carPathLatLngDatas.get(msg.arg1-1).getLat()));
				}
				distance.setText("行程："+String.format("%.2f", distances)+"km");
				// Unlike case 3, the speed is shown without a unit.
				status.setText("速度："+carPathLatLngDatas.get(msg.arg1).getSpeed());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Index of the next point to play, written by both the player thread and the click handlers.
	 */
	int i=0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player loop exits at its next check without advancing; i and code keep their values.
		flag = false;
		mMapView.onPause();
	}
	
	
	/**
	 * Running trip length in km, reset by the player thread at i == 0 and increased by handler
	 * cases 3 and 4.
	 */
	double distances;
	 // 定义地球半径
    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    /**
     * In metres, so GetShortDistance divides by 1000 to return km.
     */
    static double DEF_R =6370693.5; // radius of earth

    /**
     * 获取两点间的最短距离
     * @param lon1 经度1
     * @param lat1 纬度1
     * @param lon2 经度2
     * @param lat2 纬度2
     */
    public double GetShortDistance(double lon1, double lat1, double lon2, double lat2)
    {
        // Flat-earth approximation: the longitude difference is scaled by the cosine of the first
        // latitude and combined with the latitude difference by Pythagoras. For 0.01° of latitude
        // at the same longitude: 0.01 × 0.01745329252 × 6370693.5 ≈ 1111.9 m, returned as about
        // 1.11 km.
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度，进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        distance = Math.sqrt(dx * dx + dy * dy)/1000;
        return distance;
    }
}
