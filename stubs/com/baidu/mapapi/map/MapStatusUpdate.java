// Stand-in for the Baidu map SDK's MapStatusUpdate, which no registry here serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target; // 新中心，null为不变
	final float zoom; // 新缩放级别，NaN为不变

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
