/*
 * One row of the cancelled-orders list. Every field is a string, weight and car length included,
 * so sorting or arithmetic needs parsing first. Values are filled in one by one through the
 * setters, and an unset field stays null.
 */
package com.gy.peichebao.entity;

/**
 * 已取消订单列表的一行
 */
public class CancelOrderEntity {
	private String orderNumber;// 订单号
	private String orderStyle;// 订单状态
	private String cancelDate;// 日期
	private String kind;// 货物种类
	private String weight;// 重量
	private String length;// 车长
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setOrderStyle(String orderStyle) {
		this.orderStyle = orderStyle;
	}
	public String getCancelDate() {
		return cancelDate;
	}
	public void setCancelDate(String cancelDate) {
		this.cancelDate = cancelDate;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
}
