package com.dranonia.property.bean;

import java.io.Serializable;

/**
 * One of the user's buildings from the login answer; MyApp.saveScenes keeps the list serialized.
 */
public class BuildingBean implements Serializable {
	/**
	 * These fields form the serialized form, so renaming or retyping one changes the computed
	 * serial version of saved lists.
	 */
	private String buildingId;
	private String buildingName;

	public String getBuildingId() {
		return buildingId;
	}
	public String getBuildingName() {
		return buildingName;
	}
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
}
