/*
 * Holds the text view of a ParkingAdapter row between getView calls.
 */
package com.dranonia.property.adapter;

import android.widget.TextView;

public class ParkingHolder {
	
	TextView textView;
	
	final ParkingAdapter adapter;
	
	public ParkingHolder(ParkingAdapter adapter){
		this.adapter=adapter;
	}

}
