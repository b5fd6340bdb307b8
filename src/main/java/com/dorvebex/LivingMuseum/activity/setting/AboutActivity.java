/*
 * Shows a screen with a back image in the title bar and a version line built from
 * SystemUtils.getVersion and getVersionCode.
 */
package com.dorvebex.LivingMuseum.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.utils.SystemUtils;

/**
 * 关于云博物馆
 * 
 */
public class AboutActivity extends BaseActivity {

	/** 版本名称 */
	private TextView versionNameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about);
	}

	@Override
	protected void findViewById() {
		versionNameTv = (TextView) findViewById(R.id.tv_version_name);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		setLeftButtonShow(false);
		setRightButtonShow(false);
		setLeftImageViewShow(true);
		leftImg.setBackgroundResource(R.drawable.title_back);

		// There is no space before the code, so version 1.2 with code 7 reads "For Android 1.2
		// build7".
		versionNameTv.setText("For Android " + SystemUtils.getVersion() + " build" + SystemUtils.getVersionCode());

	}
}
