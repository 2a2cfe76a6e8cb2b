/*
 * Turns drags into header height changes and scroll ends into load requests. onTouchEvent resizes
 * the header container through setHeaderHeight and, on release, either calls startRefresh or
 * collapses it; scrolling to the end calls startLoadMore. The refreshing and loadingMore flags
 * block a second request until the listener calls stopRefresh or stopLoadMore. The list is its own
 * scroll listener and forwards each event to the one a caller sets.
 */
package com.dranonia.property.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranonia.property.R;

/**
 * ListView with a pull-to-refresh header at position 0 and a load-more footer after the last row.
 * Pulling the header down past its height and letting go calls onRefresh; a tap on the footer, or
 * scrolling to the end, calls onLoadMore while loading is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Full height of the header content, set by HeaderLayoutListener after the first layout. */
	int headerViewHeight;
	/**
	 * Hidden with INVISIBLE, not GONE, when pull refresh is off, so the header keeps its size.
	 */
	View headerViewContent;

	private View headerView;
	private View headerContainer;
	private TextView headerHintView;
	private TextView headerTimeView;
	private View footerContent;
	private TextView footerHintView;

	private XListViewListener listViewListener;
	private OnScrollListener scrollListener;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private float lastY = -1;

	/** The header opens by a little over half of the finger's travel. */
	private static final float PULL_RATIO = 1.8f;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Goes through super because this class overrides setOnScrollListener to store a caller's
		// listener instead; the list must stay its own listener for the forwarding and end-of-list
		// checks to run.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerContainer = headerView.findViewById(R.id.xlistview_header_container);
		headerViewContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView, null, false);
		// Registered on the header, so it runs once the header has been laid out in the list.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new FooterClickListener(this));
		footerContent.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(XListViewListener listener) {
		listViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stored, not registered, so the caller's listener sees only what onScroll and
		// onScrollStateChanged forward; null stops the forwarding.
		scrollListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHintView.setText(loadingMore ? "正在加载..." : "查看更多");
	}

	public void setRefreshTime(String time) {
		headerTimeView.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHintView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerHintView.setText("查看更多");
	}

	public void startLoadMore() {
		// Repeated scroll-ends or taps while a load runs do nothing until stopLoadMore clears
		// loadingMore.
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footerHintView.setText("正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerHintView.setText("正在刷新...");
		setHeaderHeight(headerViewHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private int getHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped so an upward drag past the closed header never gives a negative height, which a
		// layout param would read as a special value such as MATCH_PARENT (-1).
		headerContainer.getLayoutParams().height = Math.max(height, 0);
		headerContainer.requestLayout();
		if (scrollListener instanceof HeaderScrollListener) {
			((HeaderScrollListener) scrollListener).onHeaderScroll(headerView);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Without a prior down the first move only records its position, giving a delta of 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Moves the header only at the top of the list; once it is partly open, upward moves
			// shrink it as well.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example: closed header, a 180 px drag down gives 0 + 180 / 1.8 = 100 px; with a
				// headerViewHeight of 120 the hint stays 下拉刷新 until another 45 px brings it to
				// 125. The int cast drops fractions.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				headerHintView.setText(getHeaderHeight() > headerViewHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		// Up, cancel and any other action end the drag: a header taller than its content height
		// starts a refresh, a shorter one collapses.
		default:
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				if (pullRefreshEnable && getHeaderHeight() > headerViewHeight) {
					startRefresh();
				} else {
					stopRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so the last position is the footer; startLoadMore
		// itself returns early while loading is off or already running.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
