/*
 * Callbacks for a pull-to-refresh request and a load-more request.
 */
package com.dranonia.property.view;

public interface XListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
