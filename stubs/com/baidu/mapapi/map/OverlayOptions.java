// Stand-in for the Baidu map SDK's OverlayOptions, which no registry here serves.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	// 生成要加到地图上的覆盖物
	abstract Overlay getOverlay();
}
