/*
 * Lets the user pick a start date and an end date and returns both to the caller as text. Tapping
 * either field records which one is being edited in type and posts a message to
 * dateandtimeHandler, which opens the managed date picker dialog. The picked date is stored in
 * mYear, mMonth and mDay and then formatted into the field that type selects. OK returns both
 * texts with result code 1 once neither field still holds its fixed label text, and cancel closes
 * the screen without a result.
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

/**
 * 选择起始时间和结束时间的日期选择界面
 */
public class SelectDateShupingActivity extends BaseActivity {

    //时间
	private String time_str;
	// 时间
	private TextView start_edit, end_edit, cancel_btn, ok_edit;
	/**
	 * The picker date shared by the dialog and the formatter; mMonth is zero-based as in Calendar,
	 * so the display adds one to it.
	 */
	int mYear;
	int mMonth;
	int mDay;
	// 类型,1为选择起始时间，2为选择结束时间
	private int type=0;
	//显示时间
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * The picker is opened through a message rather than straight from onClick, so the dialog is
	 * shown on a later pass of the main looper.
	 */
	Handler dateandtimeHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * 设置日期
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}
	/**
	 * 更新日期显示
	 */
	final void updateDateDisplay() {
		// Month and day are padded to two digits, e.g. mMonth 2 and mDay 5 give "-03-05" after the
		// year; the year is written as it is.
		time_str= mYear + "-"
				+ (((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
				+ "-" + ((mDay < 10) ? "0" + mDay : mDay);
        // type is 0 until a field is tapped, and in that case no field is updated, so the call
        // from setDateTime only fills time_str.
        if(type == 1){
        	start_edit.setText(time_str);
        }else if(type == 2){
        	end_edit.setText(time_str);
        }
	}
	
	@Override
	protected void findViewsById() {
		setContentView(R.layout.activity_date_dialog);
		start_edit=(TextView)findViewById(R.id.start_edit);
		end_edit=(TextView)findViewById(R.id.end_edit);
		cancel_btn=(TextView)findViewById(R.id.cancel_btn);
		ok_edit = (TextView)findViewById(R.id.ok_edit);
	}

	@Override
	protected void initData() {
	   Intent intent=this.getIntent();
	   start_edit.setText(intent.getStringExtra("startTime"));
	   end_edit.setText(intent.getStringExtra("endTime"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_edit:
			type = 1;
			Message m1 = new Message();
			m1.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(m1);
			break;
		case R.id.end_edit:
			type = 2;
			Message m2 = new Message();
			m2.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(m2);
			break;
		case R.id.cancel_btn:
			this.finish();
			break;
		case R.id.ok_edit:
			// Neither field may still hold its fixed label text; otherwise a toast asks for a date
			// and the screen stays open.
			if (!"起始时间".equals(start_edit.getText().toString())&&!"结束时间".equals(end_edit.getText().toString())) {
				Intent intent = new Intent();
				intent.putExtra("startTime",start_edit.getText().toString());
				intent.putExtra("endTime",end_edit.getText().toString());
				this.setResult(1, intent);
				this.finish();
			}else{
				ToastUtil.show(getApplicationContext(), "请选择时间！", 500);
			}
			break;
		}
	}
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The managed-dialog mechanism builds this dialog once per id and reuses it on later
            // showings, which is why onPrepareDialog resets its date.
            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        // Each showing moves the reused dialog to mYear, mMonth and mDay, that is, today or the
        // date last picked in either field.
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }
    /***
     * 方法:设置相应的监听器
     */
    @Override
    protected void setViews() {
    	start_edit.setOnClickListener(this);
		end_edit.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		ok_edit.setOnClickListener(this);
		// Seeds mYear, mMonth and mDay with today so the first picker opens on the current date.
		setDateTime();
    }
}
