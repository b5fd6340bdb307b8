/*
 * Tests how ScanCodeActivity routes decoded codes: to a web page, to an error toast, or to a store
 * binding. The first test renders a QR code into a PNG and names it in the
 * livingmuseum.cameraImage property, which clearCamera removes after each test. The second test
 * calls handleDecode directly with a blank bitmap. The before-method gives MediaPlayer a media
 * info provider so the scanner's beep can load.
 */
package com.dorvebex.LivingMuseum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.dorvebex.LivingMuseum.activity.ScanCodeActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan: the scanner routes the codes it decodes. */
public class ScanTest extends AppTestSupport {

	/**
	 * Prefix of shop links, with the store id appended. Id 10002 binds PI10002 on the test server.
	 */
	private static final String SHOP = "http://shop.example/ishop/xwsh/shop/goShop.shtml?storeid=";

	/** The host has no sound: the beep the scanner loads plays as a 100 ms clip. */
	@Before
	public void beep() {
		// Every data source reports a duration of 100 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void clearCamera() {
		System.clearProperty("livingmuseum.cameraImage");
	}

	@Test
	public void cameraFrameWithShopCodeBindsTheStoreAndOpensIt() throws Exception {
		String token = loginWithCode("13900000121").getToken();
		// The shop URL is encoded at 300x300 with error correction M. Every set module becomes a
		// black pixel and the rest stay white.
		BitMatrix m = new QRCodeWriter().encode(SHOP + "10002", BarcodeFormat.QR_CODE, 300, 300,
				Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M));
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File png = temp.newFile("code.png");
		ImageIO.write(img, "png", png);
		System.setProperty("livingmuseum.cameraImage", png.getPath());

		ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
		// The preview surface callback is invoked by hand, and from there the test expects the
		// shop page to be opened without further steps.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		Intent shop = nextStartedActivity();
		assertEquals(WebViewTempActivity.class.getName(), shop.getComponent().getClassName());
		// The page URL carries the bound store id and the token, and the store is kept both in
		// LMSharedPref and on the server.
		assertTrue(shop.getStringExtra("tempUrl").contains("/mobile/store/goShop.action?piId=PI10002&token=" + token));
		assertEquals("PI10002", LMSharedPref.getPiId());
		assertEquals("PI10002", server.piIdOf(token));
		assertEquals("已绑定门店：生活馆东区店", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void decodedCodesRouteByKind() {
		String token = loginWithCode("13900000122").getToken();
		ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();

		// A goods link is rewritten to the API host with piId, id, token and channel in that
		// order, whichever order id and piId had in the scanned link.
		decode(scan, "http://shop.example/ishop/xwshOffermallsale/findOfferMallSaleInfo.shtml?id=55&piId=PI10001");
		assertEquals("http://203.0.113.10:9003/api/mobile/goods/findOfferMallSaleInfo.shtml?piId=PI10001&id=55&token="
				+ token + "&channel=1001", openedUrl());

		// the id may also be the last parameter
		decode(scan, "http://shop.example/ishop/xwshOffermallsale/findOfferMallSaleInfo.shtml?piId=PI10001&id=55");
		assertTrue(openedUrl().contains("&id=55&token=" + token + "&channel=1001"));

		// A link on the allowed mall host opens unchanged. A link on any other host only toasts an
		// error and opens nothing.
		decode(scan, "http://mall.example/item/7.html");
		assertEquals("http://mall.example/item/7.html", openedUrl());

		decode(scan, "http://evil.example/item/7.html");
		assertEquals(app.getString(R.string.qr_code_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		// An unknown store binds nothing: the server's refusal is shown and no store is stored.
		decode(scan, SHOP + "99999");
		waitFor(() -> "门店不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", LMSharedPref.getPiId());
		assertEquals("", server.piIdOf(token));
	}

	/**
	 * handleDecode needs a Result and a bitmap. The bitmap is blank because only the text is
	 * routed.
	 */
	private static void decode(ScanCodeActivity scan, String text) {
		scan.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE),
				Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
	}

	private String openedUrl() {
		Intent next = nextStartedActivity();
		assertEquals(WebViewTempActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("tempUrl");
	}
}
