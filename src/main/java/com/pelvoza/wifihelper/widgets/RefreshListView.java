/*
 * Watches only touch down and up: a gesture that starts while the first row is visible and ends
 * more than PULL_DISTANCE lower calls onRefresh once. Further pulls are ignored until
 * onRefreshComplete or init clears the flag.
 */
package com.pelvoza.wifihelper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for a refresh when it is pulled down from its top.
 */
public class RefreshListView extends ListView {
	/** How far, in pixels, the list must be pulled down. */
	private static final int PULL_DISTANCE = 80;

	private RefreshListener refreshListener;
	private float downY = -1;
	private boolean refreshing;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		refreshing = false;
		downY = -1;
	}

	public void setonRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a gesture that did not start at the top, so its release is ignored.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Down at y 100 and up at y 200 is a pull of 100 pixels, which is over 80, so it
			// refreshes.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// Every event still goes on to ListView, so scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
