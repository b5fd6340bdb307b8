/*
 * Tests LoadingActivity's start-up against the local backend, whose versionid is 2. A launch asks
 * for the version and the start-page ad; an installed code below the server's opens an update
 * dialog whose confirm queues the APK download in NOTIFY_MODE, while the ad downloads in
 * COMMON_MODE to AD_PIC. Without an update, routing goes to the guide, login or main screen by
 * first use, stored version code and token. Services are recorded, not run, so tests fetch intents
 * with nextService and run them.
 */
package com.dorvebex.LivingMuseum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.load.GuideActivity;
import com.dorvebex.LivingMuseum.activity.load.LoadingActivity;
import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.download.DownloadService;
import com.dorvebex.LivingMuseum.download.Downloader;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestSupport {

	/**
	 * The fixed path where the start-page ad picture is kept between launches.
	 */
	private static final String AD_PIC = Constant.DIR_AD_PHOTO_PATH + "welcome.jpg";

	private LoadingActivity launch() {
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	/** Installs version 2, the server's versionid, so no update is offered. */
	private void installServerVersion() {
		setVersionCode(2);
	}

	private void setVersionCode(int code) {
		// The shadow's package info is what SystemUtils.getVersionCode reads, so this sets the
		// installed version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	private Dialog dialog() {
		// The dialog may appear only after a server reply, so the wait also requires it to be
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private Intent nextService() {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		return next[0];
	}

	private File file(String name) {
		return new File(dataDir, "files/" + name);
	}

	@Test
	public void firstLaunchShowsEarlierAdAndOpensGuideAndFetchesNewAd() throws Exception {
		installServerVersion();
		new File(Constant.DIR_AD_PHOTO_PATH).mkdirs();
		// An ad picture from an earlier run, so the launch can show it before the new one arrives.
		Files.copy(file("find_ad1.png").toPath(), new File(AD_PIC).toPath(), StandardCopyOption.REPLACE_EXISTING);
		LoadingActivity activity = launch();
		// The stored picture becomes the welcome background as a bitmap.
		assertTrue(activity.findViewById(R.id.welcome_layout).getBackground() instanceof BitmapDrawable);
		// The start-page ad task downloads the new picture in common mode and stores its id and MD5.
		Intent ad = nextService();
		assertEquals(AD_PIC, ad.getStringExtra(Downloader.KEY_DOWNLOAD_NAME));
		// Running the recorded intent performs the download that replaces AD_PIC.
		run(ad);
		// Done when the saved file has the new picture's length.
		waitFor(() -> new File(AD_PIC).length() == file("start_ad.png").length());
		// 3 is the welcome-page id the server gives for the new ad.
		assertEquals(3, LMSharedPref.getWelcomePagerId());
		assertEquals(MD5Util.getFileMD5String(file("start_ad.png")), LMSharedPref.getJPGMD5Sign());
		assertEquals(GuideActivity.class.getName(), nextScreen());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchRoutesByFirstUseVersionCodeAndToken() {
		installServerVersion();
		launch();
		assertEquals(GuideActivity.class.getName(), nextScreen());
		// getisFirstUse and getCode read then clear: the next launch is no first use, same code.
		launch();
		assertEquals(LoginSMSActivity.class.getName(), nextScreen());
		// After an update (a new code) a token still opens the main screen, no token the guide.
		loginWithCode("13900000011");
		// Code 3 is above the server's 2, so no update is offered, but it differs from the stored
		// code.
		setVersionCode(3);
		launch();
		assertEquals(MainActivity.class.getName(), nextScreen());
		// Removing the login leaves no token for the next launch.
		LMSharedPref.clearAppInfo();
		setVersionCode(4);
		launch();
		assertEquals(GuideActivity.class.getName(), nextScreen());
	}

	@Test
	public void noNetworkWarnsAndOpensSystemSettings() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes isNetworkAvailable false, so the launch shows the warning
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity activity = launch();
		dialog().findViewById(R.id.dialog_ensure_btn).performClick();
		assertEquals(Settings.ACTION_SETTINGS, nextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateAtLaunchAfterNewAdPictureInstallsDownloadedApk() throws Exception {
		// Without setVersionCode the installed code is below the server's 2, so the update dialog
		// appears.
		launch();
		Dialog notes = dialog();
		assertTrue(((TextView) notes.findViewById(R.id.dialog_message_txt)).getText().toString().contains("优化启动速度"));
		// The ad task (queued after the version task) stores the picture's MD5 after the notes dialog
		// stored the package's; each keeps its own key, so the package passes its check.
		nextService();
		assertEquals(MD5Util.getFileMD5String(file("start_ad.png")), LMSharedPref.getJPGMD5Sign());
		notes.findViewById(R.id.dialog_ensure_btn).performClick();
		Intent apk = nextService();
		// The package downloads in NOTIFY_MODE, unlike the ad's COMMON_MODE.
		assertEquals(Downloader.NOTIFY_MODE, apk.getIntExtra(Downloader.KEY_DOWNLOAD_MODE, 0));
		run(apk);
		File saved = assertInstallerOpensUpdateApk();
		// The installed file must be the server's APK byte for byte.
		assertArrayEquals(Files.readAllBytes(file("LivingMuseum.apk").toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void updateCancelGoesOnOrExitsBelowMinVersionAndBadMd5InstallsNothing() throws Exception {
		launch();
		// With minVersionid 1 the installed code is allowed, so cancel goes on to the guide.
		dialog().findViewById(R.id.dialog_cancel_btn).performClick();
		assertEquals(GuideActivity.class.getName(), nextScreen());

		// Installed code 1 below minVersionid 2: cancel exits, clears the login, opens nothing.
		editContent("minVersionid=1", "minVersionid=2");
		loginWithCode("13900000012");
		LoadingActivity activity = launch();
		dialog().findViewById(R.id.dialog_cancel_btn).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("", LMSharedPref.getToken());
		// A condition that is always true idles the main looper once, so pending work runs before
		// checking that nothing started.
		waitFor(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());

		// A package whose MD5 differs from the announced one is not installed.
		launch();
		Dialog notes = dialog();
		// The package is changed after the dialog stored the announced MD5, so the downloaded file
		// no longer matches it.
		Files.write(file("LivingMuseum.apk").toPath(), "tampered".getBytes());
		notes.findViewById(R.id.dialog_ensure_btn).performClick();
		Intent apk;
		// Ad downloads are skipped until the package download in NOTIFY_MODE is found.
		while ((apk = nextService()).getIntExtra(Downloader.KEY_DOWNLOAD_MODE, 0) != Downloader.NOTIFY_MODE) {
		}
		DownloadService service = run(apk).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// The service stops without starting the installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void guideStartButtonOpensLoginOrMain() {
		// First without a login, then after logging in; each round expects a different screen.
		for (Class<?> expected : new Class<?>[] { LoginSMSActivity.class, MainActivity.class }) {
			if (expected == MainActivity.class) {
				loginWithCode("13900000013");
			}
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2, false);
			guide.findViewById(R.id.btn_start).performClick();
			assertEquals(expected.getName(), nextScreen());
			assertTrue(guide.isFinishing());
		}
	}
}
