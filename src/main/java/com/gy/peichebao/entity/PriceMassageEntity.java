/*
 * One carrier's quote for an order: company name, quote id, price, certification flags, free and
 * total vehicle counts, phone and rating, all kept as strings. Implementing Serializable lets an
 * instance travel as an Intent or Bundle extra.
 */
package com.gy.peichebao.entity;

import java.io.Serializable;

/**
 * 车队的一条报价
 */
public class PriceMassageEntity implements Serializable {
	private String name;// 运输公司名称
	private String orderNum;// 报价ID
	private String price;// 报价
	private String isCompany;// 公司认证
	private String isAttestation;// 个人认证
	/**
	 * The flag is a string, not a boolean, so checks must compare text.
	 */
	private String isSelected;// 是否选中
	private String unuserNum;// 空闲车辆数
	private String vehicleNum;// 车辆总数
	private String phone;// 车队电话
	/**
	 * The rating is text as well and must be parsed before it can feed a rating bar.
	 */
	private String ratingBarNum;// 评分
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getIsCompany() {
		return isCompany;
	}
	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}
	public String getIsAttestation() {
		return isAttestation;
	}
	public void setIsAttestation(String isAttestation) {
		this.isAttestation = isAttestation;
	}
	public String getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
	public String getUnuserNum() {
		return unuserNum;
	}
	public void setUnuserNum(String unuserNum) {
		this.unuserNum = unuserNum;
	}
	public String getVehicleNum() {
		return vehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRatingBarNum() {
		return ratingBarNum;
	}
	public void setRatingBarNum(String ratingBarNum) {
		this.ratingBarNum = ratingBarNum;
	}
}
