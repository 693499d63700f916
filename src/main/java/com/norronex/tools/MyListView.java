package com.norronex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * A ListView with pull-to-refresh: pulled down from its top, a header shows; released past the
 * header's height, it stays showing "refreshing" and the OnRefreshListener is called, until
 * onRefreshComplete hides it again.
 */
public class MyListView extends ListView {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** the header moves this many times slower than the finger */
	private static final int RATIO = 2;

	private View headView;
	private TextView tipsTextView;
	private ProgressBar progressBar;
	private int headHeight;
	private int state = DONE;
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.lv_header, null);
		tipsTextView = (TextView) headView.findViewById(R.id.lvHeaderTipsTv);
		progressBar = (ProgressBar) headView.findViewById(R.id.lvHeaderProgressBar);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING && refreshListener != null) {
				int offset = (int) (ev.getY() - startY) / RATIO;
				if (offset > 0) {
					setState(offset >= headHeight ? RELEASE : PULL);
					headView.setPadding(0, offset - headHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == RELEASE) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case PULL:
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE:
			tipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextView.setText(R.string.refreshing);
			break;
		}
	}
}
