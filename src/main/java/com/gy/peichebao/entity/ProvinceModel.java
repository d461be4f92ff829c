/*
 * Read-only province record holding an id, a name and its list of cities, with getters but no
 * setters.
 */
package com.gy.peichebao.entity;

import java.util.List;

/**
 * 省
 */
public class ProvinceModel {
	private String id;
	private String name;
	private List<CityModel> cityList;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public List<CityModel> getCityList() {
		return cityList;
	}
}
