/*
 * Shows, for one parking lot and a date range, a pie chart of income by payment method. Start-up
 * takes the lot list from AppConfig.cachedList or fetches it. It then picks the first lot and
 * today as both ends of the range, and requests the report. Later changes of lot (through the
 * dialog) or range (through the date screen's result) update the shared fields parkingId,
 * startTime and endTime and request again. Each report reply is split by JsonSeriesParser into
 * labels and amounts, turned into PieData by getPieData and drawn by showChart.
 */
package com.dranonia.property.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.dranonia.property.R;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.JsonSeriesParser;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 描述：付费类型
 */
public class PayTypeActivity extends BaseActivity {


	LinearLayout loading;
	PieChart mChart;
	
	/**
	 * Id of the lot the chart currently shows; every reload after start-up reads it, so it changes
	 * together with the park label.
	 */
	String parkingId = "";
	List<Parking> parkingList;
	UserInfo userInfo;
	
	int dayNum=0;
	/**
	 * Range bounds in AppConfig.dateFormat text; both begin as today's date, are handed to the
	 * date screen and are sent with each report request.
	 */
	String startTime = "";
	String endTime = "";
	private Spinner selectDay;
	private Spinner selectParking;
	TextView selectDayTv;
	TextView selectParkTv;
	/**
	 * Index in parkingList of the last lot picked in the dialog, used to preselect that row the
	 * next time it opens; it starts at 0, matching the first lot chosen on load.
	 */
	int yourChosePark = 0;
	
