/*
 * Collects a shop's name, phone and description, checks that none is empty, and posts them with
 * the building id to shop_add.action through the shared MyApp.http client. BaseActivity drives
 * setup in a fixed order: findViewsById inflates the layout and hooks the add button, initData
 * captures the building id, and setViews styles the title bar and hooks its back arrow, so onClick
 * serves both buttons. The request callback shows a loading dialog from onStart until a failure or
 * a response arrives.
 */
package com.dranonia.property.activity;

import android.content.Intent;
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

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen that posts a new shop for the building held in AppConfig.buildingId and, when the
 * server answers ret "0", returns an "isOk" extra to the caller.
 */
public class AddShopActivity extends BaseActivity {

	/**
	 * These are read only when the add button is clicked, and their text is sent as name, phone
	 * and description.
	 */
	private EditText shopName, callStyle, shopAdress;
	private Button add_btn;
	private UserInfo userInfo;
	private String buildingId = "";
	/**
	 * This is never reassigned, so setResult always passes 0, which equals
	 * Activity.RESULT_CANCELED. A caller has to read the isOk extra to know that the shop was
	 * added.
	 */
	int resultCode = 0;

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_addshop);
		shopName = (EditText) findViewById(R.id.shopName);
		callStyle = (EditText) findViewById(R.id.callStyle);
		shopAdress = (EditText) findViewById(R.id.shopAdress);
		add_btn = (Button) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		// Read once at creation; a later change to AppConfig.buildingId does not affect a shop added from
		// this screen.
		buildingId = AppConfig.buildingId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.add_btn:
			String name = shopName.getText().toString();
			String phone = callStyle.getText().toString();
			String description = shopAdress.getText().toString();
			// Only exactly empty text is rejected. A field holding just spaces passes and is sent
			// as it is.
			if ("".equals(name) || "".equals(phone) || "".equals(description)) {
				ToastUtil.show(getApplicationContext(), "请填写完整的商户信息", 500);
				return;
			}
			addShop(name,phone,description,buildingId);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加商铺
	 */
	private void addShop(String name, String phone, String description,
			String buildingId) {
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		params.put("phone", phone);
		params.put("description", description);
		params.put("buildingId", buildingId);
		MyApp.http.post(AppConfig.baseUrl + "shop_add.action", params,
				new AjaxCallBack<String>() {
					// The dialog is created in onStart and cancelled in onFailure or onSuccess, so
					// it relies on onStart running before either of them.
					private LoadingDialog progressDialog;

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.cancel();
						ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
					}

					@Override
					public void onStart() {
						progressDialog = new LoadingDialog(AddShopActivity.this,
								"请稍后...", R.anim.frame);
						progressDialog.show();
						super.onStart();
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						progressDialog.cancel();
						Log.i("添加商户结果", s);
						JSONObject obj;
						try {
							obj = new JSONObject(s);
							String ret = obj.getString("ret");
							String retInfo = obj.getString("retInfo");
							ToastUtil.show(getApplicationContext(), retInfo,
									500);
							// A ret of "0" closes the screen with the result, and "-1" adds a
							// retry toast after retInfo. Any other value only shows retInfo and
							// keeps the form open. A missing ret or retInfo key throws
							// JSONException, which is only printed, after the dialog is already
							// cancelled.
							if ("0".equals(ret)) {
								Intent intent = new Intent();
								intent.putExtra("isOk", true);
								setResult(resultCode, intent);
								finish();
							} else if ("-1".equals(ret)) {
								ToastUtil.show(getApplicationContext(), "添加失败，请重试", 500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.selector_back), null,
				null, null);
		tvTitle.setText("添加商户");
		tvTitleLeft.setOnClickListener(this);
	}

}
