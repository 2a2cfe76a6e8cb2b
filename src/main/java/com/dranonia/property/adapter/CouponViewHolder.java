/*
 * Caches the seven views of one coupon row so getView can skip findViewById on recycled rows, and
 * keeps the adapter that created it.
 */
package com.dranonia.property.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CouponViewHolder {
	LinearLayout couponBg;
	ImageView couponIcon;
	TextView couponNameTv;
	TextView serialNumberTv;
	TextView couponValueTv;
	TextView typeTv;
	TextView couponDateTv;
	final CouponAdapter adapter;
	public CouponViewHolder(CouponAdapter adapter) {
		super();
		this.adapter=adapter;
	}
}
