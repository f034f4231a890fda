package im.baida.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Message list that loads older messages when pulled down at its top. A header line tells the
 * state; onRefreshComplete ends a load.
 */
public class BaidaPullGetMoreListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DISTANCE = 120;

	private OnRefreshListener refreshListener;
	private TextView header;
	private boolean refreshing;
	private float startY = -1;

	public BaidaPullGetMoreListView(Context context) {
		this(context, null);
	}

	public BaidaPullGetMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 0, 0, 0);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		showHeader(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && !refreshing) {
				float dy = ev.getY() - startY;
				showHeader(dy <= 0 ? null : dy < PULL_DISTANCE ? "下拉加载更多" : "松开加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (startY >= 0 && !refreshing) {
				if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - startY >= PULL_DISTANCE) {
					refreshing = true;
					showHeader("加载中...");
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					showHeader(null);
				}
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void showHeader(String text) {
		int pad = text == null ? 0 : 30;
		header.setText(text);
		header.setPadding(0, pad, 0, pad);
	}
}
