/*
 * Shows the user's building screen: it loads the stored user and login channel, puts the channel
 * logo in the header, and routes menu taps to the coupon, shop list, wallet and about screens.
 * setViews needs initData to have loaded userInfo and findViewsById to have set the layout and
 * bound the views. Each resume posts the building id to the shop list endpoint and stores the
 * parsed result in the shared AppConfig.merchantList. A failure while reading the channel wipes
 * the stored login data and sends the user to LoginActivity.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dranonia.property.R;
import com.dranonia.property.bean.BuildingShopBean;
import com.dranonia.property.bean.LoginChannelBean;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 类名称：MyBuildingActivity
 * 类描述：我的小区
 */
public class MyBuildingActivity extends BaseActivity {
	private UserInfo userInfo;
	private TextView buildingName;
	private LinearLayout quan,mainTain,shopList,wallet,aboutUs;
	private LoginChannelBean loginChannelBean;
	private ImageView icon_iv;

	private int total;
	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		// A missing channel record makes getLogoImgPath throw a NullPointerException, which lands
		// in the catch below and forces a fresh login.
		try {
			loginChannelBean = MyApp.loadChannelBean();
			if (loginChannelBean.getLogoImgPath() != null && !"".equals(loginChannelBean.getLogoImgPath())) {
				// The logo path is appended to AppConfig.siteUrl; if Glide cannot load it,
				// building_icon is shown instead.
				Glide.with(MyBuildingActivity.this).load(AppConfig.siteUrl+loginChannelBean.getLogoImgPath()).error(R.drawable.building_icon).into(icon_iv);
			} else
				Glide.with(MyBuildingActivity.this).load(AppConfig.siteUrl+loginChannelBean.getLogoImgPath()).error(R.drawable.building_icon).into(icon_iv);
		}catch (Exception e){
			//出现异常后清除登录数据并重新登录
			MyApp.db.deleteAll(UserInfo.class);
			// Both stored tables are emptied before the user is sent to log in again.
			MyApp.db.deleteAll(LoginChannelBean.class);
			// The activity held in HomeTabActivity.instance is finished first, so the login screen
			// does not open on top of it.
			HomeTabActivity.instance.finish();
			Intent in = new Intent(MyBuildingActivity.this,LoginActivity.class);
			startActivity(in);
		}
	}

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this); // 将当前的Activity入栈
		setContentView(R.layout.layout_activity_mybuilding);
		buildingName = (TextView) findViewById(R.id.buildingName);
		quan = (LinearLayout) findViewById(R.id.quan);
		mainTain = (LinearLayout) findViewById(R.id.mainTain);
		shopList = (LinearLayout) findViewById(R.id.shopList);
		wallet = (LinearLayout) findViewById(R.id.wallet);
		aboutUs = (LinearLayout) findViewById(R.id.aboutUs);

		icon_iv = (ImageView) findViewById(R.id.icon_iv);
	}

	@Override
	protected void setViews() {
		// Needs userInfo from initData and the view from findViewsById, so both must have run
		// before this.
		buildingName.setText(userInfo.getName());
		quan.setOnClickListener(this);
		mainTain.setOnClickListener(this);
		//隐藏维修申报入口
		mainTain.setVisibility(View.GONE);
		shopList.setOnClickListener(this);
		wallet.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
	}
	private void getBuildingShop(String buildingId) {
		AjaxParams ajax = new AjaxParams();
		ajax.put("buildingId", buildingId);
		MyApp.http.post(AppConfig.baseUrl + "shop_list.action", ajax, new AjaxCallBack<String>() {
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
				Log.i("商家数据",t);
				// Overwrites the shared list on every success; a failed request leaves whatever
				// list was there before.
				AppConfig.merchantList = JSON.parseArray(t, BuildingShopBean.class);
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.quan://优惠劵
				startActivity(new Intent(MyBuildingActivity.this, YouhuiquanActivity.class));
				break;
			case R.id.mainTain://维修申报
				startActivity(new Intent(MyBuildingActivity.this, MaintainActivity.class));
				break;
			case R.id.shopList://商家列表
				startActivity(new Intent(MyBuildingActivity.this, ShopListActivity.class));
				break;
			case R.id.wallet://支付信息
				// The payment screen opens only when the staff list is non-empty; a null or empty
				// list shows a toast instead.
				if(AppConfig.userList!=null && AppConfig.userList.size()!=0)
					startActivity(new Intent(MyBuildingActivity.this, CollectionActivity.class));
				else
					ToastUtil.show(MyBuildingActivity.this, "获取岗亭信息失败", 1000);
				break;
			case R.id.aboutUs://关于我们
				startActivity(new Intent(MyBuildingActivity.this, AboutUsActivity.class));
				break;
		}
	}
	@Override
	protected void onResume() {
		// Refetched on every resume, so the shop list follows the current AppConfig.buildingId.
		getBuildingShop(AppConfig.buildingId);
		super.onResume();
	}
}
