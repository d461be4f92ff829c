// Stand-in for the Baidu map SDK's BitmapDescriptor, which no registry here serves: keeps the resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
