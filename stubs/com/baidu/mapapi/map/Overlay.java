// Stand-in for the Baidu map SDK's Overlay, which no registry here serves.
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;

	// 从地图上移除
	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
		}
	}
}
