/*
 * Adds a plate number, with a name and an optional description, to either the white list or the
 * black list of the park given in the launching intent. initData reads parkId and the isWhite
 * flag. isWhite sets the screen title and decides whether onClick calls addWhiteName or
 * addBlackName. Both methods post the same four parameters, each to its own endpoint, and return
 * an isOk extra and finish when the reply's ret is "0".
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dranonia.property.R;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.LoadingDialog;
import com.dranonia.property.view.OnPickerValuesListener;
import com.dranonia.property.view.ValuesPickerDialog;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNameActivity extends BaseActivity{
	
	private UserInfo userInfo;
	
	private EditText carNum_et,name_et,description_et;
	
	private Button add;
    
    //字母和省的列表
    private List provinceList;
    
    private List letterList;
    
    Button selectPro;
    
    private String parkId = "";
    
    //是否是白名单
    private boolean isWhite = false;
    

	/**
	 * 添加黑名单
	 * @param parkId
	 * @param carNum
	 * @param name
	 * @param description
	 */
	private void addBlackName(String parkId,String carNum,String name,String description){
		// The white-list request sends the same four parameters; only the endpoint differs.
		AjaxParams params = new AjaxParams();
		params.put("parkId", parkId);
		params.put("carNum", carNum);
		params.put("name", name);
		params.put("description", description);
		MyApp.http.post(AppConfig.baseUrl + "blackList_create.action", params, new AjaxCallBack<String>(){
			// The dialog is assigned in onStart, after super.onStart, and cancelled in onFailure
			// and onSuccess.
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
				super.onStart();
				progressDialog = new LoadingDialog(AddNameActivity.this, "请稍后...", R.anim.frame);
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Log.i("添加黑名单", t);
				try {
					JSONObject obj = new JSONObject(t);
					String ret = obj.getString("ret");
					// A reply missing ret or retInfo throws JSONException here; the catch only
					// logs it, so no toast appears and the screen stays open.
					String retInfo = obj.getString("retInfo");
					ToastUtil.show(AddNameActivity.this, retInfo, 500);
					if("0".equals(ret)){
						Intent intent = new Intent();
						intent.putExtra("isOk", true);
						// resultCode is never reassigned and stays 0, so the caller tells success
						// apart by the isOk extra.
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
	 * 添加白名单
	 * @param parkId
	 * @param carNum
	 * @param name
	 * @param description
	 */
	private void addWhiteName(String parkId,String carNum,String name,String description){
		
		AjaxParams params = new AjaxParams();
		params.put("parkId", parkId);
		params.put("carNum", carNum);
		params.put("name", name);
		params.put("description", description);
		// Differs from addBlackName only in the endpoint and the log tag.
		MyApp.http.post(AppConfig.baseUrl + "whiteList_create.action", params, new AjaxCallBack<String>(){
			private LoadingDialog progressDialog ;
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.cancel();
				ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog = new LoadingDialog(AddNameActivity.this, "请稍后...", R.anim.frame);
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Log.i("添加白名单结果", t);
				try {
					JSONObject obj = new JSONObject(t);
					String ret = obj.getString("ret");
					String retInfo = obj.getString("retInfo");
					ToastUtil.show(AddNameActivity.this, retInfo, 500);
					if("0".equals(ret)){
						Intent intent = new Intent();
						intent.putExtra("isOk", true);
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
	
	/**
	 * 判断是否是车牌
	 * @param str
	 * @return
	 */
	private boolean isCarNum(String str){
	    // Exactly six characters: one letter, then five letters or digits.
	    Pattern p = Pattern.compile("^[a-zA-Z]{1}[0-9a-zA-Z]{5}$");
	    Matcher m = p.matcher(str);
	    return m.matches();
	}
	
	private void selectProDialog(){
		
		ValuesPickerDialog dialog = new ValuesPickerDialog(this);
		dialog.setTitle("选择车牌");
		dialog.setValues(provinceList, letterList);
		dialog.setValuesListener(new OnPickerValuesListener(){

			@Override
			public void onPickerValues(String str) {
				// The picked string becomes the button text, which onClick uses as the plate
				// prefix.
				selectPro.setText(str);
			}
			
		});
		dialog.show();
	}

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(AddNameActivity.this);
		setContentView(R.layout.layout_activity_addname);
		selectPro = (Button) findViewById(R.id.selectPro);
		add = (Button) findViewById(R.id.add);
		carNum_et = (EditText) findViewById(R.id.carNum);
		name_et = (EditText) findViewById(R.id.name);
		description_et = (EditText) findViewById(R.id.description);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		parkId = intent.getStringExtra("parkId");
		isWhite = intent.getBooleanExtra("isWhite", false);
		userInfo = MyApp.loadUserInfo(true);
		Resources res = getResources();
		String[] proArray = res.getStringArray(R.array.province);
		String[] letterArray = res.getStringArray(R.array.letter);
		provinceList = Arrays.asList(proArray);
		letterList = Arrays.asList(letterArray);
	}

	@Override
	public void onClick(View v) {
		String carNum = selectPro.getText().toString()+carNum_et.getText().toString();
		String description = description_et.getText().toString();
		String name = name_et.getText().toString();
		switch (v.getId()) {
		case R.id.selectPro:
			selectProDialog();
			break;
		case R.id.add:
			//也要预防属性管理人员的添加车牌号码不正确的问题
			Log.i("截取的车牌号", carNum.substring(1, carNum.length()));
			// The picker prefix's first character is dropped before matching: button text "PA" and
			// field "12345" give "A12345", which matches. The name must be non-empty; the
			// description may be empty.
			boolean isCarNum = isCarNum(carNum.substring(1, carNum.length()));
			if(isCarNum){
				if(!"".equals(name)){
					if(isWhite){
						addWhiteName(parkId, carNum, name, description);
					}else{
						addBlackName(parkId, carNum, name, description);
					}
				}else{
					ToastUtil.show(AddNameActivity.this, "请输入您的姓名", 500);
				}
			}else{
				ToastUtil.show(AddNameActivity.this, "请填写正确的车牌号", 500);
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
		// Reads isWhite, so initData must have set it before this method runs.
		if(isWhite){
			tvTitle.setText("添加白名单");
		}else{
			tvTitle.setText("添加黑名单");
		}
		tvTitleLeft.setOnClickListener(this);
		selectPro.setOnClickListener(this);
		add.setOnClickListener(this);
	}

}