	/**
	 * Local codes compared with the resultCode given to onActivityResult; RESULT_OK here is 1, not
	 * the platform's -1.
	 */
	private static final int RESULT_OK = 1; 
	private static final int RESULT_NO = 0; 
	
	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_paytype);
		mChart = (PieChart) findViewById(R.id.spread_pie_chart);
		selectDay = (Spinner)findViewById(R.id.selectDay);
		selectParking =(Spinner) findViewById(R.id.selectParking);
		loading = (LinearLayout) findViewById(R.id.loading);
		selectDayTv =(TextView) findViewById(R.id.selectDayTv);
		selectParkTv = (TextView) findViewById(R.id.selectParkTv);
		
	}

	@Override
	protected void initData() {
		// User info is loaded before getParkingMessage because every report request sends its
		// login name as userName.
		userInfo = MyApp.loadUserInfo(true);
		getParkingMessage("app", userInfo.getLoginName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			PayTypeActivity.this.finish();
			break;
		case R.id.selectDayTv:
			// The picker receives the current bounds so it can show them; the request code 1 plays
			// no part on return, since only the result code is checked.
			Intent intent=new Intent(this,SelectDateShupingActivity.class);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			startActivityForResult(intent, 1);
			break;
		case R.id.selectParkTv:
			showChoseParkDia();
			break;
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


		// Only result code 1 is handled: the returned bounds replace the current ones, the label
		// shows them as "start至end" and the chart reloads for the current lot; any other code
		// leaves range and chart unchanged.
		switch (resultCode) {  
		case RESULT_OK:  
			Bundle bundleres = intent.getExtras();  
			startTime = bundleres.getString("startTime");
			endTime = bundleres.getString("endTime");
			selectDayTv.setText(startTime+"至"+endTime);
			getPayTypeData(parkingId, startTime, endTime, "app", userInfo.getLoginName());
			break;  
		  
		}  
	
	}
	

	
	/**
	 * The first argument is sent as reqType and the second is never read; buildingId comes from
	 * AppConfig.buildingId.
	 */
	private void getParkingMessage(String reqType,String loginName) {
		// With a cached list the network is skipped; both branches set the same defaults (first
		// lot, today to today, its name in the lot label) and then request the report, writing
		// into views that findViewsById must already have found.
		if(AppConfig.cachedList!=null){
			parkingList = AppConfig.cachedList;
			// The success branch below caches a list only after checking it is not empty, so a
			// list cached there always has an element 0.
			parkingId = parkingList.get(0).getPark_id();
			startTime = AppConfig.dateFormat.format(new Date());
			endTime = AppConfig.dateFormat.format(new Date());
			selectDayTv.setText(startTime+"至"+endTime);
			selectParkTv.setText(parkingList.get(0).getPark_name());
			dayNum=7;
			getPayTypeData(parkingList.get(0).getPark_id(), AppConfig.dateFormat.format(new Date()), AppConfig.dateFormat.format(new Date()), "app", userInfo.getLoginName());
		}else{
			AjaxParams params = new AjaxParams();
			params.put("reqType", reqType);
			params.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl+"report_getLoginUserPark.action", params,
					new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtil.show(PayTypeActivity.this.getApplicationContext(), "网络连接异常", 500);
				}
	
	
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(String s) {
				
					super.onSuccess(s);
					Log.i("停车场数据", s);
					// The parsed list also backs the park dialog, so the dialog offers exactly the
					// lots of the latest reply.
					parkingList = JSON.parseArray(s,Parking.class);
					// A building without parks leaves the screen without a chart.
					if (parkingList.isEmpty()) {
						return;
					}
					// Cached only when non-empty, so later openings of this screen skip this
					// request.
					AppConfig.cachedList = parkingList;
					parkingId = parkingList.get(0).getPark_id();
					startTime = AppConfig.dateFormat.format(new Date());
					endTime = AppConfig.dateFormat.format(new Date());
					selectDayTv.setText(startTime+"至"+endTime);
					selectParkTv.setText(parkingList.get(0).getPark_name());
					getPayTypeData(parkingList.get(0).getPark_id(), AppConfig.dateFormat.format(new Date()), AppConfig.dateFormat.format(new Date()), "app", userInfo.getLoginName());
				}
	
			});
		}
		
	}
	

	/**
	 * Posts the lot, range and user to the payment-type report and redraws the chart from the
	 * reply. Every call starts its own request. onStart shows the loading view and hides the
	 * chart. On failure only the loading view is hidden, so the chart stays hidden until a later
	 * request succeeds.
	 */
	final void getPayTypeData(String parkId, String beginTime, String endTime, String reqType, String userName) {
		AjaxParams params = new AjaxParams();
		params.put("parkId", parkId);
		params.put("beginTime", beginTime);
		params.put("endTime", endTime);
		params.put("reqType", reqType);//reqType=app
		params.put("userName", userName);
		MyApp.http.post(AppConfig.baseUrl+"report_paymentTypeDayReport.action", params,
				new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.show(PayTypeActivity.this.getApplicationContext(), "网络连接异常", 500);
				loading.setVisibility(View.GONE);
			}


			@Override
			public void onStart() {
				super.onStart();
				loading.setVisibility(View.VISIBLE);
				mChart.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.i("图表数据", s);
				loading.setVisibility(View.GONE);
				mChart.setVisibility(View.VISIBLE);
				PieData pieData;
				// Labels and amounts come from the same reply and getPieData pairs them by index,
				// so the amount array must be at least as long as the label array.
				String legendXValues[] = JsonSeriesParser.parseAxis(s);
				float legendYValues[] = JsonSeriesParser.parseFirstData(s);
				pieData = getPieData(legendXValues, legendYValues);
				// Clearing first drops the slices of the previous lot or range before the new data
				// is set.
				mChart.clear();	
				showChart(mChart, pieData);
			}
		});
		 
		 
	}
		
	
	/**
	 * 
	 * 设置系列数据
	 * 
	 * @param xValues
	 * 
	 *            X轴刻度
	 * 
	 * @param yValues
	 *            Y轴刻度
	 */

	final PieData getPieData(String[] xValues, float[] yValues) {

		// The label count sets the slice count; an amount array shorter than this makes the loops
		// below throw.
		int count = xValues.length;

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Each legend label carries the raw amount, e.g. label "cash" with 12.5 becomes
			// "cash:12.5元", while the slice itself shows a percentage.
			xVals.add(xValues[i] + ":" + yValues[i] + "元");

		}

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {

			// The second Entry argument is the x index that ties slice i to label i.
			yVals1.add(new Entry(yValues[i], i));
		}

		// create pie data set

		PieDataSet set = new PieDataSet(yVals1,"");

		set.setSliceSpace(0f);

		// add many colors

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Four colors only; the chart library reuses them in order, so with more than four slices
		// the fifth is yellow again.
		colors.add(Color.rgb(254, 167, 0));//黄色

		colors.add(Color.rgb(109,162,242));//蓝色

		colors.add(Color.rgb(255,92,93));//红色

		colors.add(Color.rgb(115,181,93));//绿色

		 

		

		set.setColors(colors);

		getResources().getDisplayMetrics();


		return new PieData(xVals, set);

	}
	
	/**
	 * 
	 * 描述：显示图表
	 * 
	 * @param pieChart
	 * @param pieData
	 */
	final void showChart(PieChart pieChart, PieData pieData) {
		// Slices show shares of the total: setUsePercentValues together with PercentFormatter
		// turns amounts 30 and 10 into 75 % and 25 %, while the legend keeps the amounts.
		pieChart.setHoleColorTransparent(false);
		pieChart.setDescription("");
		pieChart.setDescriptionTextSize(16f);
		pieChart.setDrawCenterText(false);
		// 设置是否现在比例图
		pieChart.setUsePercentValues(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setTransparentCircleRadius(35f);
		pieChart.setHoleRadius(25f);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		pieChart.setCenterTextSize(14f);

		pieChart.setClickable(false);// 设置不可点击

		// 设置比例图的显示数据
		pieData.setValueFormatter(new PercentFormatter());

		pieData.setValueTextSize(12f);

		pieData.setValueTextColor(Color.rgb(255, 255, 255));

		pieChart.setData(pieData);

		Legend mLegend = pieChart.getLegend();

		mLegend.setPosition(LegendPosition.LEFT_OF_CHART);

		mLegend.setForm(LegendForm.SQUARE);

		mLegend.setTextSize(12f);

		// The one-second animation on both axes runs after setData so the new slices are drawn in.
		pieChart.animateXY(1000, 1000);
	}
	
	/**
	 * 选择停车场的对话框
	 * */
	private void showChoseParkDia() {
		// Until the park list has arrived there is nothing to choose from.
		if (parkingList == null) {
			return;
		}
		// Dialog row i maps back to parkingList.get(i), which the click handler relies on.
		final String[] parks = new String[parkingList.size()];
		final String[] parkIds = new String[parkingList.size()];
		for(int i=0; i<parkingList.size(); i++){
			parks[i] = parkingList.get(i).getPark_name();
			parkIds[i] = parkingList.get(i).getPark_id();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择停车场");
		builder.setSingleChoiceItems(parks, yourChosePark, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a row stores its index, switches lot and label, reloads with the current
				// range and closes the dialog with no confirm step.
				yourChosePark = which;
				parkingId = parkingList.get(yourChosePark).getPark_id();
				selectParkTv.setText(parkingList.get(yourChosePark).getPark_name());
				getPayTypeData(parkingId, startTime, endTime, "app", userInfo.getLoginName());
				dialog.cancel();	
			}
		});
		builder.create().show();
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("各支付方式收入额");
			
		tvTitleLeft.setOnClickListener(this);
		// Only these three views react to taps; onClick dispatches on their ids.
		selectDayTv.setOnClickListener(this);
		selectParkTv.setOnClickListener(this);
		
	}


}
