/*
 * Shows a line chart of vehicles entering and leaving one parking lot over a date range. initData
 * loads the user and calls getParkingMessage. That method either reuses the lot list in
 * AppConfig.cachedList or fetches it from the server, then selects the first lot with today as
 * both start and end. getInOutData posts the query and, on success, parses the x labels and the
 * two series with JsonChartParser, builds them in getLineData and draws them in showChart. Picking
 * a lot in the dialog, or a range returned from SelectDateDialogActivity, updates the shared
 * parkingId, startTime and endTime fields and requests the chart again.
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dranonia.property.R;
import com.dranonia.property.adapter.ParkingAdapter;
import com.dranonia.property.adapter.StringArrayAdapter;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.JsonChartParser;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OnlineFormActivity extends BaseActivity {

	/**
	 * Result code 1 is the only one onActivityResult treats as a chosen date range; any other code
	 * is ignored.
	 */
	private static final int RESULT_OK = 0x01;
	private static final int RESULT_NO = 0x00;

	LineChart mLineChart;
	Spinner selectDay;
	Spinner selectParking;
	/**
	 * Raw list of Parking beans, null until the lot list has been loaded or taken from the cache.
	 */
	List parkingList;
	int dayNum = 0;
	/**
	 * parkingId, startTime and endTime make up the current query, which every reload after the
	 * first reuses.
	 */
	String parkingId = "";
	String startTime = "";
	String endTime = "";
	LinearLayout loading;
	UserInfo userInfo;
	TextView selectDayTv;
	TextView selectParkTv;
	String days[];
	/**
	 * Index in parkingList of the lot now shown, passed to the dialog as its checked item.
	 */
	int yourChose = 0;

	/**
	 * 获取进出车辆统计数据
	 */
	final void getInOutData(String parkId, String beginTime, String endTime,
			String reqType, String userName) {

		// All five values are posted as form fields. onStart shows the loading view and hides the
		// chart, and onSuccess reverses that. onFailure only hides the loading view, so after a
		// failed request the chart stays hidden until a later request succeeds.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("parkId", parkId);
		ajaxParams.put("beginTime", beginTime);
		ajaxParams.put("endTime", endTime);
		ajaxParams.put("reqType", reqType);
		ajaxParams.put("userName", userName);
		Log.e("parkId", parkId);
		Log.e("userName", userName);
		MyApp.http.post(AppConfig.baseUrl
				+ "report_onlineUserDayReport.action", ajaxParams,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
						loading.setVisibility(View.VISIBLE);
						mLineChart.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i("图表数据", t);
						loading.setVisibility(View.GONE);
						mLineChart.setVisibility(View.VISIBLE);
						// All three arrays come from the same response. getLineData reads both
						// data arrays by index up to the label count, so each must hold at least
						// as many values as there are labels.
						String[] xAxis = JsonChartParser.parseAxis(t);
						float[] inData = JsonChartParser.parseFirstData(t);
						float[] outData = JsonChartParser.parseSecondData(t);
						LineData lineData = getLineData(xAxis, inData, outData);
						// Clears the chart's previous data before the new set is applied by
						// showChart.
						mLineChart.clear();
						showChart(mLineChart, lineData);
					}

				});

	}

	/**
	 * Builds one entry per x label for each series, using the label's index as the x position. For
	 * example, labels ["08","09"] with inData [5,3] give entry-series entries (5,0) and (3,1).
	 */
	final LineData getLineData(String[] xAxis, float[] inData, float[] outData) {
		int count = xAxis.length;

		ArrayList<String> xValues = new ArrayList<String>();
		for (int i = 0; i < count; i++) {

			xValues.add(xAxis[i]);
		}

		// y轴的数据
		ArrayList<Entry> inValues = new ArrayList<Entry>();
		ArrayList<Entry> outValues = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {

			float val1 = inData[i];
			float val2 = outData[i];
			inValues.add(new Entry(val1, i));
			outValues.add(new Entry(val2, i));
		}

		// y轴数据集
		LineDataSet lineDataSet1 = new LineDataSet(inValues, "进场");
		// Each series gets its own colour for line, circles and highlight, with cubic smoothing at
		// intensity 0.2 and a filled area below.
		LineDataSet lineDataSet2 = new LineDataSet(outValues, "出场");
		lineDataSet1.setValueTextSize(10.0f);
		lineDataSet2.setValueTextSize(10.0f);
		lineDataSet1.setLineWidth(1.75f); // 线宽
		lineDataSet2.setLineWidth(1.75f); // 线宽
		lineDataSet1.setCircleSize(3f);// 显示的圆形大小
		lineDataSet2.setCircleSize(3f);// 显示的圆形大小
		lineDataSet1.setColor(Color.rgb(252, 192, 46));
		lineDataSet2.setColor(Color.rgb(252, 129, 46));
		lineDataSet1.setCircleColor(Color.rgb(252, 192, 46));// 圆形的颜色
		lineDataSet2.setCircleColor(Color.rgb(252, 129, 46));// 圆形的颜色
		lineDataSet1.setHighLightColor(Color.rgb(252, 192, 46)); // 高亮的线的颜色
		lineDataSet2.setHighLightColor(Color.rgb(252, 129, 46)); // 高亮的线的颜色
		lineDataSet1.setDrawCubic(true);
		lineDataSet2.setDrawCubic(true);
		lineDataSet1.setCubicIntensity(0.2f);
		lineDataSet2.setCubicIntensity(0.2f);
		lineDataSet1.setDrawFilled(true);
		lineDataSet1.setFillColor(Color.rgb(252, 225, 46));
		lineDataSet2.setDrawFilled(true);
		lineDataSet2.setFillColor(Color.rgb(190, 114, 33));

		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet1); // add the datasets
		lineDataSets.add(lineDataSet2);

		// create a data object with the datasets
		LineData lineData = new LineData(xValues, lineDataSets);
		return lineData;
	}

	/**
	 * 获取停车场信息
	 * 
	 * @param reqType
	 * @param loginName
	 */
	private void getParkingMessage(String reqType, String loginName) {
		// The cache is shared through AppConfig, so a later visit skips the request. This class
		// writes the cache only after checking that the fetched list is not empty, so get(0) finds
		// a lot in that case.
		if (AppConfig.cachedList != null) {
			days = getResources().getStringArray(R.array.spinnerday);
			parkingList = AppConfig.cachedList;
			parkingId = ((Parking) parkingList.get(0)).getPark_id();
			selectParkTv.setText(((Parking) parkingList.get(0)).getPark_name());
			startTime = AppConfig.dateFormat.format(new Date());
			endTime = AppConfig.dateFormat.format(new Date());
			selectDayTv.setText(startTime + "至" + endTime);
			selectParking.setAdapter(new ParkingAdapter(parkingList,
					OnlineFormActivity.this));
			selectDay
					.setAdapter(new StringArrayAdapter(days,
							OnlineFormActivity.this));
			selectDay.setSelection(1);
			// The first chart always covers today only, for the first lot in the list.
			getInOutData(((Parking) parkingList.get(0)).getPark_id(),
					AppConfig.dateFormat.format(new Date()),
					AppConfig.dateFormat.format(new Date()), "app", userInfo.getLoginName());
		} else {
			// The lot list is requested for the building in AppConfig.buildingId. The loginName
			// parameter is not sent.
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("reqType", reqType);
			ajaxParams.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action",
					ajaxParams, new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastUtil.show(getApplicationContext(), "网络连接异常",
									500);
						}

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.i("停车场数据", t);
							days = getResources().getStringArray(
									R.array.spinnerday);
							// The reply is parsed into Parking beans. The list is cached only when
							// it is non-empty, so an empty reply is requested again on the next
							// visit.
							parkingList = JSON.parseArray(t, Parking.class);
							// A building without lots leaves the screen without a chart.
							if (parkingList.isEmpty()) {
								return;
							}
							AppConfig.cachedList = parkingList;
							parkingId = ((Parking) parkingList.get(0)).getPark_id();
							selectParkTv.setText(((Parking) parkingList.get(0))
									.getPark_name());
							startTime = AppConfig.dateFormat.format(new Date());
							endTime = AppConfig.dateFormat.format(new Date());
							selectDayTv.setText(startTime + "至" + endTime);
							selectParking.setAdapter(new ParkingAdapter(
									parkingList, OnlineFormActivity.this));
							selectDay.setAdapter(new StringArrayAdapter(days,
									OnlineFormActivity.this));
							selectDay.setSelection(1);
							getInOutData(((Parking) parkingList.get(0)).getPark_id(),
									AppConfig.dateFormat.format(new Date()),
									AppConfig.dateFormat.format(new Date()), "app",
									userInfo.getLoginName());
						}

					});
		}
	}

	/**
	 * 展示图形化界面
	 * 
	 * @param mLineChart
	 * @param lineData
	 */
	final void showChart(LineChart mLineChart, LineData lineData) {

		// Sets the chart's look, touch and zoom behaviour, legend and bottom x axis, then attaches
		// the data. This runs again on every reload, so each new dataset replays the 2.5-second Y
		// animation.
		mLineChart.setDescription("");
		// 如果没有数据的时候，会显示这个，类似ListView的EmptyView
		mLineChart.setNoDataTextDescription("You need to provide data for the chart.");
		// enable / disable grid background
		mLineChart.setDrawGridBackground(false);
		mLineChart.setGridBackgroundColor(Color.argb(0x70, 0xff, 0xff, 0xff));

		// enable touch gestures
		mLineChart.setTouchEnabled(true);
		// enable scaling and dragging
		mLineChart.setDragEnabled(true);
		// 是否可以缩放,x和y轴, 默认是true
		mLineChart.setScaleEnabled(true);
		// if disabled, scaling can be done on x- and y-axis seperately
		mLineChart.setPinchZoom(false);
		// set an alternative background color
		mLineChart.setBackgroundColor(Color.rgb(241, 241, 242));

		// add data
		mLineChart.setData(lineData);
		Legend mLegend = mLineChart.getLegend(); // 设置比例图标示

		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		mLegend.setXEntrySpace(30f);
		// 可以通过以下方法设置图例的形状
		mLegend.setForm(Legend.LegendForm.SQUARE);
		mLegend.setFormSize(10f);
		mLegend.setTextColor(Color.BLACK);

		XAxis xAxis = mLineChart.getXAxis();
		xAxis.setDrawAxisLine(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		mLineChart.animateY(2500);

	}

	/**
	 * 返回某个时间段
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The switch is on resultCode, not requestCode. A result of 1 must carry startTime and
		// endTime extras, and the chart reloads for the current lot with that range.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			startTime = bundle.getString("startTime");
			endTime = bundle.getString("endTime");
			selectDayTv.setText(startTime + "至" + endTime);
			getInOutData(parkingId, startTime, endTime,
					"app", userInfo.getLoginName());

			break;

		default:
			break;
		}
	}

	/**
	 * Builds the dialog's item labels from the lot names in list order, so an index picked in the
	 * dialog maps straight back into parkingList.
	 */
	private void showSinChosDia() {
		// Until the lot list has arrived there is nothing to choose from.
		if (parkingList == null) {
			return;
		}
		int length = parkingList.size();
		String[] items = new String[length];
		String[] park_id = new String[length];
		for (int i = 0; i < length; i++) {
			items[i] = ((Parking) parkingList.get(i)).getPark_name();
			park_id[i] = ((Parking) parkingList.get(i)).getPark_id();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择停车场");
		builder.setSingleChoiceItems(items, yourChose,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing a lot stores its index and id, updates the label and reloads
						// with the current range before the dialog closes.
						yourChose = which;
						parkingId = ((Parking) parkingList.get(yourChose)).getPark_id();
						selectParkTv.setText(((Parking) parkingList.get(yourChose))
								.getPark_name());
						getInOutData(parkingId, startTime, endTime, "app",
								userInfo.getLoginName());
						dialog.cancel();
					}
				});

		builder.create().show();

	}

	@Override
	protected void findViewsById() {
		// The activity is pushed onto the app's activity stack before its layout is set and the
		// view fields are filled.
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_onlineform);
		mLineChart = (LineChart) findViewById(R.id.spread_line_chart);
		selectDay = (Spinner) findViewById(R.id.selectDay);
		selectParking = (Spinner) findViewById(R.id.selectParking);
		loading = (LinearLayout) findViewById(R.id.loading);
		selectDayTv = (TextView) findViewById(R.id.selectDayTv);
		selectParkTv = (TextView) findViewById(R.id.selectParkTv);
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		// The login name comes from the stored user info and is used by every chart request.
		getParkingMessage("app", userInfo.getLoginName());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.selectDayTv:
			// The current range is passed to the date chooser. Its reply comes back through
			// onActivityResult.
			intent = new Intent(OnlineFormActivity.this,
					SelectDateDialogActivity.class);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.selectParkTv:
			showSinChosDia();
			break;
		default:
			break;
		}

	}

	@Override
	protected void setViews() {
		// The back arrow, the date label and the lot label all send their clicks to onClick.
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("进出车辆统计图");
		tvTitleLeft.setOnClickListener(this);
		selectDayTv.setOnClickListener(this);
		selectParkTv.setOnClickListener(this);

	}

}
