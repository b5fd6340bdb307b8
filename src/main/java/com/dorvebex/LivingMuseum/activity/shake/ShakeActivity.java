/*
 * Shake screen built on BaseActivity's frame: it fills the content area with activity_shake and
 * sets up the title bar with only the back image, which closes the screen.
 */
package com.dorvebex.LivingMuseum.activity.shake;

import android.os.Bundle;
import android.view.View;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;

/**
 * 摇一摇
 */
public class ShakeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_shake);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initListener() {
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		setLeftButtonShow(false);
		setRightButtonShow(false);
		setLeftImageViewShow(true);
		// Turns the left image into a back arrow; its click listener, set in initListener,
		// finishes the screen.
		leftImg.setBackgroundResource(R.drawable.title_back);
		setActivityTitle("摇一摇");
	}
}
