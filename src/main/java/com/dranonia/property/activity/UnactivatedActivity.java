/*
 * Shows one building's coupons with status "0" in a paged XListView whose rows live in the shared
 * list datas. onResume, pull-to-refresh and a tap on the empty panel each put in a new datas and
 * reset currPage to 0 before calling getCouponList. Load-more calls it with the current page. Each
 * call posts one page request, and its callback appends the rows, advances currPage, switches the
 * empty panel and stops the list's refresh or load-more animation.
 */
package com.dranonia.property.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.adapter.CouponAdapter;
import com.dranonia.property.bean.CouponBean;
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

import org.json.JSONObject;

/**
 * Lists coupons with status "0" for AppConfig.buildingId, paged by XListView pull-to-refresh and
 * load-more; an empty-state panel replaces the list when the server reports no rows.
 */
public class UnactivatedActivity extends BaseActivity implements
		XListViewListener {

	XListView unactivatedList;
	CouponAdapter adapter;
	LinearLayout nullDataLin;
	// 当前页
	int currPage = 0;
	// 默认每页条数
	int DEF_PAGE_SIZE = 10;
	// 数据
	List datas;
	private UserInfo userInfo;
	// 总条数
	int total;
	private String couponStatus="0";
	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_unactivated);
		unactivatedList = (XListView) findViewById(R.id.unactivatedList);
		nullDataLin=(LinearLayout) findViewById(R.id.nullDataLin);
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
	}

	@Override
	protected void setViews() {
		nullDataLin.setOnClickListener(this);
		unactivatedList.setPullLoadEnable(true);
		unactivatedList.setXListViewListener(this);
	}

	/**
	 * 获取未启用优惠券
	 */
	private void getCouponList(String buildId,String couponStatus) {
		// Both gestures are turned back on for every request; onSuccess may turn load-more off
		// again.
		unactivatedList.setPullLoadEnable(true);
		unactivatedList.setPullRefreshEnable(true);
		int pageNo = currPage;
		// The list this page belongs to; a new query replaces datas.
		final List requestDatas = datas;
		Log.i("页数", pageNo + "");
		AjaxParams params = new AjaxParams();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", DEF_PAGE_SIZE + "");
		params.put("buildingId", buildId);
		params.put("couponStatus", couponStatus);
		MyApp.http
				.post(AppConfig.baseUrl
						+ "coupon_listCoupon.action", params,
						new AjaxCallBack<String>() {
							// Made in onStart and cancelled in onFailure or onSuccess, so those
							// two depend on onStart having run first.
							private LoadingDialog progressDialog;

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								progressDialog.cancel();
								unactivatedList.stopRefresh();
								unactivatedList.stopLoadMore();
								ToastUtil
										.show(getApplicationContext(),
												"网络连接异常", 500);
							}

							@Override
							public void onStart() {
								super.onStart();
								progressDialog = new LoadingDialog(
										UnactivatedActivity.this, "请稍后...",
										R.anim.frame);
								progressDialog.show();
							}

							@Override
							public void onSuccess(String s) {
								super.onSuccess(s);
								progressDialog.cancel();
								Log.i("停车场数据", s);
								// A reply to a query that a newer one has replaced is dropped.
								if (requestDatas != datas) {
									return;
								}
								try {
									JSONObject obj = new JSONObject(s);
									// total counts all matching rows on the server, not this
									// page's; a negative value changes neither view's visibility.
									total = obj.getInt("total");
									if (total == 0) {
										nullDataLin.setVisibility(View.VISIBLE);
										unactivatedList.setVisibility(View.GONE);
									} else if (total > 0) {
										nullDataLin.setVisibility(View.GONE);
										unactivatedList
												.setVisibility(View.VISIBLE);
									}
									// With at most one page of rows in total, page 0 holds
									// everything, so load-more is disabled: total 7 disables it,
									// total 25 leaves it on.
									if (total <= DEF_PAGE_SIZE) {
										unactivatedList.setPullLoadEnable(false);
									}
									List list = JSON.parseArray(
											obj.getString("rows"),
											CouponBean.class);
									// An empty page leaves currPage unchanged, so the next
									// load-more asks for the same page.
									if (list.size() > 0) {
										currPage++;
									}
									datas.addAll(list);// 增加分页数据
									// A size of up to one page means datas was just reset, so a
									// new adapter must be bound to the new list. For example, page
									// 0 brings 10 rows, giving size 10 and a new adapter; page 1
									// brings 5, giving size 15, and the existing adapter is
									// notified.
									if (datas.size() <= DEF_PAGE_SIZE) {
										adapter = new CouponAdapter(
												UnactivatedActivity.this,
												datas);
										unactivatedList.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();// 更新数据
									}
								} catch (Exception e) {
									// A malformed reply is only logged; the list's animations are
									// still stopped below.
									e.printStackTrace();
								}
								unactivatedList.stopRefresh();
								unactivatedList.stopLoadMore();
								unactivatedList
										.setRefreshTime(AppConfig.fullDateFormat
												.format(new Date()));
							}
						});
	}

	@Override
	protected void onResume() {
		// Every return to the screen starts again from page 0 in a new list, so the rows shown
		// before are dropped.
		datas = new ArrayList();
		currPage = 0;
		getCouponList(AppConfig.buildingId,couponStatus);
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nullDataLin:// 暂无数据
			datas = new ArrayList();
			currPage = 0;
			getCouponList(AppConfig.buildingId,couponStatus);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		datas = new ArrayList();
		currPage = 0;
		getCouponList(AppConfig.buildingId,couponStatus);
	}

	@Override
	public void onLoadMore() {
		// Keeps datas and currPage, so the reply is appended after the rows already shown.
		getCouponList(AppConfig.buildingId,couponStatus);
	}
}
