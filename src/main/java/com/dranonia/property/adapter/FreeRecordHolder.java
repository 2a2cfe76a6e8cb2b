/*
 * Caches the six TextViews of a FreeRecordAdapter row so that getView can refill them without
 * repeated lookups.
 */
package com.dranonia.property.adapter;

import android.widget.TextView;

public class FreeRecordHolder {
	
	TextView carNumView;//免费放行车辆车牌
	
	TextView standUserView;//值班员
	
	TextView shouldPayView;//应收费用
	
	TextView inTimeView;//进场时间
	
	TextView outTimeView;//离场时间
	
	TextView reasonView;//放行原因
	
	final FreeRecordAdapter adapter;

	public FreeRecordHolder(FreeRecordAdapter adapter) {
		this.adapter = adapter;
	}
	
	

}
