/*
 * Carries one free-exit record, the plate, name, cost, stay times, description and image
 * reference, through accessors that check nothing.
 */
package com.dranonia.property.bean;

/**
 * A free-exit event. totalCost is in fen; beginTime and endTime are epoch milliseconds and may be
 * null.
 */
public class FreeRecordBean {
	private String carNum;
	private String name;
	/**
	 * Boxed, so it can be null; 350.0 fen is 3.50 in the main unit, and unboxing a null here
	 * throws NullPointerException.
	 */
	private Double totalCost;
	/**
	 * Boxed Long: subtracting beginTime from endTime without a null check throws when either is
	 * missing; 7,200,000 between them is two hours.
	 */
	private Long beginTime;
	private Long endTime;
	private String description;
	private String img;

	public Long getBeginTime() {
		return beginTime;
	}
	public String getCarNum() {
		return carNum;
	}
	public String getDescription() {
		return description;
	}
	public Long getEndTime() {
		return endTime;
	}
	public String getImg() {
		return img;
	}
	public String getName() {
		return name;
	}
	public Double getTotalCost() {
		return totalCost;
	}
	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTotalCost(Double totalCost) {
		this.totalCost = totalCost;
	}
}
