/*
 * Lists parking records, one ParkRecord per row, with park name, car number, entry and exit times,
 * a parking status, a user-type label and an anti-theft lock label. getView reuses the
 * ParkRecordHolder from a recycled view's tag, or inflates parkrecord_item and fills a new one. It
 * then maps each string code to Chinese text. The exit-time row is shown only for records whose
 * status is "2"; every other status hides it.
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
import com.dranonia.property.bean.ParkRecord;
import com.dranonia.property.util.AppConfig;

import java.util.List;

public class ParkRecordAdapter extends BaseAdapter {
	private Context context;

	private List parkRecords;

	private LayoutInflater inflater;// 设置布局管理器，用于实现加载布局的功能

	public ParkRecordAdapter(Context context, List parkRecords) {
		this.context = context;
		this.parkRecords = parkRecords;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return parkRecords.size();
	}

	public Object getItem(int position) {
		return parkRecords.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ParkRecordHolder holder;
		if (view == null) {// 缓存中没有
			// 设置holder,即hodlder赋值
			view = inflater.inflate(R.layout.parkrecord_item, null);// 实例化view
			holder = new ParkRecordHolder(this);
			holder.outTimeLayout = (LinearLayout) view.findViewById(R.id.outTimeLin);
			holder.parkNameView = (TextView) view.findViewById(R.id.parkName);// 获取停车场名称
			holder.carNumView = (TextView) view.findViewById(R.id.carNum);// 获取车牌号码
			holder.inTimeView = (TextView) view.findViewById(R.id.inTime);// 获取入场时间
			holder.outTimeView = (TextView) view.findViewById(R.id.outTime);// 获取出场时间
			holder.statusView = (TextView) view.findViewById(R.id.status);// 获取停车状态
			holder.monthCardView = (TextView) view.findViewById(R.id.monthCardStatus);

			holder.securityLockView = (TextView) view.findViewById(R.id.securityLock);
			view.setTag(holder);
		} else {// 换成中有，直接取出holder
			holder = (ParkRecordHolder) view.getTag();// view相当于holder
		}
		// 更新holder从而更新view
		ParkRecord parkRecord = (ParkRecord) parkRecords.get(position);
		holder.parkNameView.setText(parkRecord.getParkName());
		holder.carNumView.setText(parkRecord.getCarNum());// 车牌号码
		// Both times print "无" when null. If formatting throws, the exception is printed and any
		// field not yet set keeps the recycled row's text.
		try {
			holder.inTimeView.setText("进场时间：" + (parkRecord.getInTime() == null ? "无" : AppConfig.fullDateFormat.format(parkRecord.getInTime())));
			holder.outTimeView.setText("出场时间：" + (parkRecord.getOutTime() == null ? "无" : AppConfig.fullDateFormat.format(parkRecord.getOutTime())));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Reset to visible first; each status branch below then sets the final visibility.
		holder.outTimeLayout.setVisibility(android.view.View.VISIBLE);

		// Status codes: "0" in the lot, "1" waiting to leave, "2" left, "-1" invalid record;
		// anything else clears the status text.
		if ("0".equals(parkRecord.getStatus())) {
			holder.statusView.setText("在场内");
			holder.outTimeLayout.setVisibility(android.view.View.GONE);
		} else if ("1".equals(parkRecord.getStatus())) {
			holder.statusView.setText("待出场");
			holder.outTimeLayout.setVisibility(android.view.View.GONE);
		} else if ("2".equals(parkRecord.getStatus())) {
			holder.statusView.setText("已出场");
			holder.outTimeLayout.setVisibility(android.view.View.VISIBLE);
		} else if ("-1".equals(parkRecord.getStatus())) {
			holder.statusView.setText("无效记录");
			holder.outTimeLayout.setVisibility(android.view.View.GONE);
		} else {
			holder.statusView.setText("");
			holder.outTimeLayout.setVisibility(android.view.View.GONE);
		}

		// Only user types "1" (month card) and "4" (temporary card) get a label. Any other value,
		// including null, clears it, because equals is called on the literal.
		if ("1".equals(parkRecord.getUserType())) {
			holder.monthCardView.setText("月卡用户");
		} else if ("4".equals(parkRecord.getUserType())) {
			holder.monthCardView.setText("临时卡用户");
		} else {
			holder.monthCardView.setText("");
		}

		// Lock code "1" means enabled and "0" not enabled; any other value, null included, blanks
		// the label.
		if ("1".equals(parkRecord.getSecurityLock())) {
			holder.securityLockView.setText("已开启防盗锁");
		} else if ("0".equals(parkRecord.getSecurityLock())) {
			holder.securityLockView.setText("未开启防盗锁");
		} else {
			holder.securityLockView.setText("");
		}

		return view;
	}
}
