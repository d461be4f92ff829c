/*
 * Holds the form values of one shipment as plain Strings: start and end position, each with its
 * PCD address and area ids, products and product ids, car length, goods weight, arrival date,
 * contact name and phone, and a remark. Three String arrays with the after prefix, plus an
 * afterCount string, carry further address, position and area-id entries. Every field starts out
 * null and changes only through its setter, so a getter called before its setter returns null.
 */
package com.gy.peichebao.entity;

public class MyShipmentsData {
	private String  beganPosition = null;
	private String  PCDBeganAddress = null;
	private String  beganAreaIds = null;
	private String  endPosition = null;
	private String  PCDEndAddress = null;
	private String  endAreaIds = null;
	private String  products = null;
	private String  productIds = null;
	private String  carLength = null;
	private String  goodsDwt = null;
	private String  arriveDate = null;
	private String  contact = null;
	private String  contactPhone = null;
	private String  remark = null;
	/**
	 * afterCount is a String and is neither derived from nor checked against the lengths of the
	 * three after arrays, so the code that fills this object must keep them in step.
	 */
	private String  afterCount = null;
	/**
	 * The three after arrays line up by name only; nothing here requires them to have the same
	 * length.
	 */
	private String  afterPCDAddress_[] = null;
	private String  afterPosition_[] = null;
	private String  afterAreaIds_[] = null;
	/**
	 * Returns the stored array itself, not a copy, so writing into the returned array changes this
	 * object; the other two array getters and all three array setters share that reference
	 * behaviour.
	 */
	public String[] getAfterPCDAddress_() {
		return afterPCDAddress_;
	}
	public void setAfterPCDAddress_(String[] afterPCDAddress_) {
		this.afterPCDAddress_ = afterPCDAddress_;
	}
	public String getPCDBeganAddress() {
		return PCDBeganAddress;
	}
	public void setPCDBeganAddress(String pCDBeganAddress) {
		PCDBeganAddress = pCDBeganAddress;
	}
	public String getPCDEndAddress() {
		return PCDEndAddress;
	}
	public void setPCDEndAddress(String pCDEndAddress) {
		PCDEndAddress = pCDEndAddress;
	}
	public String getProducts() {
		return products;
	}
	public void setProducts(String products) {
		this.products = products;
	}
	public String getBeganPosition() {
		return beganPosition;
	}
	public void setBeganPosition(String beganPosition) {
		this.beganPosition = beganPosition;
	}
	public String getBeganAreaIds() {
		return beganAreaIds;
	}
	public void setBeganAreaIds(String beganAreaIds) {
		this.beganAreaIds = beganAreaIds;
	}
	public String getEndPosition() {
		return endPosition;
	}
	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}
	public String getEndAreaIds() {
		return endAreaIds;
	}
	public void setEndAreaIds(String endAreaIds) {
		this.endAreaIds = endAreaIds;
	}
	public String getProductIds() {
		return productIds;
	}
	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}
	public String getCarLength() {
		return carLength;
	}
	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}
	public String getGoodsDwt() {
		return goodsDwt;
	}
	public void setGoodsDwt(String goodsDwt) {
		this.goodsDwt = goodsDwt;
	}
	public String getArriveDate() {
		return arriveDate;
	}
	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAfterCount() {
		return afterCount;
	}
	public void setAfterCount(String afterCount) {
		this.afterCount = afterCount;
	}
	public String[] getAfterPosition_() {
		return afterPosition_;
	}
	public void setAfterPosition_(String[] afterPosition_) {
		this.afterPosition_ = afterPosition_;
	}
	public String[] getAfterAreaIds_() {
		return afterAreaIds_;
	}
	public void setAfterAreaIds_(String[] afterAreaIds_) {
		this.afterAreaIds_ = afterAreaIds_;
	}
}
