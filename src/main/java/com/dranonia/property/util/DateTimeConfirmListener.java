/*
 * Positive-button handler for DateTimeDialog that copies the dialog's current formattedDate into
 * the target EditText when pressed.
 */
package com.dranonia.property.util;

import android.content.DialogInterface;
import android.widget.EditText;

class DateTimeConfirmListener implements DialogInterface.OnClickListener {
	private final EditText target;
	final DateTimeDialog owner;

	DateTimeConfirmListener(DateTimeDialog owner, EditText target) {
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		this.target.setText(this.owner.formattedDate);
	}
}
