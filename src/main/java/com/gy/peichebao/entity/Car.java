/*
 * Holds one vehicle's record as plain String properties, each with a getter and setter that store
 * and return the value unchanged. There is no validation, conversion or default, so every property
 * is null until its setter runs, and numbers such as coordinates, speed and tonnage stay text for
 * callers to parse. It implements Serializable so a whole Car can go through Java object
 * serialization; all its fields are Strings, which serialize as well.
 */
package com.gy.peichebao.entity;

import java.io.Serializable;

/**
 * 车辆实体
 * 
 */
public class Car implements Serializable {

	/**
	 * Identifies the car record itself, separate from the owner and company IDs further down.
	 */
	private String id;// 车辆ID

	private String currentLocation;// 车辆当前位置
	private String carSpeed;// 当前车速
	/**
	 * Latitude and longitude are kept as two separate strings; a caller building a coordinate must
	 * parse both, and Double.parseDouble throws NullPointerException on a null and
	 * NumberFormatException on non-numeric text.
	 */
	private String carLat;// 车辆位置纬度
	private String carLng;// 车辆位置经度
	private String carNo;// 车牌号码
	private String carCourse;// 车辆方向
	private String addDate;// 添加日期
	private String userId;// 用户ID
	private String lastEditDate;// 最后编辑日期
	private String carNoTypeId;// 车牌类型ID
	private String carNoTypeName;// 车牌类型名称
	/**
	 * Each picture address is paired with its own ID field, and the setters do not keep the two in
	 * step, so updating one leaves the other as it was.
	 */
	private String carPositivePic;// 车身正面小图地址
	private String carPositivePicId;// 车身正面小图ID
	private String carRearPic;// 车身后面小图地址
	private String carRearPicId;// 车身后面小图ID
	private String drivingPic;// 行驶证照片
	private String drivingPicId;// 行驶证照片ID
	private String carTypeId;// 车辆类型ID
	private String carTypeName;// 车辆类型名称
	/**
	 * Tonnage and length are text, so comparing or summing them needs parsing first.
	 */
	private String carDwt;// 车辆载重吨位
	private String carLength;// 车长
	/**
	 * idleStatus and status are independent strings; nothing here restricts their values.
	 */
	private String idleStatus;// 空闲状态
	private String score;// 车辆综合评分
	private String status;// 车辆状态
	private String companyId;// 运输公司ID
	private String userName;// 车辆所属用户昵称
	private String companyName;// 运输公司名称
	private String driver;// 司机姓名
	private String driverPhone;// 司机手机号码
	/**
	 * The GPS fields are filled only by whoever sets them; nothing here links them to carLat,
	 * carLng or carSpeed.
	 */
	private String gpsIMEI;// GPS设备识别码IMEI
	private String gpsPhone;// GPS设备手机号码
	private String gpsTime;// GPS时间
	private String gpsACCStatus;// GPS车辆ACC状态开关
	private String gpsDeviceStatus;// GPS设备状态
	
	
	/**
	 * Accessors below are ordered alphabetically by property name, not in field declaration order.
	 */
	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}


	public String getCarCourse() {
		return carCourse;
	}

	public void setCarCourse(String carCourse) {
		this.carCourse = carCourse;
	}

	public String getCarDwt() {
		return carDwt;
	}

	public void setCarDwt(String carDwt) {
		this.carDwt = carDwt;
	}

	public String getCarLat() {
		return carLat;
	}

	/**
	 * Stores the text as given with no range or format check, so a malformed value is accepted
	 * here and only fails when a caller parses it.
	 */
	public void setCarLat(String carLat) {
		this.carLat = carLat;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getCarLng() {
		return carLng;
	}

	/**
	 * Same as setCarLat: no check, the value is stored as passed.
	 */
	public void setCarLng(String carLng) {
		this.carLng = carLng;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCarNoTypeId() {
		return carNoTypeId;
	}

	public void setCarNoTypeId(String carNoTypeId) {
		this.carNoTypeId = carNoTypeId;
	}

	public String getCarNoTypeName() {
		return carNoTypeName;
	}

	public void setCarNoTypeName(String carNoTypeName) {
		this.carNoTypeName = carNoTypeName;
	}

	public String getCarPositivePic() {
		return carPositivePic;
	}

	public void setCarPositivePic(String carPositivePic) {
		this.carPositivePic = carPositivePic;
	}

	public String getCarPositivePicId() {
		return carPositivePicId;
	}

	public void setCarPositivePicId(String carPositivePicId) {
		this.carPositivePicId = carPositivePicId;
	}

	public String getCarRearPic() {
		return carRearPic;
	}

	public void setCarRearPic(String carRearPic) {
		this.carRearPic = carRearPic;
	}

	public String getCarRearPicId() {
		return carRearPicId;
	}

	public void setCarRearPicId(String carRearPicId) {
		this.carRearPicId = carRearPicId;
	}

	public String getCarSpeed() {
		return carSpeed;
	}

	public void setCarSpeed(String carSpeed) {
		this.carSpeed = carSpeed;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public String getDrivingPic() {
		return drivingPic;
	}

	public void setDrivingPic(String drivingPic) {
		this.drivingPic = drivingPic;
	}

	public String getDrivingPicId() {
		return drivingPicId;
	}

	public void setDrivingPicId(String drivingPicId) {
		this.drivingPicId = drivingPicId;
	}

	public String getGpsACCStatus() {
		return gpsACCStatus;
	}

	public void setGpsACCStatus(String gpsACCStatus) {
		this.gpsACCStatus = gpsACCStatus;
	}

	public String getGpsDeviceStatus() {
		return gpsDeviceStatus;
	}

	public void setGpsDeviceStatus(String gpsDeviceStatus) {
		this.gpsDeviceStatus = gpsDeviceStatus;
	}

	public String getGpsIMEI() {
		return gpsIMEI;
	}

	public void setGpsIMEI(String gpsIMEI) {
		this.gpsIMEI = gpsIMEI;
	}

	public String getGpsPhone() {
		return gpsPhone;
	}

	public void setGpsPhone(String gpsPhone) {
		this.gpsPhone = gpsPhone;
	}

	public String getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdleStatus() {
		return idleStatus;
	}

	public void setIdleStatus(String idleStatus) {
		this.idleStatus = idleStatus;
	}

	public String getLastEditDate() {
		return lastEditDate;
	}

	public void setLastEditDate(String lastEditDate) {
		this.lastEditDate = lastEditDate;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Returned raw, so callers compare it as a string rather than as a number.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Accepts any value, including null, and does not touch companyId or userName.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Stored independently of userId; changing one never updates the other.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
