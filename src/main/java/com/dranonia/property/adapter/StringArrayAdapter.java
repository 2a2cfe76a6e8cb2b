/*
 * Adapts a plain String array to pop_item rows, one string per row with no conversion. getView
 * inflates a row and tags it with a StringArrayHolder only when no recycled view is given. It then
 * sets the text for the position.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonia.property.R;

public class StringArrayAdapter extends BaseAdapter {

	private Context context;

	private String[] items;

	private LayoutInflater inflater;// 设置布局管理器，用于实现加载布局的功能

	/**
	 * The array is kept by reference; a null array makes getCount throw, and an empty one gives no
	 * rows.
	 */
	public StringArrayAdapter(String[] items, Context context) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int index) {
		return items[index];
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View view, ViewGroup parent) {
		StringArrayHolder holder = null;
		if (view == null) {
			// 设置holder,即hodlder赋值
			view = inflater.inflate(R.layout.pop_item, null);// 实例化view
			holder = new StringArrayHolder(this);
			holder.textView = (TextView) view.findViewById(R.id.popText);
			view.setTag(holder);
		} else {// 换成中有，直接取出holder
			holder = (StringArrayHolder) view.getTag();// view相当于holder
		}
		// 更新holder从而更新view
		holder.textView.setText(items[position]);
		return view;
	}

}
