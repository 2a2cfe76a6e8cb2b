/*
 * A list scroll listener that also gets a callback with the header view.
 */
package com.dranonia.property.view;

import android.view.View;
import android.widget.AbsListView;

public interface HeaderScrollListener extends AbsListView.OnScrollListener {
	void onHeaderScroll(View headerView);
}
