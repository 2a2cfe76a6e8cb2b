/*
 * Recharges an existing month card. initData copies the card's fields from the intent extras and
 * starts a request for the building's time packages. setViews fills the form and preselects the
 * card type, and the Charge button posts the form to monthCard_update.action. The cardType,
 * timePackageId and timePackageBeanList fields are shared by the two spinner listeners and the
 * package request's reply, and that reply may arrive before or after the user's choices. A
 * successful charge returns an isOk extra to the caller and closes the screen.
 */
package com.dranonia.property.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.adapter.StringArrayAdapter;
import com.dranonia.property.adapter.TimePackageAdapter;
import com.dranonia.property.bean.TimePackageBean;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for recharging an existing month card. Card details arrive as intent extras; cardType "1"
 * needs no time package, while "2" also needs one chosen from the list fetched for
 * the chosen building, AppConfig.buildingId.
 */
public class ChargeMonthCardActivity extends BaseActivity{
	private EditText userNameEt,userCallEt,parkNameEt,carNumEt,cartypeEt,moneyEt;
	private EditText selectStartTime,selectEndTime;
	Spinner monthCardTypeSpinner,timePackageSpinner;
	private Button charge;
	
	private Calendar calendar;
	private DatePickerDialog dialog;
	
	private String[] carTypes;
	private String[] monthCardTypes;
	/**
	 * Card fields copied unchanged from the intent extras in initData; a missing extra leaves its
	 * field null.
	 */
	private String monthCardId,parkId,carNum,userName,userPhone,parkName,carType,endTime,startTime;
	private UserInfo userInfo;
	/**
	 * Package id sent with a charge. It starts as the card's own package from the extras and is
	 * then overwritten by both spinner listeners.
	 */
	String timePackageId;
	/**
	 * Holds "1" or "2". It starts from the extras, follows the type spinner, and decides which
	 * checks the Charge button applies.
	 */
	String cardType;
	/**
	 * Result code passed to setResult on success; the shown code never changes it from 0.
	 */
	int resultCode = 0;
	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_chargemonthcard);
		userNameEt = (EditText) findViewById(R.id.userName);
		userCallEt = (EditText) findViewById(R.id.userCall);
		parkNameEt = (EditText) findViewById(R.id.parkName);
		carNumEt = (EditText) findViewById(R.id.carNum);
		cartypeEt = (EditText) findViewById(R.id.cartype);
		selectStartTime = (EditText) findViewById(R.id.startTime);
		selectEndTime = (EditText) findViewById(R.id.endTime);
		moneyEt = (EditText) findViewById(R.id.money);
		monthCardTypeSpinner = (Spinner) findViewById(R.id.monthCardTypeSpinner);
		timePackageSpinner = (Spinner) findViewById(R.id.timePackageSpinner);
		charge = (Button) findViewById(R.id.charge);
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		
		Intent in = getIntent();
		monthCardId = in.getStringExtra("monthCardId");
		parkId = in.getStringExtra("parkId");
		carNum = in.getStringExtra("carNum");
		userName = in.getStringExtra("userName");
		userPhone = in.getStringExtra("userPhone");
		parkName = in.getStringExtra("parkName");
		carType = in.getStringExtra("carType");
		cardType =in.getStringExtra("cardType");
		startTime =in.getStringExtra("startTime");
		endTime = in.getStringExtra("endTime");
		timePackageId = in.getStringExtra("timePackageId");
		
		
		Resources res = getResources();
		carTypes = res.getStringArray(R.array.spinnercartype);
		monthCardTypes = res.getStringArray(R.array.spinnermonthcardtype);
		
		// The reply arrives asynchronously, later fills the package spinner and then reselects the
		// card's own package.
		getTimePackage(AppConfig.buildingListKey);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titlebar_left:
				finish();
				break;
			case R.id.startTime:
				showPickDateDialog(selectStartTime);
				break;
			case R.id.endTime:
				showPickDateDialog(selectEndTime);
				break;
			case R.id.charge:
				// The dates come from the text fields. These locals shadow the startTime and
				// endTime fields read from the extras.
				String startTime = selectStartTime.getText().toString();
				String endTime = selectEndTime.getText().toString();
				String rechangeFee = moneyEt.getText().toString();
				
				// Type 1 needs both dates, a car type and a fee. When one is missing, only the
				// first empty one of start date, end date and fee is toasted, in that order. A
				// cardType other than 1 or 2 makes the button do nothing.
				if("1".equals(cardType)){
					if (!"".equals(startTime)&&!"".equals(endTime)
							&&!"".equals(cardType)
							&&!"".equals(carType)
							&&!"".equals(rechangeFee)) 
					{
						charge(monthCardId, parkId, carNum,
								userName, userPhone,
								cardType, carType,
								timePackageId, startTime,
								endTime, rechangeFee);
					}else if ("".equals(startTime)) {
						ToastUtil.show(ChargeMonthCardActivity.this, "请选择开始时间", 500);
					}else if ("".equals(endTime)) {
						ToastUtil.show(ChargeMonthCardActivity.this, "请选择结束时间", 500);
					}else if ("".equals(rechangeFee)) {
						ToastUtil.show(ChargeMonthCardActivity.this, "请输入金额", 500);
					}
				}else if ("2".equals(cardType)) {
					// Same checks as type 1 plus a non-empty timePackageId; the toasts cover only
					// the dates and the fee.
					if (!"".equals(startTime)&&!"".equals(endTime)
							&&!"".equals(cardType)
							&&!"".equals(carType)
							&&!"".equals(timePackageId)
							&&!"".equals(rechangeFee)) 
					{
						charge(monthCardId, parkId, carNum,
								userName, userPhone,
								cardType, carType, 
								timePackageId, startTime,
								endTime, rechangeFee);
					}else if ("".equals(startTime)) {
						ToastUtil.show(ChargeMonthCardActivity.this, "请选择开始时间", 500);
					}else if ("".equals(endTime)) {
						ToastUtil.show(ChargeMonthCardActivity.this, "请选择结束时间", 500);
					}else if ("".equals(rechangeFee)) {
						ToastUtil.show(ChargeMonthCardActivity.this, "请输入金额", 500);
					}
				}
				break;
		}
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("月卡充值");
		
		tvTitleLeft.setOnClickListener(this);
		selectStartTime.setOnClickListener(this);
		selectEndTime.setOnClickListener(this);
		
		charge.setOnClickListener(this);
		
		userNameEt.setText(userName);
		userCallEt.setText(userPhone);
		carNumEt.setText(carNum);
		parkNameEt.setText(parkName);
		
		// Maps the car type code to a display label; codes other than 0, 1 and 3 leave the field
		// empty.
		if ("0".equals(carType)) {
			cartypeEt.setText("小车");
		}else if ("1".equals(carType)) {
			cartypeEt.setText("大车");
		}else if ("3".equals(carType)) {
			cartypeEt.setText("摩托车");
		}
		
		monthCardTypeSpinner.setAdapter(new StringArrayAdapter(monthCardTypes, ChargeMonthCardActivity.this));
		
		// The selection is set after the adapter is attached, which would reset it, so the
		// listener's first callback keeps the card's own type.
		if ("1".equals(cardType)) {
			monthCardTypeSpinner.setSelection(0);
		}else if ("2".equals(cardType)) {
			monthCardTypeSpinner.setSelection(1);
		}
		
		setListener();
	}
	
	private void setListener() {
		monthCardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					// Position 0 is type 1 and position 1 is type 2, the same order setViews uses
					// when preselecting the spinner.
					if (position == 0) {
						cardType = "1";
						timePackageSpinner.setVisibility(View.GONE);
					}else if (position == 1) {
						cardType = "2";
							// the time package list is still null until the request has succeeded,
							// and its reply runs this branch again
							if (timePackageBeanList != null && timePackageBeanList.size()==0) {
								timePackageSpinner.setVisibility(View.GONE);
								// Reselecting position 0 fires this listener again, which sets
								// cardType back to 1, so the card cannot stay on type 2 when there
								// are no packages.
								monthCardTypeSpinner.setSelection(0);
								ToastUtil.show(getApplicationContext(), "暂无时间段", 1000);
							}else if (timePackageBeanList != null && timePackageBeanList.size()>0) {
								timePackageSpinner.setVisibility(View.VISIBLE);
								// The package already shown counts as chosen; the package spinner
								// reports only a change of selection.
								timePackageId = timePackageBeanList.get(timePackageSpinner.getSelectedItemPosition()).getId();
							}
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		timePackageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For type 1 the package is cleared, so a charge sends an empty timePackageId. For
				// type 2 the position indexes timePackageBeanList, the list the spinner's adapter
				// was built from.
				if ("1".equals(cardType)) {
					timePackageId = "";
				}else if ("2".equals(cardType)) {
					
					timePackageId = timePackageBeanList.get(position).getId();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	///充值
		private void charge(String id,String parkId,String carNum,String userName,
							String userPhone,String cardType,String carType,String timePackageId,
							String startTime,String endTime,String rechangeFee){
			// Posts every argument as a form field, with the month card id under the name id. The
			// reply is JSON with ret and retInfo. retInfo is always toasted, and only ret 0
			// returns a result and closes the screen; on any other code the form stays open for
			// another try.
			AjaxParams params = new AjaxParams();
			params.put("id", id);
			params.put("parkId", parkId);
			params.put("carNum",carNum);
			params.put("userName", userName);
			params.put("userPhone", userPhone);
			params.put("cardType", cardType);
			params.put("carType", carType);
			params.put("timePackageId", timePackageId);
			params.put("startTime", startTime);
			params.put("endTime",endTime);
			params.put("rechangeFee", rechangeFee);
			MyApp.http.post(AppConfig.baseUrl+"monthCard_update.action", params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtil.show(ChargeMonthCardActivity.this.getApplicationContext(), "网络连接异常",
							500);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.i("充值月卡", t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						String ret = jsonObject.getString("ret");
						String retInfo = jsonObject.getString("retInfo");
						ToastUtil.show(getApplicationContext(), retInfo, 500);
						if ("0".equals(ret)) {
							Intent intent = new Intent();
							intent.putExtra("isOk", true);
							setResult(resultCode, intent);
							finish();
						}else if ("-1".equals(ret)) {
							
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or that lacks ret or retInfo, is only logged
						// and the screen stays open.
						e.printStackTrace();
					}
				}
			});
		}
		/**
		 * Packages for the current building. The list is null until the package request succeeds,
		 * and it supplies the indexes used by the package spinner.
		 */
		List<TimePackageBean> timePackageBeanList;
		/**
		 * The buildingId argument is ignored. AppConfig.buildingId, the chosen building, is always sent.
		 */
		private void getTimePackage(String buildingId){
			AjaxParams params = new AjaxParams();
			params.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl+"monthCard_getTimePackageByBuildingId.action",
							params, 
							new AjaxCallBack<String>(){

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
								}

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									Log.i("时间包数据", t);
									try {
										timePackageBeanList = JSON.parseArray(t, TimePackageBean.class);
										timePackageSpinner.setAdapter(new TimePackageAdapter(timePackageBeanList,ChargeMonthCardActivity.this));
									} catch (Exception e) {
										// A reply that is not a list of packages leaves no packages to pick.
										e.printStackTrace();
										return;
									}
									// The card's own package is shown, and a time-package type picked
									// while the packages were loading is checked against them now.
									for (int i = 0; i < timePackageBeanList.size(); i++) {
										// If timePackageId matches more than one entry, the last
										// match wins. With no match, or a null id, the spinner
										// keeps its first entry.
										if (timePackageBeanList.get(i).getId().equals(timePackageId)) {
											timePackageSpinner.setSelection(i);
										}
									}
									if ("2".equals(cardType)) {
										// Calls the type listener directly with position 1 and no
										// view. The spinner's visibility and timePackageId are
										// then set from the loaded list, or the type falls back to
										// 1 when the list is empty.
										monthCardTypeSpinner.getOnItemSelectedListener().onItemSelected(monthCardTypeSpinner, null, 1, 1);
									}
								}
				
			});
		}
		
		
		
		/**
		 * Opens a date picker set to today and writes the picked date into text as year-month-day,
		 * with month and day padded to two digits.
		 */
		private void showPickDateDialog(final EditText text) {
			
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
				
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months start at 0, so 1 is added: monthOfYear 2 with
							// dayOfMonth 5 gives month 03 and day 05.
							String month = monthOfYear + 1 + "";
							String day = dayOfMonth + "";
							if (monthOfYear + 1 < 10 && monthOfYear + 1 > 0) {
								month = "0" + (monthOfYear + 1);
							} else if (monthOfYear + 1 <= 12
									&& monthOfYear + 1 >= 10) {
								month = "" + (monthOfYear + 1);
							}
							
							if (dayOfMonth < 10 && dayOfMonth > 0) {
								day = "0" + dayOfMonth;
							} else if (dayOfMonth <= 31 && dayOfMonth >= 10) {
								day = "" + dayOfMonth;
							}

							text.setText(year + "-" + month + "-" + day);
						}
					},
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
}
