/*
 * Builds the discovery screen: the overridden hooks bind the views, attach one click handler to
 * the entry rows, set the title bar, show a warning when there is no network, and start loading
 * the ad carousel. The ad list is fetched in an AsyncTask. The carousel, its indicator dots and
 * its text block are shown only when the list has items. Clicks are routed by view id to the scan,
 * shake and hot-exhibition screens, or to the nearby page after a GPS check. The hot-exhibition
 * page opens only when a store id is stored.
 */
package com.dorvebex.LivingMuseum.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.activity.shake.ShakeActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.bean.ADList;
import com.dorvebex.LivingMuseum.bean.GetFindAdBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.manager.AppManager;
import com.dorvebex.LivingMuseum.service.FindService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.LMToast;
import com.dorvebex.LivingMuseum.widget.NoticeDialog;
import com.dorvebex.LivingMuseum.widget.scrollview.ImgScroll;

import java.util.List;

/**
 * 发现activity
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Entry rows whose clicks onClick tells apart by their view id.
	 */
	private LinearLayout nearLayout;
	private LinearLayout scanCodeLayout;
	private LinearLayout shakeLayout;
	private LinearLayout hotExLayout;
	private ImgScroll scrollPager;
	/**
	 * Container that the carousel fills with one dot per ad, inflated from ad_bottom_item.
	 */
	private LinearLayout ovalLayout;
	private LinearLayout adContentLayout;
	private TextView adTitle;
	private TextView adDesc;
	/**
	 * Kept as a field so the anonymous button listeners can dismiss the dialog they belong to.
	 */
	private NoticeDialog warnDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_find);
	}

	@Override
	protected void findViewById() {
		nearLayout = (LinearLayout) findViewById(R.id.near_layout);
		scanCodeLayout = (LinearLayout) findViewById(R.id.scan_code_layout);
		shakeLayout = (LinearLayout) findViewById(R.id.shake_layout);
		hotExLayout = (LinearLayout) findViewById(R.id.hot_ex_layout);
		scrollPager = (ImgScroll) findViewById(R.id.img_sroll);
		ovalLayout = (LinearLayout) findViewById(R.id.vb);
		adContentLayout = (LinearLayout) findViewById(R.id.official_layout);
		adTitle = (TextView) findViewById(R.id.ad_title);
		adDesc = (TextView) findViewById(R.id.news_desc);
	}

	@Override
	protected void initListener() {
		nearLayout.setOnClickListener(this);
		scanCodeLayout.setOnClickListener(this);
		shakeLayout.setOnClickListener(this);
		hotExLayout.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// 根据是否有网络显示提示
		if (!SystemUtils.isNetworkAvailable()) {
			setWarnLayoutShow(true);
		}
		setActivityTitle(R.string.find_activity);
		setRightButtonShow(false);
		setLeftButtonShow(false);
		setLeftImageViewShow(false);
		shakeLayout.setVisibility(View.GONE);
		initScrollAD();
	}

	@Override
	public void onClick(View v) {
		// One Intent is created up front and each case sets its target. The nearby and default
		// cases leave it unused.
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.near_layout:
			// Location is initialized here, before openSideHph starts it.
			AppManager.initLocation();
			openSideHph();
			break;
		case R.id.scan_code_layout:
			intent.setClass(this, ScanCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.shake_layout:
			intent.setClass(this, ShakeActivity.class);
			startActivity(intent);
			break;
		case R.id.hot_ex_layout:
			// An empty stored id means no store is set, so a toast asks the user to choose one
			// instead of opening the page.
			if (!"".equals(LMSharedPref.getPiId())) {
				intent.setClass(this, WebViewTempActivity.class);
				// hotExUrl is read from a new Constant instance, so it is an instance field rather
				// than a static one.
				intent.putExtra("tempUrl", new Constant().hotExUrl); // 传入url地址
				startActivity(intent);
			} else {
				LMToast.showToast(R.string.set_store);
			}
			break;
		default:
			break;
		}
	}

	// 打开周边页面
	private void openSideHph() {
		AppManager.startLocation();
		// With GPS on, the nearby page opens at once. Otherwise the dialog's first button opens
		// the page anyway, and its second button opens system settings.
		if (SystemUtils.isGpsOpen()) {
			AppManager.startLocation();
			final Intent intent = new Intent();
			intent.setClass(this, WebViewTempActivity.class);
			intent.putExtra("tempType", Constant.SIDE);
			startActivity(intent);
		} else {
			warnDialog = new NoticeDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					warnDialog.dismiss();
					final Intent intent = new Intent();
					intent.setClass(FindActivity.this,
							WebViewTempActivity.class);
					intent.putExtra("tempType", Constant.SIDE);
					startActivity(intent);
				}
			}, new View.OnClickListener() {
				public void onClick(View v) {
					warnDialog.dismiss();
					Intent intent = new Intent();
					// This action opens the top-level system settings screen.
					intent.setAction("android.settings.SETTINGS");
					startActivity(intent);
				}
			}).setMessage(R.string.is_gps_warn);
			warnDialog.show();
		}
	}

	// 初始化轮播图数据
	private void initScrollAD() {
		// The fetch runs in doInBackground, off the UI thread. onPostExecute runs on the UI
		// thread, where the views may be changed.
		new AsyncTask<Void, Void, List<ADList>>() {
			@Override
			protected List<ADList> doInBackground(Void... params) {
				GetFindAdBean ads = FindService.getADList();
				return ads.getList();
			}

			protected void onPostExecute(List<ADList> result) {
				// A null or empty list hides all three parts with INVISIBLE, so their space in the
				// layout is kept.
				if (result != null && result.size() > 0) {
					scrollPager.setVisibility(View.VISIBLE);
					ovalLayout.setVisibility(View.VISIBLE);
					adContentLayout.setVisibility(View.VISIBLE);
					// Hands the carousel the ads, the value 4000, the dot container and item
					// layout, the focused and unfocused dot drawables, and the title and
					// description views to fill for each ad.
					scrollPager.start(FindActivity.this, result, 4000,
							ovalLayout, R.layout.ad_bottom_item,
							R.id.ad_item_v,
							R.drawable.page_indicator_focused,
							R.drawable.page_indicator_unfocused, adTitle,
							adDesc);
				} else {
					scrollPager.setVisibility(View.INVISIBLE);
					ovalLayout.setVisibility(View.INVISIBLE);
					adContentLayout.setVisibility(View.INVISIBLE);
				}
			}
		}.execute();
	}

}
