package com.dranonia.property.bean;

/**
 * A time package a time-package month card can be bound to.
 */
public class TimePackageBean {
	/**
	 * The id kept in MonthCardBean.timePackageId; name is only display text.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
