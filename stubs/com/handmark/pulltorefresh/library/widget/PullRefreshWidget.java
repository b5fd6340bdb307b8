// Stand-in for the pull-to-refresh library's widget class: the app only declares an unused field of this type,
// so it is an empty view.
package com.handmark.pulltorefresh.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** 下拉刷新控件（替身，仅供编译）. */
public class PullRefreshWidget extends View {

	public PullRefreshWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
