/*
 * Tests the two web screens on Robolectric's ShadowWebView, which records loaded URLs, clients and
 * history instead of rendering. The tab screen must load the main URL chosen by an index extra,
 * open tapped links in WebViewTempActivity, reload the same URL after a pull-down gesture, and
 * start the scanner for a result. The page screen must load its tempUrl without the app's bridge,
 * load a first redirect in place and later links in a new screen, show asset error pages, and walk
 * its history back before it finishes.
 */
package com.dorvebex.LivingMuseum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.activity.ScanCodeActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewMainActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.common.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTestSupport {

	/** The web tabs: a web tab as MainActivity opens it. */
	@Test
	public void webTabLoadsItsUrlOpensLinksRefreshesAndScans() {
		loginWithCode("13900000081");
		// "mainUrl" is an int index into Constant's mainUrls, not an address; 1 picks the URL
		// checked below.
		Intent tab = new Intent(app, WebViewMainActivity.class).putExtra("title", "分类").putExtra("mainUrl", 1);
		WebViewMainActivity activity = Robolectric.buildActivity(WebViewMainActivity.class, tab).setup().get();
		PullToRefreshWebView pull = (PullToRefreshWebView) activity.findViewById(R.id.pull_refresh_webview);
		WebView webView = pull.getRefreshableView();
		ShadowWebView web = shadowOf(webView);
		String url = new Constant().mainUrls[1];
		// The login stores no piId, so the built URL carries an empty piId before its token.
		assertTrue(url.contains("getLabelListPage.shtml?piId=&token="));
		assertEquals(url, web.getLastLoadedUrl());
		assertEquals("分类", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

		// True means the tab handles the link itself by starting a new screen instead of loading
		// it in place.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example/a.html"));
		Intent link = nextStartedActivity();
		assertEquals(WebViewTempActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://shop.example/a.html", link.getStringExtra("tempUrl"));

		// Loading a blank page first means the later check can pass only if the pull gesture loads
		// the tab URL again.
		webView.loadUrl("about:blank");
		long t = SystemClock.uptimeMillis();
		// A synthetic drag at x 100: down at y 10, moves to 60 and 250, up at 300, 290 px downward
		// in all.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 250 }, { MotionEvent.ACTION_UP, 300 } }) {
			// downTime stays at the first t while t += 50 moves each event 50 ms later.
			MotionEvent ev = MotionEvent.obtain(t, t += 50, (int) e[0], 100, e[1], 0);
			pull.dispatchTouchEvent(ev);
			ev.recycle();
		}
		assertEquals(url, web.getLastLoadedUrl());

		activity.findViewById(R.id.img_left).performClick();
		// The scan button uses startActivityForResult, so its intent is recorded together with the
		// request code.
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(WebViewMainActivity.SCANNING_REQUEST_CODE, scan.requestCode);
	}

	/**
	 * The web page screen: a plain page loads tempUrl without the app's bridge, a first redirect loads in
	 * place, back walks its history, load errors show the asset pages.
	 */
	@Test
	public void tempPageLoadsWalksBackAndShowsErrorPages() {
		Intent intent = new Intent(app, WebViewTempActivity.class).putExtra("tempUrl", "http://shop.example/p.html");
		WebViewTempActivity activity = Robolectric.buildActivity(WebViewTempActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview_id);
		ShadowWebView web = shadowOf(webView);
		assertEquals("http://shop.example/p.html", web.getLastLoadedUrl());
		// an outside page gets neither the app's bridge nor file access
		assertNull(web.getJavascriptInterface("webViewFuaction"));
		assertFalse(webView.getSettings().getAllowFileAccess());
		// a page that is not the nearby one ignores the location broadcast
		app.sendBroadcast(new Intent("com.hph.LocationAction"));
		// Idling lets the broadcast reach any receiver before the check that the URL did not
		// change.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://shop.example/p.html", web.getLastLoadedUrl());
		// a cached page may report 100 first
		web.getWebChromeClient().onProgressChanged(webView, 100);
		// the first address's redirect loads here; once a page is shown, links open a new page
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example/r.html"));
		// Returning false let the web view load the redirect itself, so no new screen was started.
		assertNull(shadowOf(app).getNextStartedActivity());
		// After a page has finished, the same kind of call returns true and opens the link in a
		// new WebViewTempActivity.
		web.getWebViewClient().onPageFinished(webView, "http://shop.example/r.html");
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example/q.html"));
		assertEquals("http://shop.example/q.html", nextStartedActivity().getStringExtra("tempUrl"));

		// Code -2 is a host lookup error; while a network is active the service error page is
		// shown.
		web.getWebViewClient().onReceivedError(webView, -2, "host", "http://shop.example/p.html");
		assertEquals("file:///android_asset/serviceEerrorHtml.html", web.getLastLoadedUrl());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same error shows the network error page instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		web.getWebViewClient().onReceivedError(webView, -2, "host", "http://shop.example/p.html");
		assertEquals("file:///android_asset/netWorkErrorHtml.html", web.getLastLoadedUrl());

		// With two history entries, the first back goes back in the page and the screen stays; the
		// count staying at 1 after the second back shows that back then finishes the screen.
		web.pushEntryToHistory("http://shop.example/p.html");
		web.pushEntryToHistory("http://shop.example/q.html");
		pressBack(activity);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends a down and an up event for the back key, as a device press does.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
