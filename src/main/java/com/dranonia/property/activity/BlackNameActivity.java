/*
 * Shows a parking lot's vehicle blacklist as a paged, pull-to-refresh list, filtered by the park
 * chosen in the spinner and the car number typed in the text box. The user can check rows and
 * delete them, or open AddNameActivity to add an entry. Every filter change, pull refresh, tap on
 * the empty view, successful delete and accepted add resets the same shared state (list, currPage,
 * idList, isEdit, isCancel and the delete button) and then calls getBlackNameList for page 0.
 * getBlackNameList appends each reply's rows to list and builds the adapter on the first page,
 * while load-more just requests the next currPage. Edit mode is tracked by isEdit and isCancel
 * together with the adapter's editMode and static checked map, and row clicks keep idList and
 * checkNum in step with the checkboxes.
 */
package com.dranonia.property.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.adapter.BlackWhiteAdapter;
import com.dranonia.property.adapter.BlackWhiteHolder;
import com.dranonia.property.adapter.ParkingAdapter;
import com.dranonia.property.bean.BlackWhiteBean;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.LoadingDialog;
import com.dranonia.property.view.XListView;
import com.dranonia.property.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackNameActivity extends BaseActivity implements TextWatcher,
		XListViewListener {
	XListView	blackList;
	Spinner		parkSpinner;
	Button		bt_delete;
	Button		add;
	LinearLayout	leftLin;
	/**
	 * Zero-based number of the next page to request. It returns to 0 on every reset and rises by
	 * one only when a reply brings rows.
	 */
	int			currPage						= 0;
	int			DEF_PAGE_SIZE					= 20;
	/**
	 * Row count reported by the server for the current filter. It drives the title, the empty view
	 * and whether load-more stays enabled.
	 */
	int total;
	/**
	 * Number of checked rows, shown on the delete button and in the delete confirmation title.
	 */
	int checkNum;
	boolean isEdit = false;
	/**
	 * True while edit mode is on, so the title-right tap and the back key cancel editing instead
	 * of entering it or leaving.
	 */
	boolean isCancel = false;
	
	
	private UserInfo			userInfo;
	private EditText			carNum_et;
	String parkId ="";
	String carNum ="";
	private int requestCode = 0;
	List parkingList;
	/**
	 * Accumulated rows of type BlackWhiteBean. It is null until a reset assigns a new ArrayList,
	 * so that reset must happen before getBlackNameList or cancelEdit runs. Replacing it also
	 * marks any request still in flight as outdated.
	 */
	List list;
	/**
	 * Ids of checked rows in the order they were checked. deleteBlackName sends them joined with
	 * commas.
	 */
	ArrayList idList;
	private LinearLayout	rightLin;
	BlackWhiteAdapter	mAdapter;
	LinearLayout	nullDataLin;
	
	
	

	/**
	 * Leaves edit mode by unchecking every checked map entry for the loaded rows and decreasing
	 * checkNum once per entry. It then flips the adapter's editMode back and clears idList.
	 * Re-enabling pull refresh undoes what edit() turned off.
	 */
	private void cancelEdit() {
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		
		blackList.setPullRefreshEnable(true);
		for (int i = 0; i < list.size(); i++) {
			if ((Boolean) BlackWhiteAdapter.getCheckedMap().get(i)) {
				BlackWhiteAdapter.getCheckedMap().put(i, false);
				checkNum--;
			}
		}
		
		tvTitleRight.setText("编辑");
		isEdit = false;
		// editMode is toggled rather than set, so it stays correct only while edit() and
		// cancelEdit() alternate.
		mAdapter.editMode = !mAdapter.editMode;
		mAdapter.notifyDataSetChanged();
		idList.clear();
		isCancel = false;
	}


	/**
	 * Redraws the rows and turns the delete button on with the current checkNum, for example
	 * "删除3项" when three rows are checked.
	 */
	private void dataChanged() {
		mAdapter.notifyDataSetChanged();
		bt_delete.setBackgroundResource(R.drawable.login_btn_selector);
		bt_delete.setClickable(true);
		bt_delete.setText("删除" + checkNum + "项");
	}

	
	/**
	 * Posts the comma-joined ids for deletion. Only a ret of "0" resets the screen and reloads
	 * page 0. A ret of "-1" only shows the server message, any other ret does nothing, and
	 * unparsable JSON is just printed.
	 */
	final void deleteBlackName(String ids) {
		AjaxParams params = new AjaxParams();
		params.put("id", ids);
		MyApp.http.post(AppConfig.baseUrl + "blackList_deleteByIds.action", params,
				new AjaxCallBack<String>() {

					private LoadingDialog	progressDialog;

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
						progressDialog = new LoadingDialog(
								BlackNameActivity.this, "请稍后...", R.anim.frame);
						progressDialog.show();
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						progressDialog.cancel();
						Log.i("删除黑名单", result);
						try {
							JSONObject object = new JSONObject(result);
							String ret = object.getString("ret");
							String retInfo = object.getString("retInfo");
							if ("0".equals(ret)) {
								ToastUtil.show(BlackNameActivity.this, retInfo,
										500);
								bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
								bt_delete.setText("删除");
								bt_delete.setClickable(false);
								tvTitleRight.setText("编辑");
								idList.clear();
								isEdit = false;
								isCancel = false;
								// A fresh list with currPage 0 makes getBlackNameList rebuild the
								// adapter from the first page.
								list = new ArrayList();
								currPage = 0;
								getBlackNameList(parkId, carNum);
							} else if ("-1".equals(ret)) {
								ToastUtil.show(BlackNameActivity.this, retInfo,
										500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void edit() {
		// Without a loaded first page there are no rows to edit.
		if (mAdapter == null) {
			return;
		}
		blackList.setPullRefreshEnable(false);
		tvTitleRight.setText("取消编辑");
		isEdit = true;
		mAdapter.editMode = !mAdapter.editMode;
		mAdapter.notifyDataSetChanged();	
		blackList.setVisibility(View.VISIBLE);
		isCancel = true;
	}




	/**
	 * Requests page currPage with DEF_PAGE_SIZE rows for the given park and car number and appends
	 * the reply to list. Because it reads list directly, a caller starting a new query must first
	 * assign a new list and set currPage to 0.
	 */
	@SuppressWarnings("unchecked")
	final void getBlackNameList(String parkId, String carNum) {
		blackList.setPullLoadEnable(true);
		blackList.setPullRefreshEnable(true);
		int page = currPage;
		// The list this page belongs to; a new query replaces list.
		final List requestList = list;

		Log.i("页数", page + "");
		AjaxParams params = new AjaxParams();
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", String.valueOf(DEF_PAGE_SIZE));
		params.put("parkId", parkId);
		params.put("carNum", carNum);
		params.put("loginName", userInfo.getLoginName());
		MyApp.http.post(AppConfig.baseUrl + "blackList_list.action", params,
				new AjaxCallBack<String>() {

					private LoadingDialog	progressDialog;

					// Failure clears the loading dialog and the pull indicators but leaves list
					// and currPage unchanged, so load-more retries the same page.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.cancel();
						blackList.stopRefresh();
						blackList.stopLoadMore();
						ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = new LoadingDialog(
								BlackNameActivity.this, "请稍后...", R.anim.frame);
						progressDialog.show();
					}

					// With total 45 and pages of 20, the replies grow list to 20, 40 and then 45
					// rows, and currPage reaches 3. A later empty reply leaves currPage unchanged.
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						progressDialog.cancel();
						Log.i("停车场数据", result);
						// A reply to a query that a newer one has replaced is dropped.
						if (requestList != list) {
							return;
						}
						try {
							JSONObject object = new JSONObject(result);

							total = object.getInt("total");
							tvTitle.setText("黑名单(" + total + "个)");
							if (total == 0) {
								nullDataLin.setVisibility(View.VISIBLE);
								leftLin.setVisibility(View.GONE);
								blackList.setVisibility(View.GONE);
							} else if (total > 0) {
								nullDataLin.setVisibility(View.GONE);
								leftLin.setVisibility(View.VISIBLE);
								blackList.setVisibility(View.VISIBLE);
							}
							// A total that fits in one page leaves nothing to load, so pull-up
							// loading is switched off.
							if (total <= DEF_PAGE_SIZE) {
								blackList.setPullLoadEnable(false);
							}
							List rows = JSON.parseArray(
									object.getString("rows"),
									BlackWhiteBean.class);
							if (rows.size() > 0) {
								currPage = currPage + 1;
							}
							list.addAll(rows);
							// A list of at most one page means this reply started a new query, so
							// a new adapter is built over the same list. Larger lists already have
							// an adapter bound to that list object and only need a redraw.
							if (list.size() <= DEF_PAGE_SIZE) {
								mAdapter = new BlackWhiteAdapter(list, BlackNameActivity.this, total);
								blackList.setAdapter(mAdapter);

							} else {
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The pull indicators are stopped even after a JSON error, so the list
						// does not stay stuck in a loading state.
						blackList.stopRefresh();
						blackList.stopLoadMore();
						blackList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
					}
				});
	}


	/**
	 * Fills the park spinner, using AppConfig.cachedList when it is set and otherwise fetching the
	 * parks for AppConfig.buildingId. The fetched result is stored in that cache, so later screens
	 * skip the request.
	 */
	private void getParkingMessage(String reqType, String loginName) {
		if (AppConfig.cachedList != null) {
			parkingList = AppConfig.cachedList;
			parkSpinner.setAdapter(new ParkingAdapter(parkingList,
					BlackNameActivity.this));
		} else {
			AjaxParams params = new AjaxParams();
			params.put("reqType", reqType);
			params.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action",
					params, new AjaxCallBack<String>() {

						private LoadingDialog	progressDialog;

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
							progressDialog = new LoadingDialog(
									BlackNameActivity.this, "请稍后...", R.anim.frame);
							progressDialog.show();
						}

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							progressDialog.cancel();
							Log.i("停车场数据", result);
							parkingList = JSON.parseArray(result, Parking.class);
							AppConfig.cachedList = parkingList;
							parkSpinner.setAdapter(new ParkingAdapter(
									parkingList, BlackNameActivity.this));
						}
					});
		}
	}

	/**
	 * Selecting a park restarts the query for that park. Row taps toggle selection only while edit
	 * mode is on.
	 */
	private void setListener() {

		parkSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parkId = ((Parking) parkingList.get(position)).getPark_id();
				// An empty park id hides the add button, so a new entry can only be added for a
				// specific park.
				if ("".equals(parkId)) {
					add.setVisibility(View.GONE);
				}else{
					add.setVisibility(View.VISIBLE);
				}
								
				list = new ArrayList();
				currPage = 0;
				
				bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
				bt_delete.setText("删除");
				bt_delete.setClickable(false);
				tvTitleRight.setText("编辑");
				idList.clear();
				isEdit = false;
				isCancel = false;
				getBlackNameList(parkId, carNum);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		blackList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one higher than indexes into list and the checked map, so
				// position - 1 is used for both.
				if (isEdit) {
					BlackWhiteHolder holder = (BlackWhiteHolder) view.getTag();
					holder.checkBox.toggle();
					BlackWhiteAdapter.getCheckedMap().put(position - 1,
							holder.checkBox.isChecked());
					if (holder.checkBox.isChecked()) {
						checkNum++;
						idList.add(((BlackWhiteBean) list.get(position - 1)).getId());
					} else {
						checkNum--;
						// idList.remove gets an int, so it removes the element at the index found
						// by indexOf, not the id value itself.
						int index = idList.indexOf(((BlackWhiteBean) list
								.get(position - 1)).getId());
						idList.remove(index);
					}
					// The delete button is enabled only while at least one id is selected.
					if (idList.size() > 0) {
						bt_delete.setBackgroundResource(R.drawable.login_btn_selector);
						bt_delete.setClickable(true);
						bt_delete.setText("删除" + checkNum + "项");
					} else {
						bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
						bt_delete.setText("删除");
						bt_delete.setClickable(false);
					}
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.e("afterTextChanged", "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.e("beforeTextChanged", "" + s);
	}

	/**
	 * Registers the activity on the shared activity stack and binds the views. idList is created
	 * here so that later clear() calls have a list to work on.
	 */
	@Override
	protected void findViewsById() {

		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_blackname);
		blackList = (XListView) findViewById(R.id.blackList);	
		parkSpinner = (Spinner) findViewById(R.id.parkSpinner);
		carNum_et = (EditText) findViewById(R.id.carNum);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		add = (Button) findViewById(R.id.add);
		leftLin = (LinearLayout) findViewById(R.id.leftLin);
		rightLin = (LinearLayout) findViewById(R.id.rightLin);
		nullDataLin=(LinearLayout)findViewById(R.id.nullDataLin);
		
		idList = new ArrayList();
	}

	/**
	 * Loads the stored user, whose login name each list request sends, and fills the park spinner.
	 * The parkId read from the intent is later replaced by the spinner selection.
	 */
	@Override
	protected void initData() {
		parkId = getIntent().getStringExtra("parkId");		
		userInfo = MyApp.loadUserInfo(true);
		getParkingMessage("app", userInfo.getLoginName());
		
		parkId = getIntent().getStringExtra("parkId");
		
		
	}



	/**
	 * Only a result for requestCode 0 carrying isOk true reloads the list. A null intent or a
	 * false flag leaves the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			boolean isOk = data.getBooleanExtra("isOk", false);
			switch (requestCode) {
				case 0:
					if (isOk) {	
						bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
						bt_delete.setText("删除");
						bt_delete.setClickable(false);	
						tvTitleRight.setText("编辑");
						idList.clear();
						isEdit = false;
						isCancel = false;
						list = new ArrayList();
						currPage = 0;
						getBlackNameList(parkId, carNum);
					}
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nullDataLin:
				bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
				bt_delete.setText("删除");
				bt_delete.setClickable(false);			
				idList.clear();
				isEdit = false;
				isCancel = false;
						list = new ArrayList();
						currPage = 0;
				getBlackNameList(parkId, carNum);
				break;
			case R.id.add:
				Intent intent = new Intent(BlackNameActivity.this,
						AddNameActivity.class);
				intent.putExtra("parkId", parkId);
				intent.putExtra("isWhite", false);
				// requestCode is 0, which matches the only case handled in onActivityResult.
				startActivityForResult(intent, requestCode);
				break;
			case R.id.bt_delete:
				new AlertDialog.Builder(this)
						.setTitle(
								"您确定要删除选中的" + checkNum + "项吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// turn "[1, 2]" into "1,2"
										String s = "" + String.valueOf(idList);
										String ids = s
												.substring(1, s.length() - 1)
												.replace(" ", "");
										deleteBlackName(ids);
									}
								}).setNegativeButton("取消", null).show();
				break;
			case R.id.titlebar_left:
				finish(); 
				break;
			// checkNum is set to 0 before the edit mode switches either way.
			case R.id.titlebar_right:
				checkNum = 0;
				if (isCancel) {
					cancelEdit();
				} else {
					edit();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * In edit mode, back cancels editing instead of finishing the activity. Returning false keeps
	 * the default back handling from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCancel) {
				cancelEdit();
			} else
				finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Continues the current query with the next currPage, appending to the existing list without a
	 * reset.
	 */
	@Override
	public void onLoadMore() {
		getBlackNameList(parkId, carNum);
	}

	@Override
	public void onRefresh() {
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
				bt_delete.setText("删除");
				bt_delete.setClickable(false);
		tvTitleRight.setText("编辑");
		idList.clear();
		isEdit = false;
		isCancel = false;
				list = new ArrayList();
				currPage = 0;
		getBlackNameList(parkId, carNum);
	}

	/**
	 * Every keystroke stores the text as carNum and starts a new page-0 query. Replacing list
	 * makes replies to earlier keystrokes be dropped in getBlackNameList.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.e("onTextChanged", "" + s);
		carNum = s+"";
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		tvTitleRight.setText("编辑");
		idList.clear();
		isEdit = false;
		isCancel = false;
				list = new ArrayList();
				currPage = 0;
		getBlackNameList(parkId, carNum);
	}

	/**
	 * Wires the title bar, delete, add and empty-view clicks to onClick, the list's pull events to
	 * onRefresh and onLoadMore, and the car number box to the TextWatcher methods.
	 */
	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("停车场黑名单");

		tvTitleRight.setText("编辑");
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		add.setOnClickListener(this);
		nullDataLin.setOnClickListener(this);
		blackList.setPullLoadEnable(true);
		blackList.setXListViewListener(this);
		carNum_et.addTextChangedListener(this);
		setListener();
	}


}
