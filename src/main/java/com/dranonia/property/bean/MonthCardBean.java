/*
 * Carries one month card: park, plate, card and car kinds, holder, validity window, time package,
 * status and fee, all through accessors that check nothing.
 */
package com.dranonia.property.bean;

/**
 * A month card of a park. startTime and endTime are epoch milliseconds; monthFee is in fen.
 */
public class MonthCardBean {
	private String id;
	private String parkId;
	private String parkName;
	private String carNum;
	/**
	 * carType and cardType are separate fields whose names differ by one letter, so their setters
	 * are easy to swap without a compile error.
	 */
	private String carType;
	private String cardType;
	private String userName;
	private String userPhone;
	/**
	 * Boxed, so an absent time is null; a 30-day card spans 30 × 86,400,000 = 2,592,000,000 ms
	 * from startTime to endTime, and nothing checks that end follows start.
	 */
	private Long startTime;
	private Long endTime;
	private String timePackageId;
	private String status;
	/**
	 * Boxed Double in fen, so 15000.0 is 150.00 in the main unit; check for null before unboxing.
	 */
	private Double monthFee;

	public String getCarNum() {
		return carNum;
	}
	public String getCarType() {
		return carType;
	}
	public String getCardType() {
		return cardType;
	}
	public Long getEndTime() {
		return endTime;
	}
	public String getId() {
		return id;
	}
	public Double getMonthFee() {
		return monthFee;
	}
	public String getParkId() {
		return parkId;
	}
	public String getParkName() {
		return parkName;
	}
	public Long getStartTime() {
		return startTime;
	}
	public String getStatus() {
		return status;
	}
	public String getTimePackageId() {
		return timePackageId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMonthFee(Double monthFee) {
		this.monthFee = monthFee;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTimePackageId(String timePackageId) {
		this.timePackageId = timePackageId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
