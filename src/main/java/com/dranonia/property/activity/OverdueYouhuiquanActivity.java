/*
 * Lists coupons for the building in pages of ten, fetched with couponStatus "3", in a
 * pull-to-refresh XListView. getCouponList posts the current page number. When the reply arrives,
 * it appends the rows to datas, advances currPage and shows either the list or the empty
 * placeholder. Refresh, and a tap on the placeholder, replace datas with a new list and reset the
 * page to 0. Each request remembers which list it was made for, so replies to older queries are
 * dropped.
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
 * 过期优惠券Activity
 * 
 */
public class OverdueYouhuiquanActivity extends BaseActivity implements
		XListViewListener {
	/**
	 * Next page number sent as pageNo. It starts at 0 and advances only when a page returns at
	 * least one row.
	 */
	int currPage = 0;// 当前页数
	int DEF_PAGE_SIZE =  10;
	LinearLayout nullDataLin;
	private UserInfo userInfo;
	private String couponStatus="3";
	/**
	 * 优惠券数据集合
	 */
	List datas;
	CouponAdapter adapter;
	XListView overdueList;
	/**
	 * Total coupon count from the latest reply. It decides between the list and the empty view,
	 * and whether load-more stays enabled.
	 */
	int total;

	/**
	 * 从服务器获取数据
	 * 
	 * @param buildingId
	 * @param coupon_status
	 */
	private void getCouponList(String buildingId, String coupon_status) {
		// Load-more is turned back on for every request because a small total turns it off in
		// onSuccess.
		overdueList.setPullLoadEnable(true);
		overdueList.setPullRefreshEnable(true);
		// The page number is copied when the request is sent. currPage itself changes only in
		// onSuccess.
		int currPage = this.currPage;
		// The list this page belongs to; a new query replaces datas.
		final List requestDatas = datas;
		Log.i("页数", String.valueOf(currPage));

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("pageNo", String.valueOf(currPage));
		ajaxParams.put("pageSize", String.valueOf(DEF_PAGE_SIZE));
		ajaxParams.put("buildingId", buildingId);
		ajaxParams.put("couponStatus", coupon_status);
		MyApp.http.post(AppConfig.baseUrl + "coupon_listCoupon.action",
				ajaxParams, new AjaxCallBack<String>() {
					// Created in onStart and cancelled in both onFailure and onSuccess.
					private LoadingDialog progressDialog;

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.cancel();
						overdueList.stopRefresh();
						overdueList.stopLoadMore();
						ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
					}

					@Override
					public void onStart() {
						progressDialog = new LoadingDialog(
								OverdueYouhuiquanActivity.this, "请稍后...",R.anim.frame);
						progressDialog.show();
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.cancel();
						Log.i("停车场数据", t);
						// A reply to a query that a newer one has replaced is dropped.
						if (requestDatas != datas) {
							return;
						}
						try {
							JSONObject jb = new JSONObject(t);
							total = jb.getInt("total");
							if (0 == total) {
								nullDataLin.setVisibility(View.VISIBLE);
								overdueList
										.setVisibility(View.GONE);
							} else if (total > 0) {
								nullDataLin.setVisibility(View.GONE);
								overdueList
										.setVisibility(View.VISIBLE);
							}
							// A total of ten or fewer fits in one page, so load-more is turned
							// off.
							if (total <= DEF_PAGE_SIZE) {
								overdueList
										.setPullLoadEnable(false);
							}
							List list = JSON.parseArray(jb.getString("rows"),
									CouponBean.class);
							if (list.size() > 0) {
								OverdueYouhuiquanActivity.this.currPage++;
							}
							datas.addAll(list);
							// 第一页数据少于十条不够显示
							if (datas.size() <= DEF_PAGE_SIZE) {
								adapter = new CouponAdapter(
										OverdueYouhuiquanActivity.this, datas);
								overdueList
										.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// These run even when parsing throws, so the refresh and load-more
						// indicators always stop.
						overdueList.stopRefresh();
						overdueList.stopLoadMore();
						overdueList.setRefreshTime(AppConfig.fullDateFormat
								.format(new Date()));

					}

				});
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_overdue_youhuiquan);
		overdueList = (XListView) findViewById(R.id.overdueList);
		nullDataLin = (LinearLayout) findViewById(R.id.nullDataLin);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		datas = new ArrayList();
		getCouponList(AppConfig.buildingId, couponStatus);
	}

	/**
	 * 文本框点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nullDataLin:
			// A tap on the empty placeholder reloads from page 0 with a new list.
			datas = new ArrayList();
			currPage = 0;
			getCouponList(AppConfig.buildingId, couponStatus);
			break;
		default:
			break;
		}

	}

	/**
	 * 为各组件绑定监听器
	 */
	@Override
	protected void setViews() {
		nullDataLin.setOnClickListener(this);
		overdueList.setPullLoadEnable(true);
		overdueList.setXListViewListener(this);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		getCouponList(AppConfig.buildingId, couponStatus);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The new list makes replies to any older request fail the identity check in onSuccess.
		datas = new ArrayList();
		currPage = 0;
		getCouponList(AppConfig.buildingId, couponStatus);
	}
}
