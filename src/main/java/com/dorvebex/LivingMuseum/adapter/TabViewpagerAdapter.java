/*
 * Supplies a ViewPager with pages that are ready-made views held in a list. Each page's own View
 * serves as its key object, so isViewFromObject is an identity check.
 */
package com.dorvebex.LivingMuseum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器, 每页一个View
 */
public class TabViewpagerAdapter extends PagerAdapter {
	private List<View> mViews = new ArrayList<View>();

	public TabViewpagerAdapter(Context context) {
	}

	/**
	 * 追加页面, clear为true时先清空原有页面
	 */
	public void appendToList(List<View> views, boolean clear) {
		if (clear) {
			mViews.clear();
		}
		mViews.addAll(views);
		// The pager must be told after every list change, or its page count no longer matches
		// getCount.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent, so it must be removed in destroyItem before the pager
		// adds it again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
