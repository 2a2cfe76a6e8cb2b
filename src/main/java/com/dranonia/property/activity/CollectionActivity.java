/*
 * Shows the collection form for one user. initData picks the first entry of AppConfig.userList and
 * requests that user's data. Tapping the user row opens a single-choice dialog that switches the
 * user and repeats the request. The chosen index is kept, so the dialog reopens on the current
 * choice, and each request shows a loading dialog while it runs.
 */
package com.dranonia.property.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.UserBean;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.LoadingDialog;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Screen for settling collections against a chosen user from AppConfig.userList. Choosing a
 * user triggers a lookup request for that user.
 */
public class CollectionActivity extends BaseActivity{
	private Button submit;
	private TextView timeTv,newInMoneyTv;
	private RelativeLayout selectUser;
	TextView collectUsrTv;
	private TextView totalMoneyTv,lastMoneyTv,thisMoneyTv;
	private EditText giveInMoneyEt,commentEt;
	
	/**
	 * Id of the user currently shown, the one last passed to selectById.
	 */
	String userId;
	List<UserBean> userList;
	
	/**
	 * Index into userList of the current user, also the checked row when the dialog reopens; it
	 * starts at 0 to match the user initData picks.
	 */
	int yourChose = 0;
	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_collection);
		selectUser = (RelativeLayout) findViewById(R.id.selectUser);
		collectUsrTv = (TextView) findViewById(R.id.collectUsr);
		totalMoneyTv = (TextView) findViewById(R.id.totalMoney);
		timeTv = (TextView) findViewById(R.id.time);
		newInMoneyTv = (TextView) findViewById(R.id.newInMoney);
		lastMoneyTv = (TextView) findViewById(R.id.lastMoney);
		giveInMoneyEt = (EditText) findViewById(R.id.giveInMoney);
		thisMoneyTv = (TextView) findViewById(R.id.thisMoney);
		commentEt = (EditText) findViewById(R.id.comment);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void initData() {
		// Reads the first entry without checking, so AppConfig.userList must be non-null and non-empty
		// before this screen opens. The null and empty check in onClick comes too late to protect
		// this.
		userList = AppConfig.userList;
		collectUsrTv.setText(userList.get(0).getName());
		userId = userList.get(0).getId();
		selectById(userId);
	}
	
	private void showSinChosDia() {
		// The name and id arrays are built in userList order, so a dialog row index is also a
		// userList index.
		final String[] strArray = new String[userList.size()];
		final String[] idArray = new String[userList.size()];
		for (int i = 0; i < userList.size(); i++) {
			strArray[i] = userList.get(i).getName();
			idArray[i] = userList.get(i).getId();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(CollectionActivity.this);
		builder.setTitle("请选择建筑");
		builder.setSingleChoiceItems(strArray, yourChose, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				yourChose = which;
				
				userId = userList.get(yourChose).getId();
				collectUsrTv.setText(userList.get(yourChose).getName());
				// Choosing a row takes effect at once and closes the dialog, as no confirm button
				// is offered.
				dialog.cancel();
				
				selectById(userId);
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Posts userId and shows a LoadingDialog from onStart until the request fails or succeeds. A
	 * successful reply is only logged.
	 */
	final void selectById(String userId){
		Log.e("userId", userId);
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		MyApp.http.post("", params, new AjaxCallBack<String>() {
			
			// Created in onStart, so onFailure and onSuccess depend on onStart having run first
			// for this request.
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
				progressDialog = new LoadingDialog(CollectionActivity.this, "请稍后...", R.anim.frame);
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Log.i("查询结果", t);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titlebar_left:
				finish();
				break;
			case R.id.selectUser:
				// Guards the dialog, which builds its arrays from userList and would have nothing
				// to list when userList is empty.
				if (userList==null||userList.size()==0) {
					ToastUtil.show(CollectionActivity.this, "获取岗亭信息失败，请重新打开界面", 1000);
				}else {
					showSinChosDia();
				}
				break;
		}
		
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("收款结账");
		
		tvTitleLeft.setOnClickListener(this);
		submit.setOnClickListener(this);
		selectUser.setOnClickListener(this);
	}

}
