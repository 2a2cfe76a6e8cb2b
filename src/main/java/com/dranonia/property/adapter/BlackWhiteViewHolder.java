/*
 * Holds the checkbox and two text views of one black/white row.
 */
package com.dranonia.property.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class BlackWhiteViewHolder {
	public CheckBox checkBox;

	TextView carNumTv;
	  
	TextView nameTv;

}
