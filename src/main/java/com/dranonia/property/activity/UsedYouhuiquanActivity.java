/*
 * Shows one building's coupons with status "2" in a paged XListView backed by the shared list
 * datas. initData creates datas and sends the first request, so the list loads once when the
 * screen is set up. Pull-to-refresh and a tap on the empty panel replace datas and reset currPage
 * to 0, while load-more keeps both. getCouponList posts one page; its callback drops replies for a
 * replaced list, appends the rows, advances currPage and switches between the list and the empty
 * panel.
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
 * Lists coupons with status "2" for AppConfig.buildingId, paged by XListView pull-to-refresh and
 * load-more, with an empty-state panel shown when the server reports no rows.
 */
public class UsedYouhuiquanActivity extends BaseActivity implements
		XListViewListener {

	XListView usedList;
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
	private String couponStatus = "2";

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_used_youhuiquan);
		usedList = (XListView) findViewById(R.id.usedList);
		nullDataLin = (LinearLayout) findViewById(R.id.nullDataLin);
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		// datas must exist before the first request, because the request captures it and the reply
		// appends to it.
		datas = new ArrayList();
		getCouponList(AppConfig.buildingId, couponStatus);
	}

	@Override
	protected void setViews() {
		nullDataLin.setOnClickListener(this);
		usedList.setPullLoadEnable(true);
		usedList.setXListViewListener(this);
	}

	/**
	 * 获取已使用优惠券
	 */
	private void getCouponList(String buildId, String couponStatus) {
		// Re-enabled on each request; onSuccess turns load-more off when everything fits in one
		// page.
		usedList.setPullLoadEnable(true);
		usedList.setPullRefreshEnable(true);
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
							// Created in onStart and cancelled in onFailure or onSuccess, which
							// depend on onStart running first.
							private LoadingDialog progressDialog;

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								progressDialog.cancel();
								usedList.stopRefresh();
								usedList.stopLoadMore();
								ToastUtil
										.show(getApplicationContext(),
												"网络连接异常", 500);
							}

							@Override
							public void onStart() {
								super.onStart();
								progressDialog = new LoadingDialog(
										UsedYouhuiquanActivity.this, "请稍后...",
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
									// total is the server's count of all matching rows; 0 shows
									// the empty panel, and a negative value leaves the visibility
									// as it was.
									total = obj.getInt("total");
									if (total == 0) {
										nullDataLin.setVisibility(View.VISIBLE);
										usedList.setVisibility(View.GONE);
									} else if (total > 0) {
										nullDataLin.setVisibility(View.GONE);
										usedList.setVisibility(View.VISIBLE);
									}
									// For example, total 4 turns load-more off, because page 0
									// already returns every row; total 30 leaves it on.
									if (total <= DEF_PAGE_SIZE) {
										usedList.setPullLoadEnable(false);
									}
									List list = JSON.parseArray(
											obj.getString("rows"),
											CouponBean.class);
									// currPage moves only when rows arrive, so an empty page is
									// asked for again on the next load-more.
									if (list.size() > 0) {
										currPage++;
									}
									datas.addAll(list);// 增加分页数据
									// Up to one page in datas means the list is new, so the
									// adapter is rebuilt around it. For example, 10 rows gives a
									// new adapter, and then 3 more gives 13, so the existing
									// adapter is notified instead.
									if (datas.size() <= DEF_PAGE_SIZE) {
										adapter = new CouponAdapter(
												UsedYouhuiquanActivity.this,
												datas);
										usedList.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();// 更新数据
									}
								} catch (Exception e) {
									// Parse errors are only printed; the list's animations are
									// still stopped after the try.
									e.printStackTrace();
								}
								usedList.stopRefresh();
								usedList.stopLoadMore();
								usedList.setRefreshTime(AppConfig.fullDateFormat
										.format(new Date()));
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nullDataLin:// 暂无数据
			datas = new ArrayList();
			currPage = 0;
			getCouponList(AppConfig.buildingId, couponStatus);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A new list here makes any reply still pending for the old list be ignored.
		datas = new ArrayList();
		currPage = 0;
		getCouponList(AppConfig.buildingId, couponStatus);
	}

	@Override
	public void onLoadMore() {
		// currPage is not reset, so the next page is appended to the rows already shown.
		getCouponList(AppConfig.buildingId, couponStatus);
	}
}
