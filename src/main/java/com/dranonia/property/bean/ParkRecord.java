/*
 * Carries one stay: park, plate, entry and exit times, status, user type, lock flag, entry and
 * exit snapshot paths and fee, with accessors that check nothing.
 */
package com.dranonia.property.bean;

/**
 * One car's stay in a park. inTime and outTime are epoch milliseconds and may be null; fee is in
 * fen.
 */
public class ParkRecord {
	private String parkId;
	private String parkName;
	private String carNum;
	/**
	 * With either time null, computing outTime − inTime by unboxing throws NullPointerException;
	 * when both are set, a difference of 5,400,000 ms is 90 minutes.
	 */
	private Long inTime;
	private Long outTime;
	private String status;
	private String userType;
	/**
	 * Kept as a string, with no set of allowed values enforced here.
	 */
	private String securityLock;
	private String enterSnapPath;
	private String exitSnapPath;
	/**
	 * Boxed Double in fen: 600.0 is 6.00 in the main unit, and null must be handled before
	 * arithmetic.
	 */
	private Double fee;

	public String getCarNum() {
		return carNum;
	}
	public String getEnterSnapPath() {
		return enterSnapPath;
	}
	public String getExitSnapPath() {
		return exitSnapPath;
	}
	public Double getFee() {
		return fee;
	}
	public Long getInTime() {
		return inTime;
	}
	public Long getOutTime() {
		return outTime;
	}
	public String getParkId() {
		return parkId;
	}
	public String getParkName() {
		return parkName;
	}
	public String getSecurityLock() {
		return securityLock;
	}
	public String getStatus() {
		return status;
	}
	public String getUserType() {
		return userType;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public void setEnterSnapPath(String enterSnapPath) {
		this.enterSnapPath = enterSnapPath;
	}
	public void setExitSnapPath(String exitSnapPath) {
		this.exitSnapPath = exitSnapPath;
	}
	public void setFee(Double fee) {
		this.fee = fee;
	}
	public void setInTime(Long inTime) {
		this.inTime = inTime;
	}
	public void setOutTime(Long outTime) {
		this.outTime = outTime;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public void setSecurityLock(String securityLock) {
		this.securityLock = securityLock;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
}
