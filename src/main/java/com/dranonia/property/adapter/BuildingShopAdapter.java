/*
 * Shows one BuildingShopBean per row by its building name, in the pop_item layout. When no
 * recycled view is given, getView inflates a row and stores its TextView in a BuildingShopHolder
 * tag. Otherwise it reuses the holder from the tag, and in both cases it then sets the text.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.BuildingShopBean;

import java.util.List;

public class BuildingShopAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Elements are cast to BuildingShopBean in getView, so an element of any other type fails
	 * there.
	 */
	private List buildings;
	
	private LayoutInflater inflater;//设置布局管理器，用于实现加载布局的功能
	
	public BuildingShopAdapter(Context context,List buildings){
		this.context=context;
		this.buildings=buildings;
		this.inflater=LayoutInflater.from(context);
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

	/**
	 * Reuses the passed view when there is one, so each call only changes the building name text.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		BuildingShopHolder holder=null;
		if(view==null){
			//设置holder,即hodlder赋值
			view=inflater.inflate(R.layout.pop_item,null);//实例化view
			holder=new BuildingShopHolder(this);
			holder.textView=(TextView) view.findViewById(R.id.popText);//设置栋室
			
			view.setTag(holder);
		}else{//换成中有，直接取出holder
			holder=(BuildingShopHolder) view.getTag();//view相当于holder
		}
		//更新holder从而更新view
		holder.textView.setText(((BuildingShopBean)buildings.get(position)).getBuildingName());
		return view;
	}

}
