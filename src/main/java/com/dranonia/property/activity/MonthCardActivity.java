/*
 * Lists month cards page by page in a pull-to-refresh XListView, filtered by parking lot, car
 * number, car type and status, and opens screens to add a card or charge one. The lot list comes
 * from AppConfig.cachedList or, when that is empty, from the server, and choosing a lot in the
 * spinner starts a fresh query. Every fresh query swaps list for a new ArrayList and resets
 * currPage to 0 before calling getMonthCardList, while load-more keeps both so the next page is
 * appended. Each reply checks that list is still the one it was requested for, puts the total in
 * the title, appends the rows and advances currPage.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.util.Log;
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
import com.dranonia.property.adapter.MonthCardAdapter;
import com.dranonia.property.adapter.ParkingAdapter;
import com.dranonia.property.adapter.StringArrayAdapter;
import com.dranonia.property.bean.MonthCardBean;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MonthCardActivity extends BaseActivity implements XListViewListener{

	XListView monthCardList;
	
	/**
	 * Holds MonthCardBean rows and is shared with the adapter. It is replaced rather than cleared
	 * on a fresh query, so a late reply can be recognised by identity.
	 */
	List list;
	
	MonthCardAdapter mAdapter;
	
	int total;
	
	/**
	 * Zero-based page number sent with the next request; it advances only when a reply brings back
	 * rows.
	 */
	int currPage = 0;
	
	/**
	 * Sent as pageSize, and also the bound used to decide whether load-more stays on and whether a
	 * new adapter is built.
	 */
	int DEF_PAGE_SIZE=10;			//控制每次加载的大小。
	
	//筛选条件,页面初始化时为默认值
	String parkId = "";
	/**
	 * An empty string means the filter is not applied; an empty parkId also hides the search
	 * button.
	 */
	String carNum = "";
	String carType = "";
	String status = "";
	
	Spinner selectParking;
	private Spinner selectCarType;
	private Spinner selectStatus;
	
	LinearLayout nullDataLin;
	
	private String[] carTypes;
	private String[] statuses;
	
	private EditText carNum_et;
	
	Button search;
	
	private UserInfo userInfo;
	
	/**
	 * The parking spinner's positions index directly into this list.
	 */
	List parkingList;
	
	/**
	 * Both the add screen and the charge screen are started with code 0, so a result from either
	 * goes through the same branch in onActivityResult.
	 */
	int requestCode = 0;
	
	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(MonthCardActivity.this);
		setContentView(R.layout.layout_activity_monthcard);
		
		monthCardList = (XListView) findViewById(R.id.monthCardList);
		selectParking = (Spinner) findViewById(R.id.selectParking);
		selectCarType = (Spinner) findViewById(R.id.selectCarType);
		selectStatus = (Spinner) findViewById(R.id.selectStatus);
		carNum_et = (EditText) findViewById(R.id.carNum);
		search = (Button) findViewById(R.id.search);
		nullDataLin = (LinearLayout) findViewById(R.id.nullDataLin);
		list = new ArrayList();
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		carTypes = getResources().getStringArray(R.array.spinnercartype1);
		statuses = getResources().getStringArray(R.array.spinnerstatus);
		// No month-card query starts here; queries come from the parking spinner's selection, the
		// search button, pull-to-refresh, load-more or the empty view.
		getParkingMessage("app", userInfo.getLoginName());
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
		tvTitleRight.setText("添加");
		tvTitle.setText("月卡");
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		search.setOnClickListener(this);
		nullDataLin.setOnClickListener(this);
		
		monthCardList.setPullLoadEnable(true); 
		monthCardList.setXListViewListener(this);
		
		selectCarType.setAdapter(new StringArrayAdapter(carTypes, this));
		selectStatus.setAdapter(new StringArrayAdapter(statuses, this));
		
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// Passes the currently selected lot, which can be "" when the selected entry has an
			// empty id.
			Intent intent = new Intent(MonthCardActivity.this, AddMonthCardActivity.class);
			intent.putExtra("parkId", parkId);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.search:
			// The car number is read from the field only here; changing the car type or status
			// spinners starts no query, and the new values apply to the next one.
			this.carNum = carNum_et.getText().toString();
			list = new ArrayList();
			currPage = 0;
			getMonthCardList(this.parkId, carNum, carType, status);
			break;
		// Tapping the empty-data view reruns the current filters from page 0.
		case R.id.nullDataLin:
			list = new ArrayList();
			currPage = 0;
			getMonthCardList(this.parkId, carNum, carType, status);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing result Intent is ignored; only isOk true reloads from page 0.
		if(data !=null){
			boolean isOk = data.getBooleanExtra("isOk", false);
			switch(requestCode){
			case 0:
				if(isOk){
					list = new ArrayList();
					currPage = 0;
					getMonthCardList(parkId, carNum, carType, status);
				}
				break;
			}
		}
	}
	
	final void getMonthCardList(String parkId, String carNum, String carType, String status){
		
		// Load-more is switched back on for every request; the reply turns it off again when the
		// total fits in one page.
		monthCardList.setPullLoadEnable(true);
		monthCardList.setPullRefreshEnable(true);
		
		// Example: with currPage 2 the request asks for pageNo=2 and pageSize=10.
		int pageNo = currPage;
		// The list this page belongs to; a new query replaces list.
		final List requestList = list;
		Log.i("页数",pageNo+"");
		AjaxParams params = new AjaxParams();
		
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(DEF_PAGE_SIZE));
		params.put("parkId", parkId);
		params.put("carNum", carNum);
		params.put("carType", carType);
		params.put("status", status);
		params.put("loginName", userInfo.getLoginName());
		
		MyApp.http.post(AppConfig.baseUrl + "monthCard_list.action", params, new AjaxCallBack<String>() {
			
			private LoadingDialog progressDialog;

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// currPage is unchanged on failure, so the next load-more asks for the same page
				// again.
				progressDialog.cancel();
				monthCardList.stopRefresh();
				monthCardList.stopLoadMore();
				ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog = new LoadingDialog(MonthCardActivity.this, "请稍后...", R.anim.frame);
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Log.i("停车场数据", t);
				// A reply to a query that a newer one has replaced is dropped.
				if (requestList != list) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(t);
					// getInt throws if "total" is missing, which skips the list update but still
					// stops the refresh indicators.
					total = jsonObject.getInt("total");
					tvTitle.setText("月卡("+total+"张)");
					if(total == 0){
						nullDataLin.setVisibility(View.VISIBLE);
						monthCardList.setVisibility(View.GONE);
					}else if(total > 0){
						nullDataLin.setVisibility(View.GONE);
						monthCardList.setVisibility(View.VISIBLE);
					}
					// Example: total 8 turns load-more off. With total 25 it stays on after all 25
					// rows have arrived.
					if(total <= DEF_PAGE_SIZE){
						monthCardList.setPullLoadEnable(false);
					}
					List jsonList = JSON.parseArray(jsonObject.getString("rows"), MonthCardBean.class);
					// An empty page leaves currPage as it is, so the same page number is requested
					// next time.
					if(jsonList.size() > 0){
						currPage++;
					}
					list.addAll(jsonList);
					// Example: page 0 returns 10 rows, so list size 10 builds a new adapter on the
					// new list. Page 1 brings it to 20, and since the adapter already holds this
					// list only a notify is needed.
					if(list.size() <= DEF_PAGE_SIZE){
						mAdapter = new MonthCardAdapter(list , MonthCardActivity.this);
						monthCardList.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				monthCardList.stopLoadMore();
				monthCardList.stopRefresh();
				// The time shown by the pull-to-refresh header is formatted with
				// AppConfig.fullDateFormat.
				monthCardList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
			}
		});
	}

	@Override
	public void onRefresh() {
		list = new ArrayList();
		currPage = 0;
		getMonthCardList(parkId, carNum, carType, status);
	}

	@Override
	public void onLoadMore() {
		// Keeps list and currPage, so the reply is appended as the next page.
		getMonthCardList(parkId, carNum, carType, status);
	}
	
	private void setListener(){
		
		/*
		 * 停车场切换
		 */
		selectParking.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// parkingList cannot be null here, because the spinner's adapter is built from it.
				parkId = (((Parking)parkingList.get(position)).getPark_id());
				// The query below still runs even when the selected id is empty.
				if("".equals(parkId)){
					search.setVisibility(View.GONE);
				}else{
					search.setVisibility(View.VISIBLE);
				}
				list = new ArrayList();
				currPage = 0;
				getMonthCardList(parkId, carNum, carType, status);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		/*
		 * 车辆类型切换
		 */
		selectCarType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps spinner position to the carType code sent to the server; a position above 3
				// keeps the previous code.
				if(position==0){
					carType = "";
				}else if(position == 1){
					carType = "0";
				}else if(position == 2){
					carType = "1";
				}else if(position == 3){
					carType = "3";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		/*
		 * 状态切换
		 */
		selectStatus.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 sends "-1" and position 2 sends "1"; any other position keeps the
				// previous value.
				if(position==0){
					status = "";
				}else if(position == 1){
					status = "-1";
				}else if(position == 2){
					status = "1";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		/*
		 * 月卡列表点击事件
		 */
		monthCardList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Intent intent = new Intent(MonthCardActivity.this, ChargeMonthCardActivity.class);
				// Row positions are shifted by one against list, so position p reads
				// list.get(p-1).
				intent.putExtra("monthCardId", ((MonthCardBean)(list.get(position-1))).getId());
				intent.putExtra("parkId", ((MonthCardBean)(list.get(position-1))).getParkId());
				intent.putExtra("carNum", ((MonthCardBean)(list.get(position-1))).getCarNum());
				intent.putExtra("userName", ((MonthCardBean)(list.get(position-1))).getUserName());
				intent.putExtra("userPhone", ((MonthCardBean)(list.get(position-1))).getUserPhone());
				intent.putExtra("parkName", ((MonthCardBean)(list.get(position-1))).getParkName());
				intent.putExtra("carType", ((MonthCardBean)(list.get(position-1))).getCarType());
				intent.putExtra("cardType", ((MonthCardBean)(list.get(position-1))).getCardType());
				// Start and end dates are passed as yyyy-MM-dd strings, not as Date objects; a missing
				// date is passed as "".
				intent.putExtra("startTime", ((MonthCardBean)(list.get(position-1))).getStartTime() == null ? "" : format.format(((MonthCardBean)(list.get(position-1))).getStartTime()));
				intent.putExtra("endTime", ((MonthCardBean)(list.get(position-1))).getEndTime() == null ? "" : format.format(((MonthCardBean)(list.get(position-1))).getEndTime()));
				intent.putExtra("timePackageId", ((MonthCardBean)(list.get(position-1))).getTimePackageId());
				// Uses request code 0, so a result with isOk true reloads the list from page 0.
				startActivityForResult(intent, requestCode);
			}
		});
	}
	
	/*
	 * 获取登录用户所能管理的所有停车场信息
	 */
	private void getParkingMessage(String reqType, String loginName){
		// The cached list is shared across the app, so once it is filled no screen fetches it
		// again.
		if(AppConfig.cachedList != null){
			parkingList = AppConfig.cachedList;
			selectParking.setAdapter(new ParkingAdapter(parkingList, this));
		}else{
			AjaxParams params = new AjaxParams();
			params.put("reqType", reqType);
			// Only reqType and buildingId are sent.
			params.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action", params, new AjaxCallBack<String>() {
				
				private LoadingDialog progressDialog;

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					progressDialog.cancel();
					// After a failure parkingList stays null and the spinner has no adapter, so no
					// month-card query starts from a selection.
					ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
				}

				@Override
				public void onStart() {
					super.onStart();
					progressDialog = new LoadingDialog(MonthCardActivity.this, "请稍后...", R.anim.frame);
					progressDialog.show();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					progressDialog.cancel();
					Log.i("停车场数据", t);
					// The reply body is a JSON array of Parking objects; it is cached for later
					// screens.
					parkingList = JSON.parseArray(t, Parking.class);
					AppConfig.cachedList = parkingList;
					selectParking.setAdapter(new ParkingAdapter(parkingList, MonthCardActivity.this));
				}
			});
		}
	}
}
