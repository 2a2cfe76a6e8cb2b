/*
 * Holds the name, direction and status views of one DeviceAdapter row, bound once when the row is
 * inflated.
 */
package com.dranonia.property.adapter;

import android.widget.TextView;

class DeviceHolder {

	TextView nameView;

	TextView inOutView;

	TextView statusView;

	final DeviceAdapter adapter;

	DeviceHolder(DeviceAdapter adapter) {
		this.adapter = adapter;
	}

}
