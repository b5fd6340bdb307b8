/*
 * Hosts the tabbed main screen. Each tab is a child activity started through a
 * LocalActivityManager, and that activity's decor view becomes one page of the TabViewpager.
 * Lifecycle calls and saved state are forwarded to the manager so the child activities follow the
 * host. On create the screen also starts the push SDK and binds its client id in the background.
 * When no store id is stored, a mask image covers the hidden pager until it is tapped. Selecting
 * tab 4 refreshes the user-center data, and Back goes to a double-press exit helper.
 */
package com.dorvebex.LivingMuseum.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.web.WebViewMainActivity;
import com.dorvebex.LivingMuseum.adapter.TabViewpagerAdapter;
import com.dorvebex.LivingMuseum.bean.OptionMenu;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.manager.AppManager;
import com.dorvebex.LivingMuseum.manager.LMActivityManager;
import com.dorvebex.LivingMuseum.service.BindCIDService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.NoticeDialog;
import com.dorvebex.LivingMuseum.widget.TabViewpager;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ：MainActivity
 * 
 */
public class MainActivity extends Activity {
	/**
	 * Owns the child activities behind each tab. It must exist before initView, because getView
	 * starts the tab activities through it.
	 */
	private LocalActivityManager manager = null;// 引用LocalActivityManager对象
	private TabViewpager pager = null;// 引用ViewPager对象
	private TabViewpagerAdapter tabViewpagerAdapter;// Activity适配器
	private NoticeDialog warnDialog;
	private FrameLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity in the app-wide activity stack that gpsDialog later finishes
		// through.
		LMActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main);
		initLocalActivityManager(savedInstanceState);// 初始化LocalActivityManager

		findViewById();
		initListener();
		initView();
		initPushManager();

		// First-run case: with no store id, the pager is hidden and a full-size mask is added. A
		// tap anywhere on the FrameLayout removes the mask, shows the pager and selects tab 2, the
		// Find tab.
		if ("".equals(LMSharedPref.getPiId())) {
			pager.setVisibility(View.INVISIBLE);
			final ImageView imageView = new ImageView(this);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout.removeView(imageView);
					pager.setVisibility(View.VISIBLE);
					pager.setTabCurrentItem(2);
				}
			});
			imageView.setBackgroundResource(R.drawable.mask);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			layout.addView(imageView);
		}
	}

	/** 初始化LocalActivityManager的方法. */
	private void initLocalActivityManager(Bundle savedInstanceState) {
		// The second argument turns on single mode in the manager.
		manager = new LocalActivityManager(this, true);
		// Restores the child activities' states from the bundle saved under STATES_KEY, or passes
		// null on a fresh start.
		manager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
	}

	/**
	 * Key shared by onSaveInstanceState and initLocalActivityManager for the children's saved
	 * states.
	 */
	private static final String STATES_KEY = "android:states";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(STATES_KEY, manager.saveInstanceState());
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the children are finishing along with the host.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	/** 初始化个推服务. */
	private void initPushManager() {
		System.out.println("初始化个推");
		// 初始化个推推送服务
		final PushManager pushManager = PushManager.getInstance();
		pushManager.initialize(getApplicationContext());

		// 获取个推Clientid并绑定
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String clientID = pushManager.getClientid(MainActivity.this);
				System.out.println("clientID====" + clientID);
				BindCIDService.bindGeTuiCID(clientID);
				return null;
			};
		}.execute();
	}

	protected void findViewById() {
		pager = (TabViewpager) findViewById(R.id.viewpage);
		layout = (FrameLayout) findViewById(R.id.layout);
	}

	protected void initListener() {
	}

	protected void initView() {
		// 初始化标签栏目按钮数据
		List<OptionMenu> optionMenus = new ArrayList<OptionMenu>();
		// TAB_ICON's length sets the tab count. TITLE_NAME is read with the same index, so it must
		// be at least as long.
		for (int i = 0; i < Constant.TAB_ICON.length; i++) {
			OptionMenu optionMenu = new OptionMenu();
			optionMenu.setIcon(Constant.TAB_ICON[i]);
			optionMenu.setName(Constant.TITLE_NAME[i]);
			optionMenu.setShowIndicator(false);
			optionMenu.setUnReadCount(0);
			optionMenus.add(optionMenu);
		}
		initTabBtn(optionMenus);
	}

	private void initTabBtn(List<OptionMenu> optionMenus) {
		// The screen width is passed to the pager so it can size the tab buttons.
		int parentWidth = getWindowManager().getDefaultDisplay().getWidth();
		pager.initTabs(optionMenus, parentWidth, pagerChangeListener);
		tabViewpagerAdapter = new TabViewpagerAdapter(this);
		// This one Intent is reused for every tab. setClass replaces the target each time, but the
		// title and mainUrl extras put for earlier web tabs stay on it for later tabs.
		Intent intent = new Intent();
		// android 适配器显示内容集合
		ArrayList<View> views = new ArrayList<View>();
		// 加载view到viewPager中
		for (int i = 0; i < Constant.TITLE_NAME.length; i++) {
			// Index 2 is Find and index 4 is Mine. Every other index becomes a web tab.
			if (i == 2) {// 发现
				intent.setClass(MainActivity.this, FindActivity.class);
				views.add(getView(Constant.TITLE_NAME[2], intent));
			} else if (i == 4) {// 我的
				intent.setClass(MainActivity.this, MineActivity.class);
				views.add(getView(Constant.TITLE_NAME[4], intent));
			} else {
				intent.setClass(MainActivity.this, WebViewMainActivity.class);
				intent.putExtra("title", Constant.TITLE_NAME[i]);
				// mainUrl carries the tab index i, not a URL. For example, tab 0 passes 0.
				intent.putExtra("mainUrl", i);
				views.add(getView(Constant.TITLE_NAME[i], intent));
			}
		}
		tabViewpagerAdapter.appendToList(views, true);
		pager.setAdapter(tabViewpagerAdapter);
	}

	private View getView(String id, Intent intent) {
		// The tab title is the manager's id for the child activity, so titles should differ. The
		// child's window decor view becomes the page.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 切换页面Listener
	 */
	private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			// Only position 4 has work to do. getContext can return null if MineActivity has not
			// been created, so the refresh is skipped in that case.
			case 4:
				MineActivity mineActivity = MineActivity.getContext();
				if (mineActivity != null) {
					mineActivity.getUserCenterBean();
				}
				break;
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	// 点击周边的gps效验
	public void gpsDialog() {
		if (SystemUtils.isGpsOpen()) {
			AppManager.startLocation();
		} else {
			warnDialog = new NoticeDialog(MainActivity.this,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							warnDialog.dismiss();
							AppManager.startLocation();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							warnDialog.dismiss();
							Intent intent = new Intent();
							intent.setAction("android.settings.SETTINGS");
							startActivity(intent);
							// The app-wide manager's finishActivity is called after the settings
							// screen has been started.
							LMActivityManager.getAppManager().finishActivity();
						}
					}).setMessage(R.string.is_gps_warn);
			warnDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case WebViewMainActivity.SCANNING_REQUEST_CODE:
			// Only the scan request with RESULT_OK passes the received "result" value on as this
			// activity's result.
			if (resultCode == RESULT_OK) {
				// The "result" string is copied into a fresh Bundle, so only that key is passed
				// upward.
				Bundle bundle = data.getExtras();
				Intent intent = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("result", bundle.getString("result"));
				intent.putExtras(bundle1);
				setResult(Activity.RESULT_OK, intent);
			}
			break;

		default:
	}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to exitBy2Click. No key event reaches super.onKeyDown, so Activity's
		// default handling is bypassed for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().exitBy2Click();// 调用双击退出函数
			return false;
		}
		return false;
	}

}
