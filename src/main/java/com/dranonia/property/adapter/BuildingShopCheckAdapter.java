/*
 * Lists BuildingShopBean items with name and description, plus an optional checkbox for
 * multi-selection. A static map from position to Boolean, filled with false for keys 0 to size-1
 * by the constructor and exposed through getCheckedMap, supplies each row's checked state.
 * editMode decides whether the checkboxes are shown.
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
import com.dranonia.property.bean.BuildingShopBean;

import java.util.HashMap;
import java.util.List;

public class BuildingShopCheckAdapter extends BaseAdapter {
	
	private Context context;
	
	private List buildings;
	
	private LayoutInflater inflater;//设置布局管理器，用于实现加载布局的功能
	
	/**
	 * Static: constructing another BuildingShopCheckAdapter swaps in a fresh all-false map for
	 * every caller.
	 */
	private static HashMap checkedMap;
	
	public Boolean editMode = false;
	
	/**
	 * size should be at least buildings.size(), because a position with no key gives null in
	 * getView and unboxing it throws.
	 */
	public BuildingShopCheckAdapter(Context context,List buildings,int size) {
		this.context=context;
		this.buildings=buildings;
		this.inflater=LayoutInflater.from(context);
		checkedMap=new HashMap();
		initCheckedMap(size);
	}
	
	public static HashMap getCheckedMap(){
		return checkedMap;
	}
	
	private void initCheckedMap(int size){
		for(int i=0;i<size;i++){
			getCheckedMap().put(i,false);
		}
	}

	public int getCount() {
		return buildings.size();
	}

	public Object getItem(int index) {
		return buildings.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View view, ViewGroup parent) {
		BuildingShopCheckHolder holder=null;
		if(view==null){
			view=inflater.inflate(R.layout.buildinglist_item,null);//实例化view
			holder=new BuildingShopCheckHolder(this);
			holder.nameView=(TextView) view.findViewById(R.id.buildingName);//设置栋室
			holder.descriptionView=(TextView) view.findViewById(R.id.description);
			holder.checkBox =  (CheckBox) view.findViewById(R.id.item_cb);
			view.setTag(holder);
		}else{//换成中有，直接取出holder
			holder=(BuildingShopCheckHolder) view.getTag();//view相当于holder
		}
		//更新holder从而更新view
		holder.nameView.setText(((BuildingShopBean)buildings.get(position)).getBuildingName());
		holder.descriptionView.setText(((BuildingShopBean)buildings.get(position)).getDescription());
		holder.checkBox.setChecked((Boolean)getCheckedMap().get(position));
		// Both branches set visibility, because a recycled row may carry the other state.
		if(editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		return view;

	}

}
