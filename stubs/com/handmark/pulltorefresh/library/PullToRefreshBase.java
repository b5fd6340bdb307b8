// Stand-in for the pull-to-refresh library's base view: a vertical layout holding a small header text and the
// refreshable view; a downward pull while the refreshable view is at its top calls onRefresh once.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 下拉刷新基类（替身）. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	private final TextView headerView;
	private final T refreshableView;
	private final int touchSlop;
	private final int pullThreshold;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = Math.max(2 * touchSlop, 80);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** 创建可刷新的内容视图. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容视图是否在顶部，可以下拉. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** 刷新完成，可以再次下拉. */
	public final void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	private boolean canPull() {
		return mode == Mode.PULL_DOWN_TO_REFRESH && !refreshing && isReadyForPull();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && canPull() && event.getY() - downY > touchSlop) {
				startPull();
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!pulling && canPull() && event.getY() - downY > touchSlop) {
				startPull();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling && event.getY() - downY > pullThreshold) {
				pulling = false;
				refreshing = true;
				headerView.setText("正在刷新...");
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
				return true;
			}
			endPull();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endPull();
			return true;
		}
		return true;
	}

	private void startPull() {
		pulling = true;
		headerView.setText("下拉刷新");
		headerView.setVisibility(VISIBLE);
	}

	private void endPull() {
		pulling = false;
		if (!refreshing) {
			headerView.setVisibility(GONE);
		}
	}
}
