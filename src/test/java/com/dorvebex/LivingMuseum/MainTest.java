/*
 * Checks the main screen's five-page pager, the mask shown when no default store is set, binding
 * of the push client id, and exiting on a second back press. The first test logs in without a
 * store and sees the mask. The second test sets a store id in LMSharedPref before building the
 * activity, so no mask appears. It then checks that destroying the main screen also tears down the
 * mine tab's activity.
 */
package com.dorvebex.LivingMuseum;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.MineActivity;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.widget.TabViewpager;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTestSupport {

	/**
	 * Clicks the tab button inside child i of the tab host. Index i is the pager page the tab
	 * should open.
	 */
	private static void tab(MainActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.tab_host)).getChildAt(i).findViewById(R.id.tabviewpager_btn).performClick();
	}

	/**
	 * Sends only a back key-down event, which is what the exit handling reacts to here.
	 */
	private static void back(MainActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void mainWithoutStoreMasksRefusesTabsBindsPushAndExitsOnBackTwice() {
		String token = loginWithCode("13900000031").getToken();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabViewpager pager = a.findViewById(R.id.viewpage);
		FrameLayout frame = a.findViewById(R.id.layout);
		// Without a store, the pager starts invisible and the frame holds a second child, the
		// mask.
		assertEquals(5, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, pager.getVisibility());
		assertEquals(2, frame.getChildCount());
		tab(a, 3);
		assertEquals(3, pager.getCurrentItem());
		// Tabs 0 and 1 need a store, so each press only shows a toast and leaves the pager on page
		// 3. The toast is reset each round so every press must produce its own toast.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			tab(a, i);
			assertEquals("请先设置默认店铺", ShadowToast.getTextOfLatestToast());
			assertEquals(3, pager.getCurrentItem());
		}
		// a tap on the mask lifts it and shows the find tab
		frame.performClick();
		assertEquals(1, frame.getChildCount());
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(2, pager.getCurrentItem());
		// The push client id is bound to the token in the background, so the test waits until the
		// server has one.
		waitFor(() -> server.cidOf(token) != null);
		assertEquals(PushManager.getInstance().getClientid(app), server.cidOf(token));
		// The first back press only warns and keeps the screen, and the second finishes it.
		back(a);
		assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void mainWithStoreHasNoMaskAndSwitchesToFirstTabs() {
		loginWithCode("13900000032");
		LMSharedPref.setPiId("PI10001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		TabViewpager pager = a.findViewById(R.id.viewpage);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(1, ((FrameLayout) a.findViewById(R.id.layout)).getChildCount());
		tab(a, 1);
		assertEquals(1, pager.getCurrentItem());
		tab(a, 3);
		tab(a, 0);
		assertEquals(0, pager.getCurrentItem());
		// closing the main screen ends its tab screens too
		MineActivity mine = MineActivity.getContext();
		main.pause().stop().destroy();
		assertTrue(mine.isDestroyed());
		assertNull(MineActivity.getContext());
	}
}
