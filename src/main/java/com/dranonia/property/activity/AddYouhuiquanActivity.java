/*
 * Builds a coupon for one shop in the building held in AppConfig.buildingId and posts it to
 * coupon_addCoupon.action. initData loads the spinner labels and the building's shop list, either
 * from the AppConfig.merchantList cache or from shop_list.action, which then fills that cache.
 * setViews attaches the adapters and the spinner listeners that turn positions into the
 * couponType, couponStrategy and shopId fields. onClick opens a date picker for the start and end
 * fields, and on add it checks the fields that the chosen strategy requires before sending; a ret
 * of "0" closes the screen with an isOk extra.
 */
package com.dranonia.property.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.adapter.BuildingShopAdapter;
import com.dranonia.property.adapter.StringArrayAdapter;
import com.dranonia.property.bean.BuildingShopBean;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that creates a coupon for one shop of the building in AppConfig.buildingId, with either a
 * value-based or time-based strategy.
 */
public class AddYouhuiquanActivity extends BaseActivity {

	private Spinner couponTypeSpinner;
	private Spinner couponStrategySpinner;
	private String[] couponTypes;
	private String[] couponStrategys;
	private UserInfo userInfo;
	/**
	 * The type spinner sets this to "1", "2" or "3". It stays empty until that spinner reports a
	 * selection.
	 */
	String couponType = "";
	/**
	 * "0" means value-based, with couponValue_et shown, and "1" means time-based, with
	 * couponTime_et shown. While this is empty, the add button sends nothing.
	 */
	String couponStrategy = "";
	/**
	 * This is never reassigned, so setResult passes 0 (Activity.RESULT_CANCELED), and the caller
	 * relies on the isOk extra.
	 */
	int resultCode = 0;
	private EditText startTime_et, endTime_et, validDays_et;
	EditText couponValue_et, couponTime_et;
	private EditText couponCount_et;
	private DatePickerDialog dialog;
	private Button add;
	/**
	 * This raw list of BuildingShopBean is either the shared AppConfig.merchantList or a freshly
	 * parsed one. The shop spinner's adapter is built from this same list, so a spinner position
	 * indexes it directly.
	 */
	List buildingShopList;
	Spinner selectShopName;
	/**
	 * This holds the id of the selected shop; while it is empty, the add request is blocked by the
	 * checks in onClick.
	 */
	String shopId = "";
	private Calendar calendar;

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.selector_back), null,
				null, null);
		tvTitle.setText("添加优惠券");
		tvTitleLeft.setOnClickListener(this);
		startTime_et.setOnClickListener(this);
		endTime_et.setOnClickListener(this);
		add.setOnClickListener(this);
		// The label arrays come from initData, which BaseActivity runs before setViews, so they
		// are already loaded here.
		couponTypeSpinner.setAdapter(new StringArrayAdapter(couponTypes, this));
		couponStrategySpinner.setAdapter(new StringArrayAdapter(
				couponStrategys, this));
		setListener();
	}

	private void setListener() {
		couponTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// spinner position maps to the coupon type code sent to the server
				if (position == 0) {
					couponType = "1";
				} else if (position == 1) {
					couponType = "2";
				} else if (position == 2) {
					couponType = "3";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		couponStrategySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Switching strategy only hides the other field and keeps its text. That
						// text is still sent, because addCoupon always posts both couponValue and
						// couponTime.
						if (position == 0) {
							couponValue_et.setVisibility(View.VISIBLE);
							couponTime_et.setVisibility(View.GONE);
							couponStrategy = "0";
						} else if (position == 1) {
							couponValue_et.setVisibility(View.GONE);
							couponTime_et.setVisibility(View.VISIBLE);
							couponStrategy = "1";
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		selectShopName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This works only while buildingShopList is the same list the current adapter was
				// built from; both assignments in getBuildingShop set the list and the adapter
				// together.
				shopId = ((BuildingShopBean) buildingShopList.get(position))
						.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_addyouhuiquan);
		selectShopName = (Spinner) findViewById(R.id.selectShopName);
		startTime_et = (EditText) findViewById(R.id.startTime_et);
		endTime_et = (EditText) findViewById(R.id.endTime_et);
		validDays_et = (EditText) findViewById(R.id.validDays_et);
		couponValue_et = (EditText) findViewById(R.id.couponValue_et);
		couponTime_et = (EditText) findViewById(R.id.couponTime_et);
		couponCount_et = (EditText) findViewById(R.id.couponCount_et);
		couponTypeSpinner = (Spinner) findViewById(R.id.couponTypeSpinner);
		couponStrategySpinner = (Spinner) findViewById(R.id.couponStrategySpinner);
		add = (Button) findViewById(R.id.add);
		// Logs isDateAfter for three fixed pairs in which the second date is later than, equal to
		// and earlier than the first, giving true, false and false. The results are only logged
		// and affect nothing else.
		try {
			String result1 = isDateAfter("2014-10-10", "2014-11-10") + "";
			Log.i("比较结果1", result1);
			String result2 = isDateAfter("2014-10-10", "2014-10-10") + "";
			Log.i("比较结果2", result2);
			String result3 = isDateAfter("2014-10-10", "2014-09-10") + "";
			Log.i("比较结果3", result3);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		userInfo = MyApp.loadUserInfo(true);
		Resources resources = getResources();
		couponTypes = resources.getStringArray(R.array.spinnercoupontype);
		couponStrategys = resources
				.getStringArray(R.array.spinnercouponstrategy);
		buildingShopList = new ArrayList();
		getBuildingShop(AppConfig.buildingId);
	}

	/**
	 * Returns true only when bigDate is at least one whole day after smallDate. Both dates parse
	 * at midnight, so dates one day apart give 86,400,000 ms / 86,400,000 = 1 > 0. Equal dates
	 * give 0, and an earlier bigDate gives a negative count. Text that does not start in
	 * yyyy-MM-dd form throws ParseException.
	 */
	private boolean isDateAfter(String smallDate, String bigDate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = sdf.parse(smallDate);
		Date date2 = sdf.parse(bigDate);
		long diff = date2.getTime() - date1.getTime();
		diff = diff / (24 * 60 * 60 * 1000);
		return diff > 0;
	}

	@Override
	public void onClick(View v) {
		// All field texts are read before the branch on every click, so the add case sees the
		// values as they stand at the moment of the click.
		String buildingId = AppConfig.buildingId;
		String startDate = startTime_et.getText().toString();
		String endDate = endTime_et.getText().toString();
		String validDays = validDays_et.getText().toString();
		String couponValue = couponValue_et.getText().toString();
		String couponTime = couponTime_et.getText().toString();
		String couponCount = couponCount_et.getText().toString();
		switch (v.getId()) {
		case R.id.startTime_et:
			// The dialog does not block. The picked date reaches startTime_et later, in onDateSet,
			// so the text read on the next line is still the old value.
			showPickDateDialog(startTime_et);
			String startTime = startTime_et.getText().toString();
			break;

		case R.id.endTime_et:
			showPickDateDialog(endTime_et);
			String endTime = endTime_et.getText().toString();
			break;
		case R.id.add:
			// Each strategy requires its own amount field plus the shared fields. If no strategy
			// has been selected, the break skips the request without any message.
			if ("0".equals(couponStrategy)) {
				if ("".equals(shopId) || "".equals(startDate)
						|| "".equals(endDate) || "".equals(validDays)
						|| "".equals(couponCount) || "".equals(couponValue)) {
					ToastUtil.show(this, "请填写完整的信息", 500);
					return;
				}
			} else if ("1".equals(couponStrategy)) {
				if ("".equals(shopId) || "".equals(startDate)
						|| "".equals(endDate) || "".equals(validDays)
						|| "".equals(couponTime) || "".equals(couponCount)) {
					ToastUtil.show(this, "请填写完整的信息", 500);
					return;
				}
			} else {
				break;
			}
			addCoupon(buildingId, shopId, startDate, endDate, couponType,
					validDays, couponStrategy, couponValue, couponTime,
					couponCount);
			break;
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取本楼盘商户
	 */
	private void getBuildingShop(String buildingId) {
		// A non-null cached list is used as it is and is not refreshed by this method, so shops
		// added after the cache was filled do not appear through this path.
		if (AppConfig.merchantList != null) {
			buildingShopList = AppConfig.merchantList;
			selectShopName
					.setAdapter(new BuildingShopAdapter(this, buildingShopList));
			return;
		}
		AjaxParams params = new AjaxParams();
		// The request reads AppConfig.buildingId directly, not the parameter; initData passes that
		// same value in.
		params.put("buildingId", AppConfig.buildingId);
		MyApp.http.post(AppConfig.baseUrl + "shop_list.action", params,
				new AjaxCallBack<String>() {
					private LoadingDialog progressDialog;

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.cancel();
						ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = new LoadingDialog(
								AddYouhuiquanActivity.this, "请稍后...",
								R.anim.frame);
						progressDialog.show();
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						progressDialog.cancel();
						Log.i("停车场数据", s);
						JSONObject obj;
						try {
							obj = new JSONObject(s);
							// The rows value is handed as text to fastjson, which builds the
							// BuildingShopBean list. Storing the list in AppConfig.merchantList
							// lets the next call skip the request.
							String rows = obj.getString("rows");
							buildingShopList = JSON.parseArray(rows,
									BuildingShopBean.class);
							AppConfig.merchantList = buildingShopList;
							selectShopName.setAdapter(new BuildingShopAdapter(
									AddYouhuiquanActivity.this,
									buildingShopList));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	private void addCoupon(String buildingId, String shopId,
			String validStartDate, String validEndDate, String couponType,
			String validDays, String couponStrategy, String couponValue,
			String couponTime, String couponCount) {
		AjaxParams params = new AjaxParams();
		params.put("buildingId", buildingId);
		params.put("shopId", shopId);
		params.put("validBegin", validStartDate);
		params.put("validEnd", validEndDate);
		params.put("couponType", couponType);
		params.put("validDays", validDays);
		params.put("couponStrategy", couponStrategy);
		params.put("couponValue", couponValue);
		params.put("couponTime", couponTime);
		params.put("couponCount", couponCount);
		MyApp.http.post(AppConfig.baseUrl + "coupon_addCoupon.action", params,
				new AjaxCallBack<String>() {
					private LoadingDialog progressDialog;

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.cancel();
						ToastUtil.show(getApplicationContext(), "网络连接异常", 500);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = new LoadingDialog(
								AddYouhuiquanActivity.this, "请稍后...",
								R.anim.frame);
						progressDialog.show();
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						progressDialog.cancel();
						Log.i("添加优惠券结果", s);
						JSONObject obj;
						try {
							obj = new JSONObject(s);
							String ret = obj.getString("ret");
							String retInfo = obj.getString("retInfo");
							ToastUtil.show(getApplicationContext(), retInfo,
									500);
							// Only a ret of "0" finishes the screen. For "-1" or any other code,
							// the retInfo toast is the only feedback and the form stays open.
							if ("0".equals(ret)) {
								Intent intent = new Intent();
								intent.putExtra("isOk", true);
								setResult(resultCode, intent);
								finish();
							} else if ("-1".equals(ret)) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens a date picker that starts at today and writes the choice into text in yyyy-MM-dd form,
	 * the same format isDateAfter parses.
	 */
	private void showPickDateDialog(final EditText text) {
		calendar = Calendar.getInstance();
		dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				// DatePicker months are zero-based, so 1 is added. Single digits get a leading
				// zero, so month index 2 and day 5 become "03" and "05".
				String month_string = month + 1 + "";
				String dayOfMonth_string = dayOfMonth + "";
				if (month + 1 < 10 && month + 1 > 0) {
					month_string = "0" + (month + 1);
				} else if (month + 1 <= 12 && month + 1 >= 10) {
					month_string = "" + (month + 1);
				}
				if (dayOfMonth < 10 && dayOfMonth > 0) {
					dayOfMonth_string = "0" + dayOfMonth;
				} else if (dayOfMonth <= 31 && dayOfMonth >= 10) {
					dayOfMonth_string = "" + dayOfMonth;
				}
				text.setText(year + "-" + month_string + "-"
						+ dayOfMonth_string);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
