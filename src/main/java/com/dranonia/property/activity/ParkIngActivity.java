/*
 * Shows a car park's parking records page by page, filtered by time type, start and end time and
 * plate number. initData loads the park list, either from AppConfig.cachedList or from the server,
 * into the park spinner. Choosing a park, searching, tapping the empty view or pulling to refresh
 * clears datas, resets currPage to 0 and calls loadData. Load-more keeps both, so the next page is
 * appended. Every record request goes through the shared callBack, which appends rows, advances
 * the page and builds or refreshes the adapter. setViews relies on the views found in
 * findViewsById.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.adapter.ParkRecordAdapter;
import com.dranonia.property.adapter.ParkingAdapter;
import com.dranonia.property.adapter.StringArrayAdapter;
import com.dranonia.property.bean.ParkRecord;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.DateTimeDialog;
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

public class ParkIngActivity extends BaseActivity implements XListViewListener {

	/**
	 * Created anew while datas holds at most one page; after that it is kept and only notified.
	 */
	ParkRecordAdapter adapter;
	/**
	 * Zero-based page sent as pageNo. It advances only when a response brings rows and is reset to
	 * 0 for each new query.
	 */
	int currPage = 0;
	/**
	 * Rows per request. It is also the limit for choosing a new adapter over a notify, and for
	 * turning load-more off.
	 */
	int DEF_PAGE_SIZE = 20;
	Spinner selectParking;
	private Spinner selectTimeType;

	/**
	 * Holds Parking items whose indexes match the park spinner positions.
	 */
	List parkingList;
	private UserInfo userInfo;
	XListView recordList;
	int total;
	/**
	 * Rows collected across pages for the current query. The item click handler reads from it, so
	 * each new query replaces the list rather than clearing it.
	 */
	List datas;
	LinearLayout nullDataLin;
	LoadingDialog dialog;
	/**
	 * Empty until a park is selected; loadData sends whatever value it holds.
	 */
	String parkId = "";
	private String[] timeTypes;
	String timeType = "0";
	private EditText startTime_et, endTime_et;
	private String startTimeStr = "";
	private String endTimeStr = "";
	private String carNum = "";
	private EditText carNum_et;
	private Button search;
	/**
	 * Not reassigned in this class, so every request sends status "0".
	 */
	private String status = "0";

	/**
	 * A cached list is reused across activity instances. Otherwise reqType and
	 * AppConfig.buildingId are posted and the parsed result fills the spinner.
	 */
	private void getParkingMessage(String reqType, String loginName) {
		if (AppConfig.cachedList != null) {
			parkingList = AppConfig.cachedList;
			selectParking.setAdapter(new ParkingAdapter(parkingList, this));
		} else {
			AjaxParams params = new AjaxParams();
			params.put("reqType", reqType);
			params.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action", params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtil.show(ParkIngActivity.this.getApplicationContext(), "网络连接异常", 500);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					Log.i("停车场数据", s);
					parkingList = JSON.parseArray(s, Parking.class);
					// Caching here lets the next opening of this screen skip the request.
					AppConfig.cachedList = parkingList;
					selectParking.setAdapter(new ParkingAdapter(parkingList, ParkIngActivity.this));
				}

			});
		}
	}

	/**
	 * Sends the current filter fields as they stand, with the page and page size. The response is
	 * handled by callBack, which appends to datas.
	 */
	final void loadData(String parkingId) {
		// Re-enabled on each request because an earlier small result may have turned load-more
		// off.
		recordList.setPullLoadEnable(true);
		recordList.setPullRefreshEnable(true);
		final int currPage = this.currPage;

		Log.i("页数", currPage + "");
		AjaxParams params = new AjaxParams();
		params.put("pageNo", String.valueOf(currPage));
		params.put("pageSize", String.valueOf(DEF_PAGE_SIZE));
		params.put("status", status);
		params.put("timeType", timeType);
		params.put("beginTime", startTimeStr);
		params.put("endTime", endTimeStr);
		params.put("carNum", carNum);
		params.put("parkId", parkingId);

		// 为停车记录测试
		Log.e("页数", currPage + "---");
		Log.e("车牌号", carNum + "---");
		Log.e("停车场parkId", parkingId + "---");
		Log.e("开始时间", startTimeStr + "---");
		Log.e("结束时间", endTimeStr + "---");

		MyApp.http.post(AppConfig.baseUrl + "report_parkingRecordReport.action", params, callBack);
	}

	private void setListener() {
		selectParking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Spinner positions index parkingList because the adapter was built from it.
				parkId = ((Parking) parkingList.get(position)).getPark_id();
				datas = new ArrayList();
				currPage = 0;
				// 加载数据
				loadData(parkId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		selectTimeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 maps to "", 1 to "0" and 2 to "1". The value is only stored and takes
				// effect on the next loadData.
				if (position == 0) {
					timeType = "";
				} else if (position == 1) {
					timeType = "0";
				} else if (position == 2) {
					timeType = "1";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 滑到顶部或底部时打印日志
		recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only logs; it does not trigger loading.
				if (firstVisibleItem == 0) {
					Log.e("log", "滑到顶部");
				}
				if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
					Log.e("log", "滑到底部");
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});

		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String inTimeStr = "";
				String outTimeStr = "";
				try {
					// 格式化入场时间和出场时间
					if (((ParkRecord) datas.get(position - 1)).getInTime() != null) {
						inTimeStr = AppConfig.fullDateFormat.format(((ParkRecord) datas.get(position - 1)).getInTime());
					}
					if (((ParkRecord) datas.get(position - 1)).getOutTime() != null) {
						outTimeStr = AppConfig.fullDateFormat.format(((ParkRecord) datas.get(position - 1)).getOutTime());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Passes the row's fields as extras; the detail screen receives times already
				// formatted.
				Intent intent = new Intent(ParkIngActivity.this, RecordDetailActivity.class);
				intent.putExtra("carNum", ((ParkRecord) datas.get(position - 1)).getCarNum());
				intent.putExtra("type", ((ParkRecord) datas.get(position - 1)).getUserType());
				intent.putExtra("inTime", inTimeStr);
				intent.putExtra("outTime", outTimeStr);
				// 停车记录传回来的是parkId
				intent.putExtra("parkId", ((ParkRecord) datas.get(position - 1)).getParkId());
				intent.putExtra("parkName", ((ParkRecord) datas.get(position - 1)).getParkName());
				// 区分详细页面是由那里跳转过来的
				intent.putExtra("from", "ParkIngActivity");
				intent.putExtra("inImgUrl", ((ParkRecord) datas.get(position - 1)).getEnterSnapPath());
				intent.putExtra("outImgUrl", ((ParkRecord) datas.get(position - 1)).getExitSnapPath());
				intent.putExtra("totalMoney", ((ParkRecord) datas.get(position - 1)).getFee());
				startActivity(intent);
			}
		});

	}

	/**
	 * Shared by every loadData call. onStart shows a new loading dialog, and both outcomes cancel
	 * it and stop the pull indicators.
	 */
	private AjaxCallBack callBack = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dialog.cancel();
			recordList.stopRefresh();
			recordList.stopLoadMore();
			ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
		}

		@Override
		public void onStart() {
			dialog = new LoadingDialog(ParkIngActivity.this, "正在玩命加载中...", R.anim.frame);
			dialog.show();
		}

		@Override
		public void onSuccess(String s) {
			super.onSuccess(s);

			try {

				dialog.cancel();
				Log.i("停车记录", s);
				JSONObject json = new JSONObject(s);
				// A total of 0 shows the empty view and a positive total shows the list. A
				// negative total changes neither and still goes into the title.
				total = json.getInt("total");
				tvTitle.setText("场内记录" + "(" + total + "条)");
				if (total == 0) {
					nullDataLin.setVisibility(View.VISIBLE);
					recordList.setVisibility(View.GONE);
				} else if (total > 0) {
					nullDataLin.setVisibility(View.GONE);
					recordList.setVisibility(View.VISIBLE);
				}
				// This local list shadows the recordList field, so the view is reached as
				// ParkIngActivity.this.recordList. Once the try block ends, the name refers to the
				// field again.
				List recordList = JSON.parseArray(json.getString("rows"), ParkRecord.class);
				// An empty page leaves currPage unchanged, so the next load-more asks for the same
				// page again.
				if (recordList.size() > 0) {
					currPage++;
				}
				for (int i = 0; i < recordList.size(); i++) {
					datas.add(recordList.get(i));
				}
				// Example: the first page of 20 rows gives size 20, which is at most 20, so a new
				// adapter is set. The second page of 20 gives 40, so the existing adapter is
				// notified.
				if (datas.size() <= DEF_PAGE_SIZE) {
					adapter = new ParkRecordAdapter(ParkIngActivity.this, datas);
					ParkIngActivity.this.recordList.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				// When total is 20 or less everything fits in one page, so load-more is turned off
				// until the next loadData.
				if (total <= DEF_PAGE_SIZE) {
					ParkIngActivity.this.recordList.setPullLoadEnable(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when parsing threw, so the pull indicators always stop after a successful
			// response.
			recordList.stopLoadMore();
			recordList.stopRefresh();
			recordList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
		}

	};

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);

		setContentView(R.layout.layout_activity_parkrecord);
		recordList = (XListView) findViewById(R.id.recordList);
		selectParking = (Spinner) findViewById(R.id.selectParking);
		selectTimeType = (Spinner) findViewById(R.id.selectTimeType);
		startTime_et = (EditText) findViewById(R.id.startTime);
		endTime_et = (EditText) findViewById(R.id.endTime);
		carNum_et = (EditText) findViewById(R.id.carNum);
		nullDataLin = (LinearLayout) this.findViewById(R.id.nullDataLin);

		search = (Button) this.findViewById(R.id.search);

	}

	@Override
	protected void initData() {

		// The profile supplies the login name passed when fetching parks.
		userInfo = MyApp.loadUserInfo(true);

		timeTypes = getResources().getStringArray(R.array.spinnertimetype);

		datas = new ArrayList();
		getParkingMessage("app", userInfo.getLoginName());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		case R.id.nullDataLin:
			// Tapping the empty view repeats the query with the current filters.
			datas = new ArrayList();
			currPage = 0;
			// 加载数据
			loadData(parkId);
			break;

		case R.id.startTime:
			// An empty field opens the picker at the current minute; otherwise it opens at the
			// field's own text.
			if ("".equals(startTime_et.getText().toString())) {
				new DateTimeDialog(this, AppConfig.minuteDateFormat.format(new Date())).showDialog(startTime_et);
			} else {
				new DateTimeDialog(this, startTime_et.getText().toString()).showDialog(startTime_et);
			}
			break;

		case R.id.endTime:
			if ("".equals(endTime_et.getText().toString())) {
				new DateTimeDialog(this, AppConfig.minuteDateFormat.format(new Date())).showDialog(endTime_et);
			} else {
				new DateTimeDialog(this, endTime_et.getText().toString()).showDialog(endTime_et);
			}
			break;

		case R.id.search:
			// Copies the three fields into the state that loadData sends.
			carNum = carNum_et.getText().toString();
			startTimeStr = startTime_et.getText().toString();
			endTimeStr = endTime_et.getText().toString();

			// The time fields hold no seconds, so the start takes the first second of its minute,
			// ":00", and the end the last, ":59". Empty fields stay empty.
			Date date = new Date();
			int seconds = date.getSeconds();
			if (seconds < 10) {
				if (!"".equals(startTimeStr)) {
					startTimeStr += ":00";
				}
				if (!"".equals(endTimeStr)) {
					endTimeStr += ":59";
				}
			} else {
				if (!"".equals(startTimeStr)) {
					startTimeStr += ":00";
				}
				if (!"".equals(endTimeStr)) {
					endTimeStr += ":59";
				}
			}

			// A new list and page 0 make the results replace the old ones instead of appending.
			datas = new ArrayList();
			currPage = 0;
			// 加载数据
			loadData(parkId);
			break;

		default:
			break;
		}
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(
				this.getResources().getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("场内记录");
		tvTitleLeft.setOnClickListener(this);
		nullDataLin.setOnClickListener(this);
		startTime_et.setOnClickListener(this);
		endTime_et.setOnClickListener(this);
		search.setOnClickListener(this);
		recordList.setPullLoadEnable(true);
		recordList.setXListViewListener(this);
		selectTimeType.setAdapter(new StringArrayAdapter(timeTypes, this));
		// Selection 1 maps to timeType "0". Disabling the spinner keeps that value fixed.
		selectTimeType.setSelection(1);
		selectTimeType.setEnabled(false);
		setListener();
	}

	@Override
	public void onLoadMore() {
		// Keeps datas and currPage, so the next page is appended.
		loadData(parkId);
	}

	@Override
	public void onRefresh() {
		// Re-reads only the two time fields, as typed, without the seconds that search appends.
		// carNum keeps its last searched value.
		startTimeStr = startTime_et.getText().toString();
		endTimeStr = endTime_et.getText().toString();
		datas = new ArrayList();
		currPage = 0;
		// 加载数据
		loadData(parkId);

	}

}
