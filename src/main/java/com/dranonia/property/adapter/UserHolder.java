/*
 * Caches the name TextView of a UserAdapter row for reuse.
 */
package com.dranonia.property.adapter;

import android.widget.TextView;

public class UserHolder {
	
	TextView textView;
	
	final UserAdapter adapter;
	
	public UserHolder(UserAdapter adapter){
		this.adapter=adapter;
	}

}
