// Stand-in for the Baidu map SDK's BitmapDescriptorFactory, which no registry here serves.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
