/*
 * Keeps the name, description and checkbox views of one BuildingShopCheckAdapter row; the checkbox
 * is public so code outside the package can reach it.
 */
package com.dranonia.property.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class BuildingShopCheckHolder {

	TextView nameView;
	
	TextView descriptionView;
	
	public CheckBox checkBox;
	
	final BuildingShopCheckAdapter adapter;
	
	public BuildingShopCheckHolder(BuildingShopCheckAdapter adapter){
		this.adapter=adapter;
	}
	
}
