/*
 * Drives the JavaScript bridge of WebViewTempActivity directly: the test loads the server's
 * page.html, takes the interface registered as webViewFuaction and passes JSON to doAction, keyed
 * by actionId. The tests cover hiding the title, storing a store id, toasts, the share chooser,
 * going back, and opening login after clearing the token; the last test checks that
 * WXEntryActivity finishes as soon as it is created.
 */
package com.dorvebex.LivingMuseum;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewFuaction;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JsBridgeTest extends AppTestSupport {

	private WebViewTempActivity page;

	/** Opens a web page and calls the bridge object it registered, as the page's script does. */
	private void js(String json) throws Exception {
		// The page is built on the first call of each test and reused after, so every action in a
		// test hits one activity.
		if (page == null) {
			String url = "http://127.0.0.1:" + server.port() + "/files/page.html";
			page = Robolectric.buildActivity(WebViewTempActivity.class,
					new Intent(app, WebViewTempActivity.class).putExtra("tempUrl", url)).setup().get();
			WebView web = page.findViewById(R.id.webview_id);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
		}
		WebView web = page.findViewById(R.id.webview_id);
		((WebViewFuaction) shadowOf(web).getJavascriptInterface("webViewFuaction")).doAction(json);
		// Idling runs any work the bridge posts to the main thread before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bridgeHidesTitleSavesPiIdToastsSharesAndGoesBack() throws Exception {
		js("{\"actionId\":2}");
		assertEquals(View.GONE, page.findViewById(R.id.title).getVisibility());
		js("{\"actionId\":4,\"piId\":\"PI10002\"}");
		assertEquals("PI10002", LMSharedPref.getPiId());
		js("{\"actionId\":5,\"message\":\"已加入购物车\"}");
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		js("{\"actionId\":7}");
		Intent chooser = nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits in the chooser's wrapped intent and must carry both the fixed
		// message and the page's URL.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("我在生活馆发现了好东西，快来看看"));
		assertTrue(text, text.contains("http://127.0.0.1:" + server.port() + "/files/page.html"));
		// Checked before action 6, so the finish is shown to come from going back, not from
		// sharing.
		assertFalse(page.isFinishing());
		js("{\"actionId\":6}");
		assertTrue(page.isFinishing());
	}

	@Test
	public void bridgeOpenLoginClearsLoginAndExits() throws Exception {
		loginWithCode("13900000041");
		js("{\"actionId\":1}");
		assertEquals(LoginSMSActivity.class.getName(), nextScreen());
		// Opening login empties the stored token.
		assertEquals("", LMSharedPref.getToken());
		assertTrue(page.isFinishing());
	}

	@Test
	public void weChatEntryFinishes() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
	}
}
