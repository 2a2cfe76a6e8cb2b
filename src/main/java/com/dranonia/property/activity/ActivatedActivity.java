/*
 * Lists coupons with status "1" for the configured building, page by page, in an XListView with
 * pull-to-refresh and load-more. initData, onRefresh and a tap on the empty placeholder start over
 * with a fresh datas list and page 0. onLoadMore requests currPage and appends to the current
 * list. Each reply adds rows to datas, moves currPage on when rows arrive, and shows or hides the
 * placeholder based on total. datas, currPage, total and adapter are shared between these
 * listeners and the request callbacks.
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

public class ActivatedActivity extends BaseActivity implements XListViewListener {
	
	CouponAdapter adapter;
	/**
	 * currPage is the next pageNo to request: it starts at 0 and is advanced only by a reply that
	 * returns rows. total holds the count from the last reply.
	 */
	int currPage=0, DEF_PAGE_SIZE=10,total;
	private UserInfo userInfo;
	XListView activatedList;
	List datas;
	LinearLayout nullDataLin;
	LoadingDialog dialog;
	private String couponStatus="1";
	
	private void getCouponList(String buildingId, final String status) {

		// Load-more is re-enabled on every request; onSuccess turns it off again when the total
		// fits in one page.
		activatedList.setPullLoadEnable(true);
		activatedList.setPullRefreshEnable(true);
		// The list this page belongs to; a new query replaces datas.
		final List requestDatas = datas;
		Log.i("页数", currPage +"");
		
		AjaxParams params = new AjaxParams();
		
		params.put("pageNo", String.valueOf(currPage));
		params.put("pageSize", String.valueOf(DEF_PAGE_SIZE));
		params.put("buildingId", buildingId);
		params.put("couponStatus", status);

		MyApp.http.post(AppConfig.baseUrl	+ "coupon_listCoupon.action", params, new AjaxCallBack<String>() {
			public void onFailure(Throwable throwable,int errorNo,String strMsg) 
			{
				super.onFailure(throwable, errorNo, strMsg);
				dialog.cancel();
				activatedList.stopRefresh();
				activatedList.stopLoadMore();
				ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
			}
			public void onStart()
			{
				// The dialog is created when the request starts, and both onFailure and onSuccess
				// cancel it.
				dialog = new LoadingDialog(ActivatedActivity.this, "请稍后...", R.anim.frame);
				dialog.show();
				super.onStart();
			}
			public void onSuccess(String strMsg) 
			{
				super.onSuccess(strMsg);
				Log.i("停车场数据", strMsg);
				dialog.cancel();
				// A reply to a query that a newer one has replaced is dropped.
				if (requestDatas != datas) {
					return;
				}
				
				try {
					JSONObject obj = new JSONObject(strMsg);
					// A total of 0 shows the placeholder and hides the list. A negative total
					// leaves both views as they were.
					total = obj.getInt("total");
					if (total == 0) {
						nullDataLin.setVisibility(View.VISIBLE);
						activatedList.setVisibility(View.GONE);
					}else if(total > 0) {
						nullDataLin.setVisibility(View.GONE);
						activatedList.setVisibility(View.VISIBLE);
					}
					// For example, total 7 fits in page 0, so load-more is switched off; with
					// total 25 it stays on.
					if (total <= DEF_PAGE_SIZE) {
						activatedList.setPullLoadEnable(false);
					}
					List list = JSON.parseArray(obj.getString("rows"), CouponBean.class);
					// An empty page leaves currPage alone, so the next load-more asks for the same
					// page again.
					if (list.size()>0) {
						currPage+=1;
					}
					datas.addAll(list);
					// While datas holds at most one page, a new adapter is bound. This covers the
					// first reply after each reset, e.g. 10 rows gives size 10. Later pages, e.g.
					// size 20, only notify the existing adapter, which shares the same list.
					if(datas.size() <= DEF_PAGE_SIZE)
					{
						adapter = new CouponAdapter(ActivatedActivity.this, datas);
						activatedList.setAdapter(adapter);
					}
					else
						adapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					// A parse failure is only logged; the indicators below are still stopped.
					e.printStackTrace();
				}
				activatedList.stopRefresh();
				activatedList.stopLoadMore();
				activatedList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
			}
		});
	}

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_activated);
		
		activatedList = (XListView) findViewById(R.id.activatedList);
		nullDataLin = (LinearLayout) findViewById(R.id.nullDataLin);
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		// datas must exist before the first request, because getCouponList captures this list to
		// recognise its own reply.
		datas = new ArrayList<>();
		getCouponList(AppConfig.buildingId, couponStatus);
	}

	@Override
	protected void setViews() {
		nullDataLin.setOnClickListener(this);
		activatedList.setPullLoadEnable(true);
		activatedList.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		// A new list makes any reply still in flight for the old list fail the identity check, so
		// it is dropped.
		datas=  new ArrayList();
		currPage = 0;
		getCouponList(AppConfig.buildingId, couponStatus);
	}

	@Override
	public void onLoadMore() {
		// Keeps datas and currPage, so the reply is appended after the rows already shown.
		getCouponList(AppConfig.buildingId, couponStatus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nullDataLin:
			datas=  new ArrayList();
			currPage = 0;
			getCouponList(AppConfig.buildingId, couponStatus);
			break;

		default:
			break;
		}
	}
}
