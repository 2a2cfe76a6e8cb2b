/*
 * Carries one shop record as four unchecked strings; BuildingJobsTest reads these beans back out
 * of AppConfig.merchantList by id.
 */
package com.dranonia.property.bean;

/**
 * A shop of the building; buildingName holds the shop's own name.
 */
public class BuildingShopBean {
	/**
	 * Compared as text by BuildingJobsTest, which expects the seed building's shops in the order
	 * 301, 302, 303.
	 */
	private String id;
	private String buildingId;
	private String buildingName;
	private String description;

	public String getBuildingId() {
		return buildingId;
	}
	public String getBuildingName() {
		return buildingName;
	}
	public String getDescription() {
		return description;
	}
	public String getId() {
		return id;
	}
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
}
