/*
 * Carries one coupon: its status, strategy, amount or duration, serial number, shop and validity
 * window, with accessors that check nothing.
 */
package com.dranonia.property.bean;

/**
 * A coupon. couponValue is in fen and couponTime in minutes; couponStrategy "0" uses the value,
 * "1" the time.
 */
public class CouponBean {
	private String couponStatus;
	/**
	 * Decides which of couponValue and couponTime counts; the other field keeps whatever it was
	 * set to, 0 by default.
	 */
	private String couponStrategy;
	/**
	 * Whole fen in an int, so an amount of 12.5 is stored as 1250 and no fraction of a fen fits.
	 */
	private int couponValue;
	/**
	 * Whole minutes, so a one-hour coupon holds 60.
	 */
	private int couponTime;
	private String serialNumber;
	private String shopName;
	/**
	 * Both validity ends are kept as text; nothing here parses them or checks that begin comes
	 * before end.
	 */
	private String validBeginStr;
	private String validEndStr;

	public String getCouponStatus() {
		return couponStatus;
	}
	public String getCouponStrategy() {
		return couponStrategy;
	}
	public int getCouponTime() {
		return couponTime;
	}
	public int getCouponValue() {
		return couponValue;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public String getShopName() {
		return shopName;
	}
	public String getValidBeginStr() {
		return validBeginStr;
	}
	public String getValidEndStr() {
		return validEndStr;
	}
	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}
	public void setCouponStrategy(String couponStrategy) {
		this.couponStrategy = couponStrategy;
	}
	public void setCouponTime(int couponTime) {
		this.couponTime = couponTime;
	}
	public void setCouponValue(int couponValue) {
		this.couponValue = couponValue;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public void setValidBeginStr(String validBeginStr) {
		this.validBeginStr = validBeginStr;
	}
	public void setValidEndStr(String validEndStr) {
		this.validEndStr = validEndStr;
	}
}
