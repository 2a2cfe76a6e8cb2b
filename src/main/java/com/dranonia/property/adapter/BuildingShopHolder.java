/*
 * Caches the single TextView of a BuildingShopAdapter row, set once when the row is inflated.
 */
package com.dranonia.property.adapter;

import android.widget.TextView;

public class BuildingShopHolder {
	
	TextView textView;
	
	final BuildingShopAdapter adapter;
	
	public BuildingShopHolder(BuildingShopAdapter adapter){
		this.adapter=adapter;
	}

}
