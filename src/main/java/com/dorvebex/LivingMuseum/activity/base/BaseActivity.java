/*
 * Gives each subclass screen a shared frame: onCreate inflates base_layout with a title bar, a
 * warning strip and a content frame, caches those views and registers the activity with
 * LMActivityManager. A subclass then calls setContentLayout, which inflates its own layout into
 * the content frame and runs the three abstract hooks in a fixed order. The title and visibility
 * setters work on the cached views, so they work only after onCreate has run. The loading dialog
 * is built once and reused.
 */
package com.dorvebex.LivingMuseum.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.manager.LMActivityManager;
import com.dorvebex.LivingMuseum.widget.LMToast;
import com.dorvebex.LivingMuseum.widget.LoadingDialog;

/**
 * 基类activity: 标题栏 + 内容区域
 */
public abstract class BaseActivity extends Activity {
	protected RelativeLayout titleLayout;
	protected ImageView leftImg;
	protected TextView titleTv;
	private Button leftBtn;
	private Button rightBtn;
	private LinearLayout warnLayout;
	private FrameLayout container;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		leftImg = (ImageView) findViewById(R.id.img_left);
		titleTv = (TextView) findViewById(R.id.tv_title);
		leftBtn = (Button) findViewById(R.id.btn_left);
		rightBtn = (Button) findViewById(R.id.btn_right);
		warnLayout = (LinearLayout) findViewById(R.id.warn_container);
		container = (FrameLayout) findViewById(R.id.base_container);
		// Every screen built on this class is put on the shared stack, so
		// LMActivityManager.AppExit can finish it later.
		LMActivityManager.getAppManager().addActivity(this);
	}

	/**
	 * 把布局放入内容区域, 然后依次调用 findViewById, initListener, initView
	 */
	protected void setContentLayout(int layoutId) {
		// With a non-null root, inflate attaches the new views to the content frame; the hooks run
		// after this so that subclass lookups can find those views.
		getLayoutInflater().inflate(layoutId, container);
		findViewById();
		initListener();
		initView();
	}

	protected abstract void findViewById();

	protected abstract void initListener();

	protected abstract void initView();

	public void setActivityTitle(int resId) {
		titleTv.setText(resId);
	}

	public void setActivityTitle(String title) {
		titleTv.setText(title);
	}

	public void setLeftButtonShow(boolean show) {
		leftBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonShow(boolean show) {
		rightBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLeftImageViewShow(boolean show) {
		leftImg.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// 无网络提示条
	public void setWarnLayoutShow(boolean show) {
		warnLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showLoading() {
		// Created on the first call only; later calls show the same dialog again.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.show();
	}

	public void dismissLoading() {
		// Does nothing when showLoading was never called or the dialog is already closed.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void toast(int resId) {
		LMToast.showToast(resId);
	}
}
