/*
 * Holds one list entry as three strings, an id, a plate number and a name, set and read through
 * plain accessors that check nothing.
 */
package com.dranonia.property.bean;

/**
 * One plate on a park's white or black list.
 */
public class BlackWhiteBean {
	private String id;
	private String carNum;
	private String name;

	public String getCarNum() {
		return carNum;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
