/*
 * Lists the maintenance devices of a park chosen from a spinner and opens a detail screen for a
 * tapped device. The spinner is filled from AppConfig.cachedList, the park list that
 * IncomeActivity stores. Choosing a park stores its id in parkId and calls getMaintainList;
 * pull-to-refresh calls it too, for the same park. Each successful response replaces datas and
 * sets a new DeviceAdapter on the list.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.adapter.DeviceAdapter;
import com.dranonia.property.adapter.ParkingAdapter;
import com.dranonia.property.bean.Device;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.LoadingDialog;
import com.dranonia.property.view.XListView;
import com.dranonia.property.view.XListViewListener;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MaintainActivity extends BaseActivity implements XListViewListener {
    XListView maintainList;
    DeviceAdapter adapter;
    /**
     * Raw lists: datas holds the Device beans of the last response and parkingList the cached
     * Parking beans, so elements are cast where used.
     */
    List datas, parkingList;
    private Spinner selectParking;
    /**
     * Set only by the spinner's selection listener; the detail screen receives it together with
     * the tapped device.
     */
    String parkId;

    @Override
    protected void findViewsById() {
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_activity_maintain);
        maintainList = (XListView) findViewById(R.id.maintainList);
        selectParking = (Spinner) findViewById(R.id.selectParking);
    }

    @Override
    protected void initData() {
        // Reads the cache without fetching, so the spinner's choices depend on a park list loaded
        // earlier by IncomeActivity.
        parkingList = AppConfig.cachedList;
        selectParking.setAdapter(new ParkingAdapter(parkingList, this));
    }

    @Override
    protected void setViews() {
        tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.selector_back), null, null, null);
        tvTitle.setText("设备维护");
        tvTitleLeft.setOnClickListener(this);
        // Only pull-to-refresh is enabled, which is why onLoadMore does nothing.
        maintainList.setPullLoadEnable(false);
        maintainList.setPullRefreshEnable(true);
        maintainList.setXListViewListener(this);
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getMaintainList();
    }

    @Override
    public void onLoadMore() {
    }

    private void setListener() {
        // Android spinners also report their initial selection, so this listener triggers the
        // first device load as well as later park changes.
        selectParking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                parkId = ((Parking) parkingList.get(position))
                        .getPark_id();
                getMaintainList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        maintainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.putExtra("parkId", parkId);
                // List positions are offset by one from datas, so position 1 maps to datas index
                // 0; the Device is passed as a Serializable extra.
                intent.putExtra("Device", (Serializable) datas.get(position - 1));
                intent.setClass(MaintainActivity.this,
                        MaintainDetaiActivity.class);
                startActivity(intent);
            }
        });
    }

    final void getMaintainList() {
        AjaxParams params = new AjaxParams();
        params.put("parkId", parkId);
        MyApp.http.post(AppConfig.baseUrl + "deviceMaintain_listDevice.action",
                params, new AjaxCallBack<String>() {
                    // Each request creates its own progress dialog, so concurrent requests do not
                    // share one.
                    private LoadingDialog progressDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialog = new LoadingDialog(MaintainActivity.this, "请稍后...", R.anim.frame);
                        progressDialog.show();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        progressDialog.cancel();
                        // Stopping the refresh on failure as well as success keeps the pull header
                        // from staying in its loading state.
                        maintainList.stopRefresh();
                        ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
                    }

                    @Override
                    public void onSuccess(String mstring) {
                        super.onSuccess(mstring);
                        progressDialog.cancel();
                        Log.i("停车场数据", mstring);
                        try {
                            // A parse or adapter error is caught and printed, leaving the previous
                            // adapter in place; the refresh is still stopped below.
                            datas = JSON.parseArray(mstring, Device.class);
                            adapter = new DeviceAdapter(MaintainActivity.this, datas);
                            maintainList.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        maintainList.stopRefresh();
                        // Shows the time of the last successful refresh in
                        // AppConfig.fullDateFormat.
                        maintainList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
                    }
                });
    }
}
