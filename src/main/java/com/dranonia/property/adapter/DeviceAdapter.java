/*
 * Renders one Device per row with a display name, an entry or exit label, and a health label.
 * getView creates a DeviceHolder only for a newly inflated row and otherwise reuses the one in the
 * view tag. It then derives each label from the device's string fields: the name falls back to the
 * client IP, the type picks 入口 or 出口, and five status flags decide the health text and colour.
 */
package com.dranonia.property.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.bean.Device;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List devices;

	public DeviceAdapter(Context context, List devices) {
		super();
		this.devices = devices;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return devices.size();
	}

	public Object getItem(int position) {
		return devices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		DeviceHolder holder = null;
		if (view == null) {
			holder = new DeviceHolder(this);
			view = inflater.inflate(R.layout.maintain_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.gangtingName);// 岗亭名称
			holder.inOutView = (TextView) view.findViewById(R.id.inOrout);// 出入口
			holder.statusView = (TextView) view.findViewById(R.id.status);// 状态
			view.setTag(holder);
		} else {
			holder = (DeviceHolder) view.getTag();
		}

		// 获取岗亭名称
		if (((Device) devices.get(position)).getSentryBox() == null) {
			holder.nameView.setText(((Device) devices.get(position)).getClientIpAddress());
		} else {
			holder.nameView.setText(((Device) devices.get(position)).getSentryBox());
		}

		// The comparison is case-sensitive, and types other than "in" or "out" leave the label
		// untouched, so a recycled row keeps the previous device's text.
		if ("in".equals(((Device) devices.get(position)).getDeviceType())) {
			holder.inOutView.setText("入口");
		} else if ("out".equals(((Device) devices.get(position)).getDeviceType())) {
			holder.inOutView.setText("出口");
		}

		// Shows "正常" in green only when all five status strings are exactly "true"; red "异常"
		// when any one is not.
		if ("true".equals(((Device) devices.get(position)).getCameraPingStatus())
				&& "true".equals(((Device) devices.get(position)).getCameraConnectStatus())
				&& "true".equals(((Device) devices.get(position)).getReaderPingStatus())
				&& "true".equals(((Device) devices.get(position)).getClientPingStatus())
				&& "true".equals(((Device) devices.get(position)).getLedPingStatus())) {
			holder.statusView.setTextColor(Color.GREEN);
			holder.statusView.setText("正常");
		} else {
			holder.statusView.setTextColor(Color.RED);
			holder.statusView.setText("异常");
		}
		return view;
	}
}
