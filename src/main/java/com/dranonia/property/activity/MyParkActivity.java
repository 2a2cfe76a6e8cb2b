/*
 * Shows the parking screen for the current building: the park name, a picker to switch parks, and
 * entries for month cards, in-lot vehicles, parking records, free parking, and the white and black
 * lists. Every resume fills the parking list, from AppConfig.cachedList when it is set or from the
 * server otherwise, and refetches the booth staff list into AppConfig.userList. Each record entry
 * opens its screen only when the cached parking list is non-empty, and the free-parking entry also
 * needs a non-empty staff list; otherwise a toast asks the user to reopen the screen. Picking a
 * park in the dialog updates parkName and parkingId.
 */
package com.dranonia.property.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserBean;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 类名称：MyParkActivity
 * 类描述：我的停车场
 */
public class MyParkActivity extends BaseActivity {
	private UserInfo userInfo;
	private TextView buildingName;
	//停车场名称
	TextView parkName;
	private RelativeLayout morePark,monthCardList,parkIngRecord,parkRecord,freeParkRecord,whiteNameList,blackNameList;
	/**
	 * Holds Parking elements, taken from the shared cache or parsed from the server response;
	 * showSinChosDia reads it, so it must be filled before the dialog opens.
	 */
	List parkingList;
	/**
	 * Empty until the cache path picks the first park or the user chooses one in the dialog.
	 */
	String parkingId="";

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
	}

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this); // 将当前的Activity入栈
		setContentView(R.layout.layout_activity_mypark);
		buildingName = (TextView) findViewById(R.id.buildingName);
		parkName = (TextView) findViewById(R.id.parkName);
		morePark = (RelativeLayout) findViewById(R.id.morePark);
		parkIngRecord = (RelativeLayout) findViewById(R.id.parkIngRecord);
		parkRecord = (RelativeLayout) findViewById(R.id.parkRecord);
		freeParkRecord = (RelativeLayout) findViewById(R.id.freeParkRecord);
		whiteNameList = (RelativeLayout) findViewById(R.id.whiteNameList);
		blackNameList = (RelativeLayout) findViewById(R.id.blackNameList);
		monthCardList = (RelativeLayout) findViewById(R.id.monthCardList);
	}

	@Override
	protected void setViews() {
		buildingName.setText(userInfo.getName());
		morePark.setOnClickListener(this);
		parkIngRecord.setOnClickListener(this);
		parkRecord.setOnClickListener(this);
		freeParkRecord.setOnClickListener(this);
		whiteNameList.setOnClickListener(this);
		blackNameList.setOnClickListener(this);
		monthCardList.setOnClickListener(this);
	}
	private void getParkingMessage(String reqType, String loginName) {
		// With a cache the first park becomes the default and no request is made; an empty list
		// leaves parkName and parkingId unchanged.
		if(AppConfig.cachedList!=null) {
			parkingList = AppConfig.cachedList;
			if(!parkingList.isEmpty()) {
				parkingId=((Parking)parkingList.get(0)).getPark_id();
				parkName.setText(((Parking)parkingList.get(0)).getPark_name());
			}
			return;
		}
		AjaxParams ajax = new AjaxParams();
		ajax.put("reqType", reqType);
		ajax.put("buildingId",AppConfig.buildingId);
		MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action", ajax, new AjaxCallBack<String>() {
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
				Log.i("停车场数据",t);
				// The network path only caches the list without setting the name; the next call of
				// this method takes the cache branch and shows the first park.
				parkingList = JSON.parseArray(t, Parking.class);
				AppConfig.cachedList = parkingList;
			}
		});
	}
	/*
	 * 获取所有停车场并弹出选择框
	 */
	private void getParkingMessage1(String reqType, String loginName){
		// A cache hit only assigns parkingList; onClick calls this method only when the cache is
		// null, so the dialog is shown from onSuccess after the list arrives.
		if(AppConfig.cachedList!=null){
			parkingList = AppConfig.cachedList;
		}else{
			AjaxParams ajax = new AjaxParams();
			ajax.put("reqType", reqType);
			ajax.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action", ajax, new AjaxCallBack<String>() {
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
					Log.i("停车场数据",t);
					parkingList = JSON.parseArray(t, Parking.class);
					AppConfig.cachedList = parkingList;
					showSinChosDia();
				}
			});
		}
	}
	/**
	 * 获取岗亭员工列表
	 */
	private void getUserList() {
		// Loads the booth staff list into AppConfig.userList. FreeRecordActivity depends on it
		// here, and so does the wallet entry in MyBuildingActivity.
		AjaxParams ajax = new AjaxParams();
		ajax.put("buildingId",AppConfig.buildingId);
		ajax.put("channelId",AppConfig.domain);
		Log.i("建筑id",AppConfig.buildingId);
		Log.i("员工列表url",AppConfig.baseUrl + "openEvent_getIpcUserList.action");
		MyApp.http.post(AppConfig.baseUrl + "openEvent_getIpcUserList.action", ajax, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.show(getApplicationContext(), "获取岗亭员工数据失败，请重新查询", 1500);
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("员工列表",t);
				// Replaced on every success; a failed request keeps the previous list and only
				// shows a toast.
				AppConfig.userList = JSON.parseArray(t, UserBean.class);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.monthCardList:// 月卡
				if(AppConfig.cachedList!=null && AppConfig.cachedList.size()!=0)
					startActivity(new Intent(this, MonthCardActivity.class));
				else
					ToastUtil.show(getApplicationContext(), "获取停车场失败，无法查询月卡，请重新打开此界面", 1000);
				break;
			case R.id.morePark:// 更多停车场
				// Without a cache the dialog waits for the request; with one it opens at once,
				// even with zero rows if the cached list is empty.
				if(AppConfig.cachedList==null)
					getParkingMessage1("app", userInfo.getLoginName());
				else
					showSinChosDia();
				break;
			case R.id.parkIngRecord:// 场内车辆记录
				if(AppConfig.cachedList!=null && AppConfig.cachedList.size()!=0)
					startActivity(new Intent(MyParkActivity.this, ParkIngActivity.class));
				else
					ToastUtil.show(getApplicationContext(), "获取停车场失败，无法查询场内车辆，请重新打开此界面", 1000);
				break;
			case R.id.parkRecord:// 停车记录
				if(AppConfig.cachedList!=null && AppConfig.cachedList.size()!=0)
					startActivity(new Intent(MyParkActivity.this, ParkRecordActivity.class));
				else
					ToastUtil.show(getApplicationContext(), "获取停车场失败，无法查询停车记录，请重新打开此界面", 1000);
				break;
			case R.id.freeParkRecord:// 免费停车
				// Free parking is checked in two steps so the toast names whichever list is
				// missing: parking first, then staff.
				if(AppConfig.cachedList!=null && AppConfig.cachedList.size()!=0){
					if(AppConfig.userList!=null && AppConfig.userList.size()!=0)
						startActivity(new Intent(MyParkActivity.this, FreeRecordActivity.class));
					else
						ToastUtil.show(getApplicationContext(), "获取岗亭员工失败，无法查询停车记录，请重新打开此界面", 1000);
				}
				else
					ToastUtil.show(getApplicationContext(), "获取停车场失败，无法查询停车记录，请重新打开此界面", 1000);
				break;
			case R.id.whiteNameList:// 白名单
				if(AppConfig.cachedList!=null && AppConfig.cachedList.size()!=0)
					startActivity(new Intent(MyParkActivity.this, WhiteNameActivity.class));
				else
					ToastUtil.show(getApplicationContext(), "获取停车场失败，无法查询白名单，请重新打开此界面", 1000);
				break;
			case R.id.blackNameList:// 黑名单
				if(AppConfig.cachedList!=null && AppConfig.cachedList.size()!=0)
					startActivity(new Intent(MyParkActivity.this, BlackNameActivity.class));
				else
					ToastUtil.show(getApplicationContext(), "获取停车场失败，无法查询黑名单，请重新打开此界面", 1000);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onResume() {
		// Both requests start on each resume without waiting for each other, so an entry tapped
		// right after resume may still find an old or missing list.
		getParkingMessage("app", userInfo.getLoginName());
		getUserList();
		super.onResume();
	}
	/**
	 * Index of the last chosen park, used to preselect that row the next time the dialog opens; it
	 * starts at 0.
	 */
	int yourChose=0;
	/**
	 * 停车场单选框
	 */
	final void showSinChosDia(){
		// names and ids are filled at the same index, so the row index picks both; with parks A
		// and B, tapping row 1 shows B's name and sets parkingId to B's id.
		int listsize = parkingList.size();
		final String[] names = new String[listsize];
		final String[] ids = new String[listsize];
		for (int i = 0; i < listsize; i++) {
			names[i]=((Parking)parkingList.get(i)).getPark_name();
			ids[i]=((Parking)parkingList.get(i)).getPark_id();
		}
		AlertDialog.Builder sinChoseDia = new AlertDialog.Builder(MyParkActivity.this);
		sinChoseDia.setSingleChoiceItems(names,yourChose,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						yourChose =which;
						parkName.setText(names[yourChose]);
						parkingId=ids[yourChose];
						// The dialog closes as soon as a row is tapped, with no confirm button.
						dialog.cancel();
					}
				});
		sinChoseDia.create().show();
	}
}
