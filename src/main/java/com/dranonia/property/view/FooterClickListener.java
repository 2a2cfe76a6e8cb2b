/*
 * Calls startLoadMore on the list view each time the view it is attached to is clicked.
 */
package com.dranonia.property.view;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
	final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}

}
