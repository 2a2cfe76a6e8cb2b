/*
 * Shows a paged, searchable list of whitelisted plates for the parking lot picked in a spinner,
 * lets the user tick rows and delete them on the server, and opens an add screen. Parking lots
 * come from a shared cache or a POST. Choosing a lot, typing a plate, pulling to refresh, tapping
 * the empty panel, or a successful delete or add each reset the shared state (list, currPage,
 * idList, isEdit, isCancel) and reload from page 0. getWhiteNameList appends each reply to list,
 * while onLoadMore asks for the next page without a reset. In edit mode, row taps fill idList, and
 * deleteWhiteName sends it as one comma-separated string.
 */
package com.dranonia.property.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dranonia.property.R;
import com.dranonia.property.adapter.BlackWhiteAdapter2;
import com.dranonia.property.adapter.BlackWhiteViewHolder;
import com.dranonia.property.adapter.ParkingAdapter;
import com.dranonia.property.bean.BlackWhiteBean;
import com.dranonia.property.bean.Parking;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteNameActivity extends BaseActivity implements TextWatcher, XListViewListener{

	/**
	 * Page number sent as pageNo. It starts at 0 and only a non-empty reply advances it, so a
	 * failed or empty load asks for the same page again.
	 */
	int currPage = 0;
	int DEF_PAGE_SIZE = 20;
	XListView whiteList;
	/**
	 * Rows gathered across pages for the current query. Each reset swaps in a new object, and
	 * getWhiteNameList compares that identity to spot replies to older queries.
	 */
	List list;
	List parkingList;
	Spinner parkSpinner;
	Button bt_delete,add;
	BlackWhiteAdapter2 mAdapter;
	/**
	 * isEdit makes row taps toggle checkboxes. isCancel makes the next title-bar tap or back key
	 * leave edit mode instead of entering it or finishing.
	 */
	boolean isEdit = false;
	boolean isCancel = false;
	/**
	 * Number of ticked rows, shown on the delete button and in the confirm dialog title.
	 */
	int checkNum;
	/**
	 * Ids of ticked rows in tick order. The delete button is clickable only while this is
	 * non-empty.
	 */
	ArrayList idList;
	private EditText carNum_et;
	LinearLayout leftLin;
	private LinearLayout rightLin;
	LinearLayout nullDataLin;
	int total;
	/**
	 * Overwritten by the intent extra in initData and then by each spinner selection. An empty id
	 * hides the add button.
	 */
	String parkId = "";
	String carNum = "";
	private UserInfo userInfo;
	private int requestCode = 0;
	@Override
	protected void setViews() {
		Drawable left_back = getResources().getDrawable(R.drawable.selector_back);
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(left_back, null, null, null);
		tvTitle.setText("停车场白名单");
		tvTitleRight.setText("编辑");
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		nullDataLin.setOnClickListener(this);
		add.setOnClickListener(this);
		whiteList.setPullLoadEnable(true);
		whiteList.setXListViewListener(this);
		carNum_et.addTextChangedListener(this);
		setListener();		
	}

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_whitename);
		whiteList = (XListView) findViewById(R.id.whiteList);
		parkSpinner = (Spinner)findViewById(R.id.parkSpinner);
		bt_delete = (Button)findViewById(R.id.bt_delete);
		add = (Button)findViewById(R.id.add);
		carNum_et=(EditText) findViewById(R.id.carNum);
		leftLin = (LinearLayout)findViewById(R.id.leftLin);
		rightLin = (LinearLayout)findViewById(R.id.rightLin);
		nullDataLin = (LinearLayout)findViewById(R.id.nullDataLin);
		idList = new ArrayList<String>();
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		// Only the spinner is filled here. Its selection callback issues the list request, using
		// the selected lot's id rather than the intent's parkId.
		getParkingMessage("app", userInfo.getLoginName());	
		parkId = getIntent().getStringExtra("parkId");
	}

	private void setListener(){
		parkSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner adapter was built from parkingList, so spinner positions index this
				// list directly.
				parkId = ((Parking)parkingList.get(position)).getPark_id();
				if("".equals(parkId)){
					add.setVisibility(View.GONE);
				}else{
					add.setVisibility(View.VISIBLE);
				}
				list = new ArrayList();
				currPage=0;
				bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
				bt_delete.setText("删除");
				bt_delete.setClickable(false);
				tvTitleRight.setText("编辑");			
				idList.clear();		
				isEdit = false;
				isCancel = false;	
				getWhiteNameList(parkId,carNum);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}		
		});
		
		whiteList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isEdit){
					BlackWhiteViewHolder holder = (BlackWhiteViewHolder) view.getTag();
					holder.checkBox.toggle();
					// List-view positions are one past the data index, so position-1 addresses
					// both list and the adapter's shared checked map.
					BlackWhiteAdapter2.getCheckedMap().put(position-1, holder.checkBox.isChecked());
					if (holder.checkBox.isChecked()){
						checkNum++; 
						idList.add(((BlackWhiteBean)list.get(position-1)).getId());
					}else{
						checkNum--; 
						int index = idList.indexOf(((BlackWhiteBean)list.get(position-1)).getId());
						// remove(int) drops the entry at the index found for this row's id.
						idList.remove(index);
					}
					// For example, ticking two rows gives checkNum 2 and the button text "删除2项".
					// Unticking both greys the button out again.
					if(idList.size()>0){
						bt_delete.setBackgroundResource(R.drawable.login_btn_selector);
						bt_delete.setClickable(true);
						bt_delete.setText("删除"+checkNum+"项");
					}else{
						bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
						bt_delete.setText("删除");
						bt_delete.setClickable(false);
					}
				}
			}
		});
		
	}
	
	private void getParkingMessage(final String reqType, String loginName){
		// AppConfig.cachedList is static, so once fetched, later openings skip the request and
		// reuse the same list.
		if(AppConfig.cachedList!=null){
			parkingList = AppConfig.cachedList;
			parkSpinner.setAdapter(new ParkingAdapter(parkingList, WhiteNameActivity.this));
		}else{
			AjaxParams params = new AjaxParams();
			params.put("reqType", reqType);
			params.put("buildingId", AppConfig.buildingId);
			MyApp.http.post(AppConfig.baseUrl + "report_getLoginUserPark.action", params, new AjaxCallBack<String>() {
				// Created in onStart, so the success and failure callbacks rely on onStart having
				// run first.
				private LoadingDialog progressDialog;
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					progressDialog.cancel();
					ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
				}
				@Override
				public void onStart() {
					super.onStart();
					progressDialog = new LoadingDialog(WhiteNameActivity.this, "请稍后...", R.anim.frame);
					progressDialog.show();
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					progressDialog.cancel();
					Log.i("停车场数据", t);
					parkingList = com.alibaba.fastjson.JSON.parseArray(t, Parking.class);
					// Stores the parsed lots for every later opening of this screen.
					AppConfig.cachedList = parkingList;
					parkSpinner.setAdapter(new ParkingAdapter(parkingList, WhiteNameActivity.this));
				}
			});
		}
	}
	
	final void getWhiteNameList(String parkId, String carNum){
		
		// Both pull directions are re-enabled before each request; the reply may switch load-more
		// off.
		whiteList.setPullLoadEnable(true);
		whiteList.setPullRefreshEnable(true);
		
		// The page is captured now, because currPage only changes when a reply arrives.
		int page = currPage;
		// The list this page belongs to; a new query replaces list.
		final List requestList = list;
		Log.i("页数", page+"");
		AjaxParams params = new AjaxParams();
		params.put("pageNo", String.valueOf( page ));
		params.put("pageSize", String.valueOf(DEF_PAGE_SIZE));
		params.put("parkId", parkId);
		params.put("carNum", carNum);
		params.put("loginName", userInfo.getLoginName());
		
		MyApp.http.post(AppConfig.baseUrl + "whiteList_list.action", params, new AjaxCallBack<String>() {
			private LoadingDialog progressDialog;
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.cancel();
				whiteList.stopRefresh();
				whiteList.stopLoadMore();
				ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
			}
			@Override
			public void onStart() {
				super.onStart();
				progressDialog = new LoadingDialog(WhiteNameActivity.this, "请稍后...", R.anim.frame);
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
					JSONObject obj = new JSONObject(t);
					// total counts matches across all pages. With total 20 and page size 20,
					// load-more turns off after the first reply; with total 45 it stays on.
					total = obj.getInt("total");
					tvTitle.setText("白名单(" + total + "个)");
					if(total == 0){
						nullDataLin.setVisibility(View.VISIBLE);
						leftLin.setVisibility(View.GONE);
						whiteList.setVisibility(View.GONE);
					}else if(total>0){
						nullDataLin.setVisibility(View.GONE);
						leftLin.setVisibility(View.VISIBLE);
						whiteList.setVisibility(View.VISIBLE);
					}
					if(total<=DEF_PAGE_SIZE){
						whiteList.setPullLoadEnable(false);
					}
					List curList = com.alibaba.fastjson.JSON.parseArray(obj.getString("rows"), BlackWhiteBean.class);
					if (curList.size() >  0 ) {
						// An empty page leaves currPage alone, so a later load-more asks for the
						// same page.
						++currPage;
					}
					list.addAll(curList);
									
					// While list holds at most one page, a new adapter is built over it. Later
					// pages reuse that adapter, which holds the same list object. For example, the
					// first reply with 20 rows builds the adapter, and the second brings list to
					// 40 and only notifies.
					if(list.size() <= DEF_PAGE_SIZE){
						mAdapter = new BlackWhiteAdapter2(list, WhiteNameActivity.this,total);
						whiteList.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both animations stop, whichever gesture started the load.
				whiteList.stopRefresh();
				whiteList.stopLoadMore();
				whiteList.setRefreshTime(AppConfig.fullDateFormat.format(new Date()));
			}
		});			
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// The count restarts at 0 whenever edit mode is toggled.
			checkNum=0;
			if(isCancel)
				cancelEdit();
			else
				edit();
			break;
		case R.id.bt_delete:
			new AlertDialog.Builder(this).setTitle("您确定要删除选中的"+checkNum+"项吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ArrayList's toString gives "[a, b]". Stripping the brackets and spaces turns
					// ids 3 and 7 into "3,7".
					String str = ""+String.valueOf(idList);
					String idStr = str.substring(1, str.length() - 1).replace(" ", "");
					deleteWhiteName(idStr);
				}
			}).setNegativeButton("取消", null).show();
			break;
		// Tapping the empty-data panel retries the current lot and plate filter from page 0.
		case R.id.nullDataLin:
			bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
			bt_delete.setText("删除");
			bt_delete.setClickable(false);
			idList.clear();
			isEdit = false;
			isCancel = false;
			list = new ArrayList();
			currPage=0;
			getWhiteNameList(parkId,carNum);
			break;
		case R.id.add:
			Intent intent = new Intent(WhiteNameActivity.this, AddNameActivity.class);
			intent.putExtra("parkId", parkId);
			intent.putExtra("isWhite", true);
			// requestCode is 0, which is the case onActivityResult handles.
			startActivityForResult(intent, requestCode);
		default:
			break;
		}
	}

	/**
	 * Posts the joined ids. On ret "0" it clears selection and edit mode and reloads from page 0.
	 * On "-1" it only shows retInfo and keeps the selection.
	 */
	final void deleteWhiteName(String idString){
		AjaxParams params = new AjaxParams();
		params.put("id", idString);
		MyApp.http.post(AppConfig.baseUrl + "whiteList_deleteByIds.action", params, new AjaxCallBack<String>() {
			private LoadingDialog progressDialog;
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.cancel();
				ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
			}
			@Override
			public void onStart() {
				super.onStart();
				progressDialog = new LoadingDialog(WhiteNameActivity.this, "请稍后...", R.anim.frame);
				progressDialog.show();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Log.i("删除白名单", t);
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					String ret = obj.getString("ret");
					String retInfo = obj.getString("retInfo");
					if("0".equals(ret)){
						ToastUtil.show(getApplicationContext(), retInfo, 500);
						bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
						bt_delete.setText("删除");
						bt_delete.setClickable(false);
						tvTitleRight.setText("编辑");			
						idList.clear();		
						isEdit = false;	
						isCancel = false;
						list = new ArrayList();
						currPage=0;
						getWhiteNameList(parkId,carNum);
					}else if("-1".equals(ret)){
						ToastUtil.show(getApplicationContext(), retInfo, 500);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void edit(){
		// Without a loaded first page there are no rows to edit.
		if (mAdapter == null) {
			return;
		}
		whiteList.setPullRefreshEnable(false);
		tvTitleRight.setText("取消编辑");
		isEdit = true;
		// The flag is flipped, not set, so it stays in step only because edit and cancelEdit
		// alternate through isCancel.
		mAdapter.showCheckBox = !mAdapter.showCheckBox;
		mAdapter.notifyDataSetChanged();
		whiteList.setVisibility(View.VISIBLE);
		isCancel=true;
	}
	
	private void cancelEdit(){
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		whiteList.setPullRefreshEnable(true);
		tvTitleRight.setText("编辑");			
		// Unticks every loaded row in the adapter's shared checked map so checkboxes start empty
		// next time.
		for(int i = 0;i<list.size();i++){
			if((Boolean) BlackWhiteAdapter2.getCheckedMap().get(i)){
				BlackWhiteAdapter2.getCheckedMap().put(i, false);
				checkNum--; 
			}
		}
		isEdit = false;
		// Flips the checkbox visibility back, undoing the flip made in edit.
		mAdapter.showCheckBox = !mAdapter.showCheckBox;
		mAdapter.notifyDataSetChanged();
		idList.clear();		
		isCancel=false;		
	}
	
	private void dataChanged(){
		mAdapter.notifyDataSetChanged();
		bt_delete.setVisibility(View.VISIBLE);
		bt_delete.setText("删除"+checkNum+"项");;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves edit mode when it is active, otherwise finishes. For the back key, super is
		// not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isCancel)
				cancelEdit();
			else
				finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.e("onTextChanged", "" + s);
		// Each keystroke restarts the query from page 0 with the new plate filter. Because list is
		// replaced, replies for earlier text are dropped.
		carNum = s + "";
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		tvTitleRight.setText("编辑");			
		idList.clear();		
		isEdit = false;
		isCancel = false;
		list = new ArrayList();
		currPage=0;
		getWhiteNameList(parkId,carNum);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The full handling happens in onTextChanged; this callback only logs.
		Log.e("afterTextChanged", "" + "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.e("beforeTextChanged", "" + s);
	}
	
	@Override
	public void onRefresh() {
		bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
		bt_delete.setText("删除");
		bt_delete.setClickable(false);
		tvTitleRight.setText("编辑");			
		idList.clear();		
		isEdit = false;
		isCancel = false;
		list = new ArrayList();
		currPage=0;
		getWhiteNameList(parkId,carNum);
	}

	@Override
	public void onLoadMore() {
		// No reset here: currPage and list carry over, so the reply is appended as the next page.
		getWhiteNameList(parkId,carNum);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return without data, such as backing out of the add screen, changes nothing.
		if (data == null) {
			return;
		}

		// A missing flag counts as failure, so the list reloads only when the add screen reports
		// success.
		final boolean isOk = data.getBooleanExtra("isOk", false);
		switch (requestCode) {
		case 0://接收添加成功后带回的信息，刷新白名单列表。
			if (isOk) {				
				bt_delete.setBackgroundResource(R.drawable.grey1circle_color);
				bt_delete.setText("删除");
				bt_delete.setClickable(false);
				tvTitleRight.setText("编辑");			
				idList.clear();		
				isEdit = false;	
				isCancel = false;
				list = new ArrayList();
				currPage=0;
				getWhiteNameList(parkId,carNum);
			}
			break;
		
		default:
			break;
		}
	}
}
