/*
 * Shows one parking record passed in the starting Intent: plate, card type, entry and exit time,
 * lot, stay length, fee, and entry and exit photos. initData copies the extras into fields and
 * derives the stay length with dateDiff. setViews then fills the views, which findViewsById must
 * have found first. It uses the "from" extra to choose which rows and photos are visible.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranonia.property.R;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.StorageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 描述：在场详情
 */
public class RecordDetailActivity extends BaseActivity {

	private String carNum;
	private String type;
	private String inTime;
	private String outTime;
	private String parkId;
	private String parkName;
	private String inImgUrl;
	private String outImgUrl;
	private double totalMoney;
	private String parkTime;
	private String from;
	/**
	 * Millisecond gap between exit and entry, written by dateDiff; when parsing fails it keeps its
	 * earlier value, 0 on first use, giving "0时0分".
	 */
	private long diff;
	
	private TextView carNum_tv;
	private TextView type_tv;
	private TextView inTime_tv;
	private TextView outTime_tv;
	private TextView parkName_tv;
	private TextView parkTime_tv;
	private TextView totalMoney_tv;
	
	private RelativeLayout outTime_rl;
	private RelativeLayout parkTime_rl;
	private RelativeLayout totalMoney_rl;
	
	private LinearLayout inImg_Lin;
	private LinearLayout outImg_Lin;
	
	private ImageView in_img;
	private ImageView out_img;
	
	/**
	 * Passed with the lot id to StorageUtils.buildUrl to form each photo address.
	 */
	private String aliPath = "oss-cn-shenzhen.aliyuncs.com";
	
	@Override
	protected void findViewsById() {
		ActivityStackManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_activity_record_detail);
		
		carNum_tv = (TextView) findViewById(R.id.carNum_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		inTime_tv = (TextView) findViewById(R.id.inTime_tv);
		outTime_tv = (TextView) findViewById(R.id.outTime_tv);
		parkName_tv = (TextView) findViewById(R.id.parkName_tv);
		parkTime_tv = (TextView) findViewById(R.id.parkTime_tv);
		totalMoney_tv = (TextView) findViewById(R.id.totalMoney_tv);
		
		outTime_rl = (RelativeLayout) findViewById(R.id.outTime_rl);
		parkTime_rl = (RelativeLayout) findViewById(R.id.parkTime_rl);
		totalMoney_rl = (RelativeLayout) findViewById(R.id.totalMoney_rl);
		
		inImg_Lin = (LinearLayout) findViewById(R.id.inImg_Lin);
		outImg_Lin = (LinearLayout) findViewById(R.id.outImg_Lin);
		
		in_img = (ImageView) findViewById(R.id.in_img);
		out_img = (ImageView) findViewById(R.id.out_img);
		
	}

	@Override
	protected void initData() {
		Intent it = getIntent();
		
		carNum = it.getStringExtra("carNum");
		type = it.getStringExtra("type");
		inTime = it.getStringExtra("inTime");
		outTime = it.getStringExtra("outTime");
		parkId = it.getStringExtra("parkId");
		parkName = it.getStringExtra("parkName");
		inImgUrl= it.getStringExtra("inImgUrl");
		outImgUrl = it.getStringExtra("outImgUrl");
		// The fee defaults to 0 when the extra is missing and is divided by 100 when shown.
		totalMoney = it.getDoubleExtra("totalMoney",0);
		// Both times must match "yyyy-MM-dd HH:mm:ss" for the stay length to be computed from
		// them.
		parkTime = dateDiff(inTime,outTime,"yyyy-MM-dd HH:mm:ss");
		
		from = it.getStringExtra("from");
	}
	//计算时间差
	 private String dateDiff(String minTime, String maxTime,String pattern) {
		    //SimpleDateFormat类可以设置转换的时间格式
		    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		    //try，catch 捕获异常
		    try {
		        //parse()方法获取Date对象
		        Date dateMin = sdf.parse(minTime);
		        Date dateMax = sdf.parse(maxTime);
		        //getTime()返回此 Date 的长整型距离时间格式1970年1月1日
		        diff = dateMax.getTime() - dateMin.getTime();
		    } catch (ParseException e) {
		        // A parse failure is only logged; the result then comes from whatever diff already
		        // held.
		        e.printStackTrace();
		    }
		    //算时间差
		    //获取时
		    long hour = diff / (60 * 60 * 1000);
		    //获取分
		    long min = (diff - hour * 60 * 60 * 1000) / (60 * 1000);
		    //拼接时间间隔字符串
		    String interval = hour + "时"+min + "分";
		    // Whole hours plus the remaining whole minutes, seconds dropped: entry 08:00:00 and
		    // exit 10:35:40 give diff 9,340,000 ms, hour 2, min 35, so "2时35分". A stay over a day
		    // shows more than 24 hours, and an exit before entry gives negative parts.
		    return interval;
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			RecordDetailActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setViews() {
		tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
		tvTitle.setText("记录详情");
		tvTitleLeft.setOnClickListener(this);
		
		carNum_tv.setText(carNum);
		// Type code "1" shows 月卡 and "4" shows 临时卡; any other value is shown as received.
		if("1".equals(type)){
			type_tv.setText("月卡");
		}else if("4".equals(type)){
			type_tv.setText("临时卡");
		}else{
			type_tv.setText(type);
		}
		inTime_tv.setText(inTime);
		outTime_tv.setText(outTime);
		parkName_tv.setText(parkName);
		parkTime_tv.setText(parkTime);
		// The fee is divided by 100 as a double, e.g. 1550 shows "15.5元".
		totalMoney_tv.setText(totalMoney/100+"元");
		
		// For "ParkIngActivity" the exit time, stay, fee and exit photo are hidden and only the
		// entry photo loads. "ParkRecordActivity" shows every row and both photos.
		// "FreeRecordActivity" shows the exit side but hides the entry photo. Any other value
		// changes no visibility and loads no photo.
		if("ParkIngActivity".equals(from)){
			outTime_rl.setVisibility(View.GONE);
			outImg_Lin.setVisibility(View.GONE);
			parkTime_rl.setVisibility(View.GONE);
			totalMoney_rl.setVisibility(View.GONE);
			inImg_Lin.setVisibility(View.VISIBLE);
			// Glide shows no_pic when the image cannot be loaded.
			Glide.with(this).load(StorageUtils.buildUrl(inImgUrl, parkId,aliPath)).error(R.drawable.no_pic).into(in_img);
		}else if("ParkRecordActivity".equals(from)){
			outTime_rl.setVisibility(View.VISIBLE);
			outImg_Lin.setVisibility(View.VISIBLE);
			parkTime_rl.setVisibility(View.VISIBLE);
			totalMoney_rl.setVisibility(View.VISIBLE);
			inImg_Lin.setVisibility(View.VISIBLE);
			Glide.with(this).load(StorageUtils.buildUrl(inImgUrl, parkId,aliPath)).error(R.drawable.no_pic).into(in_img);
			Glide.with(this).load(StorageUtils.buildUrl(outImgUrl, parkId,aliPath)).error(R.drawable.no_pic).into(out_img);
		}else if("FreeRecordActivity".equals(from)){
			outTime_rl.setVisibility(View.VISIBLE);
			outImg_Lin.setVisibility(View.VISIBLE);
			inImg_Lin.setVisibility(View.GONE);
			parkTime_rl.setVisibility(View.VISIBLE);
			totalMoney_rl.setVisibility(View.VISIBLE);
			Glide.with(this).load(StorageUtils.buildUrl(outImgUrl, parkId,aliPath)).error(R.drawable.no_pic).into(out_img);
		}
	}



}
