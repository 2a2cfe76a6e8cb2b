/*
 * Shows a paged list of parking records for one parking lot. The records can be filtered by time
 * type, start and end time, and plate number, and tapping a row opens a detail screen. initData
 * loads the user and the parking-lot list, either from AppConfig.cachedList or from the server.
 * Selecting a lot in the spinner, searching, refreshing, or tapping the empty-data area resets
 * datas and currPage and calls loadData. loadData posts the filter fields, and the shared callBack
 * appends each returned page to datas and updates the list, the title count and the empty view.
 * setViews reads timeTypes, which initData sets, so it must run after initData.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ParkRecordActivity extends BaseActivity implements XListViewListener {
	
	private UserInfo userInfo;
	XListView recordList;
	LinearLayout nullDataLin;
	Spinner selectParking;
	private Spinner selectTimeType;
	private EditText startTime_et;
	private EditText endTime_et;
	private EditText carNum_et;

	private Button search;
	/**
	 * Rows accumulated across pages. It is replaced by a new list for each new query so the next
	 * response starts over, and onItemClick reads rows from it by position.
	 */
	List<ParkRecord> datas;
	ParkRecordAdapter adapter;
	List<Parking> parkingList;
	/**
	 * Page number sent as pageNo, starting at 0. onSuccess advances it only when a response
	 * carries rows, so an empty page makes the next load-more request the same page again.
	 */
	int currPage = 0;
	/** 默认分页大小 */
	int DEF_PAGE_SIZE = 20;
	/**
	 * Total row count reported by the server for the current filters. It drives the title, the
	 * empty view and whether pull-to-load stays enabled.
	 */
	int total;
	/** 进度条 */
	LoadingDialog dialog;
	/** 停车场ID */
	String parkId = "";
	/** 时间类型 */
	String timeType = "";
	/** 开始时间 */
	private String startTimeStr = "";
	/** 截至时间 */
	private String endTimeStr = "";
	/** 车牌号码 */
	private String carNum = "";
	/**
	 * Sent unchanged as the status parameter with every record request.
	 */
	private String status = "1";

	/** 时间类型选项 */
	private String[] timeTypes;

	private AjaxCallBack<String> callBack = new AjaxCallBack<String>() {

		@Override
		public void onStart() {
			// Each request creates a new LoadingDialog and closes the one before, so onSuccess and
			// onFailure cancel the only one showing.
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new LoadingDialog(ParkRecordActivity.this, "正在玩命加载中...", R.anim.frame);
			dialog.show();
		}

		@Override
		public void onSuccess(String arg0) {
			super.onSuccess(arg0);
			try {
				dialog.cancel();
				Log.i("历史记录", arg0);
				JSONObject json = new JSONObject(arg0);
				// A reply without "total" or "rows" throws here. The catch below absorbs it, and
				// the list still stops its refresh and load-more animations.
				total = json.getInt("total");
				tvTitle.setText("历史记录(" + total + "条)");
				// A negative total changes neither view's visibility.
				if (total == 0) {
					nullDataLin.setVisibility(View.VISIBLE);
					recordList.setVisibility(View.GONE);
				} else if(total>0){
					nullDataLin.setVisibility(View.GONE);
					recordList.setVisibility(View.VISIBLE);
				}
				List list = JSON.parseArray(json.getString("rows"), ParkRecord.class);
				if (list.size() > 0) {
					currPage++;
				}
				datas.addAll(list);
				// The adapter is rebuilt only when datas fits in one page, which is the first page
				// after a reset; later pages just notify. For example, 20 rows from the first page
				// create an adapter, and a second page bringing datas to 40 calls
				// notifyDataSetChanged.
				if (datas.size() <= DEF_PAGE_SIZE) {
					adapter = new ParkRecordAdapter(ParkRecordActivity.this, datas);
					recordList.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// When every row fits in one page there is nothing further to load, so
				// pull-to-load is switched off until the next loadData re-enables it.
				if (total <= DEF_PAGE_SIZE) {
					recordList.setPullLoadEnable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			recordList.stopLoadMore();
			recordList.stopRefresh();
			recordList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// The list's refresh and load-more states are ended so it does not stay in its loading
			// state after a failed request.
			dialog.cancel();
			recordList.stopRefresh();
			recordList.stopLoadMore();
			ToastUtil.show(ParkRecordActivity.this.getApplicationContext(), "网络连接异常",
					500);
		}

	};

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_parkrecord);

		recordList = (XListView) findViewById(R.id.recordList);
		
		selectParking = (Spinner) findViewById(R.id.selectParking);

		selectTimeType = (Spinner)findViewById(R.id.selectTimeType);
		startTime_et = (EditText) findViewById(R.id.startTime);
		endTime_et = (EditText) findViewById(R.id.endTime);

		carNum_et = (EditText) findViewById(R.id.carNum);
		
		
		nullDataLin = (LinearLayout) findViewById(R.id.nullDataLin);

		search = (Button) findViewById(R.id.search);

	}

	@Override
	protected void initData() {
		
		// The login name from this user is passed to getParkingMessage.
		userInfo = MyApp.loadUserInfo(true);

		timeTypes = getResources().getStringArray(R.array.spinnertimetype);

		datas = new ArrayList();
		// No records are requested here. They load once a parking lot is selected in the spinner,
		// which sets parkId.
		getParkingMessage("app",userInfo.getLoginName());
	}

	/**
	 * 加载历史停车信息
	 *
	 * @param id 停车场ID
	 */
	final void loadData(String id) {

		// Both pull directions are re-enabled on every request. onSuccess disables pull-to-load
		// again when the total fits in one page.
		recordList.setPullLoadEnable(true);
		recordList.setPullRefreshEnable(true);

		// currPage already points at the next page, because onSuccess increments it after each
		// non-empty page, so load-more needs no arithmetic here.
		int start = currPage;
		Log.i("页数", start + "");
		AjaxParams params = new AjaxParams();
		params.put("pageNo", String.valueOf(start));
		params.put("pageSize", String.valueOf(DEF_PAGE_SIZE));
		params.put("status", status);
		params.put("timeType", timeType);
		params.put("beginTime", startTimeStr);
		params.put("endTime", endTimeStr);
		params.put("carNum", carNum);
		params.put("parkId", id);

		Log.i("timeType", timeType);
		Log.i("车牌号", carNum + "---");
		Log.i("停车场id", id);
		Log.i("开始时间", startTimeStr + "---");
		Log.i("结束时间", endTimeStr + "---");

		MyApp.http.post(AppConfig.baseUrl + "report_parkingRecordReport.action", params, callBack);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.nullDataLin:
			// Tapping the empty-data area repeats the query from page 0 with the current filters.
			datas = new ArrayList();
			currPage = 0;
			loadData(parkId);
			break;
		case R.id.search:
			// The search fields are read only here. Time-type changes made in the spinner also
			// take effect at this point, because they do not reload by themselves.
			carNum = carNum_et.getText().toString();
			startTimeStr = startTime_et.getText().toString();
			endTimeStr = endTime_et.getText().toString();

			// 开始时间补上分钟的第一秒，结束时间补上最后一秒
			int seconds = new Date().getSeconds();
			// Either branch appends ":00" to a non-empty start and ":59" to a non-empty end, so
			// the minute-precision values cover whole minutes. Empty fields stay empty and are
			// sent that way.
			if(seconds<10) {
				if(!"".equals(startTimeStr)){
					startTimeStr += ":00";
				}
				if(!"".equals(endTimeStr)){
					endTimeStr += ":59";
				}
			}else {
				if(!"".equals(startTimeStr)){
					startTimeStr += ":00";
				}
				if(!"".equals(endTimeStr)){
					endTimeStr += ":59";
				}
			}

			Log.i("开始时间", startTimeStr + "---");
			Log.i("结束时间", endTimeStr + "---");
			datas = new ArrayList();
			currPage = 0;
			loadData(parkId);
			break;
		case R.id.startTime:
			// The picker opens at the current time when the field is empty, and at the field's own
			// text otherwise.
			if("".equals(startTime_et.getText().toString())) {
				new DateTimeDialog(this, AppConfig.minuteDateFormat.format(new Date())).showDialog(startTime_et);
			}else{
				new DateTimeDialog(this, startTime_et.getText().toString()).showDialog(startTime_et);
			}
			break;
		case R.id.endTime:
			if("".equals(endTime_et.getText().toString())) {
				new DateTimeDialog(this, AppConfig.minuteDateFormat.format(new Date())).showDialog(endTime_et);
			}else{
				new DateTimeDialog(this, endTime_et.getText().toString()).showDialog(endTime_et);
			}
			break;
		default:
			break;
		}
	}

	private void setListener() {
		/** 停车场 */
		selectParking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// parkingList feeds the spinner's adapter, so the spinner position indexes it
				// directly. Each selection reloads from page 0.
				parkId = parkingList.get(arg2).getPark_id();
				datas = new ArrayList();
				currPage = 0;
				loadData(parkId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		/** 时间类型 */
		selectTimeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 sends an empty timeType, while positions 1 and 2 send "0" and "1".
				// The new value is used only by the next search, refresh or load.
				if (arg2 == 0) {
					timeType = "";
				} else if (arg2 == 1) {
					timeType = "0";
				} else if (arg2 == 2) {
					timeType = "1";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Only logs when the list reaches its top or bottom. Paging is driven by the XListView
		// callbacks onLoadMore and onRefresh instead.
		recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到顶部的时候依然为0
				if (firstVisibleItem == 0) {
					Log.e("log", "滑到顶部");
				}
				// 滑到底部,需要判断是否全部显示出现，首先要满足最后一个可见item的位置等于总长度
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					Log.e("log", "滑到底部");
				}
			}
		});

		/** 列表点击事件 */
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String inTimeStr = "", outTimeStr = "";
				SimpleDateFormat format = AppConfig.fullDateFormat;
				try {
					// List positions are one ahead of datas, so position 1 reads datas.get(0).
					// Missing in and out times are passed on as empty strings.
					if (datas.get(arg2 - 1).getInTime() != null)
						inTimeStr = format.format(datas.get(arg2 - 1).getInTime());

					if (datas.get(arg2 - 1).getOutTime() != null)
						outTimeStr = format.format(datas.get(arg2 - 1).getOutTime());

				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(ParkRecordActivity.this, RecordDetailActivity.class);
				intent.putExtra("carNum", datas.get(arg2 - 1).getCarNum());
				intent.putExtra("type", datas.get(arg2 - 1).getUserType());
				intent.putExtra("inTime", inTimeStr);
				intent.putExtra("outTime", outTimeStr);
				intent.putExtra("parkId", datas.get(arg2 - 1).getParkId());
				intent.putExtra("parkName", datas.get(arg2 - 1).getParkName());
				intent.putExtra("from", "ParkRecordActivity");
				intent.putExtra("inImgUrl", datas.get(arg2 - 1).getEnterSnapPath());
				intent.putExtra("outImgUrl", datas.get(arg2 - 1).getExitSnapPath());
				intent.putExtra("totalMoney", datas.get(arg2 - 1).getFee());

				startActivity(intent);

			}
		});

	}
	private void getParkingMessage(String reqType,String loginName) {
		// AppConfig.cachedList is static, so once any screen has loaded the parking list, later
		// screens reuse it without a request.
		if (AppConfig.cachedList != null) {
			// 使用缓存的停车场列表
			parkingList = AppConfig.cachedList;
			selectParking.setAdapter(new ParkingAdapter(parkingList, this));
		} else {
			AjaxParams params = new AjaxParams();
			params.put("reqType", reqType);
			params.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action", params, new AjaxCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String arg0) {
					super.onSuccess(arg0);
					Log.i("停车场数据", arg0);
					// The list is cached before the spinner gets its adapter, so the selection
					// listener can index parkingList as soon as a lot is selected.
					parkingList = JSON.parseArray(arg0, Parking.class);
					AppConfig.cachedList = parkingList;
					selectParking.setAdapter(new ParkingAdapter(parkingList, ParkRecordActivity.this));
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtil.show(ParkRecordActivity.this.getApplicationContext(), "网络连接异常",
							500);
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the next page with the same filters and appends it to datas.
		loadData(parkId);
	}

	@Override
	public void onRefresh() {
		// Re-reads the time fields as raw text, without the ":00" and ":59" suffixes that search
		// adds, and keeps the plate number from the last search.
		startTimeStr = startTime_et.getText().toString();
		endTimeStr = endTime_et.getText().toString();
		datas = new ArrayList();
		currPage = 0;
		loadData(parkId);
	}

	@Override
	protected void setViews() {

		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null,
				null, null);
		tvTitle.setText("历史记录");
		tvTitleLeft.setOnClickListener(this);
		nullDataLin.setOnClickListener(this);

		startTime_et.setOnClickListener(this);
		endTime_et.setOnClickListener(this);
		search.setOnClickListener(this);

		// Together with setXListViewListener, this routes pull gestures to onRefresh and
		// onLoadMore.
		recordList.setPullLoadEnable(true);
		recordList.setXListViewListener(this);

		selectTimeType.setAdapter(new StringArrayAdapter(timeTypes, this));

		// The spinner listeners are attached only here, after the time-type adapter is set.
		setListener();

	}

}
