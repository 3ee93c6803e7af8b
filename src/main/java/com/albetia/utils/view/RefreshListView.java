/*
 * Adds a pull-to-refresh header to a list. onTouchEvent measures how far a finger has dragged down
 * from the top, and setState records the phase and moves the header into view by changing its top
 * padding. The header starts hidden by a negative padding of its own height, and a pull of half
 * the finger distance reveals it; once it is fully revealed, release starts a refresh. The owner
 * must feed setFirstVisibleItem from its scroll listener and call onRefreshComplete when loading
 * ends, which stamps the time and hides the header again.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.wineeasy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down header: pulled at the top past the header's height and released, it
 * calls OnRefreshListener.onRefresh() and shows "refreshing" until onRefreshComplete().
 */
public class RefreshListView extends ListView {
	/**
	 * DONE is hidden, PULL is partly shown, RELEASE is fully shown and armed, and REFRESHING waits
	 * for onRefreshComplete.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final View header, arrow;
	private final TextView titleView, timeView;
	private final int headerHeight;
	private int state = DONE;
	private int firstVisibleItem = 0;
	/**
	 * -1 means no pull is in progress; any other value is the y where the pull began.
	 */
	private int startY = -1;
	private OnRefreshListener listener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = View.inflate(context, R.layout.include_pull_to_refreshing_header, null);
		arrow = header.findViewById(R.id.refreshing_header_iv_arrow);
		titleView = (TextView) header.findViewById(R.id.refreshing_header_htv_title);
		timeView = (TextView) header.findViewById(R.id.refreshing_header_htv_time);
		// Measuring with unspecified specs gives the header's natural height, which becomes the
		// hidden offset.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setState(DONE, -headerHeight);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** The screen's own scroll listener passes the first visible row; a pull starts only at 0. */
	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onRefreshComplete() {
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
		timeView.setText(getContext().getString(R.string.last_refresh, time));
		setState(DONE, -headerHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no listener, or while refreshing, touches go straight to the list.
		if (listener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press arms a pull only when the first row is on screen.
				startY = firstVisibleItem == 0 ? (int) ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the press began away from the top and the list has since scrolled there, the
				// pull starts from the current y.
				if (startY < 0 && firstVisibleItem == 0) {
					startY = (int) ev.getY();
				}
				// Halving the drag adds resistance: a 200 px drag with a 60 px header gives pull
				// 100, which is past 60, so the state is RELEASE with padding 40.
				int pull = startY < 0 ? 0 : ((int) ev.getY() - startY) / 2;
				if (pull > 0) {
					setState(pull >= headerHeight ? RELEASE : PULL, pull - headerHeight);
				} else if (state != DONE) {
					setState(DONE, -headerHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a release in RELEASE starts the refresh, and the header stays at padding 0
				// until onRefreshComplete.
				if (state == RELEASE) {
					setState(REFRESHING, 0);
					listener.onRefresh();
				} else if (state == PULL) {
					// A release short of the full height just hides the header again.
					setState(DONE, -headerHeight);
				}
				break;
			default:
				break;
			}
		}
		// The list still receives every event, so it keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState, int paddingTop) {
		state = newState;
		// Padding -headerHeight hides the header entirely, 0 shows all of it, and values in
		// between reveal part of it.
		header.setPadding(0, paddingTop, 0, 0);
		arrow.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
		titleView.setText(newState == RELEASE ? R.string.realse_refresh
				: newState == REFRESHING ? R.string.refresh_ing : R.string.pull_refresh);
	}

	public static interface OnRefreshListener {
		void onRefresh();
	}
}
