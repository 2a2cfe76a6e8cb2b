/*
 * Presents month-card records, one MonthCardBean per row, with car number, car type, card type,
 * validity range, park name, owner and a background coloured by status. getView reuses the
 * MonthCardHolder kept in a recycled view's tag, or inflates monthcard_item and builds a new one.
 * It then maps the bean's string codes to labels and colours. Each code mapping ends in an else
 * branch that resets the field, so a recycled row never keeps the previous card's label or
 * background.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.MonthCardBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 
 * Description: 月卡记录适配器
 */
public class MonthCardAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater = null;

	private List monthCards = null;

	public MonthCardAdapter(List monthCards, Context context) {
		this.context = context;
		this.monthCards = monthCards;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return monthCards.size();
	}

	public Object getItem(int position) {
		return monthCards.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Called once per visible row; view is a recycled row or null, and the returned view is what
	 * the list displays.
	 */
	public View getView(int position, View view, ViewGroup arg2) {
		MonthCardHolder holder = null;
		if (view == null) {
			holder = new MonthCardHolder(this);
			view = inflater.inflate(R.layout.monthcard_item, null);
			holder.carNumView = (TextView) view.findViewById(R.id.carNum);// 获取车牌
			holder.carTypeView = (TextView) view.findViewById(R.id.carType);// 获取车辆类型
			holder.cardTypeView = (TextView) view.findViewById(R.id.cardType);// 获取月卡类型
			holder.validTimeView = (TextView) view.findViewById(R.id.youxiaoTime);// 获取有效期
			holder.parkNameView = (TextView) view.findViewById(R.id.parkName);// 获取停车场名称
			holder.userNameView = (TextView) view.findViewById(R.id.userName);// 获取归属人
			holder.statusLayout = (LinearLayout) view.findViewById(R.id.statusLin);
			view.setTag(holder);
		} else {
			holder = (MonthCardHolder) view.getTag();
		}

		// A null start or end date is shown as an empty part of the range.
		MonthCardBean monthCardBean;
		// A NumberFormatException anywhere in this block is printed, and any fields not yet set
		// keep the recycled row's values.
		try {
			// The cast requires MonthCardBean elements; any other type throws ClassCastException,
			// which this catch does not handle.
			monthCardBean = (MonthCardBean) monthCards.get(position);
			// Status "1" gives a white background and "-1" or "0" grey; other values clear the
			// recycled row's background.
			if ("1".equals(monthCardBean.getStatus())) {
				holder.statusLayout.setBackgroundResource(R.color.white);
			} else if ("-1".equals(monthCardBean.getStatus())) {
				holder.statusLayout.setBackgroundResource(R.color.grey2);
			} else if ("0".equals(monthCardBean.getStatus())) {
				holder.statusLayout.setBackgroundResource(R.color.grey2);
			} else {
				// Passing 0 to setBackgroundResource removes the background.
				holder.statusLayout.setBackgroundResource(0);
			}
			// Unlisted car types, such as "2", clear the previous text.
			if ("0".equals(monthCardBean.getCarType())) {
				holder.carTypeView.setText("小车");
			} else if ("1".equals(monthCardBean.getCarType())) {
				holder.carTypeView.setText("大车");
			} else if ("3".equals(monthCardBean.getCarType())) { // 摩托车
				holder.carTypeView.setText("摩托车");
			} else {
				holder.carTypeView.setText("");
			}
			// Card types other than "1" or "2" clear the previous text.
			if ("1".equals(monthCardBean.getCardType())) { // 全天型
				holder.cardTypeView.setText("全天型月卡");
			} else if ("2".equals(monthCardBean.getCardType())) { // 时间段型
				holder.cardTypeView.setText("时间段型月卡");
			} else {
				holder.cardTypeView.setText("");
			}
			holder.userNameView.setText(monthCardBean.getUserName());
			monthCardBean.getMonthFee();
			holder.carNumView.setText(monthCardBean.getCarNum());
			// A new SimpleDateFormat is created on each call; the pattern shows year, month and
			// day only, and the range reads start, then 至, then end.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String starTimeStr = monthCardBean.getStartTime() == null ? "" : dateFormat.format(monthCardBean.getStartTime());
			String endTimeStr = monthCardBean.getEndTime() == null ? "" : dateFormat.format(monthCardBean.getEndTime());
			// With both dates missing, the text is just "至".
			holder.validTimeView.setText(starTimeStr + "至" + endTimeStr);
			holder.parkNameView.setText(monthCardBean.getParkName());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return view;
	}

}
