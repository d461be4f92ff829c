/*
 * Serializable holder for one order row: id and row id, status code and status name, cancel flag,
 * add date, product names, goods weight, car length, start and end position, arrival date, orderer
 * and phone, quote count and a redirect value. Every value is a String that starts null and is
 * stored and returned unchanged, with no conversion or validation. Because it is Serializable, an
 * instance can be written with Java serialization, for example as an Intent extra.
 */
package com.gy.peichebao.entity;

import java.io.Serializable;

public class WaitAffirmEntity implements Serializable {
	private String id = null;
	private String rowId = null;
	private String status = null;
	/**
	 * isCancel is a String flag rather than a boolean, so callers must compare its text.
	 */
	private String isCancel = null;
	private String adddate = null;
	private String productNames = null;
	private String goodsDwt = null;
	private String carLength = null;
	private String beganPosition = null;
	private String endPosition = null;
	private String arriveDate = null;
	private String orderPeople = null;
	private String orderPhone = null;
	/**
	 * quotedCount is kept as text; any arithmetic on it needs parsing by the caller first.
	 */
	private String quotedCount = null;
	private String statusName = null;
	/**
	 * redirect is stored as given; no method in this class interprets it.
	 */
	private String redirect = null;
	public String getRedirect() {
		return redirect;
	}
	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public String getQuotedCount() {
		return quotedCount;
	}
	public void setQuotedCount(String quotedCount) {
		this.quotedCount = quotedCount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsCancel() {
		return isCancel;
	}
	public void setIsCancel(String isCancel) {
		this.isCancel = isCancel;
	}
	public String getAdddate() {
		return adddate;
	}
	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}
	public String getProductNames() {
		return productNames;
	}
	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}
	public String getGoodsDwt() {
		return goodsDwt;
	}
	public void setGoodsDwt(String goodsDwt) {
		this.goodsDwt = goodsDwt;
	}
	public String getCarLength() {
		return carLength;
	}
	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}
	public String getBeganPosition() {
		return beganPosition;
	}
	public void setBeganPosition(String beganPosition) {
		this.beganPosition = beganPosition;
	}
	public String getEndPosition() {
		return endPosition;
	}
	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}
	public String getArriveDate() {
		return arriveDate;
	}
	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}
	public String getOrderPeople() {
		return orderPeople;
	}
	public void setOrderPeople(String orderPeople) {
		this.orderPeople = orderPeople;
	}
	public String getOrderPhone() {
		return orderPhone;
	}
	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}
}
