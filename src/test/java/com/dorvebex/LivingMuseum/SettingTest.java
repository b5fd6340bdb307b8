package com.dorvebex.LivingMuseum;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.activity.setting.AboutActivity;
import com.dorvebex.LivingMuseum.activity.setting.SettingActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.bean.GetLoginBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestSupport {

	/**
	 * Each call builds and resumes a new SettingActivity, so a value read after reopening comes
	 * from what the app stored, not from an earlier instance's views.
	 */
	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * The id must name a TextView inside the dialog, or the cast or getText call throws.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Needs a dialog shown since the last ShadowDialog.reset; otherwise d is null and isShowing
	 * throws a NullPointerException.
	 */
	private Dialog ensure(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(message, text(d, R.id.dialog_message_txt));
		d.findViewById(R.id.dialog_ensure_btn).performClick();
		return d;
	}

	@Test
	public void pushSwitchSurvivesRestart() {
		CheckBox push = open().findViewById(R.id.checkbox_push);
		// The switch starts checked when no toggle has been stored.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(PushManager.getInstance().isPushTurnedOn(app));
		// A second instance reads the stored state, so one click must have turned push off.
		push = open().findViewById(R.id.checkbox_push);
		assertFalse(push.isChecked());
		push.performClick();
		// A third instance is checked after the second click, so the setting persists both ways.
		assertTrue(((CheckBox) open().findViewById(R.id.checkbox_push)).isChecked());
	}

	@Test
	public void checkUpdateInstallsNewVersionOrShowsLatestAfterThreeSeconds() throws Exception {
		// notes keep their letters and their line breaks
		editContent("2. 优化启动速度", "2. New icons");
		SettingActivity s = open();
		s.findViewById(R.id.update_layout).performClick();
		// The check runs in the background; waitFor idles the main looper every 20 ms for up to
		// 500 rounds.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog notes = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.app_name_upgrade_notes), text(notes, R.id.dialog_title_txt));
		// The edited text shows that the content file is read again for each request, and "\n"
		// shows that the notes keep their line breaks.
		assertEquals("1. 修复若干问题\n2. New icons", text(notes, R.id.dialog_message_txt));
		assertEquals("发现新版本", ((TextView) s.findViewById(R.id.version_info)).getText().toString());
		// No launch has stored the new version's MD5: "确定" downloads it and opens the installer.
		notes.findViewById(R.id.dialog_ensure_btn).performClick();
		// Robolectric only records the service start, so run() creates DownloadService with that
		// intent and starts it, after which the installer intent is expected.
		run(shadowOf(app).getNextStartedService());
		assertInstallerOpensUpdateApk();

		// Once the installed versionCode is set to 2, the same check must end in the "latest
		// version" toast instead of a dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// After the reset, getLatestDialog stays null unless a new dialog appears, which lets the
		// final line check that none did.
		ShadowDialog.reset();
		long start = System.currentTimeMillis();
		s.findViewById(R.id.update_layout).performClick();
		waitFor(() -> "当前版本已为最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The toast must take at least 3000 ms from the click.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rowsOpenAboutAndBindingOrToastWaiting() {
		// Logging in first puts a token into the binding URL checked below.
		GetLoginBean login = loginWithCode("13900000044");
		SettingActivity s = open();
		s.findViewById(R.id.about_layout).performClick();
		// The click starts the activity right away, so the intent is read without waiting.
		Intent about = shadowOf(app).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("For Android 1.0 build1", ((TextView) a.findViewById(R.id.tv_version_name)).getText().toString());

		s.findViewById(R.id.binding_layout).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewTempActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("tempUrl");
		// The URL must end with the binding page path followed by the params string of a Constant
		// built after login.
		assertTrue(url, url.endsWith("/mobile/bind/bindPage.shtml" + new Constant().params));
		assertTrue(url, url.contains("token=" + login.getToken()));

		// Each of these three rows must only toast the waiting text.
		for (int id : new int[] { R.id.host_city_layout, R.id.pwd_layout, R.id.share_layout }) {
			// Resetting toasts per row stops an earlier row's toast from passing the check.
			ShadowToast.reset();
			s.findViewById(id).performClick();
			assertEquals(app.getString(R.string.watting), ShadowToast.getTextOfLatestToast());
		}
		// Only the About and binding intents were started; neither the toast rows nor anything
		// else queued one.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void clearCacheShowsSizeAndDeletesFiles() throws Exception {
		// Emptying the base folder first leaves only the two files written below: 2048 + 1024 =
		// 3072 bytes, shown as "3.00KB".
		SystemUtils.clearCaches(new File(Constant.DIR_BASE_PATH));
		File dir = new File(Constant.DIR_BASE_PATH, "ads");
		dir.mkdirs();
		Files.write(new File(dir, "a.png").toPath(), new byte[2048]);
		Files.write(new File(Constant.DIR_BASE_PATH, "b.apk").toPath(), new byte[1024]);
		SettingActivity s = open();
		TextView size = s.findViewById(R.id.filesize_tv);
		assertEquals("3.00KB", size.getText().toString());

		s.findViewById(R.id.clear_layout).performClick();
		ensure(app.getString(R.string.clean_cache));
		// Clearing removes the base folder itself, and the shown size becomes "0MB".
		assertFalse(new File(Constant.DIR_BASE_PATH).exists());
		assertEquals("0MB", size.getText().toString());
		assertEquals("文件清理完成", ShadowToast.getTextOfLatestToast());

		// With nothing cached, a second click only toasts, and no confirm dialog is shown.
		ShadowDialog.reset();
		s.findViewById(R.id.clear_layout).performClick();
		assertEquals("没有缓存文件哦~ ", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void logOutClearsLoginAndOpensSmsLogin() {
		GetLoginBean login = loginWithCode("13900000045");
		// A stored piId makes it visible that logging out clears it too.
		LMSharedPref.setPiId("PI10001");
		assertEquals(login.getToken(), LMSharedPref.getAppInfo().getToken());
		SettingActivity s = open();
		s.findViewById(R.id.btn_login_off_user).performClick();
		ensure(app.getString(R.string.login_off));
		// Logging out leaves the token and the piId as empty strings, not null.
		assertEquals("", LMSharedPref.getAppInfo().getToken());
		assertEquals("", LMSharedPref.getAppInfo().getPiId());
		assertTrue(s.isFinishing());
		assertEquals(LoginSMSActivity.class.getName(), nextScreen());
	}
}
