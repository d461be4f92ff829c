/*
 * Holds the address picked in the address dialog: the province-city-district text, the street, the
 * area IDs and a hint. Each field is plain text set through its setter.
 */
package com.gy.peichebao.entity;

/**
 * 地址对话框选中的地址：省市区、街道、区域ID、途经地提示
 */
public class AddressDialgoData {
	private String PCDaddress;// 省市区
	private String address;// 街道
	private String addressId;// 省,市,区ID
	private String hint;// 途经地提示
	public String getPCDaddress() {
		return PCDaddress;
	}
	public void setPCDaddress(String pCDaddress) {
		PCDaddress = pCDaddress;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
}
