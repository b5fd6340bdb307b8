/*
 * Shows three guide pages in a ViewPager; the start button on the third page opens either the SMS
 * login screen or MainActivity and then finishes this screen.
 */
package com.dorvebex.LivingMuseum.activity.load;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.adapter.TabViewpagerAdapter;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		List<View> views = new ArrayList<View>();
		// Inflated with no parent so that each page stays detached until the adapter adds it to
		// the pager.
		views.add(getLayoutInflater().inflate(R.layout.guide_view01, null));
		views.add(getLayoutInflater().inflate(R.layout.guide_view02, null));
		View lastView = getLayoutInflater().inflate(R.layout.guide_view03, null);
		views.add(lastView);
		// 最后一页的开始按钮: 有token进主页, 否则去登录
		lastView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty token leads to login; any other value, null included, opens
				// MainActivity.
				Intent intent = new Intent(GuideActivity.this, "".equals(LMSharedPref.getToken())
						? LoginSMSActivity.class : MainActivity.class);
				startActivity(intent);
				// Finishing here keeps the guide out of the back stack, so Back from the next
				// screen does not return to it.
				finish();
			}
		});
		TabViewpagerAdapter adapter = new TabViewpagerAdapter(this);
		// Passing true replaces any pages the adapter already holds.
		adapter.appendToList(views, true);
		((ViewPager) findViewById(R.id.guide_viewpager)).setAdapter(adapter);
	}
}
