/*
 * Ad carousel: start turns each ADList into an ImageView page that opens its link in
 * WebViewTempActivity, plus one indicator dot inflated into the given layout. Page selection
 * drives showPage, which recolors the dots and fills the title and description views. A Handler on
 * the creating thread reposts scrollRunnable every scrollTime milliseconds while the view is
 * attached and holds more than one ad. Each picture downloads on its own thread and is set through
 * the activity's UI thread.
 */
package com.dorvebex.LivingMuseum.widget.scrollview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.adapter.TabViewpagerAdapter;
import com.dorvebex.LivingMuseum.bean.ADList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图: 每条广告一页, 底部指示点, 定时自动翻页
 */
public class ImgScroll extends ViewPager {
	private List<ADList> mList;
	private List<View> dots = new ArrayList<View>();
	private int scrollTime;
	private int focusedId;
	private int normalId;
	private TextView adTitle;
	private TextView adDesc;
	private Handler handler = new Handler();
	// 定时翻到下一页
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Wraps after the last page: with 3 ads, page 2 moves to (2 + 1) % 3 = 0.
			setCurrentItem((getCurrentItem() + 1) % mList.size());
			// Reposting itself keeps the cycle going until removeCallbacks runs.
			handler.postDelayed(this, scrollTime);
		}
	};

	public ImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始轮播
	 */
	public void start(final Activity activity, List<ADList> list, int scrollTime,
			LinearLayout ovalLayout, int ovalLayoutId, int ovalLayoutItemId,
			int focusedId, int normalId, TextView adTitle, TextView adDesc) {
		this.mList = list;
		this.scrollTime = scrollTime;
		this.focusedId = focusedId;
		this.normalId = normalId;
		this.adTitle = adTitle;
		this.adDesc = adDesc;
		List<View> pages = new ArrayList<View>();
		// Clearing old dots and views lets start be called again without stacking indicators.
		dots.clear();
		ovalLayout.removeAllViews();
		for (final ADList ad : list) {
			ImageView img = new ImageView(activity);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, WebViewTempActivity.class);
					intent.putExtra("tempUrl", ad.getLinkUrl());
					activity.startActivity(intent);
				}
			});
			loadImage(activity, img, ad.getImgUrl());
			pages.add(img);
			// 指示点
			View item = LayoutInflater.from(activity).inflate(ovalLayoutId, ovalLayout, false);
			ovalLayout.addView(item);
			// dots keeps one inner view per ad in list order, so its index matches the page index
			// used in showPage.
			dots.add(item.findViewById(ovalLayoutItemId));
		}
		TabViewpagerAdapter adapter = new TabViewpagerAdapter(activity);
		adapter.appendToList(pages, true);
		setAdapter(adapter);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The listener fires only on later changes, so page 0 is shown directly.
		showPage(0);
		startScroll();
	}

	// 指示点和标题跟随当前页
	private void showPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? focusedId : normalId);
		}
		adTitle.setText(mList.get(position).getTitle());
		adDesc.setText(mList.get(position).getContent());
	}

	private void startScroll() {
		// Removing first keeps a repeated call from doubling the scroll rate; a single ad never
		// scrolls.
		handler.removeCallbacks(scrollRunnable);
		if (mList != null && mList.size() > 1) {
			handler.postDelayed(scrollRunnable, scrollTime);
		}
	}

	// 后台线程下载图片, 主线程显示
	private void loadImage(final Activity activity, final ImageView img, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which then clears the
					// image.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							img.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the pending post stops page turns while detached; onAttachedToWindow posts
		// again.
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}
}
