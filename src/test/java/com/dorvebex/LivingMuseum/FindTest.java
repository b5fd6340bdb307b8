/*
 * Robolectric tests of FindActivity against the local backend: the ad carousel built from the
 * server's content file, the nearby tile that asks for GPS and then opens a web page whose URL
 * waits for a location fix, and the scan and hot-offer tiles, the latter gated on a store id
 * stored in LMSharedPref.
 */
package com.dorvebex.LivingMuseum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.activity.FindActivity;
import com.dorvebex.LivingMuseum.activity.ScanCodeActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.widget.scrollview.ImgScroll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindTest extends AppTestSupport {

	/** Find: the carousel shows the ads the server lists; dot and texts follow the page. */
	@Test
	public void carouselShowsTheServersAds() throws IOException {
		// Append mode adds a third ad after the server's own, since the server rereads the file on
		// each request.
		try (FileWriter w = new FileWriter(new File(dataDir, "content.properties"), true)) {
			w.write("\nad.3.title=Third\nad.3.content=Third desc\nad.3.imgUrl=find_ad1.png\nad.3.linkUrl=x\n");
		}
		FindActivity activity = Robolectric.buildActivity(FindActivity.class).setup().get();
		ImgScroll scroll = (ImgScroll) activity.findViewById(R.id.img_sroll);
		// The ads arrive from a request, so the adapter is set some loops after setup.
		waitFor(() -> scroll.getAdapter() != null);
		assertEquals(3, scroll.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.vb);
		assertEquals(3, dots.getChildCount());
		// Page 0 must show the server's first ad with only dot 0 focused.
		assertAd(activity, dots, 0, "新品上架", "本周新品，到店有礼");
		// Changing the page fires onPageSelected, which updates dots and texts before the next
		// check.
		scroll.setCurrentItem(2);
		assertAd(activity, dots, 2, "Third", "Third desc");
	}

	private static void assertAd(FindActivity activity, LinearLayout dots, int page, String title, String desc) {
		assertEquals(title, ((TextView) activity.findViewById(R.id.ad_title)).getText().toString());
		assertEquals(desc, ((TextView) activity.findViewById(R.id.news_desc)).getText().toString());
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The shadow tells which drawable resource built each dot's background, so it shows
			// whether showPage chose the focused or the normal id.
			int res = shadowOf(dots.getChildAt(i).findViewById(R.id.ad_item_v).getBackground()).getCreatedFromResId();
			assertEquals(i == page ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused, res);
		}
	}

	/** Find and the web page: nearby asks for GPS when it is off; with GPS on its page loads at the reported place. */
	@Test
	public void nearbyOpensThePageThatLoadsAtTheReportedLocation() {
		ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Location is on overall but the GPS provider is off, which isGpsOpen reports as closed.
		gps.setLocationEnabled(true);
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		find.findViewById(R.id.near_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.is_gps_warn),
				((TextView) dialog.findViewById(R.id.dialog_message_txt)).getText().toString());
		dialog.findViewById(R.id.dialog_ensure_btn).performClick();
		// The confirm button opens the system settings screen.
		assertEquals("android.settings.SETTINGS", nextStartedActivity().getAction());

		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		find.findViewById(R.id.near_layout).performClick();
		Intent nearby = nextStartedActivity();
		assertEquals(WebViewTempActivity.class.getName(), nearby.getComponent().getClassName());
		// tempType 3 marks the nearby page.
		assertEquals(3, nearby.getIntExtra("tempType", 0));
		WebViewTempActivity page = Robolectric.buildActivity(WebViewTempActivity.class, nearby).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webview_id);
		// Nothing loads until a location is known.
		assertNull(shadowOf(webView).getLastLoadedUrl());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.48);
		here.setLatitude(39.92);
		here.setTime(System.currentTimeMillis());
		// Both time fields are set so the simulated fix carries a current timestamp.
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(here);
		// The expected URL is the third main URL with longitude and latitude appended in that
		// order.
		String url = new Constant().mainUrls[2] + "&longitude=116.48&latitude=39.92";
		waitFor(() -> url.equals(shadowOf(webView).getLastLoadedUrl()));
		// once loaded, a later location broadcast leaves the page alone
		webView.loadUrl("http://shop.example/next.html");
		app.sendBroadcast(new Intent("com.hph.LocationAction"));
		// Idling runs any receiver for the broadcast before the URL is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://shop.example/next.html", shadowOf(webView).getLastLoadedUrl());
	}

	/** Find: the scan tile opens the scanner; hot offers need a store. */
	@Test
	public void scanTileAndHotOffersFollowTheStoreRule() {
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		find.findViewById(R.id.scan_code_layout).performClick();
		// The scan tile needs no store.
		assertEquals(ScanCodeActivity.class.getName(), nextScreen());

		find.findViewById(R.id.hot_ex_layout).performClick();
		// Without a store id the hot tile only toasts set_store and starts nothing.
		assertEquals(app.getString(R.string.set_store), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		LMSharedPref.setPiId("PI10002");
		find.findViewById(R.id.hot_ex_layout).performClick();
		Intent hot = nextStartedActivity();
		assertEquals(WebViewTempActivity.class.getName(), hot.getComponent().getClassName());
		// A Constant built after setPiId gives hotExUrl, which the next line shows ends with the
		// stored id.
		assertEquals(new Constant().hotExUrl, hot.getStringExtra("tempUrl"));
		assertTrue(hot.getStringExtra("tempUrl").endsWith("labelCode=YOUHUI_PI10002"));
	}
}
