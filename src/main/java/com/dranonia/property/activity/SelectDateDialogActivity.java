/*
 * Lets the user pick a start and an end date and returns them to the caller as strings. Tapping
 * either field records in type which field is being edited and posts a message whose handler opens
 * the shared date picker. The picked date goes through mYear, mMonth and mDay and
 * updateDateDisplay into that field. OK returns both texts with result code 1 unless a field still
 * shows its placeholder text.
 */
package com.dranonia.property.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.util.ToastUtil;

import java.util.Calendar;

/** 选择时间 */
public class SelectDateDialogActivity extends BaseActivity {
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Last picked date, or today's before any pick, shared by both fields; the picker always opens
	 * on it, so after choosing a start the end picker opens on that start date.
	 */
	int mYear;
	int mMonth;
	int mDay;
	private String time_str;
	private TextView start_edit;
	private TextView end_edit;
	private TextView cancel_btn;
	private TextView ok_edit;
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			mYear = year;
			mMonth = month;
			mDay = day;
			updateDateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The platform's managed dialogs build this once per id; later showDialog calls reuse
			// it and pass through onPrepareDialog, which moves it to the current date.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}

	}

	private void setDateTime() {

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/**
	 * Which field takes the next picked date: 1 start, 2 end, 0 neither, so the setDateTime call
	 * in setViews seeds the date without overwriting the texts from the Intent.
	 */
	private int type = 0;

	/**
	 * 更新日期显示
	 */
	final void updateDateDisplay() {
		// Month is zero-based and both parts are padded to two digits, e.g. month index 2 and day
		// 5 give "03" and "05".
		time_str = mYear + "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ "-" + ((mDay < 10) ? "0" + mDay : mDay);
		if(type==1){
			start_edit.setText(time_str);
		}else if(type==2){
			end_edit.setText(time_str);
		}

	}
	
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};


	@Override
	protected void findViewsById() {
		
		setContentView(R.layout.activity_date_dialog);
		
		start_edit = (TextView) findViewById(R.id.start_edit);
		end_edit = (TextView) findViewById(R.id.end_edit);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		ok_edit = (TextView) findViewById(R.id.ok_edit);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The caller's current range fills both fields, so OK returns it unchanged if no date is
		// picked.
		start_edit.setText(intent.getStringExtra("startTime")) ;
		end_edit.setText(intent.getStringExtra("endTime"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_edit:
			type = 1;
			Message msg2 = new Message();
			msg2.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg2);
			break;
		case R.id.end_edit:
			type = 2;
			Message msg3 = new Message();
			msg3.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg3);
			break;
		case R.id.cancel_btn:
			SelectDateDialogActivity.this.finish();
			break;
		case R.id.ok_edit:
			// Only the placeholder texts are rejected; any other text in both fields is returned.
			if("起始时间".equals(start_edit.getText().toString())||"结束时间".equals(end_edit.getText().toString())){
				ToastUtil.show(getApplicationContext(), "请选择时间！", 500);
			}else{
				Intent intent = new Intent();  
		        intent.putExtra("startTime", start_edit.getText().toString()); 
		        intent.putExtra("endTime", end_edit.getText().toString()); 
		        // Result code 1 with "startTime" and "endTime" extras; callers match on code 1.
		        setResult(1, intent);  
		        SelectDateDialogActivity.this.finish(); 
			}
			
			break;

		}

	}

	@Override
	protected void setViews() {
		start_edit.setOnClickListener(this);
		end_edit.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		ok_edit.setOnClickListener(this);
		
		// Seeds today's date so the first picker opens on it.
		setDateTime();
	}

}
