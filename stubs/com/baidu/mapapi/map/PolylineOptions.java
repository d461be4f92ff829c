// Stand-in for the Baidu map SDK's PolylineOptions, which no registry here serves.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {

	private List<LatLng> points = new ArrayList<LatLng>();
	private int color;
	private int width;

	// 复制一份点，调用方之后改动其列表不影响此线
	public PolylineOptions points(List<LatLng> points) {
		// Takes lists with fewer than two points, which Baidu's SDK rejects.
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Polyline(points, color, width);
	}
}
