/*
 * Shows a report menu for a property user and keeps shared request settings in AppConfig's static
 * fields. Setup copies the stored channel's data address, image address and channel id into
 * AppConfig, with built-in defaults for any empty value, then labels the screen with the user's
 * name and the first building. Each resume and each building pick re-requests the parking lots for
 * AppConfig.buildingId into AppConfig.cachedList. The three report entries open only while that
 * list is non-empty. Logout and broken login data clear the stored user records and return to the
 * login screen.
 */
package com.dranonia.property.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.bean.BuildingBean;
import com.dranonia.property.bean.LoginChannelBean;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UpdateInfo;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FormActivity extends BaseActivity{

	private TextView parkingName;
	TextView buildingName;
	private TextView logout;
	private TextView onlineCount;
	private LinearLayout onlineCountLin;
	/**
	 * 支付方式统计
	 */
	private TextView payType;
	private LinearLayout payTypeLin;
	private TextView shouruBt;
	/**
	 * 收入统计
	 */
	private LinearLayout shouruLin;
	/**
	 * Raw list of BuildingBean loaded in initData; the dialog and setViews cast each element to
	 * BuildingBean.
	 */
	List buildingList;
	private UserInfo userInfo;
	private LoginChannelBean loginChannelBean;
	/**
	 * Replaced by each getParkingMessage call, first with an empty list and then with the parsed
	 * reply.
	 */
	List parkingList;
	private void checkUpdate(String appType) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("appType", appType);
		ajaxParams.put("channelId", AppConfig.domain);
		Log.i("版本更新url", AppConfig.baseUrl + "systemManage_getNewVersionInfo.action");
		MyApp.http.post(AppConfig.baseUrl + "systemManage_getNewVersionInfo.action", ajaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(getApplicationContext(),"网络连接异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i("版本更新",t);
						UpdateInfo updateInfo = JSON.parseObject(t, UpdateInfo.class);
						String isForce = updateInfo.getIsForce();
						// Shows a dialog only when ret is "0" and the server's versionId differs
						// from the installed versionName. For example, installed "1.2" and server
						// "1.3" shows one, while equal strings show none. If getVersion fails it
						// returns "", which never equals a non-empty versionId.
						if ("0".equals(updateInfo.getRet()) && !getVersion().equals(updateInfo.getVersionId())) {
							// With isForce "1" the dialog cannot be cancelled at all. With "0" it
							// closes with back but not by touching outside. Any other isForce
							// value shows nothing.
							if ("1".equals(isForce)) {
								UpdateDialog updateDialog = new UpdateDialog(FormActivity.this, updateInfo.getUpdateContent(),
										"安装包大小:"+ updateInfo.getFileSize() +"M\n"+"当前版本已不可用，请更新到最新版本", updateInfo.getDownloadUrl(), isForce);
								updateDialog.setCancelable(false);
								updateDialog.show();
							} else if("0".equals(updateInfo.getIsForce())){
								UpdateDialog updateDialog = new UpdateDialog(FormActivity.this, updateInfo.getUpdateContent(),"安装包大小:"+ updateInfo.getFileSize() +"M", updateInfo.getDownloadUrl(), isForce);
								updateDialog.setCanceledOnTouchOutside(false);
								updateDialog.show();
							}
						} 
					}
				});
	}

	/**
	 * 获取当前建筑下登录用户的停车场列表
	 */
	final void getParkingMessage(String reqType) {
		// The reply is asynchronous, so until onSuccess runs, AppConfig.cachedList still holds the
		// previous building's lots.
		parkingList = new ArrayList();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("reqType", reqType);
		ajaxParams.put("buildingId", AppConfig.buildingId);
		MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action", ajaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.show(getApplicationContext(),"网络连接异常",500);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i("停车场数据",t);
						// The shared cache is what the report buttons check and what the report
						// screens can read. A network failure only shows a toast and leaves the
						// old cache in place.
						parkingList = JSON.parseArray(t, Parking.class);
						AppConfig.cachedList=parkingList;
					}
				});
	}

	/**
	 * Index of the checked building in the picker. It persists across dialogs so the last pick
	 * stays checked, and it starts at 0 to match setViews' first building.
	 */
	int yourChose = 0;

	/**
	 * Builds parallel name and id arrays from buildingList. An empty list gives an empty picker
	 * with nothing to choose.
	 */
	private void showSinChosDia() {
		int listsize = buildingList.size();
		String[] buildingArr = new String[listsize];
		String[] buildingIdArr = new String[listsize];
		for (int i = 0; i < listsize; i++) {
			buildingArr[i] = ((BuildingBean) buildingList.get(i)).getBuildingName();
			buildingIdArr[i] = ((BuildingBean) buildingList.get(i)).getBuildingId();
		}
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setTitle("请选择建筑");
		singleChoiceDialog.setSingleChoiceItems(buildingArr, yourChose,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						yourChose = which;
						// Choosing index 2, for example, sets buildingId to the third bean's id
						// and labels that bean's name. The parking list is then re-fetched for the
						// new building before the dialog closes.
						AppConfig.buildingId = ((BuildingBean) buildingList.get(yourChose)).getBuildingId();
						buildingName.setText(((BuildingBean)buildingList.get(yourChose)).getBuildingName() +"(选择建筑>)");
						getParkingMessage("app");
				        dialog.cancel();
					}
				});
		singleChoiceDialog.create().show();
	}

	@Override
	protected void findViewsById() {

		// Pushes this activity onto the shared stack before the layout is inflated.
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_form);
		parkingName  = (TextView) findViewById(R.id.parkingName);
		buildingName  = (TextView) findViewById(R.id.buildingName);
		logout = (TextView) findViewById(R.id.logout);
		onlineCount = (TextView) findViewById(R.id.onlineCount);
		payType = (TextView) findViewById(R.id.payType);
		shouruBt = (TextView) findViewById(R.id.shouruBt);
		onlineCountLin = (LinearLayout) findViewById(R.id.onlineCountLin);
		payTypeLin = (LinearLayout) findViewById(R.id.payTypeLin);
		shouruLin = (LinearLayout) findViewById(R.id.shouruLin);
		logout.setOnClickListener(this);
		onlineCountLin.setOnClickListener(this);
		payTypeLin.setOnClickListener(this);
		shouruLin.setOnClickListener(this);
		buildingName.setOnClickListener(this);
	}

	/**
	 * Returns the installed versionName, or "" if the package lookup throws.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void initData() {
		// userInfo and buildingList must be set here before setViews reads them.
		userInfo = MyApp.loadUserInfo(false);
		try {
			loginChannelBean = MyApp.loadChannelBean();
			// Each setting falls back to a fixed default when the stored value is empty or null.
			// The empty-string test runs first, so a null value reaches the == null check without
			// throwing.
			if("".equals(loginChannelBean.getDataDomainAddress())||loginChannelBean.getDataDomainAddress()==null){
				AppConfig.baseUrl="http://www.carpark.example/ipms/wuye/";
			}else {
				AppConfig.baseUrl=loginChannelBean.getDataDomainAddress();
			}
			if("".equals(loginChannelBean.getImgDomainAddress())||loginChannelBean.getImgDomainAddress()==null){
				AppConfig.siteUrl="http://www.parkimg.example";
			}else {
				AppConfig.siteUrl=loginChannelBean.getImgDomainAddress();
			}
			if("".equals(loginChannelBean.getChannelId())||loginChannelBean.getChannelId()==null){
				AppConfig.domain="carpark.example";//域名
			}else {
				AppConfig.domain=loginChannelBean.getChannelId();//域名
			}
		} catch (Exception e) {
			MyApp.db.deleteAll(UserInfo.class);
			MyApp.db.deleteAll(LoginChannelBean.class);
			HomeTabActivity.instance.finish();
			startActivity(new Intent(this, LoginActivity.class));
		}
		buildingList = MyApp.loadScenes();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buildingName:
			showSinChosDia();
			break;
		case R.id.logout:
			new AlertDialog.Builder(this)
			.setTitle("您确定要注销账户吗?")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								MyApp.db.deleteAll(UserInfo.class);
								MyApp.db.deleteAll(LoginChannelBean.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							finish();
							HomeTabActivity.instance.finish();
							startActivity(new Intent(FormActivity.this,
									LoginActivity.class));
						}
					}).setNegativeButton("取消", null)
			.show();
			break;
		case R.id.onlineCountLin:
			// All three report entries use the same guard. A null or empty cache means the last
			// parking request failed or returned nothing, so a toast is shown instead of the
			// report.
			if(AppConfig.cachedList==null||AppConfig.cachedList.size()==0){
				ToastUtil.show(getApplicationContext(),"获取停车场失败，无法查询车辆进出详情，请重新打开App",1000);
			}else {
			startActivity(new Intent(FormActivity.this, OnlineFormActivity.class));
			}
			break;
		case R.id.payTypeLin:
			if(AppConfig.cachedList==null||AppConfig.cachedList.size()==0){
				ToastUtil.show(getApplicationContext(),"获取停车场失败，无法查询支付方式详情，请重新打开App",1000);
			}else {
			startActivity(new Intent(FormActivity.this, PayTypeActivity.class));
			}
			break;
		case R.id.shouruLin:
			if(AppConfig.cachedList==null||AppConfig.cachedList.size()==0){
				ToastUtil.show(getApplicationContext(),"获取停车场失败，无法查询收入详情，请重新打App",1000);
			}else {
				startActivity(new Intent(FormActivity.this, IncomeActivity.class));
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		// Refreshes the parking cache every time the screen returns to the front, so
		// AppConfig.cachedList follows the current AppConfig.buildingId.
		getParkingMessage("app");
		super.onResume();
	}
	@Override
	protected void setViews() {
		// Any failure here sends the user back to login, such as a null userInfo or an empty
		// buildingList, where get(0) throws. Only the stored UserInfo is deleted in that case.
		try {
			parkingName.setText(userInfo.getName());
			// Resets the shared building to the first entry, matching yourChose's initial 0.
			AppConfig.buildingId=((BuildingBean)buildingList.get(0)).getBuildingId();
			buildingName.setText(((BuildingBean)buildingList.get(0)).getBuildingName()+"(选择建筑>)");	
			onlineCount.setText("车辆进出场统计图");	
		} catch (Exception e) {
			ToastUtil.show(getApplicationContext(), "登录信息异常，请重新登录", 2000);
			try {
				MyApp.db.deleteAll(UserInfo.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			finish();
			HomeTabActivity.instance.finish();
			startActivity(new Intent(FormActivity.this, LoginActivity.class));
			e.printStackTrace();
		}

	}

}
