/*
 * A district, the lowest level of the region tree; its name is the key of PCBapplication's zip
 * code map.
 */
package com.gy.peichebao.entity;

/**
 * 区
 */
public class DistrictModel {
	private String id;
	private String name;
	private String zipcode;// 邮编
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getZipcode() {
		return zipcode;
	}
}
