/*
 * Exercises public helpers outside the login flows: the weak-password rules, the image cache,
 * store binding by position, the main screen's GPS dialog and the shake screen's title. Tests that
 * call the server log in first. The image test writes files into the app cache directory and
 * deletes them in a finally block, so a failed assertion leaves no files behind.
 */
package com.dorvebex.LivingMuseum;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.shake.ShakeActivity;
import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.service.BindChannelService;
import com.dorvebex.LivingMuseum.utils.ImageCacheUtil;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.MD5;
import com.dorvebex.LivingMuseum.utils.VerifyPassword;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublicCallsTest extends AppTestSupport {

	@Test
	public void verifyPasswordFlagsWeakPasswords() {
		VerifyPassword v = new VerifyPassword();
		// This account number feeds the number rules. "2349" appears inside it, and "4719" is
		// "9174" reversed. Each other sample hits one of the listed rules.
		String acc = "13812349174";
		// 包含于号码中, 反序包含于号码中, 全部相同, 片段重复, 两段3位以上重复, 三段2位以上重复, 连续数字/字母
		for (String weak : new String[] { "2349", "4719", "7777", "k9k9k9", "aaabbb12", "aabbcc", "456789", "fedcba" }) {
			// isVerifyPassword returns true for a weak password. The assertion message is the
			// sample, so a failure names it.
			assertTrue(weak, v.isVerifyPassword(acc, "50", weak));
		}
		// A mixed sample that matches no rule is not flagged.
		assertFalse(v.isVerifyPassword(acc, "50", "k3m9q2"));
		// 没有号码时不查号码规则
		assertFalse(v.isVerifyPassword(null, "50", "4719"));
		assertFalse(v.isVerifyPassword(" ", "50", "2349"));
		// 循环递减的数字
		assertTrue(v.isReverseOrder("21098"));
		assertFalse(v.isReverseOrder("2108"));

		// VerifyPassword.main prints its result. System.out is swapped for a buffer and restored
		// in finally even if main throws, then the trimmed output must read "true".
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			VerifyPassword.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("true", buf.toString().trim());
	}

	@Test
	public void imageCacheStoresBitmapsByUrl() {
		String url = "http://127.0.0.1/files/a.png", other = "http://127.0.0.1/files/b.png", color = "http://x/c";
		ImageCacheUtil cache = ImageCacheUtil.getInstance();
		try {
			// A 6x4 bitmap lets the test check that width and height survive the cache round trip.
			Bitmap bmp = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(Color.RED);
			cache.put(url, new BitmapDrawable(app.getResources(), bmp));
			assertTrue(cache.contains(url));
			// The cache stores the image as a file named by the MD5 digest of the URL plus ".png"
			// in the app cache directory.
			assertTrue(new File(app.getCacheDir(), MD5.digest(url) + ".png").exists());
			BitmapDrawable got = (BitmapDrawable) cache.get(url);
			assertEquals(6, got.getBitmap().getWidth());
			assertEquals(4, got.getBitmap().getHeight());
			assertFalse(cache.contains(other));
			assertNull(cache.get(other));
			// A ColorDrawable is not kept: afterwards contains is false and get returns null.
			cache.put(color, new ColorDrawable(Color.BLUE));
			assertFalse(cache.contains(color));
			assertNull(cache.get(color));
		} finally {
			for (String u : new String[] { url, color }) {
				new File(app.getCacheDir(), MD5.digest(u) + ".png").delete();
			}
		}
	}

	@Test
	public void bindChannelByPositionBindsNearestStore() {
		String token = loginWithCode("13900000046").getToken();
		// Longitude comes first, then latitude. The server binds the nearest store, and a second
		// position moves the binding to another store.
		ReturnMessageBean r = BindChannelService.bindChannelByPosition("116.47", "39.925");
		assertEquals("0", r.getRetCode());
		assertEquals("PI10002", r.getPiId());
		assertEquals("PI10002", server.piIdOf(token));
		BindChannelService.bindChannelByPosition("116.31", "39.90");
		assertEquals("PI10003", server.piIdOf(token));
	}

	@Test
	public void gpsDialogWarnsWhenOffAndLocatesWhenOn() {
		loginWithCode("13900000047");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// With GPS off, gpsDialog shows a warning dialog, and its confirm button starts the
		// settings action.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowDialog.reset();
		main.gpsDialog();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(app.getString(R.string.is_gps_warn),
				((TextView) d.findViewById(R.id.dialog_message_txt)).getText().toString());
		d.findViewById(R.id.dialog_ensure_btn).performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

		// With GPS on, no dialog appears. A simulated fix is then stored in LMSharedPref as
		// strings with error code "0".
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowDialog.reset();
		main.gpsDialog();
		assertNull(ShadowDialog.getLatestDialog());
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLongitude(116.48);
		loc.setLatitude(39.92);
		loc.setTime(System.currentTimeMillis());
		lm.simulateLocation(loc);
		waitFor(() -> "116.48".equals(LMSharedPref.getLocationInfo().getLongitude()));
		assertEquals("39.92", LMSharedPref.getLocationInfo().getLatitude());
		assertEquals("0", LMSharedPref.getLocationInfo().getErrorCode());
	}

	@Test
	public void shakeOpensWithTitle() {
		ShakeActivity s = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		assertEquals("摇一摇", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
		assertNotNull(s.findViewById(R.id.img_left));
	}
}
