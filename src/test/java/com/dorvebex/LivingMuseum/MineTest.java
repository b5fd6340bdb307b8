/*
 * Covers the user centre screen and the feedback screen against the test server. The first test
 * edits the served content so each badge shows a distinct number, then checks counts, badges and
 * the pages two clicks open. The second follows each of the three rows of the centre menu the
 * server sends. The third submits feedback first empty and then filled in. The helpers read a
 * view's text and take the next started intent while asserting its target class.
 */
package com.dorvebex.LivingMuseum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.activity.MineActivity;
import com.dorvebex.LivingMuseum.activity.setting.FeedBackActivity;
import com.dorvebex.LivingMuseum.activity.setting.SettingActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.common.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestSupport {

	/**
	 * Some ids name a layout rather than a text view. In that case the text of its first child is
	 * read.
	 */
	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return String.valueOf(((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText());
	}

	private Intent started(Class<?> cls) {
		Intent next = nextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void mineShowsUserCenterAndOpensPages() throws Exception {
		// editContent replaces the served user.nums line so the fourth to eighth values become 4,
		// 0, 6, 7, 8. Because these differ from each other, every badge can be tied to exactly one
		// position.
		editContent("user.nums=3,5,12,1,0,2,120,1", "user.nums=3,5,12,4,0,6,7,8");
		loginWithCode("13900000041");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// The test waits until the phone number shows as the username before reading any counts.
		waitFor(() -> "13900000041".equals(text(mine, R.id.username_tv)));
		assertEquals("我的", text(mine, R.id.tv_title));
		assertEquals("3", text(mine, R.id.store_amount));
		assertEquals("5", text(mine, R.id.commodity_amount));
		assertEquals("12", text(mine, R.id.history_amount));
		// 角标：未付款 num4, 未发货 num5 ("0" 不显示), 未收货 num8, 待自提 num6, 积分 num7
		int[] badges = { R.id.obligation_amount, R.id.shipped_amount, R.id.receipt_amount, R.id.pickup_amount,
				R.id.score_amount };
		// null marks a badge that must be hidden. The fifth value is 0, so the shipped badge is
		// GONE, while the others are VISIBLE with their number.
		String[] expected = { "4", null, "8", "6", "7" };
		for (int i = 0; i < badges.length; i++) {
			View badge = mine.findViewById(badges[i]);
			assertEquals(expected[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
			if (expected[i] != null) {
				assertEquals(expected[i], text(mine, badges[i]));
			}
		}

		mine.findViewById(R.id.commodity_layout).performClick();
		// The collected-goods row opens the web screen at the first entry of Constant's
		// collectUrls.
		assertEquals(new Constant().collectUrls[0], started(WebViewTempActivity.class).getStringExtra("tempUrl"));
		mine.findViewById(R.id.img_left).performClick();
		started(SettingActivity.class);
	}

	@Test
	public void centerMenuRoutesByTitleAndAddress() {
		loginWithCode("13900000042");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.center_menu_list);
		// Rows are read only after the adapter is set and all three rows are laid out.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("意见反馈", ((TextView) list.getChildAt(0).findViewById(R.id.menu_title)).getText().toString());
		// 意见反馈 -> FeedBackActivity
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(FeedBackActivity.class);
		// 有地址 -> 网页，地址 + params
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The second row has an address under /files, so it opens that address with
		// Constant.params appended.
		assertEquals("http://127.0.0.1:" + server.port() + "/files/page.html" + new Constant().params,
				started(WebViewTempActivity.class).getStringExtra("tempUrl"));
		// 地址为空 -> 敬请期待
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(app.getString(R.string.watting), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void feedbackIsStoredOnServerAndEmptyIsRefused() {
		loginWithCode("13900000043");
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("意见反馈", text(fb, R.id.tv_title));
		fb.findViewById(R.id.btn_submit).performClick();
		// Empty feedback is refused with a toast, the screen stays open and nothing reaches the
		// server.
		waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(fb.isFinishing());
		assertTrue(server.feedback().isEmpty());

		((EditText) fb.findViewById(R.id.et_feedback)).setText("扫码后页面打不开");
		((EditText) fb.findViewById(R.id.et_contact)).setText("13900000043");
		fb.findViewById(R.id.btn_submit).performClick();
		// After a filled-in submit the screen finishes. The server keeps one entry with the
		// content first and the contact second.
		waitFor(fb::isFinishing);
		assertEquals(app.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.feedback().size());
		assertEquals("扫码后页面打不开", server.feedback().get(0)[0]);
		assertEquals("13900000043", server.feedback().get(0)[1]);
	}
}
