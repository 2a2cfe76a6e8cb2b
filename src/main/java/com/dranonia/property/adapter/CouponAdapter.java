/*
 * Renders CouponBean rows into youhuiquan_item views, reusing recycled views through
 * CouponViewHolder tags. The list is held by reference, so a caller that appends to it and calls
 * notifyDataSetChanged sees the new rows, as ActivatedActivity does. The coupon status selects
 * normal or grey artwork. The strategy selects whether the amount is shown in yuan or in minutes.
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

public class CouponAdapter extends BaseAdapter{
	private Context context;
	private List datas;
	private LayoutInflater inflater;
	
	public CouponAdapter(Context context, List data) {
		super();
		this.context = context;
		this.datas = data;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder viewHolder = null;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.youhuiquan_item, null);
			// Each holder keeps a back-reference to this adapter.
			viewHolder = new CouponViewHolder(this);
			viewHolder.couponNameTv = (TextView) convertView.findViewById(R.id.couponName);
			viewHolder.serialNumberTv = (TextView) convertView.findViewById(R.id.serialNumber);
			viewHolder.couponValueTv = (TextView) convertView.findViewById(R.id.couponValue);
			viewHolder.couponDateTv = (TextView) convertView.findViewById(R.id.couponDate);
			viewHolder.typeTv = (TextView) convertView.findViewById(R.id.type);
			viewHolder.couponBg = (LinearLayout) convertView.findViewById(R.id.couponBg);
			viewHolder.couponIcon = (ImageView) convertView.findViewById(R.id.coupon_icon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (CouponViewHolder) convertView.getTag();
		}
		CouponBean bean = (CouponBean) datas.get(position);
		// Statuses "0" and "1" get the normal background and icon, "2" and "3" the grey ones. Any
		// other status leaves whatever the recycled view last showed.
		if ("0".equals(bean.getCouponStatus())) {
			viewHolder.couponBg.setBackgroundResource(R.drawable.coupon);
			viewHolder.couponIcon.setImageResource(R.drawable.coupon_icon);
		}else if ("1".equals(bean.getCouponStatus())) {
			viewHolder.couponBg.setBackgroundResource(R.drawable.coupon);
			viewHolder.couponIcon.setImageResource(R.drawable.coupon_icon);
		}else if ("2".equals(bean.getCouponStatus())) {
			viewHolder.couponBg.setBackgroundResource(R.drawable.coupon_grey_bg);
			viewHolder.couponIcon.setImageResource(R.drawable.coupon_icon_grey);
		}else if ("3".equals(bean.getCouponStatus())) {
			viewHolder.couponBg.setBackgroundResource(R.drawable.coupon_grey_bg);
			viewHolder.couponIcon.setImageResource(R.drawable.coupon_icon_grey);
		}
		// Any strategy other than "0" or "1" leaves the value and unit text from the recycled
		// view.
		if ("0".equals(bean.getCouponStrategy())) {
			// The value is divided by 100.0 to give yuan, e.g. 1550 shows "15.5" and 500 shows
			// "5.0".
			viewHolder.couponValueTv.setText(bean.getCouponValue() / 100.0 + "");
			viewHolder.typeTv.setText("元");
		}else if ("1".equals(bean.getCouponStrategy())) {
			viewHolder.couponValueTv.setText(bean.getCouponTime() + "");
			viewHolder.typeTv.setText("分钟");
		}
		viewHolder.couponNameTv.setText(bean.getShopName());
		viewHolder.serialNumberTv.setText("编码:" + bean.getSerialNumber());
		// The validity range joins the begin and end strings as the server sent them.
		viewHolder.couponDateTv.setText("有效日期:" + bean.getValidBeginStr() + "至" + bean.getValidEndStr());
		return convertView;
	}

}
