/*
 * Displays free-release records, one FreeRecordBean per row, with car number, duty officer name,
 * amount due, entry and exit times and the release reason. For a new row, getView inflates
 * freerecord_item and caches its six TextViews in a FreeRecordHolder tag. On every call it copies
 * the bean's fields into them, converting the cost and formatting the dates with the shared
 * AppConfig.fullDateFormat.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.FreeRecordBean;
import com.dranonia.property.util.AppConfig;

import java.util.List;

/**
 * 获取免费放行记录自定义适配器
 *
 */
public class FreeRecordAdapter extends BaseAdapter{
	
	private Context context;
	
	private List records;
	
	private LayoutInflater inflater;//设置布局管理器，用于实现加载布局的功能
	
	public FreeRecordAdapter(List parkRecords, Context context) {
		this.records = parkRecords;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return records.size();
	}

	public Object getItem(int position) {
		return records.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View view, ViewGroup parent) {
		FreeRecordHolder holder = null; 
		if(view==null){//缓存中没有
			//设置holder,即hodlder赋值
			view=inflater.inflate(R.layout.freerecord_item,null);//实例化view
			holder = new FreeRecordHolder(this);
			holder.standUserView = (TextView) view.findViewById(R.id.standUsr);//获取值班员的id
			holder.shouldPayView = (TextView)view.findViewById(R.id.shouldPay);//获取应收金额id
			holder.carNumView = (TextView) view.findViewById(R.id.carNum);//获取车牌号码
			holder.inTimeView=(TextView)view.findViewById(R.id.inTime);//获取入场时间
			holder.outTimeView=(TextView)view.findViewById(R.id.outTime);
			holder.reasonView=(TextView)view.findViewById(R.id.reason);//免费放行原因
			view.setTag(holder);
		}else{//换成中有，直接取出holder
			holder = (FreeRecordHolder) view.getTag();//view相当于holder
		}
		//更新holder从而更新view
		FreeRecordBean parkRecord= (FreeRecordBean) records.get(position);
		holder.carNumView.setText(parkRecord.getCarNum());
		holder.standUserView.setText(parkRecord.getName());
		//需要转换为元，后台以分为单位
		String shouldPay=(parkRecord.getTotalCost().intValue()/100.00)+"元";
		holder.shouldPayView.setText(shouldPay);
		// A missing time shows "无", so the previous row's time is never left in place.
		String inTimeText=parkRecord.getBeginTime()==null?"无":AppConfig.fullDateFormat.format(parkRecord.getBeginTime());
		String outTimeText=parkRecord.getEndTime()==null?"无":AppConfig.fullDateFormat.format(parkRecord.getEndTime());
		holder.inTimeView.setText(inTimeText);
		holder.outTimeView.setText(outTimeText);
		holder.reasonView.setText(parkRecord.getDescription());
		return view;
	}

}
