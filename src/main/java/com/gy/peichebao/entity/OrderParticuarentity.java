/*
 * Read-only model of one order as the server returns it: status, dates, route, cargo, consignee,
 * quote count, the chosen quote and the dispatched vehicle. Apart from the nested Quoted and Car
 * objects, every field is a string, so dates, counts and weights need parsing before use. The
 * class has getters only, and nothing in it assigns the fields.
 */
package com.gy.peichebao.entity;

/**
 * 订单详情（服务器getcarorder返回的订单）
 */
public class OrderParticuarentity {
	private String id;// 订单号
	private String status;// 订单状态编号
	private String statusName;// 订单状态名称
	private String redirect;// 订单所在的详情页
	private String adddate;// 下单日期
	private String lastEditDate;// 最后修改日期（取消日期）
	private String userCancelRemark;// 取消原因
	private String beganPosition;// 始发地
	private String endPosition;// 目的地
	private String productNames;// 货物种类
	private String carLength;// 车长
	private String goodsDwt;// 重量
	private String arriveDate;// 抵达时间
	private String contact;// 收货人
	private String contactPhone;// 收货人电话
	private String quotedCount;// 报价总数
	private String transportDate;// 发车时间
	private Quoted quoted;// 选中的报价
	private Car car;// 派出的车辆

	/**
	 * 选中的报价
	 */
	public static class Quoted {
		private String companyName;// 运输公司名称
		private String userName;// 车队电话
		private String price;// 报价
		public String getCompanyName() {
			return companyName;
		}
		public String getUserName() {
			return userName;
		}
		public String getPrice() {
			return price;
		}
	}

	public String getId() {
		return id;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * The getter name has a lower-case n, but it returns the field statusName.
	 */
	public String getStatusname() {
		return statusName;
	}
	public String getRedirect() {
		return redirect;
	}
	/**
	 * Returns the field adddate, whose name differs in case from the getter.
	 */
	public String getAddDate() {
		return adddate;
	}
	public String getLastEditDate() {
		return lastEditDate;
	}
	public String getUserCancelRemark() {
		return userCancelRemark;
	}
	public String getBeganPosition() {
		return beganPosition;
	}
	public String getEndPosition() {
		return endPosition;
	}
	public String getProductNames() {
		return productNames;
	}
	public String getCarLength() {
		return carLength;
	}
	public String getGoodsDwt() {
		return goodsDwt;
	}
	public String getArriveDate() {
		return arriveDate;
	}
	public String getContact() {
		return contact;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public String getQuotedCount() {
		return quotedCount;
	}
	public String getTransportDate() {
		return transportDate;
	}
	public Quoted getQuoted() {
		return quoted;
	}
	public Car getCar() {
		return car;
	}
}
