/*
 * Builds an alert dialog with a date picker and a 24-hour time picker, seeded from an initial
 * yyyy-MM-dd HH:mm string or, when that is empty, from the current time. Every picker change runs
 * onDateChanged, which rebuilds the chosen moment, stores it in formattedDate and shows it as the
 * title. The positive button's DateTimeConfirmListener then copies formattedDate into the EditText
 * passed to showDialog.
 */
package com.dranonia.property.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dranonia.property.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private String initialValue;
	private Activity activity;

	public DateTimeDialog(Activity activity, String initialValue) {
		this.activity = activity;
		this.initialValue = initialValue;
	}

	/**
	 * Splits at the first divider when fromwhere is index, ignoring case, and at the last divider
	 * otherwise. It returns the part before the divider for front and the part after it for any
	 * other returnpart. For example, a-b-c with - gives a for index/front and c for last/back.
	 * When the divider is absent, both parts come back empty.
	 */
	public static String splitAround(String target, String divider, String fromwhere, String returnpart) {

		int index = 0;
		if (fromwhere.equalsIgnoreCase("index")) {
			index = target.indexOf(divider);
		} else {
			index = target.lastIndexOf(divider);
		}
		if (returnpart.equalsIgnoreCase("front")) {
			if (index != -1) {
				return target.substring(0, index);
			} else {
				return "";
			}
		} else {
			if (index != -1) {
				return target.substring(index + 1, target.length());
			} else {
				return "";
			}
		}
	}

	/**
	 * The first space separates date from time, and successive first-dash splits yield year, month
	 * and day. Hour comes from the time's first colon and minute from its last colon, so 14:30
	 * gives 14 and 30. The month is lowered by one because Calendar months count from 0. Seconds
	 * keep the current time's value. Any missing part makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private Calendar parseCalendar(String initialvalue) {
		Calendar c = Calendar.getInstance();
		String datevalue = splitAround(initialvalue, " ", "index", "front");
		String timevalue = splitAround(initialvalue, " ", "index", "back");
		String strYear = splitAround(datevalue, "-", "index", "front");
		datevalue = splitAround(datevalue, "-", "index", "back");
		String strMonth = splitAround(datevalue, "-", "index", "front");
		String strDay = splitAround(datevalue, "-", "index", "back");
		String strHour = splitAround(timevalue, ":", "index", "front");
		timevalue = splitAround(timevalue, ":", "last", "back");
		String strMinute = timevalue;
		int cyear = Integer.valueOf(strYear.trim());
		int cmonth = Integer.valueOf(strMonth.trim());
		int cday = Integer.valueOf(strDay.trim());
		int chour = Integer.valueOf(strHour.trim());
		int cminute = Integer.valueOf(strMinute.trim());
		c.set(cyear,cmonth - 1,cday,chour,cminute);
		return c;
	}

	public AlertDialog showDialog(EditText editview) {
		LinearLayout v = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) v.findViewById(R.id.datepicker);
		timePicker = (TimePicker) v.findViewById(R.id.timepicker);
		initPickers(datePicker, timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		dialog = new AlertDialog.Builder(activity).setTitle(initialValue).
				setView(v).
				setPositiveButton("确定", new DateTimeConfirmListener(this,editview))
				.show();
		// onDateChanged writes to dialog's title, so it can only run here, after dialog has been
		// assigned.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}

	public void initPickers(DatePicker datePicker, TimePicker timePickerView) {
		Calendar c = Calendar.getInstance();
		if (initialValue != null && !"".equals(initialValue)) {
			c = parseCalendar(initialValue);
		} else {
			// The current time in the "yyyy-MM-dd HH:mm" form that parseCalendar reads back.
			initialValue = AppConfig.minuteDateFormat.format(c.getTime());
		}
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
		timePickerView.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePickerView.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		formattedDate = sdf.format(c.getTime());
		dialog.setTitle(formattedDate);
	}
	
	/**
	 * Package-private so DateTimeConfirmListener can read it. It holds the last text built by
	 * onDateChanged and is null until showDialog has run.
	 */
	String formattedDate;

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}
}
