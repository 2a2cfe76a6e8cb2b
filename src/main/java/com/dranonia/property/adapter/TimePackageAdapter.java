/*
 * Lists TimePackageBean items by name in pop_item rows. A new row is inflated and given a
 * TimePackageHolder tag, and a recycled row has its holder read back from the tag. In both cases
 * only the text is set, from the item at that position.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.TimePackageBean;

import java.util.List;

public class TimePackageAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Each element is cast to TimePackageBean in getView, so any other type fails there; an empty
	 * list gives no rows.
	 */
	private List packages;
	
	private LayoutInflater inflater;//设置布局管理器，用于实现加载布局的功能

	public TimePackageAdapter(List packages,Context context) {
		this.context=context;
		this.packages=packages;
		this.inflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		return packages.size();
	}

	public Object getItem(int index) {
		return packages.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View view, ViewGroup parent) {
		TimePackageHolder holder=null;
		if(view==null){
			//设置holder,即hodlder赋值
			view=inflater.inflate(R.layout.pop_item,null);//实例化view
			holder=new TimePackageHolder(this);
			holder.textView=(TextView) view.findViewById(R.id.popText);
			view.setTag(holder);
		}else{//换成中有，直接取出holder
			holder=(TimePackageHolder) view.getTag();//view相当于holder
		}
		//更新holder从而更新view
		holder.textView.setText(((TimePackageBean)packages.get(position)).getName());
		return view;
	}

}
