// Stand-in for the scanner library's capture handler: decodes the camera stand-in's frame with zxing core on a
// background thread and hands a decoded code, with the frame, to ScanCodeActivity.handleDecode on the main thread.
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvebex.LivingMuseum.activity.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/** 扫描结果处理（替身）. */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE_SUCCEEDED = 1;

	private final ScanCodeActivity activity;
	private final Bitmap frame;
	private final Thread decodeThread;
	private volatile boolean quit;

	public CaptureActivityHandler(ScanCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		frame = CameraManager.get() == null ? null : CameraManager.get().getFrame();
		final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Unlike the library's handler, this decodes one captured frame once; a failed decode does
		// not ask for another preview frame, so no result ever arrives after it.
		decodeThread = new Thread("decode") {
			@Override
			public void run() {
				Result result = decode(frame, hints);
				if (result != null && !quit) {
					Message.obtain(CaptureActivityHandler.this, DECODE_SUCCEEDED, result).sendToTarget();
				}
			}
		};
		decodeThread.start();
		activity.drawViewfinder();
	}

	/** 用 zxing core 解码一帧，没有码时返回 null. */
	private static Result decode(Bitmap frame, Map<DecodeHintType, Object> hints) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		MultiFormatReader reader = new MultiFormatReader();
		try {
			return reader.decode(bitmap, hints.isEmpty() ? null : hints);
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED && !quit) {
			activity.handleDecode((Result) message.obj, frame);
		}
	}

	/** 停止解码，之后的结果不再处理. */
	public void quitSynchronously() {
		quit = true;
		decodeThread.interrupt();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Unlike the library's handler, this stops no camera preview; it only ends decoding and
		// drops any pending result.
		removeMessages(DECODE_SUCCEEDED);
	}
}
