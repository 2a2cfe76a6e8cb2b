package com.dranonia.property.bean;

/**
 * A car park of the current building, as the server names its fields (park_id, park_name).
 */
public class Parking {
	/**
	 * The underscores match the server's keys; renaming the fields or their accessors stops them
	 * being filled from its answer.
	 */
	private String park_id;
	private String park_name;

	public String getPark_id() {
		return park_id;
	}
	public String getPark_name() {
		return park_name;
	}
	public void setPark_id(String park_id) {
		this.park_id = park_id;
	}
	public void setPark_name(String park_name) {
		this.park_name = park_name;
	}
}
