/*
 * One GPS point of a track; latitude, longitude, time and speed are all strings that callers must
 * parse.
 */
package com.gy.peichebao.entity;

/**
 * 历史轨迹的一个GPS点
 */
public class CarPathLatLngDatas {
	private String lat;// 纬度
	private String lng;// 经度
	private String date;// 时间 yyyy/MM/dd HH:mm:ss
	private String speed;// 速度
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getDate() {
		return date;
	}
	public String getSpeed() {
		return speed;
	}
}
