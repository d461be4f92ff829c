/*
 * One order row shared by the awaiting-dispatch, in-transit and completed lists. It carries order,
 * cargo, price, quote count, fleet and driver phones, departure time, GPS device number and plate
 * data. Every value is a string, including counts, weight and price, and a field that is never set
 * stays null.
 */
package com.gy.peichebao.entity;

/**
 * 待派车、运输中、已成交订单列表的一行
 */
public class WaitTransportEntity {
	private String orderNumber;// 订单号
	private String orderStyle;// 订单状态
	private String orderStyleName;// 订单状态名称
	private String fromDate;// 下单日期
	private String kind;// 货物种类
	private String weight;// 重量
	private String length;// 车长
	/**
	 * The price is text, so any calculation must parse it first.
	 */
	private String price;// 报价
	private String quotedCount;// 报价总数
	private String motorcadePhone;// 车队电话
	private String transportDate;// 发车时间
	private String driverPhone;// 司机电话
	/**
	 * Stored as text, the device number keeps any leading zeros and has no integer range limit.
	 */
	private String gpsIMEI;// GPS设备号
	private String carNo;// 车牌号
	private String carNoTypeName;// 车牌类型
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getOrderStyle() {
		return orderStyle;
	}
	public void setOrderStyle(String orderStyle) {
		this.orderStyle = orderStyle;
	}
	public String getOrderStyleName() {
		return orderStyleName;
	}
	public void setOrderStyleName(String orderStyleName) {
		this.orderStyleName = orderStyleName;
	}
	public String getFromDate() {
		return fromDate;
	}
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getQuotedCount() {
		return quotedCount;
	}
	public void setQuotedCount(String quotedCount) {
		this.quotedCount = quotedCount;
	}
	public String getMotorcadePhone() {
		return motorcadePhone;
	}
	public void setMotorcadePhone(String motorcadePhone) {
		this.motorcadePhone = motorcadePhone;
	}
	public String getTransportDate() {
		return transportDate;
	}
	public void setTransportDate(String transportDate) {
		this.transportDate = transportDate;
	}
	public String getDriverPhone() {
		return driverPhone;
	}
	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
	public String getGpsIMEI() {
		return gpsIMEI;
	}
	public void setGpsIMEI(String gpsIMEI) {
		this.gpsIMEI = gpsIMEI;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public void setCarNoTypeName(String carNoTypeName) {
		this.carNoTypeName = carNoTypeName;
	}
}
