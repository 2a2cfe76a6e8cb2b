/*
 * Shows the about screen: the channel logo, a dial row, an update row and a back button in the
 * title bar. initData loads the channel bean and draws its logo with Glide. If that throws, it
 * clears the stored user and channel records, closes the home tab screen and opens login. The
 * update row hands off to the Beta upgrade module. The private checkUpdate asks the server for the
 * newest version and shows a toast or an UpdateDialog. setViews uses the views found in
 * findViewsById, so findViewsById must run first.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dranonia.property.R;
import com.dranonia.property.bean.LoginChannelBean;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.bean.UpdateInfo;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.view.UpdateDialog;
import com.tencent.bugly.beta.Beta;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//关于我们
public class AboutUsActivity extends BaseActivity{
	
	private LinearLayout call;//拨打客服电话
	private LinearLayout checkUpdate;//检查更新
	private ImageView icon_iv;
	private LoginChannelBean loginChannelBean;

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_aboutus);
		call = (LinearLayout) findViewById(R.id.call);
		checkUpdate = (LinearLayout) findViewById(R.id.checkUpdate);
		icon_iv = (ImageView) findViewById(R.id.icon_iv);
	}

	@Override
	protected void initData() {
		// Any exception in this block, including the one thrown when loadChannelBean returns null
		// and getLogoImgPath is called on it, is handled as a broken session in the catch below.
		try {
			loginChannelBean = MyApp.loadChannelBean();
			if (loginChannelBean.getLogoImgPath() != null && !"".equals(loginChannelBean.getLogoImgPath())) {
				// The logo URL is siteUrl with the stored relative path appended; building_icon is
				// drawn if Glide fails to load it.
				Glide.with(AboutUsActivity.this)
				.load(AppConfig.siteUrl + loginChannelBean.getLogoImgPath())
				.error(R.drawable.building_icon)
				.into(icon_iv);
			}else {
				Glide.with(AboutUsActivity.this)
				.load(AppConfig.siteUrl + loginChannelBean.getLogoImgPath())
				.error(R.drawable.building_icon)
				.into(icon_iv);
			}
		} catch (Exception e) {
			// Both tables are wiped so that login starts with no saved session.
			// HomeTabActivity.instance must be non-null here, or the catch itself throws.
			MyApp.db.deleteAll(UserInfo.class);
			MyApp.db.deleteAll(LoginChannelBean.class);
			HomeTabActivity.instance.finish();
			startActivity(new Intent(AboutUsActivity.this, LoginActivity.class));
		}
	}

	  /**
	   * Returns the installed versionName, or an empty string if the package lookup throws.
	   */
	  public String getVersion()
	  {
	    try
	    {	
	      return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return "";
	  }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.checkUpdate:
			// The button goes to the Beta upgrade module, not to the checkUpdate request defined
			// below.
			Beta.checkUpgrade();
			break;
		case R.id.call:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is involved.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + "075500000000"));
			// 启动, 开启系统拨号app拨打电话
			startActivity(phoneIntent);
			break;

		default:
			break;
		}
	}
	/**
	 * Posts appType and channelId to the version endpoint; both callbacks dismiss the loading
	 * dialog.
	 */
	private void checkUpdate(String appType) {
		AjaxParams params = new AjaxParams();

		params.put("appType", appType);
		params.put("channelId", AppConfig.domain);
		
		MyApp.http.post(AppConfig.baseUrl
				+ "systemManage_getNewVersionInfo.action", params, new AjaxCallBack<String>() {
					public void onFailure(Throwable throwable,int errorNo,String strMsg) 
					{
						super.onFailure(throwable, errorNo, strMsg);
						dismissLoadingDialog();
						Toast.makeText(getApplicationContext(),
								"网络连接异常", Toast.LENGTH_SHORT).show();
					}
					public void onStart()
					{
						super.onStart();
					}
					public void onSuccess(String strMsg) 
					{
						super.onSuccess(strMsg);
						dismissLoadingDialog();
						Log.i("版本更新", strMsg);
						UpdateInfo info = JSON.parseObject(strMsg, UpdateInfo.class);
						String isForce = info.getIsForce();
						// Only ret "0" is handled; any other ret ends silently after the log line.
						if("0".equals(info.getRet())){
							// This is an exact string match: an installed "1.2" against a server
							// "1.2.0" counts as different and offers the update.
							if(getVersion().equals(info.getVersionId())){
								Toast.makeText(AboutUsActivity.this, "已经是最新版了！", Toast.LENGTH_SHORT).show();
							} else if ("1".equals(isForce)) {
								UpdateDialog d = new UpdateDialog(AboutUsActivity.this, info.getUpdateContent(), "安装包大小:" + info.getFileSize() + "M\n"+"当前版本已不可用，请更新到最新版本", info.getDownloadUrl(), isForce);
								// A forced update cannot be dismissed with back or an outside
								// touch, and its message says the current version no longer works.
								d.setCancelable(false);
								d.show();
							} else if ("0".equals(info.getIsForce())) {
								UpdateDialog d = new UpdateDialog(AboutUsActivity.this, info.getUpdateContent(), "安装包大小:" + info.getFileSize() + "M", info.getDownloadUrl(), isForce);
								// An optional update blocks only outside touches, so the back key
								// can still close it.
								d.setCanceledOnTouchOutside(false);
								d.show();
							} else{
								Toast.makeText(AboutUsActivity.this, "服务器数据异常！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
	@Override
	protected void setViews() {
		// Puts the back arrow on the left of the title; this activity handles clicks for all three
		// views in onClick.
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("关于我们");
		tvTitleLeft.setOnClickListener(this);
		call.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
	}
}
