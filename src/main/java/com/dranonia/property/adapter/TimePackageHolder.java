/*
 * Holds the TextView that TimePackageAdapter fills with a package name.
 */
package com.dranonia.property.adapter;

import android.widget.TextView;

public class TimePackageHolder {
	
	TextView textView;
	
	final TimePackageAdapter adapter;
	
	public TimePackageHolder(TimePackageAdapter adapter){
		this.adapter=adapter;
	}

}
