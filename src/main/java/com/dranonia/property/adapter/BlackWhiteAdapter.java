/*
 * Fills one list row per BlackWhiteBean with its car number and name, plus a checkbox that is
 * visible only while editMode is true. Checked state is kept outside the rows, in a static map
 * from position to Boolean. The constructor rebuilds that map with every key from 0 to size-1 set
 * to false. Callers read and change it through getCheckedMap, and getView copies it into each
 * row's checkbox.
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

public class BlackWhiteAdapter extends BaseAdapter {
	private List list = null;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Static, so each new adapter replaces the map that every caller of getCheckedMap sees.
	 */
	private static HashMap checkedMap;
	/**
	 * Read only in getView, so a change takes effect on rows bound after it.
	 */
	public Boolean editMode = false;

	@SuppressWarnings("rawtypes")
	public BlackWhiteAdapter(List list, Context context,int size) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		checkedMap=new HashMap();
		initCheckedMap(size);
	}

	public static  HashMap getCheckedMap(){
		return checkedMap;
	}
	
	private void initCheckedMap(int size){
		for(int i=0;i<size;i++){
			getCheckedMap().put(i,false);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		BlackWhiteHolder holder = null;
		if (view == null) {
			holder = new BlackWhiteHolder();
			view = inflater.inflate(R.layout.black_white_month_item, null);
			holder.carNumView = (TextView) view.findViewById(R.id.item_tv);
			holder.nameView = (TextView) view.findViewById(R.id.name_tv);
			holder.checkBox =  (CheckBox) view.findViewById(R.id.item_cb);
			view.setTag(holder);
		} else {
			holder = (BlackWhiteHolder) view.getTag();
		}
		holder.carNumView.setText(((BlackWhiteBean) list.get(position)).getCarNum());
		holder.nameView.setText(((BlackWhiteBean) list.get(position)).getName());
		// The size passed to the constructor must cover every list position, because a missing key
		// yields null and unboxing it to Boolean throws.
		holder.checkBox.setChecked((Boolean)getCheckedMap().get(position));
		if(editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		return view;
	}
}
