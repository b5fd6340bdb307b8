/*
 * A ViewPager that ignores touch: it neither intercepts swipes from its children nor consumes them
 * itself, so pages change only through setCurrentItem calls.
 */
package com.dorvebex.LivingMuseum.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager, 只通过标签按钮 (TabViewpager.setTabCurrentItem) 切换页面
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}
}
