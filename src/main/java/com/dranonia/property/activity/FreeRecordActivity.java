/*
 * Shows a paged list of free-exit records for one parking lot, filtered by staff member, plate
 * number and a time range. Choosing a lot, pressing search, pulling to refresh or tapping the
 * empty-state panel each replace datas with a new list, reset currPage to 0 and call loadData.
 * Loading more calls loadData without a reset, so the next page is appended to the same list.
 * loadData posts the filter fields to the server, and its callback appends the returned rows,
 * shows the total in the title and switches between the list and the empty panel. Tapping a row
 * opens RecordDetailActivity with that record's fields.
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
import com.dranonia.property.adapter.FreeRecordAdapter;
import com.dranonia.property.adapter.ParkingAdapter;
import com.dranonia.property.adapter.UserAdapter;
import com.dranonia.property.bean.FreeRecordBean;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserBean;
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

/**
 * 免费出场记录页面
 */
public class FreeRecordActivity extends BaseActivity implements XListViewListener {
    private Spinner selectParking, selectUser;
    private EditText startTime_et, endTime_et, carNum_et;
    XListView freeRecordList;
    private Button search;

    /**
     * Filter values sent with every request. parkId and parkName follow the parking spinner and
     * userId follows the staff spinner. startTime and endTime change only when search is pressed,
     * so editing the time fields alone has no effect until then.
     */
    String parkId = "";
    /**
     * Zero-based page number sent as pageNo. It advances only after a reply that carries at least
     * one row, so after an empty page the same page is asked for again on the next load-more.
     */
    int currPage = 0;
    /**
     * Rows per page. It is also the threshold that tells the first page, where the adapter is
     * rebuilt, from later pages, where the adapter is only notified.
     */
    int DEF_PAGE_SIZE = 20;
    /**
     * Replaced, not cleared, when a query restarts, which lets loadData tell stale replies apart
     * by reference.
     */
    List datas; // 数据集合
    FreeRecordAdapter adapter;
    LinearLayout nullDataLin;
    String userId = "";
    private String carNum = "";
    private String startTime = "";
    private String endTime = "";
    List parkingList;
    List userList;
    private UserInfo userInfo;
    /**
     * Total record count from the last accepted reply, shown in the title.
     */
    int total;
    /**
     * Dialog of the request in flight; onStart cancels the previous one before showing a new one.
     */
    LoadingDialog dialog;
    String parkName = "";

    @Override
    protected void setViews() {
        tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
        tvTitle.setText("免费出场记录");
        tvTitleLeft.setOnClickListener(this);
        startTime_et.setOnClickListener(this);
        endTime_et.setOnClickListener(this);
        nullDataLin.setOnClickListener(this);
        search.setOnClickListener(this);

        freeRecordList.setPullLoadEnable(true);
        freeRecordList.setXListViewListener(this);

        setListener();
    }

    final void loadData(final String parkId) {
        // The plate filter is read from its field on every call, so load-more and refresh also use
        // any edit made since the last search, unlike the time range.
        carNum = carNum_et.getText().toString();

        // Re-enabled on each request because an earlier reply with total <= DEF_PAGE_SIZE may have
        // turned load-more off.
        freeRecordList.setPullLoadEnable(true);
        freeRecordList.setPullRefreshEnable(true);

        // Copied so the page number sent is the one current at call time, even if the field
        // changes before the reply arrives.
        final int currPage = this.currPage;
        // The list this page belongs to; a new query replaces datas.
        final List requestDatas = datas;
        AjaxParams params = new AjaxParams();
        params.put("pageNo", String.valueOf(currPage));//页码
        params.put("pageSize", String.valueOf(DEF_PAGE_SIZE));//每页20条记录
        params.put("parkId", parkId);//停车场ID
        params.put("beginTime", startTime);//开始时间
        params.put("endTime", endTime);//结束时间
        params.put("userId", userId);//员工ID
        params.put("carNum", carNum);//车牌号
        Log.e("页数", currPage + "---");
        Log.e("停车场parkId", parkId + "---");
        Log.e("员工userId", userId + "---");
        Log.e("车牌号", carNum + "---");
        Log.e("开始时间", startTime + "---");
        Log.e("结束时间", endTime + "---");

        MyApp.http.post(AppConfig.baseUrl + "openEvent_list.action", params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
                dialog.cancel();
                // Both indicators are stopped because either the refresh or the load-more gesture
                // may have started this request.
                freeRecordList.stopRefresh();
                freeRecordList.stopLoadMore();
            }

            @Override
            public void onStart() {
                // Only one loading dialog shows at a time; the newest reply closes it.
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new LoadingDialog(FreeRecordActivity.this, "正在玩命加载中...", R.anim.frame);
                dialog.show();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.i("免费停车数据", t);
                // A reply to a query that a newer one has replaced is dropped.
                if (requestDatas != datas) {
                    return;
                }
                try {
                    dialog.cancel();
                    JSONObject jsonObject = new JSONObject(t);
                    // A missing or non-integer total throws into the catch below, which skips the
                    // list update but still stops the indicators.
                    total = jsonObject.getInt("total");
                    tvTitle.setText("免费出场记录(" + total + "条)");
                    // A negative total leaves both views as they were.
                    if (total == 0) {
                        nullDataLin.setVisibility(View.VISIBLE);
                        freeRecordList.setVisibility(View.GONE);
                    } else if (total > 0) {
                        nullDataLin.setVisibility(View.GONE);
                        freeRecordList.setVisibility(View.VISIBLE);
                    }
                    List datasTemp = JSON.parseArray(jsonObject.getString("rows"), FreeRecordBean.class);
                    if (datasTemp.size() > 0) {
                        // Advances the activity field, not the local copy, so the next load-more
                        // asks for the following page.
                        FreeRecordActivity.this.currPage++;
                    }
                    datas.addAll(datasTemp);
                    // 加载第一页
                    if (datas.size() <= DEF_PAGE_SIZE) {
                        adapter = new FreeRecordAdapter(datas, FreeRecordActivity.this);
                        freeRecordList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Turns load-more off when the whole result fits in one page. A total of 18
                    // disables it, while 21 leaves it on so a second page can be requested.
                    if (total <= DEF_PAGE_SIZE) {
                        freeRecordList.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both a successful parse and a parse failure. It is skipped only when
                // the reply was dropped as stale.
                freeRecordList.stopRefresh();
                freeRecordList.stopLoadMore();
                freeRecordList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
            }

        });
    }

    @Override
    protected void findViewsById() {
        // 添加Activity到堆栈
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_activity_freerecord);
        selectParking = (Spinner) findViewById(R.id.selectParking);
        selectUser = (Spinner) findViewById(R.id.selectUser);
        startTime_et = (EditText) findViewById(R.id.startTime);
        endTime_et = (EditText) findViewById(R.id.endTime);
        carNum_et = (EditText) findViewById(R.id.carNum);
        freeRecordList = (XListView) findViewById(R.id.freeRecordList);
        nullDataLin = (LinearLayout) findViewById(R.id.nullDataLin);
        search = (Button) findViewById(R.id.search);
    }

