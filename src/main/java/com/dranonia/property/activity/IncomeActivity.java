/*
 * Shows a bar chart of daily income totals for one parking park over a chosen date range. On
 * start, initData loads the logged-in user and getParkingMessage either reuses the park list
 * cached in AppConfig.cachedList or fetches it, then selects the first park with today as both
 * start and end date and requests the report. The fields parkingId, startTime and endTime hold the
 * current selection. The date picker result in onActivityResult and the park dialog each change
 * one part of it and request again through getInComeData. Each successful report response is split
 * into axis labels and values, turned into BarData by getBarData and drawn by showBarChart.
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.dranonia.property.R;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.JsonArrayParser;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class IncomeActivity extends BaseActivity {
    // BarChart init part
    BarChart mBarChart;
    /**
     * Chart data built from the latest successful report response; replaced on each success.
     */
    BarData mBarData;
    private Spinner selectDay, selectParking;
    /**
     * Park whose income is shown; empty until the park list is resolved, then sent as parkId with
     * every report request.
     */
    String parkingId = "";
    /**
     * Set to today's date in AppConfig.dateFormat on first load, then replaced by the strings
     * returned from the date picker; both are passed back to the picker so it opens on the current
     * range.
     */
    String startTime = "", endTime = "";
    /**
     * Null until the list is taken from the cache or fetched; showChoseParkDia returns early while
     * it is null.
     */
    List<Parking> parkingList;
    /**
     * Shown while a report request runs, with the chart hidden during that time.
     */
    LinearLayout loading;
    UserInfo userInfo;
    TextView selectDayTv, selectParkTv;
    /**
     * Index into parkingList of the chosen park, used to pre-check that item when the dialog
     * reopens; starts at 0 to match the first park selected on load.
     */
    int yourChosePark = 0;

    @Override
    protected void findViewsById() {
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_activity_income);
        mBarChart = (BarChart) findViewById(R.id.spread_bar_chart);
        selectDay = (Spinner) findViewById(R.id.selectDay);
        selectParking = (Spinner) findViewById(R.id.selectParking);
        loading = (LinearLayout) findViewById(R.id.loading);
        selectDayTv = (TextView) findViewById(R.id.selectDayTv);
        selectParkTv = (TextView) findViewById(R.id.selectParkTv);
    }

    @Override
    protected void initData() {
        // Assigned before getParkingMessage because the cached-list path calls getInComeData
        // straight away, which reads userInfo.getLoginName().
        userInfo = MyApp.loadUserInfo(true);
        getParkingMessage("app", userInfo.getLoginName());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Matched against this class's own RESULT_OK constant, 1; any other result code leaves the
        // current range and chart unchanged.
        switch (resultCode) {
            case RESULT_OK:
                Bundle b = intent.getExtras(); // data为B中回传的Intent
                // The picker returns the new range as startTime and endTime extras; the label is
                // updated and the report is requested again for the park currently in parkingId.
                startTime = b.getString("startTime");
                endTime = b.getString("endTime");
                selectDayTv.setText(startTime + "至" + endTime);
                getInComeData(parkingId, startTime,
                        endTime, "app", userInfo.getLoginName());
                break;
            default:
                break;
        }
    }

    /**
     * Inside this class the name RESULT_OK refers to this constant, so onActivityResult reacts to
     * result code 1.
     */
    private static final int RESULT_OK = 1;
    private static final int RESULT_NO = 0;

    @SuppressWarnings("unchecked")
    final BarData getBarData(String[] axisData, float[] pnumData) {
        int count = axisData.length;
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // x轴显示的数据
            xVals.add(axisData[i]);
        }
        ArrayList mExpense = new ArrayList();
        for (int i = 0; i < count; i++) {
            BarEntry bar = new BarEntry(pnumData[i], i);
            mExpense.add(bar);
        }
        // A single data set holds all bars; its label is the text the legend shows next to the
        // square form set in showBarChart.
        BarDataSet mSet01 = new BarDataSet(mExpense, "每日收入图");
        mSet01.setColor(Color.rgb(255, 204, 66));
        mSet01.setBarShadowColor(Color.rgb(241, 241, 242));
        mSet01.setValueTextSize(11);
        ArrayList mBarDataSets = new ArrayList();
        mBarDataSets.add(mSet01);
        // BarData links the x labels to entries by index, so xVals order must match entry order.
        return new BarData(xVals, mBarDataSets);
    }

    /**
     * 网络通讯 获取图表数据
     *
     */
    final void getInComeData(String parkId, String beginTime, String finishTime,
                             String reqType, String userName) {
        AjaxParams params = new AjaxParams();
        params.put("parkId", parkId);
        params.put("beginTime", beginTime);
        params.put("endTime", finishTime);
        params.put("reqType", reqType);
        params.put("userName", userName);
        // Posts the park, range, request type and user name to report_totalMoneyDayReport.action;
        // the callbacks switch between the loading panel and the chart.
        MyApp.http.post(AppConfig.baseUrl
                + "report_totalMoneyDayReport.action", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading.setVisibility(View.VISIBLE);
                        // The chart is made visible again only in onSuccess; onFailure removes the
                        // loading panel and shows a toast, so after a failure the chart area stays
                        // hidden.
                        mBarChart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String mstring) {
                        super.onSuccess(mstring);
                        loading.setVisibility(View.GONE);
                        mBarChart.setVisibility(View.VISIBLE);
                        Log.i("图表数据", mstring);
                        // The same response text is parsed twice, once for labels and once for
                        // values; getBarData relies on the two arrays being index-aligned.
                        String[] axisData = JsonArrayParser
                                .parseAxisNames(mstring);
                        float[] pnumData = JsonArrayParser
                                .parseDataValues(mstring);
                        mBarData = getBarData(axisData, pnumData);
                        // Clearing first removes the previous range's data before showBarChart
                        // sets the new data and starts the animation.
                        mBarChart.clear();
                        showBarChart(mBarChart, mBarData);
                    }
                });
    }

    /* 停车场信息 */
    private void getParkingMessage(String reqType, String userName) {
        // The list cached by an earlier fetch is shared through AppConfig, and MaintainActivity
        // also reads it for its park spinner.
        if (AppConfig.cachedList != null) {
            parkingList = AppConfig.cachedList;
            parkingId = parkingList.get(0).getPark_id();
            // Start and end are both today's date, so the first chart covers a single day.
            startTime = AppConfig.dateFormat.format(new Date());
            endTime = AppConfig.dateFormat.format(new Date());
            selectDayTv.setText(startTime + "至" + endTime);
            selectParkTv.setText(parkingList.get(0).getPark_name());
            getInComeData(parkingList.get(0).getPark_id(),
                    AppConfig.dateFormat.format(new Date()),
                    AppConfig.dateFormat.format(new Date()), "app",
                    userInfo.getLoginName());
        } else {
            AjaxParams params = new AjaxParams();
            params.put("reqType", reqType);
            // The request is scoped by AppConfig.buildingId rather than by userName; userName is
            // not sent here.
            params.put("buildingId", AppConfig.buildingId);
            MyApp.http.post(AppConfig.baseUrl
                    + "report_getLoginUserPark.action", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            ToastUtil.show(getApplicationContext(), "网络连接异常",
                                    500);
                        }

                        @Override
                        public void onSuccess(String mstring) {
                            super.onSuccess(mstring);
                            Log.i("停车场数据", mstring);
                            // fastjson maps each element of the response array to a Parking bean.
                            parkingList = JSON
                                    .parseArray(mstring, Parking.class);
                            // A building without parks leaves the screen without a chart.
                            if (parkingList.isEmpty()) {
                                return;
                            }
                            // The list is cached only when non-empty, so a building without parks
                            // is fetched again the next time this screen opens.
                            AppConfig.cachedList = parkingList;
                            // Same first-park, today-only selection as the cached branch, now
                            // applied to the freshly fetched list.
                            parkingId = parkingList.get(0).getPark_id();
                            startTime = AppConfig.dateFormat.format(new Date());
                            endTime = AppConfig.dateFormat.format(new Date());
                            selectDayTv.setText(startTime + "至" + endTime);
                            selectParkTv
                                    .setText(parkingList.get(0).getPark_name());
                            getInComeData(parkingList.get(0).getPark_id(),
                                    AppConfig.dateFormat.format(new Date()),
                                    AppConfig.dateFormat.format(new Date()),
                                    "app", userInfo.getLoginName());
                        }
                    });
        }
    }

    /**
     * BarChart 柱形图
     *
     * @param mBarChart
     *            BarChart图表对象
     * @param barData
     *            BarData对象
     */
    @SuppressWarnings("deprecation")
    final void showBarChart(BarChart mBarChart, BarData barData) {
        /*** Description Lable *****/
        mBarChart.setDescription("");
        // Text the chart shows when it has no data to draw.
        mBarChart.setNoDataTextDescription("You need to provide data for the chart.");

        /**** SSetBackgroundColor and DrawColor ******/
        mBarChart.setDrawGridBackground(false);// 表格颜色
        mBarChart.setGridBackgroundColor(0x70FFFFFF);// 表格颜色设置半透明

        // Touch, drag and scaling are enabled; pinch zoom is off, so in MPAndroidChart the x and y
        // axes scale separately.
        mBarChart.setTouchEnabled(true);
        mBarChart.setDragEnabled(true);
        mBarChart.setScaleEnabled(true);
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawBarShadow(false);
        // Data is set on the chart after the display options above; the legend is then read from
        // the chart and styled.
        mBarChart.setData(barData);// 设置数据
        Legend mLegend = mBarChart.getLegend(); // 设置比例图标示
        mLegend.setForm(LegendForm.SQUARE);
        mLegend.setFormSize(16f);
        mLegend.setTextColor(Color.BLACK);// 颜色
        /**** XY轴的设置 ******/
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        // Bars grow upward over 2500 ms, and this repeats on every reload because each success
        // calls showBarChart again.
        mBarChart.animateY(2500);
    }

    private void showChoseParkDia() {
        // Until the park list has arrived there is nothing to choose from.
        if (parkingList == null) {
            return;
        }
        // Builds the dialog's item names from parkingList so that item index i maps back to
        // parkingList.get(i).
        int capcity = parkingList.size();
        String[] parkingNames = new String[capcity];
        final String[] parkingIds = new String[capcity];
        for (int i = 0; i < capcity; i++) {
            parkingNames[i] = parkingList.get(i).getPark_name();
            parkingIds[i] = parkingList.get(i).getPark_id();
        }
        AlertDialog.Builder selectPark = new AlertDialog.Builder(this);
        selectPark.setTitle("请选择停车场");
        // Tapping an item applies it at once with no confirm button: the park is stored, the label
        // updated, the report requested for the current date range, and the dialog closed.
        selectPark.setSingleChoiceItems(parkingNames, yourChosePark,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 记录用户选择的停车场
                        yourChosePark = which;
                        parkingId = parkingList.get(yourChosePark).getPark_id();
                        selectParkTv.setText(parkingList.get(yourChosePark)
                                .getPark_name());
                        getInComeData(parkingId, startTime, endTime, "app",
                                userInfo.getLoginName());
                        dialog.cancel();
                    }
                });
        AlertDialog dlg = selectPark.create();
        dlg.show();
    }

    @Override
    protected void setViews() {
        // Puts the back arrow on the left title view; its clicks reach onClick as titlebar_left
        // and finish the activity.
        tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.selector_back), null,
                null, null);
        tvTitle.setText("每日收入总额");
        // This activity handles the clicks of all three views; onClick tells them apart by view
        // id.
        tvTitleLeft.setOnClickListener(this);
        selectDayTv.setOnClickListener(this);
        selectParkTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.selectDayTv:
                // Opens the date picker with the current range; the request code 1 is not checked,
                // because onActivityResult switches only on the result code.
                Intent select = new Intent(IncomeActivity.this,
                        SelectDateDialogActivity.class);
                select.putExtra("startTime", startTime);
                select.putExtra("endTime", endTime);
                startActivityForResult(select, 1);
                break;
            case R.id.selectParkTv:
                showChoseParkDia();
                break;
            default:
                break;
        }
    }
}
