/*
 * Shows each Parking in the shared pop_item layout by its park name. getView inflates a row and
 * tags it with a ParkingHolder only for a new row. For a recycled view it takes the holder from
 * the tag and just replaces the text.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.Parking;

import java.util.List;

public class ParkingAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Expected to hold Parking objects, since getView casts each element.
	 */
	private List parkings;

	private LayoutInflater inflater;// 设置布局管理器，用于实现加载布局的功能

	/**
	 * The list is kept by reference, not copied, so later changes to it are what getCount and
	 * getView see.
	 */
	public ParkingAdapter(List parkings, Context context) {
		this.context = context;
		this.parkings = parkings;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return parkings.size();
	}

	public Object getItem(int position) {
		return parkings.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ParkingHolder holder = null;
		if (view == null) {
			// 设置holder,即hodlder赋值
			view = inflater.inflate(R.layout.pop_item, null);// 实例化view
			holder = new ParkingHolder(this);
			holder.textView = (TextView) view.findViewById(R.id.popText);
			view.setTag(holder);
		} else {// 换成中有，直接取出holder
			holder = (ParkingHolder) view.getTag();// view相当于holder
		}
		// 更新holder从而更新view
		holder.textView.setText(((Parking) parkings.get(position)).getPark_name());
		return view;
	}

}
