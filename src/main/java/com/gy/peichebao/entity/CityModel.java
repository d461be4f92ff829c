/*
 * One city and its districts, the middle level of the region tree that PCBapplication flattens
 * into name-keyed maps.
 */
package com.gy.peichebao.entity;

import java.util.List;

/**
 * 市
 */
public class CityModel {
	private String id;
	private String name;
	private List<DistrictModel> districtList;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
