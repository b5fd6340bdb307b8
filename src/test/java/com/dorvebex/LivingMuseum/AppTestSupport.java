package com.dorvebex.LivingMuseum;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dorvebex.LivingMuseum.bean.GetLoginBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.download.DownloadService;
import com.dorvebex.LivingMuseum.download.Downloader;
import com.dorvebex.LivingMuseum.service.LoginService;
import com.dorvebex.LivingMuseum.service.RegisterService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.BackendServer;
import host.LaunchApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on a free port of this machine, with the app's
 * base-URL setting pointed at it, as the host's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected BackendServer server;
	protected Application app;
	/** The server's data folder, a copy that a test may edit. */
	protected File dataDir;

	@Before
	public void startServer() throws Exception {
		LaunchApp.disableSandboxActivityFlag();
		dataDir = temp.newFolder("data");
		Path source = Paths.get("stubs/backend/data");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, dataDir.toPath().resolve(source.relativize(file).toString()),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
		server = BackendServer.start(0, dataDir);
		System.setProperty("livingmuseum.baseUrl", "http://127.0.0.1:" + server.port() + "/api");
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download singleton keeps the context of the test that made it.
		ReflectionHelpers.setStaticField(Downloader.class, "sHttpDownloader", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, while background tasks run. */
	protected void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met within 10 s");
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent nextStartedActivity() {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the next activity the app starts and returns its class name. */
	protected String nextScreen() {
		return nextStartedActivity().getComponent().getClassName();
	}

	/** Runs the download service on a started intent, as the system would. */
	protected ServiceController<DownloadService> run(Intent intent) {
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	/** Waits for the installer intent and checks that it opens the update APK; returns that file. */
	protected File assertInstallerOpensUpdateApk() {
		Intent install = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(Constant.DIR_UPDATE_PATH + "hph.apk");
		assertEquals(Uri.fromFile(saved), install.getData());
		return saved;
	}

	/** Replaces text in the server's content file, which it reads on every request. */
	protected void editContent(String from, String to) throws IOException {
		Path content = dataDir.toPath().resolve("content.properties");
		Files.writeString(content, Files.readString(content).replace(from, to));
	}

	/** Logs in with an SMS code through the app's services, as LoginSMSActivity does, and stores it. */
	protected GetLoginBean loginWithCode(String phone) {
		assertNotNull(RegisterService.getRandomSMS(phone));
		GetLoginBean login = LoginService.login(phone, server.lastSmsCode(phone));
		LMSharedPref.saveAppInfo(login);
		return login;
	}
}
