/*
 * Caches the views of one MonthCardAdapter row so rebinding skips the lookups, including the
 * status LinearLayout whose background reflects the card's status.
 */
package com.dranonia.property.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 月卡记录客户端封装对象
 */
public class MonthCardHolder {

	TextView carNumView;

	TextView carTypeView;

	TextView cardTypeView;

	TextView validTimeView;

	TextView parkNameView;

	LinearLayout statusLayout;
	
	TextView userNameView;

	final MonthCardAdapter adapter;

	public MonthCardHolder(MonthCardAdapter adapter) {
		this.adapter = adapter;
	}

}
