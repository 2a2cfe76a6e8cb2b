/*
 * Collects a plate number, owner name and phone, car type, card type, optional time package, start
 * and end dates and an amount, and posts them to monthCard_create.action for the park named in the
 * launching intent. initData loads the string arrays and parkId, then requests the building's time
 * packages; that reply fills timePackageBeanList and the package spinner. The spinner listeners
 * installed by setListener turn positions into the codes held in carType, cardType and
 * timePackageId. onClick checks those codes and the text fields when add is pressed, then calls
 * addMonthCard. A reply with ret "0" closes the screen and returns an isOk extra to the caller.
 */
package com.dranonia.property.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.dranonia.property.view.LoadingDialog;
import com.dranonia.property.view.OnPickerValuesListener;
import com.dranonia.property.view.ValuesPickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMonthCardActivity extends BaseActivity{
	
	private UserInfo userInfo;
    
    private EditText userName_et,userCall_et,carNum_et,startTime_et,endTime_et,money_et;
    
    /**
     * Taken from the "parkId" intent extra in initData and sent unchanged with the request.
     */
    private String parkId = "";
    
    private DatePickerDialog dialog;
    
    private Calendar calendar;
    
    private Button add;
    
    //字母和省的列表
    private List provinceList;
    /**
     * Together with provinceList this feeds the plate picker; both lists come from Arrays.asList,
     * so they are fixed-size views of the resource arrays.
     */
    private List letterList;
    /**
     * Its text, as set by the picker, is the prefix that onClick puts in front of the carNum_et
     * text to form the full plate.
     */
    Button selectPro;
    
    private Spinner carTypeSpinner;
    
    Spinner monthCardTypeSpinner;

    //车辆类型
    private String[] carTypes;
    
    //卡月类型
    private String[] monthCardTypes;
	
	//车牌类型
	String carType = "";
	
	//卡片类型
	String cardType = "";
	
	//时间包Spinner
	Spinner timePackageSpinner ;
	
	//时间包的ID和时间包list
	List timePackageBeanList;
	/**
	 * Stays empty until card type "2" is chosen with a package available; onClick requires it to
	 * be non-empty only for that card type.
	 */
	String timePackageId = "";
	
	
	/**
	 * 添加月卡
	 * @param parkId
	 * @param carNum
	 * @param userName
	 * @param userPhone
	 * @param cardType
	 * @param carType
	 * @param timePackageId
	 * @param startTime
	 * @param endTime
	 * @param rechangeFee
	 */
	private void addMonthCard(String parkId,String carNum,String userName,String userPhone,String cardType,String carType,String timePackageId,
    						  String startTime,String endTime,String rechangeFee){

		// The same ten values go out as request parameters under these names, in the order they
		// are passed in.
		AjaxParams params = new AjaxParams();
		params.put("parkId", parkId);
		params.put("carNum", carNum);
		params.put("userName", userName);
		params.put("userPhone", userPhone);
		params.put("cardType", cardType);
		params.put("carType", carType);
		params.put("timePackageId", timePackageId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("rechangeFee", rechangeFee);
		//停车场、车牌号、用户名称、手机号码、卡片类型、车辆类型、时间包、开始时间、结束时间、金额
		MyApp.http.post(AppConfig.baseUrl + "monthCard_create.action", params, new AjaxCallBack<String>(){
			// Created in onStart, so onFailure and onSuccess, which both cancel it, rely on
			// onStart having run first for this request.
			private LoadingDialog progressDialog ;
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.cancel();
				ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
			}

			@Override
			public void onStart() {
				// The loading dialog is shown before super.onStart, so it is already visible when
				// the request begins.
				progressDialog = new LoadingDialog(AddMonthCardActivity.this, "请稍后...", R.anim.frame);
				progressDialog.show();
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Log.i("添加月卡结果", t);
				try {
					JSONObject obj = new JSONObject(t);
					// getString throws JSONException when a key is missing; the catch below only
					// logs it, so such a reply shows no toast and leaves the screen open.
					String ret = obj.getString("ret");
					String retInfo = obj.getString("retInfo");
					// retInfo is shown whatever the value of ret, so the server's message appears
					// on both success and refusal.
					ToastUtil.show(getApplicationContext(), retInfo, 500);
					if("0".equals(ret)){
						Intent intent = new Intent();
						intent.putExtra("isOk", true);
						// resultCode is never changed in this class and stays 0, so the caller
						// must read the isOk extra to learn that the card was created.
						setResult(resultCode, intent);
						finish();
					}else if("-1".equals(ret)){
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}

	int resultCode = 0;
	
	
	
	/**
	 * 获取时间包
	 * @param buildingId
	 */
    private void getTimePackage(String buildingId){
    	
    	AjaxParams params = new AjaxParams();
    	// The request sends AppConfig.buildingId as buildingId; the buildingId argument is not
    	// read.
    	params.put("buildingId", AppConfig.buildingId);
    	MyApp.http.post(AppConfig.baseUrl + "monthCard_getTimePackageByBuildingId.action", params, new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.show(getApplicationContext(), "网络连接异常",500);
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
					// Parses the body as a JSON array of TimePackageBean. The list order becomes
					// the spinner order, and both listeners look up packages by spinner position
					// in this same list.
					timePackageBeanList = JSON.parseArray(t, TimePackageBean.class);
					timePackageSpinner.setAdapter(new TimePackageAdapter(timePackageBeanList, AddMonthCardActivity.this));
				} catch (Exception e) {
					// A reply that is not a list of packages leaves no packages to pick.
					e.printStackTrace();
				}
			}
    		
    	});
    	
    }
	
	/**
	 * 判断是否是车牌
	 * @param str
	 * @return
	 */
	private boolean isCarNum(String str){
	    // Accepts exactly six characters: one letter, then five letters or digits. For example
	    // "A12345" matches, while "A1234" and "112345" do not.
	    Pattern p = Pattern.compile("^[a-zA-Z]{1}[0-9a-zA-Z]{5}$");
	    Matcher m = p.matcher(str);
	    return m.matches();
	}
	
	private void selectProDialog(){
		ValuesPickerDialog dialog = new ValuesPickerDialog(this);
		dialog.setTitle("选择车牌");
		// The string the user picks replaces the button text and becomes the first part of carNum
		// in onClick.
		dialog.setValues(provinceList, letterList);
		dialog.setValuesListener(new OnPickerValuesListener() {
			
			@Override
			public void onPickerValues(String str) {
				selectPro.setText(str);
			}
		});
		dialog.show();
	}
	
	
	private void setListener(){
		carTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selectPosition, long arg3) {
				// Position 0 maps to "0", position 1 to "1" and position 2 to "3"; any other
				// position leaves carType as it was.
				if(selectPosition == 0){
					carType = "0";
				}else if(selectPosition == 1){
					carType = "1";
				}else if (selectPosition == 2){
					carType = "3";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		monthCardTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selectPosition, long arg3) {
				if(selectPosition == 0){
					//月卡
					cardType = "1";
					timePackageSpinner.setVisibility(View.GONE);
				}else if (selectPosition == 1){
					//时间包
					cardType = "2";
					
					// With no packages loaded, setSelection(0) moves the spinner back to the first
					// entry. That new selection runs the position 0 branch, which sets cardType to
					// "1" and hides the package spinner.
					if(timePackageBeanList == null || timePackageBeanList.size() == 0){
						timePackageSpinner.setVisibility(View.GONE);
						monthCardTypeSpinner.setSelection(0);
						ToastUtil.show(getApplicationContext(), "暂无时间段", 1000);
					}else if(timePackageBeanList.size()  > 0){
						timePackageSpinner.setVisibility(View.VISIBLE); 
						// The package already shown counts as chosen; the package spinner reports
						// only a change of selection.
						timePackageId = ((TimePackageBean)timePackageBeanList.get(timePackageSpinner.getSelectedItemPosition())).getId();
					}
					
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		timePackageSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selectPosition, long arg3) {
				// The package ID is cleared when the month card is chosen and kept only when the
				// card type is "2".
				if("1".equals(cardType)){
					timePackageId = "";
				}else if("2".equals(cardType)){
					// selectPosition indexes timePackageBeanList directly, because the adapter was
					// built from that same list in getTimePackage.
					timePackageId = ((TimePackageBean)timePackageBeanList.get(selectPosition)).getId();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
	}
	
	private void showPickDateDialog(final EditText et){
		// A new Calendar is taken on each call, so the dialog always opens on the current date.
		calendar = Calendar.getInstance();
		dialog = new DatePickerDialog(this, new OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// DatePicker months start at 0, so 1 is added. Months and days below 10 get a
				// leading zero: monthOfYear 2 with dayOfMonth 5 gives month "03" and day "05", and
				// the field shows year-03-05.
				String month = (monthOfYear + 1)+"";
				String day = dayOfMonth+"";
				
				if( monthOfYear+1 < 10 && monthOfYear+1 > 0 ){
					month = "0"+(monthOfYear+1);
				}else if(monthOfYear +1 <= 12 && monthOfYear+1 >= 10){
					month = (monthOfYear+1)+"";
				}
				
				if(dayOfMonth < 10 && dayOfMonth > 0){
					day = ("0"+dayOfMonth);
				}else if( dayOfMonth <= 31 && dayOfMonth >= 10){
					day = dayOfMonth +"";
				}
				
				
				et.setText(year+"-"+month+"-"+day);
			}
		},  calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DAY_OF_MONTH));
		
		dialog.show();
	}

	@Override
	protected void findViewsById() {
		// The activity is registered with ActivityStackManager before its layout is inflated.
		ActivityStackManager.getInstance().pushActivity(AddMonthCardActivity.this);
		setContentView(R.layout.layout_activity_addmonthcard);
		selectPro = (Button) findViewById(R.id.selectPro);
		add = (Button) findViewById(R.id.add);
		userName_et = (EditText)findViewById(R.id.userName);
		userCall_et = (EditText)findViewById(R.id.userCall);
		carNum_et = (EditText)findViewById(R.id.carNum);
		startTime_et = (EditText)findViewById(R.id.startTime);
		endTime_et = (EditText)findViewById(R.id.endTime);
		money_et = (EditText)findViewById(R.id.money);
		carTypeSpinner = (Spinner) findViewById(R.id.carTypeSpinner);
		monthCardTypeSpinner = (Spinner) findViewById(R.id.monthCardTypeSpinner);
		timePackageSpinner = (Spinner) findViewById(R.id.timePackageSpinner);
		
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		parkId = getIntent().getStringExtra("parkId");
		Resources res = getResources();
		String[] proArray = res.getStringArray(R.array.province);
		String[] letterArray = res.getStringArray(R.array.letter);
		carTypes = res.getStringArray(R.array.spinnercartype);
		monthCardTypes = res.getStringArray(R.array.spinnermonthcardtype);
		provinceList = Arrays.asList(proArray);
		letterList = Arrays.asList(letterArray);
		// The package list stays null until this reply arrives. Picking the time-package card type
		// before then shows the "暂无时间段" toast and reverts the choice.
		getTimePackage(AppConfig.buildingId);
	}
	

	@Override
	public void onClick(View v) {
		// Every field is read on every click, including the picker and date-field clicks, not only
		// on add.
		String money = money_et.getText().toString();
		String endTime = endTime_et.getText().toString();
		String startTime = startTime_et.getText().toString();
		String carNum = selectPro.getText().toString()+carNum_et.getText().toString();
		
		String userName = userName_et.getText().toString();
		String userPhone = userCall_et.getText().toString();
		switch (v.getId()) {
		case R.id.selectPro:
			selectProDialog();
			break;
		case R.id.startTime:
			showPickDateDialog(startTime_et);
			break;
		case R.id.endTime:
			showPickDateDialog(endTime_et);
			break;
		case R.id.add:
			// The first character of carNum, which comes from the picker text, is dropped before
			// matching. For example, button text "PA" and field "12345" give "PA12345", which is
			// cut to "A12345" and passes.
			boolean isCarNum = isCarNum(carNum.substring(1, carNum.length()));
			if(isCarNum){
				// cardType decides which fields are required. If it is neither "1" nor "2",
				// pressing add does nothing.
				if("1".equals(cardType)){
					if("".equals(carType) || "".equals(cardType) || "".equals(startTime) || "".equals(endTime) ||
							"".equals(money) || "".equals(userName) || "".equals(userPhone)){
						ToastUtil.show(AddMonthCardActivity.this, "请填写完整的信息", 500);
					}else{
						//开始添加月卡
						addMonthCard(parkId, carNum, userName, userPhone, cardType, carType, timePackageId, startTime, endTime, money);
					}
				}else if("2".equals(cardType)){
					// Same as the month-card check, with timePackageId added as a required value.
					if("".equals(carType) || "".equals(cardType) || "".equals(startTime) || "".equals(endTime) ||
							"".equals(money) || "".equals(timePackageId) || "".equals(userName) || "".equals(userPhone)){
						ToastUtil.show(AddMonthCardActivity.this, "请填写完整的信息", 500);
					}else{
						//开始添加月卡
						addMonthCard(parkId, carNum, userName, userPhone, cardType, carType, timePackageId, startTime, endTime, money);
					}
				}
				
			}else{
				ToastUtil.show(AddMonthCardActivity.this, "请输入正确的车牌号码", 500);
			}
			break;
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	@Override
	protected void setViews() {
		Drawable img_off = getResources().getDrawable(R.drawable.selector_back);
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(img_off,null, null,null);
		tvTitle.setText("添加月卡");
		tvTitleLeft.setOnClickListener(this);
		selectPro.setOnClickListener(this);
		add.setOnClickListener(this);
		startTime_et.setOnClickListener(this);
		endTime_et.setOnClickListener(this);
		// The adapters and listeners need the views from findViewsById and the carTypes and
		// monthCardTypes arrays from initData, so both of those must have run before this method.
		carTypeSpinner.setAdapter(new StringArrayAdapter(carTypes, AddMonthCardActivity.this));
		monthCardTypeSpinner.setAdapter(new StringArrayAdapter(monthCardTypes, AddMonthCardActivity.this));
		setListener(); 
	}

	
}
