// Stand-in for the Baidu map SDK's BaiduMap, which no registry here serves: draws nothing, keeps what it is given
// (overlays in order, info window, centre, zoom, my-location flag) for a run to read.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	// 回放线程也会加、删覆盖物
	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile InfoWindow infoWindow;
	private volatile LatLng center;
	private volatile float zoom;
	private boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	// 测试时用它点击标记
	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public LatLng getCenter() {
		return center;
	}

	public float getZoom() {
		return zoom;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	// 按加入顺序的覆盖物快照
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	// 清除所有覆盖物和信息窗
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}
}
