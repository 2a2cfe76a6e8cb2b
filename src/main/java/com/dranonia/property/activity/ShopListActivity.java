/*
 * Shows the building's shops as a paged, pull-to-refresh list. getBuildingShop requests one page
 * for currPage and appends the rows to datas. Each reset (initData, onRefresh, a successful
 * delete, an isOk result from AddShopActivity, or a tap on the empty-data view) replaces datas
 * with a new list and sets currPage back to 0. The title's right button switches edit mode through
 * edit and cancelEdit; in edit mode a row tap toggles its checkbox, records it in the adapter's
 * static checked map, and keeps idList and checkNum in step. The delete button, enabled only while
 * idList is non-empty, asks for confirmation and then passes the joined ids to deleteShop.
 */
package com.dranonia.property.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dranonia.property.R;
import com.dranonia.property.adapter.BuildingShopCheckAdapter;
import com.dranonia.property.adapter.BuildingShopCheckHolder;
import com.dranonia.property.bean.BuildingShopBean;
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

import com.alibaba.fastjson.JSON;

/**
 * Paged list of shops for the building in AppConfig.buildingId, with an edit mode for deleting
 * several shops at once.
 */
public class ShopListActivity extends BaseActivity implements
XListViewListener {

	
	LinearLayout nullDataLin;
	XListView shopList;
	BuildingShopCheckAdapter adapter;
	/**
	 * Zero-based page number of the next request; it only advances after a page that contains rows
	 * arrives.
	 */
	int currPage = 0;
	/** 默认的每页数量 */
	int DEF_PAGE_SIZE = 20;
	private UserInfo userInfo;
	/**
	 * Total row count reported by the server in the latest page reply.
	 */
	int total;
	/**
	 * Rows loaded so far; on each reset the list is replaced rather than cleared, so replies to an
	 * older request can be recognised by reference.
	 */
	List datas;
	Button bt_delete;
	/**
	 * isEdit controls whether row taps do anything; isCancel decides whether the title button and
	 * the back key leave edit mode or do their normal action.
	 */
	boolean isEdit = false;
	boolean isCancel = false;
	private Button add;
	LinearLayout leftLin;
	private LinearLayout rightLin;
	/**
	 * Request code used to start AddShopActivity; onActivityResult reloads only for code 0 with
	 * isOk true.
	 */
	private int requestCode = 0;
	/**
	 * Count of ticked rows, shown in the delete button and in the confirmation title.
	 */
	int checkNum;
	/** 存放批量删除商家的id */
	ArrayList idList;

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.selector_back), null, null,
				null);
		tvTitle.setText("商家列表");
		tvTitleRight.setText("编辑");
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		add.setOnClickListener(this);
		nullDataLin.setOnClickListener(this);
		shopList.setPullRefreshEnable(true);
		shopList.setPullLoadEnable(true);
		shopList.setXListViewListener(this);
		setListener();
	}

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_shoplist);
		shopList = (XListView) findViewById(R.id.shopList);
		nullDataLin = (LinearLayout) findViewById(R.id.nullDataLin);
		
		bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_delete.setOnClickListener(this);
		add = (Button) findViewById(R.id.add);
		leftLin = (LinearLayout) findViewById(R.id.leftLin);
		rightLin = (LinearLayout) findViewById(R.id.rightLin);
		// Created here because initData and the click handlers clear and fill it.
		idList = new ArrayList();
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		tvTitleRight.setText("编辑");
		idList.clear();
		isEdit = false;
		isCancel = false;
		datas = new ArrayList();
		currPage = 0;
		// 从服务器获取商家列表
		getBuildingShop(AppConfig.buildingId);
	}

	/**
	 * 分页获取楼宇的商家列表
	 * 
	 * @param buildingTag
	 */
	final void getBuildingShop(String buildingTag) {
		shopList.setVisibility(View.VISIBLE);
		nullDataLin.setVisibility(View.GONE);
		shopList.setPullLoadEnable(true);
		shopList.setPullRefreshEnable(true);
		// The page number and the target list are captured now, because currPage and datas can
		// change before the reply arrives.
		final int pageNumber = currPage;
		// The list this page belongs to; a new query replaces datas.
		final List requestDatas = datas;
		Log.i("页数", currPage + "");
		AjaxParams params = new AjaxParams();
		params.put("pageNo", pageNumber + "");
		params.put("pageSize", DEF_PAGE_SIZE + "");
		params.put("buildingId", AppConfig.buildingId);
		MyApp.http.post(AppConfig.baseUrl + "shop_pageList.action", params,
				new AjaxCallBack<String>() {
					private LoadingDialog progressDialog;

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = new LoadingDialog(
								ShopListActivity.this, "请稍后...", R.anim.frame);
						progressDialog.show();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String errorMsg) {
						super.onFailure(t, errorNo, errorMsg);
						progressDialog.cancel();
						shopList.stopRefresh();
						shopList.stopLoadMore();
						ToastUtil.show(getApplicationContext(), "网络连接异常",
								500);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.cancel();
						Log.i("停车场数据", t);
						// A reply to a query that a newer one has replaced is dropped.
						if (requestDatas != datas) {
							// For example, a load-more reply that arrives after onRefresh has
							// installed a new datas is discarded without touching the list.
							return;
						}
						try {
							JSONObject json = new JSONObject(t);
							total = json.getInt("total");
							if (total == 0) {
								nullDataLin.setVisibility(View.VISIBLE);
								leftLin.setVisibility(View.GONE);
								shopList.setVisibility(View.GONE);
							} else if (total > 0) {
								nullDataLin.setVisibility(View.GONE);
								leftLin.setVisibility(View.VISIBLE);
								shopList.setVisibility(View.VISIBLE);
							}
							// When all rows fit in one page, load-more is switched off; e.g. a
							// total of 18 with a page size of 20 leaves only refresh.
							if (total <= DEF_PAGE_SIZE) {
								shopList.setPullLoadEnable(false);
							}
							List pageList = JSON.parseArray(json.getString("rows"),
									BuildingShopBean.class);
							// currPage moves on only when rows came back, so an empty page is
							// requested again on the next load-more.
							if (pageList.size() > 0) {
								currPage++;
							}
							datas.addAll(pageList);
							// A size within one page means this is the first page of a new list,
							// so a new adapter is bound. E.g. 20 rows create an adapter, and a
							// second page of 15, bringing the total to 35, only notifies the
							// existing one.
							if (datas.size() <= DEF_PAGE_SIZE) {
								adapter = new BuildingShopCheckAdapter(
										ShopListActivity.this, datas, total);
								shopList.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							// Parse errors are only printed; the refresh and load-more indicators
							// below are still stopped.
							e.printStackTrace();
						}
						shopList.stopRefresh();
						shopList.stopLoadMore();
						shopList.setRefreshTime(AppConfig.fullDateFormat
								.format(new Date()));
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// A missing extra counts as false, so the current list is kept.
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
					datas = new ArrayList();
					currPage = 0;
					// 从服务器获取商家列表
					getBuildingShop(AppConfig.buildingId);
				}
				break;
			}
		}

	}

	/**
	 * 删除商家
	 * 
	 * @param id
	 */
	final void deleteShop(String id) {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		MyApp.http.post(AppConfig.baseUrl + "shop_deleteByIds.action", params,
				new AjaxCallBack<String>() {
					private LoadingDialog progressDialog;

					@Override
					public void onStart() {
						progressDialog = new LoadingDialog(
								ShopListActivity.this, "请稍后...", R.anim.frame);
						progressDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String errorMsg) {
						super.onFailure(t, errorNo, errorMsg);
						progressDialog.cancel();
						ToastUtil.show(getApplicationContext(), "网络连接异常",
								500);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.cancel();
						Log.i("删除商户结果", t);
						JSONObject json;
						try {
							json = new JSONObject(t);
							// The toast always shows the server's retInfo. A ret of "0" resets the
							// edit state and reloads from page 0, "-1" adds a retry toast, and any
							// other value changes nothing else.
							String ret = json.getString("ret");
							String retInfo = json.getString("retInfo");
							ToastUtil.show(getApplicationContext(), retInfo,
									500);
							if ("0".equals(ret)) {
								bt_delete
										.setBackgroundResource(R.drawable.grey1circle_color);
								bt_delete.setText("删除");
								bt_delete.setClickable(false);
								tvTitleRight.setText("编辑");
								idList.clear();
								isEdit = false;
								isCancel = false;
								datas = new ArrayList();
								currPage = 0;
								// 从服务器获取商家列表
								getBuildingShop(AppConfig.buildingId);

							} else if ("-1".equals(ret)) {
								ToastUtil.show(getApplicationContext(), "删除失败，请重试",
										500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh also drops any ticked ids and restores the delete button and title
		// labels before it reloads page 0.
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		tvTitleRight.setText("编辑");
		idList.clear();
		isEdit = false;
		isCancel = false;
		datas = new ArrayList();
		currPage = 0;
		// 从服务器获取商家列表
		getBuildingShop(AppConfig.buildingId);

	}

	@Override
	public void onLoadMore() {
		// Continues from currPage into the current datas, so it depends on the last non-empty page
		// having advanced currPage.
		getBuildingShop(AppConfig.buildingId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_right:
			// checkNum restarts at 0 on every tap of the title button, whether edit mode is being
			// entered or left.
			checkNum = 0;
			if (isCancel)
				cancelEdit();
			else
				edit();
			break;
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.nullDataLin:
			// Tapping the empty-data view retries page 0 with a new list and leaves the edit state
			// as it is.
			datas = new ArrayList();
			currPage = 0;
			getBuildingShop(AppConfig.buildingId);
			break;
		case R.id.add:
			Intent intent = new Intent(this, AddShopActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.bt_delete:
			/** 获取批量删除的id */
			new AlertDialog.Builder(this)
					.setTitle("您确定要删除选中的" + checkNum + "项吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// An ArrayList prints as "[a, b]"; removing the brackets and
									// spaces turns ids 3 and 7 into "3,7", which is sent as the id
									// parameter.
									String ids = "" + String.valueOf(idList);
									ids = ids.substring(1, ids.length() - 1);
									ids = ids.replace(" ", "");
									deleteShop(ids);
								}
							}).setNegativeButton("取消", null).show();
			break;
		}
	}

	/** 开启编辑模式 */
	private void edit() {
		// Without a loaded first page there are no rows to edit.
		if (adapter == null) {
			return;
		}
		shopList.setPullRefreshEnable(false);
		tvTitleRight.setText("取消编辑");
		isEdit = true;
		// The adapter's flag is flipped rather than set, so edit and cancelEdit must alternate;
		// isCancel enforces that alternation.
		adapter.editMode = !adapter.editMode;
		adapter.notifyDataSetChanged();
		shopList.setVisibility(View.VISIBLE);
		isCancel = true;

	}

	/** 取消编辑模式 */
	private void cancelEdit() {
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		shopList.setPullRefreshEnable(true);
		// The checked map is indexed by position in datas, and each value is unboxed as a Boolean,
		// so every index below datas.size() needs an entry.
		for (int i = 0; i < datas.size(); i++) {
			if ((Boolean) BuildingShopCheckAdapter.getCheckedMap().get(i)) {
				BuildingShopCheckAdapter.getCheckedMap().put(i, false);
				checkNum--;
			}
		}

		tvTitleRight.setText("编辑");
		isEdit = false;
		adapter.editMode = !adapter.editMode;
		adapter.notifyDataSetChanged();
		idList.clear();
		isCancel = false;
	}

	/** 设置表格中每项的点击事件 */
	private void setListener() {
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				// List positions are one ahead of datas indices, so every lookup uses position -
				// 1; e.g. tapping position 1 toggles datas[0].
				if (isEdit) {
					BuildingShopCheckHolder viewHolder = (BuildingShopCheckHolder) view
							.getTag();
					// 改变CheckBox的状态
					viewHolder.checkBox.toggle();
					// 将CheckBox的选中与否状态记录下来
					BuildingShopCheckAdapter.getCheckedMap().put(position - 1,
							viewHolder.checkBox.isChecked());
					if (viewHolder.checkBox.isChecked()) {
						checkNum++;
						idList.add(((BuildingShopBean) datas.get(position - 1))
								.getId());
					} else {
						checkNum--;
						int pos = idList
								.indexOf(((BuildingShopBean) datas
										.get(position - 1)).getId());
						// The index found by indexOf is used, so exactly that id's first entry is
						// removed from idList.
						idList.remove(pos);
					}
					// The button is enabled and shows the count only while at least one id is
					// ticked.
					if (idList.size() > 0) {
						bt_delete
								.setBackgroundResource(R.drawable.login_btn_selector);
						bt_delete.setClickable(true);
						bt_delete.setText("删除" + checkNum + "项");
					} else {
						bt_delete
								.setBackgroundResource(R.drawable.grey1circle_color);
						bt_delete.setText("删除");
						bt_delete.setClickable(false);
					}
				}
			}
		});
	}

	/** 点击手机返回按钮事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back only leaves edit mode; otherwise it closes the screen. Either way the
		// default key handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCancel)
				cancelEdit();
			else
				finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
