package com.dranonia.property.bean;

/**
 * A booth staff member of the current building.
 */
public class UserBean {
	/**
	 * In the staff list the first entry is the one the wallet screen shows until another is
	 * picked.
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
