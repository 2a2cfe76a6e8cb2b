/*
 * Caches the views of one ParkRecordAdapter row. outTimeLayout is the container whose visibility
 * getView toggles by status, while outTimeView holds the exit-time text.
 */
package com.dranonia.property.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ParkRecordHolder {
	
	LinearLayout outTimeLayout;
	
	TextView parkNameView;//停车场
	
	TextView carNumView;//车牌
	
	TextView inTimeView;//进场时间
	
	TextView outTimeView;//离场时间
	
	TextView statusView;//车辆状态

	TextView monthCardView;//月卡状态

	TextView securityLockView;//是否开启防盗锁

	
	
	final ParkRecordAdapter adapter;
	
	public ParkRecordHolder(ParkRecordAdapter adapter){
		this.adapter=adapter;
	}
}
