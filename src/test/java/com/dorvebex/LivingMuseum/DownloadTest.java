/*
 * Exercises Downloader and DownloadService under Robolectric: startDownload only records a service
 * intent, which each test hands to a built service, and outcomes are read from the broadcasts the
 * service sends with the URL and a state code. A second local HttpServer serves a body that stalls
 * halfway until the release latch opens, and a chunked body with no length. One service instance
 * gets several onStartCommand calls with rising start ids, as the system would deliver repeated
 * starts.
 */
package com.dorvebex.LivingMuseum;

import android.content.Intent;

import com.dorvebex.LivingMuseum.download.DownloadService;
import com.dorvebex.LivingMuseum.download.Downloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestSupport {

	private HttpServer slow;
	private final CountDownLatch release = new CountDownLatch(1);

	@After
	public void stopSlow() {
		// Opening the latch first lets a handler still blocked in release.await() return instead
		// of waiting forever.
		release.countDown();
		if (slow != null) {
			slow.stop(0);
		}
	}

	private Intent start(String url, File file) {
		Downloader.getInstance(app).startDownload(url, file.getPath(), Downloader.COMMON_MODE);
		// Robolectric records started services instead of running them, so this returns the intent
		// startDownload asked for.
		return shadowOf(app).getNextStartedService();
	}

	private boolean broadcast(String url, int state) {
		// All broadcasts sent so far are scanned, so a state counts once it has ever been sent.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (Downloader.AUTHORITY_ACTION_CODE.equals(i.getAction()) && url.equals(i.getStringExtra(Downloader.KEY_DOWNLOAD_URL))
					&& i.getIntExtra(Downloader.KEY_DOWNLOAD_STATE, -1) == state) {
				return true;
			}
		}
		return false;
	}

	private void awaitBroadcast(String url, int state) {
		waitFor(() -> broadcast(url, state));
	}

	@Test
	public void commonModeDownloadsFileAndBroadcastsSuccess() throws Exception {
		String url = "http://127.0.0.1:" + server.port() + "/files/start_ad.png";
		File file = new File(temp.getRoot(), "ad.png");
		DownloadService service = Robolectric.buildService(DownloadService.class, start(url, file)).create()
				.startCommand(0, 1).get();
		awaitBroadcast(url, Downloader.DOWNLOAD_SUCCESS);
		// The saved file must match the server's data file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(dataDir, "files/start_ad.png").toPath()),
				Files.readAllBytes(file.toPath()));
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void badUrlAndMissingFileFailAndDeleteTheFile() throws Exception {
		// A malformed scheme fails before any connection; the second URL reaches the server but
		// names no file.
		String bad = "htp:/nowhere";
		String missing = "http://127.0.0.1:" + server.port() + "/files/none.png";
		// newFile creates the target first, so the test shows that a failed download deletes an
		// existing file.
		File file = temp.newFile("old.png");
		DownloadService service = Robolectric.buildService(DownloadService.class, start(bad, file)).create()
				.startCommand(0, 1).get();
		awaitBroadcast(bad, Downloader.DOWNLOAD_FAILED);
		waitFor(() -> !file.exists());
		Files.write(file.toPath(), new byte[] { 1 });
		// The same service instance takes the next start with start id 2.
		service.onStartCommand(start(missing, file), 0, 2);
		awaitBroadcast(missing, Downloader.DOWNLOAD_FAILED);
		waitFor(() -> !file.exists());
	}

	@Test
	public void repeatIsRefusedCancelDeletesAndNoSizeIsReported() throws Exception {
		slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		// Half of the announced body, then the rest once the test releases it.
		slow.createContext("/slow", ex -> {
			// Announcing 8192 bytes but sending 4096 holds the download in DOWNLOADING until
			// release opens.
			ex.sendResponseHeaders(200, 8192);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[4096]);
				out.flush();
				release.await();
				out.write(new byte[4096]);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// Chunked: no Content-Length.
		slow.createContext("/chunked", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[100]);
			}
		});
		slow.start();
		String base = "http://127.0.0.1:" + slow.getAddress().getPort();
		String url = base + "/slow";
		File file = new File(temp.getRoot(), "slow.bin");
		Intent startIntent = start(url, file);
		DownloadService service = Robolectric.buildService(DownloadService.class, startIntent).create()
				.startCommand(0, 1).get();
		awaitBroadcast(url, Downloader.DOWNLOADING);
		assertTrue(file.exists());

		// The same intent while the first transfer runs must be refused as a repeat.
		service.onStartCommand(startIntent, 0, 2);
		awaitBroadcast(url, Downloader.DOWNLOAD_REPEAT);

		Downloader.getInstance(app).stopDownload(url);
		// stopDownload records another service intent; delivering it is what cancels the transfer.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
		// Releasing the rest afterwards shows a cancelled transfer neither completes nor keeps its
		// file.
		release.countDown();
		awaitBroadcast(url, Downloader.DOWNLOAD_CANCEL);
		waitFor(() -> !file.exists());
		assertFalse(broadcast(url, Downloader.DOWNLOAD_SUCCESS));

		String chunked = base + "/chunked";
		service.onStartCommand(start(chunked, new File(temp.getRoot(), "chunked.bin")), 0, 4);
		// Without a length the service reports that the size cannot be read.
		awaitBroadcast(chunked, Downloader.CANNOT_GET_FILE_SIZE);
	}
}
