/*
 * Shows the stored health of one parking-lane device handed in through the Intent and lets the
 * user ask the server to repair it. Views are looked up first, then initData reads the Device and
 * park id from the extras, and setViews fills every label from that Device, so it relies on both
 * earlier steps having run. Each network check shows green 正常 for "true" and red 异常 for "false".
 * The repair button posts the park id and the shared building id, and a reply of "0" closes the
 * screen.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.Device;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.LoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MaintainDetaiActivity extends BaseActivity{

	private TextView name; //箱体名称
	private TextView deviceId; //箱体id
	private TextView cameraType; //相机厂商
	private TextView inOrout; //出入口
	private TextView ledIpAddress;  //广告屏IP地址
	private TextView ledStatus; //广告屏网络状态
	private TextView cameraIpAddress; //相机IP地址
	private TextView cameraConnectStatus; //相机连接状态
	private TextView cameraTrafficStatus; //相机网络状态
	private TextView readerIpAddress; //读卡器IP地址
	private TextView readerStatus; //读卡器网络状态
	private TextView clientIpAddress; //客户端IP地址
	private TextView clientStatus; //客户端网络状态
	private Button repair;  //修复
	private Device device;
	private String parkId;
	
	@Override
	protected void findViewsById() {
		// Pushes this screen onto the shared ActivityStackManager stack before the layout is set.
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_maintaindetail);
		
		name = (TextView) findViewById(R.id.name);
		deviceId = (TextView) findViewById(R.id.deviceId);
		cameraType = (TextView) findViewById(R.id.cameraType);
		inOrout = (TextView) findViewById(R.id.inOrout);
		cameraIpAddress = (TextView) findViewById(R.id.cameraIp);
		cameraConnectStatus = (TextView) findViewById(R.id.cameraConnectStatus);
		cameraTrafficStatus = (TextView) findViewById(R.id.cameraTrafficStatus);
		readerIpAddress = (TextView) findViewById(R.id.readerIp);
		readerStatus = (TextView) findViewById(R.id.readerTrafficStatus);
		clientIpAddress = (TextView) findViewById(R.id.clientIp);
		clientStatus = (TextView) findViewById(R.id.clientTrafficStatus);
		ledIpAddress = (TextView) findViewById(R.id.ledIp);
		ledStatus = (TextView) findViewById(R.id.ledTrafficStatus);
		repair = (Button) findViewById(R.id.repair);
		// The click goes to this activity's onClick, which dispatches on the view id.
		repair.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The caller must put a Device under the key "Device"; setViews calls its getters with no
		// null check.
		device = (Device) intent.getSerializableExtra("Device");
		parkId = intent.getStringExtra("parkId");
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("设备状态详情");
		tvTitleLeft.setOnClickListener(this);
		
		name.setText(device.getSentryBox());
		deviceId.setText(device.getDeviceId());
		// Maps the camera vendor code to a Chinese label; any other value, including null, leaves
		// the layout's default text in place.
		if("dahua".equals(device.getCameraType())){
			cameraType.setText("大华");
		}else if("haikang".equals(device.getCameraType())){
			cameraType.setText("海康");
		}else if("huaxiazhixin".equals(device.getCameraType())){
			cameraType.setText("华夏智信");
		}else if("xlt".equals(device.getCameraType())){
			cameraType.setText("信路通");
		}
		// Only "in" and "out" are recognised; other device types leave the view unchanged.
		if("in".equals(device.getDeviceType())){
			inOrout.setText("入口");
		}else if("out".equals(device.getDeviceType())){
			inOrout.setText("出口");
		}
		cameraIpAddress.setText(device.getCameraIpAddress());
		
		// Ping statuses are strings, not booleans. A value that is neither "true" nor "false",
		// such as null, leaves both colour and text as the layout set them.
		if("true".equals(device.getCameraPingStatus())){
			cameraTrafficStatus.setTextColor(Color.GREEN);
			cameraTrafficStatus.setText("正常");
		}else if("false".equals(device.getCameraPingStatus())){
			cameraTrafficStatus.setTextColor(Color.RED);
			cameraTrafficStatus.setText("异常");
		}
		
		// Unlike the ping checks, the connect status has no neutral case: anything other than
		// "true", null included, is shown as red 异常.
		if("true".equals(device.getCameraConnectStatus())){
			cameraConnectStatus.setTextColor(Color.GREEN);
			cameraConnectStatus.setText("正常");
		}else{
			cameraConnectStatus.setTextColor(Color.RED);
			cameraConnectStatus.setText("异常");
		}
		
		readerIpAddress.setText(device.getReaderIpAddress());
		if("true".equals(device.getReaderPingStatus())){
			readerStatus.setTextColor(Color.GREEN);
			readerStatus.setText("正常");
		}else if("false".equals(device.getReaderPingStatus())){
			readerStatus.setTextColor(Color.RED);
			readerStatus.setText("异常");
		}
		
		clientIpAddress.setText(device.getClientIpAddress());
		if("true".equals(device.getClientPingStatus())){
			clientStatus.setTextColor(Color.GREEN);
			clientStatus.setText("正常");
		}else if("false".equals(device.getClientPingStatus())){
			clientStatus.setTextColor(Color.RED);
			clientStatus.setText("异常");
		}
		
		ledIpAddress.setText(device.getLedIpAddress());
		if("true".equals(device.getLedPingStatus())){
			ledStatus.setTextColor(Color.GREEN);
			ledStatus.setText("正常");
		}else if("false".equals(device.getLedPingStatus())){
			ledStatus.setTextColor(Color.RED);
			ledStatus.setText("异常");
		}
		
		// Repair is enabled when any of the five checks does not report "true". Only a device whose
		// checks are all normal greys the button out and makes it unclickable.
		if(!"true".equals(device.getCameraPingStatus()) || !"true".equals(device.getCameraConnectStatus()) || !"true".equals(device.getReaderPingStatus()) || !"true".equals(device.getClientPingStatus()) || !"true".equals(device.getLedPingStatus())){
			// Example: camera ping "true", connect "true", reader ping "false", client and LED
			// "true" enables the button. A null ping status also enables it, even though its label
			// shows nothing.
			repair.setClickable(true);
			repair.setBackgroundResource(R.drawable.login_btn_selector);
		}else{
			repair.setClickable(false);
			repair.setBackgroundResource(R.drawable.grey1circle_color);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title-bar view was given this listener in setViews, so tapping it closes the
		// screen.
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.repair:
			repair();
			break;
		}
	}
	
	private void repair(){
		AjaxParams params = new AjaxParams();
		// The request names only the park and building; no field of the Device is sent.
		params.put("parkId", parkId);
		// The building id comes from the shared AppConfig.buildingId rather than from the device
		// passed in.
		params.put("buildingId", AppConfig.buildingId);
		// The afinal callback calls onStart before the request, then onFailure or onSuccess.
		MyApp.http.post(AppConfig.baseUrl + "deviceMaintain_saveRepairCommand.action", params, new AjaxCallBack<String>() {
			
			// Created in onStart; onFailure and onSuccess cancel it, so they depend on onStart
			// having run first.
			private LoadingDialog progressDialog;

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.cancel();
				ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog = new LoadingDialog(MaintainDetaiActivity.this, "请稍后...", R.anim.frame);
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Log.i("停车场数据", t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// A reply without "ret" or "retInfo" throws here, before ret is compared, so
					// the user sees no toast and the screen stays open.
					String ret = jsonObject.getString("ret");
					jsonObject.getString("retInfo");
					// "0" tells the user the command was sent and closes the screen, "-1" shows a
					// retry toast, and any other value shows nothing.
					if("0".equals(ret)){
						ToastUtil.show(getApplicationContext(), "修复指令已成功发送，请等待结果...", 2000);
						finish();
					}else if("-1".equals(ret)){
						ToastUtil.show(getApplicationContext(), "修复失败，请重试...", 500);
					}
					
				} catch (Exception e) {
					// Any parse error is only printed; no message reaches the user.
					e.printStackTrace();
				}
			}
		});
	}
}
