/*
 * Binds BlackWhiteBean rows, each a car number and a name, into black_white_month_item views with
 * a checkbox per row. Checked state is kept in a static map from row position to Boolean. Each
 * constructor rebuilds that map, and getCheckedMap exposes it so other code can read or change
 * entries. showCheckBox shows or hides the checkboxes on every row at once.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.BlackWhiteBean;

import java.util.HashMap;
import java.util.List;

//黑白名单
public class BlackWhiteAdapter2 extends BaseAdapter{
	private Context context;
	private List items ;
	private LayoutInflater inflater=null;
	/**
	 * The map is static, so building a second adapter discards the selections made through the
	 * first.
	 */
	private static HashMap checkedMap = null; //选中项的集合
	public  Boolean showCheckBox = false;//是否显示CheckBox
	
	public BlackWhiteAdapter2(List items, Context context, int selectCount){
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		checkedMap = new HashMap();
		// selectCount must be at least items.size(). getView unboxes the entry for each position,
		// and a missing key yields null, which makes the unboxing throw.
		initCheckedMap(selectCount);
	}
	public static HashMap getCheckedMap() {
		return checkedMap;
	}

	private void initCheckedMap(int length) {
		for(int i = 0; i < length; i++)
			BlackWhiteAdapter2.getCheckedMap().put(i, false);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BlackWhiteViewHolder holder = null;
		if (convertView == null) {
			holder = new BlackWhiteViewHolder();
			convertView = inflater.inflate(R.layout.black_white_month_item, null);
			holder.carNumTv =  (TextView)convertView.findViewById(R.id.item_tv);
			holder.nameTv =  (TextView)convertView.findViewById(R.id.name_tv);
			holder.checkBox =  (CheckBox)convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (BlackWhiteViewHolder) convertView.getTag();
		}
		holder.carNumTv.setText(((BlackWhiteBean)items.get(position)).getCarNum());
		holder.nameTv.setText(((BlackWhiteBean)items.get(position)).getName());
		// The state comes from the map, not the view, because a recycled row would otherwise keep
		// another row's tick.
		holder.checkBox.setChecked(((Boolean)getCheckedMap().get(position)).booleanValue());

		// showCheckBox is a Boolean object and must not be null, or the unboxing here throws.
		if (this.showCheckBox.booleanValue()) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
}
