/*
 * Binds a list of CouponBean items to list rows. Each row is inflated once, and its child views
 * are kept in a ViewHolder stored as the row's tag, so recycled rows skip the view lookups.
 * getView picks the background and icon from the coupon status string. It then shows the value as
 * yuan or minutes, depending on the strategy, and fills in the shop name, serial number and
 * validity range.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.CouponBean;

import java.util.List;

public class YouhuiquanAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CouponBean> data;

	/**
	 * The list is kept as given, not copied, so later changes to it change what getCount and
	 * getView see.
	 */
	public YouhuiquanAdapter(Context context, List<CouponBean> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its children; a recycled row gets them back from
		// the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.youhuiquan_item, null);
			holder = new ViewHolder();
			holder.couponName = (TextView) convertView
					.findViewById(R.id.couponName);
			holder.serialNumber = (TextView) convertView
					.findViewById(R.id.serialNumber);
			holder.couponValue = (TextView) convertView
					.findViewById(R.id.couponValue);
			holder.couponDate = (TextView) convertView
					.findViewById(R.id.couponDate);
			holder.type = (TextView) convertView
					.findViewById(R.id.type);
			holder.couponBg=(LinearLayout) convertView.findViewById(R.id.couponBg);
			holder.coupon_icon=(ImageView) convertView.findViewById(R.id.coupon_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponBean coupon = data.get(position);
		// 优惠券使用状态（0：未使用；1：使用待支付；2：使用且支付；3：过期）
		if("0".equals(coupon.getCouponStatus())){
			holder.couponBg.setBackgroundResource(R.drawable.coupon);
			holder.coupon_icon.setImageResource(R.drawable.coupon_icon);
		}else if("1".equals(coupon.getCouponStatus())){
			holder.couponBg.setBackgroundResource(R.drawable.coupon);
			holder.coupon_icon.setImageResource(R.drawable.coupon_icon);
		}else if("2".equals(coupon.getCouponStatus())){
			holder.couponBg.setBackgroundResource(R.drawable.coupon_grey_bg);
			holder.coupon_icon.setImageResource(R.drawable.coupon_icon_grey);
		}else if("3".equals(coupon.getCouponStatus())){
			holder.couponBg.setBackgroundResource(R.drawable.coupon_grey_bg);
			holder.coupon_icon.setImageResource(R.drawable.coupon_icon_grey);
		}
		
		// Strategy "0" shows money as the value divided by 100.0, so 1250 shows "12.5" with 元;
		// strategy "1" shows getCouponTime with 分钟; any other strategy keeps a recycled row's old
		// text.
		if("0".equals(coupon.getCouponStrategy())){
			holder.couponValue.setText(""+(coupon.getCouponValue()/100.0));
			holder.type.setText("元");
		}else if("1".equals(coupon.getCouponStrategy())){
			holder.couponValue.setText(""+coupon.getCouponTime());
			holder.type.setText("分钟");
		}
		
		holder.couponName.setText(coupon.getShopName());
		holder.serialNumber.setText( "编码:"+coupon.getSerialNumber());
		holder.couponDate.setText("有效日期:"+coupon.getValidBeginStr() + "至" + coupon.getValidEndStr());
		return convertView;
	}

	public class ViewHolder {
		TextView couponName;
		TextView serialNumber;
		TextView couponValue;
		ImageView coupon_icon;
		TextView couponDate;
		TextView type;
		LinearLayout couponBg;
	}
}
