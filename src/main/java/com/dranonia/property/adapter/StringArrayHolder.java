/*
 * Keeps the single TextView of a StringArrayAdapter row for reuse.
 */
package com.dranonia.property.adapter;

import android.widget.TextView;

public class StringArrayHolder {
	
	TextView textView;
	
	final StringArrayAdapter adapter;
	
	public StringArrayHolder(StringArrayAdapter adapter){
		this.adapter=adapter;
	}

}
