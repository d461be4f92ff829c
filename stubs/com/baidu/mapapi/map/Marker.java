// Stand-in for the Baidu map SDK's Marker, which no registry here serves.
package com.baidu.mapapi.map;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	/**
	 * Fixed here; Baidu's Marker can be moved with setPosition.
	 */
	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		// 位置只保留6位小数（截去其后各位）
		this.position = new LatLng(cut(position.latitude), cut(position.longitude));
		this.icon = icon;
	}

	private static double cut(double value) {
		return new BigDecimal(Double.toString(value)).setScale(6, RoundingMode.DOWN).doubleValue();
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