    @Override
    protected void initData() {
        userInfo = MyApp.loadUserInfo(true);

        // Both lists are static lists from AppConfig, and the listeners below index these same
        // lists by spinner position.
        parkingList = AppConfig.cachedList;
        selectParking.setAdapter(new ParkingAdapter(parkingList, this));
        userList = AppConfig.userList;
        // Defaults the filter to the first user before any spinner callback fires. This needs
        // AppConfig.userList to be non-empty, otherwise get(0) throws.
        userId = ((UserBean) userList.get(0)).getId();
        selectUser.setAdapter(new UserAdapter(userList, this));
    }

    /**
     * Wires the three list-driven controls. Picking a lot restarts the query, picking a staff
     * member only stores the id for the next query, and tapping a row opens the detail screen.
     */
    private void setListener() {
        selectParking.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                parkId = ((Parking) parkingList.get(position)).getPark_id();
                parkName = ((Parking) parkingList.get(position)).getPark_name();
                datas = new ArrayList();
                currPage = 0;
                loadData(parkId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectUser.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // No reload here: the new id is sent only with the next search, refresh, retry or
                // load-more.
                userId = ((UserBean) userList.get(position)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        freeRecordList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Times stay empty strings when a record has no begin or end time or when
                // formatting fails.
                String inTime = "";
                String outTime = "";
                try {
                    // The code treats list position 1 as the first record, which is index 0 in
                    // datas.
                    if (((FreeRecordBean) datas.get(position - 1)).getBeginTime() != null) {
                        inTime = AppConfig.fullDateFormat.format(((FreeRecordBean) datas.get(position - 1)).getBeginTime());//进场时间
                    }
                    if (((FreeRecordBean) datas.get(position - 1)).getEndTime() != null) {
                        outTime = AppConfig.fullDateFormat.format(((FreeRecordBean) datas.get(position - 1)).getEndTime());//离场时间
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(FreeRecordActivity.this, RecordDetailActivity.class);
                intent.putExtra("carNum", ((FreeRecordBean) datas.get(position - 1)).getCarNum());
                intent.putExtra("type", ((FreeRecordBean) datas.get(position - 1)).getDescription());
                intent.putExtra("inTime", inTime);
                intent.putExtra("outTime", outTime);
                intent.putExtra("parkId", parkId);
                intent.putExtra("parkName", parkName);
                intent.putExtra("from", "FreeRecordActivity");
                intent.putExtra("outImgUrl", ((FreeRecordBean) datas.get(position - 1)).getImg());
                intent.putExtra("totalMoney", ((FreeRecordBean) datas.get(position - 1)).getTotalCost());
                startActivity(intent);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.startTime:
                // An empty field seeds the picker with the current time to the minute; otherwise
                // the picker starts from the text already in the field. In both cases the picker
                // is handed the field itself.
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
            case R.id.nullDataLin:
                // Tapping the empty-state panel reruns the current filters from page 0.
                datas = new ArrayList();
                currPage = 0;
                loadData(parkId);
                break;
            case R.id.search:
                // Only search copies the time fields into startTime and endTime; refresh and
                // load-more reuse the last copied values.
                startTime = startTime_et.getText().toString();
                endTime = endTime_et.getText().toString();
                // The picker yields minute precision, so the start takes the first second of its
                // minute and the end the last: "2016-01-02 10:30" becomes "2016-01-02 10:30:00" as
                // a start and "2016-01-02 10:30:59" as an end. Empty fields stay empty so the
                // server receives no bound.
                int seconds = new Date().getSeconds();
                if (seconds < 10) {
                    if (!"".equals(startTime)) {
                        startTime = startTime + ":00";
                    }
                    if (!"".equals(endTime)) {
                        endTime = endTime + ":59";
                    }
                } else {
                    if (!"".equals(startTime)) {
                        startTime = startTime + ":00";
                    }
                    if (!"".equals(endTime)) {
                        endTime = endTime + ":59";
                    }
                }
                datas = new ArrayList();
                currPage = 0;
                loadData(parkId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Continues from currPage into the current datas and keeps all filters, so the reply is
        // appended.
        loadData(parkId);
    }

    @Override
    public void onRefresh() {
        // A new list object means any reply still in flight for the old list is dropped in
        // onSuccess.
        datas = new ArrayList();
        currPage = 0;
        loadData(parkId);
    }
}
