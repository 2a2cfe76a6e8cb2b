/*
 * Holds the three row views that BlackWhiteAdapter looks up once per inflated row.
 */
package com.dranonia.property.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class BlackWhiteHolder{
	
	TextView carNumView;
	TextView nameView;
	public CheckBox checkBox;
}
