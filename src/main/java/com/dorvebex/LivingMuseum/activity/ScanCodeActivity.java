/*
 * Shows a live camera preview, decodes barcodes and QR codes through the zxing-based capture
 * classes, and acts on the decoded text. The camera is opened only once a drawing surface exists:
 * onResume opens it directly if the surface survived, and otherwise surfaceCreated opens it.
 * onPause stops the decode handler and closes the camera driver. Each decode arrives in
 * handleDecode, which beeps or vibrates and then picks a route by URL shape: it opens a built
 * goods page, binds a store on a background task and opens its shop page, opens the raw text if
 * isMallUrl accepts it, or shows an error toast.
 */
package com.dorvebex.LivingMuseum.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.service.BindChannelService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.LogUtils;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.LMToast;
import com.dorvebex.LivingMuseum.widget.NoticeDialog;
import com.google.zxing.BarcodeFormat;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;
import java.util.regex.Pattern;

public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Created by initCamera only after the camera driver opens, and nulled in onPause so the next
	 * resume builds a fresh one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Shared between the lifecycle and surface callbacks: surfaceCreated sets it, surfaceDestroyed
	 * clears it, and onResume reads it to open the camera now or wait.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every resume and passed unchanged into CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each resume, and true only when the ringer is in normal mode.
	 */
	private boolean playBeep;
	/**
	 * Applied to both channels on MediaPlayer's 0 to 1 volume scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private NoticeDialog warnDialog;
	private String resultString;
	private final String TAG="ScanCodeActivity";
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentLayout(R.layout.activity_capture);

		// 初始化 CameraManager
		CameraManager.init(getApplication());
	}
	@Override
	protected void findViewById() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}
	
	@Override
	protected void initListener() {
	}
	@Override
	protected void initView() {
		setLeftButtonShow(false);
		setRightButtonShow(false);
		setLeftImageViewShow(true);
		leftImg.setBackgroundResource(R.drawable.title_back);
		titleTv.setText("二维码扫描");
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("finish ScanCodeActivity ");
				ScanCodeActivity.this.finish();
			}
		});
		hasSurface = false;
		// The timer is created once per activity instance and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// CameraManager.get() is null-checked here because later calls such as initCamera and
		// closeDriver use it without a check.
		if(CameraManager.get() == null) {
			CameraManager.init(getApplication());
		}
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			// Deprecated and ignored on newer Android versions; needed only for camera preview on
			// old ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		System.out.println("audioService===="+audioService.getRingerMode());
		System.out.println("RINGER_MODE_NORMAL===="+audioService.RINGER_MODE_NORMAL);
		// In silent or vibrate mode the beep is skipped, but vibrate is still set true below, so a
		// scan still vibrates.
		if (audioService.getRingerMode() != audioService.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(CameraManager.get() == null) {
			CameraManager.init(getApplication());
		}
		if (handler != null) {
			// Nulling the handler lets initCamera create a new one on the next resume, after the
			// camera is reopened.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		finish();
		super.onDestroy();
	}
	public void handleDecode(com.google.zxing.Result obj, Bitmap barcode) {
		
		// Thumbnail 64 dp tall; it is used only in the result bundle of the goShop branch.
		Bitmap bitmap = scaleDownBitmap(barcode,64,getApplicationContext());
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		resultString = obj.getText();
		
		// Takes the text after the last '='. For "...goShop.shtml?storeId=42" this gives "42";
		// with no '=' at all, lastIndexOf returns -1 and the whole string is kept.
		String getId = resultString.substring(resultString.lastIndexOf("=") + 1, resultString.length());
		LogUtils.i(TAG,"MicaActivity result====="+resultString);
		// Accepts http or https, two to six dot-separated host labels of 1 to 10 letters, digits
		// or hyphens, then "/ishop", then two or three path segments of 4 to 24 letters, ".shtml",
		// and 1 to 1024 more characters. Any trailing text at all is therefore required.
		String urlRegEx = "^https?://(?:([0-9a-zA-Z-]{1,10}\\.)){1,5}[0-9a-zA-Z-]{1,10}/ishop(?:(/[a-zA-Z]{4,24})){2,3}\\.shtml.{1,1024}$";
		Pattern p = Pattern.compile(urlRegEx);
		if(resultString != null && p.matcher(resultString).matches()){
			if(resultString.contains("xwshOffermallsale/findOfferMallSaleInfo.shtml")){
				// Slices from the last "id=" up to the last '&' if that comes later, else to the
				// end. For "...?piId=7&id=9" the lowercase search skips "Id=" and gives id "id=9",
				// and getId is "9".
				int idStart = resultString.lastIndexOf("id="), idEnd = resultString.lastIndexOf("&");
				String id = resultString.substring(idStart, idEnd > idStart ? idEnd : resultString.length());
				System.out.println("id===="+id);
				Intent intent = new Intent(ScanCodeActivity.this, WebViewTempActivity.class);
				// The "id=" prefix is kept in id, so it appends directly as its own query pair
				// next to piId, the stored token and channel 1001.
				String tempUrl = "http://203.0.113.10:9003/api/mobile/goods/findOfferMallSaleInfo.shtml?piId="+getId+"&"+id+"&token="+LMSharedPref.getToken()+"&channel=1001";
				intent.putExtra("tempUrl", tempUrl);
				startActivity(intent);
			}else if(resultString.contains("xwsh/shop/goShop.shtml")){
				LogUtils.i(TAG,"getId======="+getId);
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", getId);
				bundle.putParcelable("bitmap", bitmap);
				resultIntent.putExtras(bundle);
				this.setResult(RESULT_OK, resultIntent);
				bindChannelByPiId(getId,BindChannelService.NO_BIND_CHANNEL);
			}else if(resultString.equals("")){
				LMToast.showToast(R.string.qr_code_failure);
			}
		}else{
			// Text outside the shop pattern opens as-is only when isMallUrl accepts it.
			if(isMallUrl(resultString)){
				Intent intent = new Intent(ScanCodeActivity.this, WebViewTempActivity.class);
				intent.putExtra("tempUrl", resultString);
				startActivity(intent);
			}else{
				LMToast.showToast(R.string.qr_code_error);
			}
		}
	}

	/**
	 * True only for an http scheme (https returns false), a non-null host, and one of three fixed
	 * hosts, compared case-insensitively except the numeric one. Text that is not a valid URI
	 * gives false.
	 */
	public static boolean isMallUrl(String url) {
		try {
			URI uri = new URI(url);
			String host = uri.getHost();
			return "http".equalsIgnoreCase(uri.getScheme()) && host != null
					&& (host.equalsIgnoreCase("www.mall.example")
							|| host.equalsIgnoreCase("mall.example")
							|| host.equals("203.0.113.20"));
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * If opening fails with IOException or RuntimeException, for example when the camera is busy,
	 * it returns quietly and leaves handler null, so no decoding runs.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume register the callback and wait, instead of
		// opening the camera on a dead surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// Null before the camera opens and after onPause.
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// The player is built at most once per activity, and later resumes reuse it.
		// setVolumeControlStream makes the hardware volume keys adjust the music stream that the
		// beep plays on.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken it, and prepare() runs
				// synchronously.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// With the player nulled, playBeepSoundAndVibrate skips the sound but can still
				// vibrate.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds so the next start() plays the beep from its beginning again.
			mediaPlayer.seekTo(0);
		}
	};
	/**
	 * Binds with the NO_BIND_CHANNEL flag off the main thread, and on a success code with a
	 * non-null piId opens the goods page for the returned piId.
	 */
	private void getPiId(String... params) {
		new AsyncTask<String, Void, ReturnMessageBean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			};
			@Override
			protected ReturnMessageBean doInBackground(
					String... params) {
				return BindChannelService.bindChannelByPiId(params[0],BindChannelService.NO_BIND_CHANNEL);
			}
			@Override
			protected void onPostExecute(
					ReturnMessageBean result) {
				super.onPostExecute(result);
				dismissLoading();
				// The server message is toasted whenever validation passes; the page opens only on
				// the success code.
				if (SystemUtils.validateData(result)) {
					
					LMToast.showToast(result.getRetMsg());
					if (Constant.OPERATION_SUCCESS_CODE.equals(result.getRetCode()) && result.getPiId()!=null) {
						Intent intent = new Intent(ScanCodeActivity.this, WebViewTempActivity.class);
						String tempUrl = "http://203.0.113.10:9003/api/mobile/goods/findOfferMallSaleInfo.shtml?piId="+result.getPiId()+"&token="+LMSharedPref.getToken()+"&channel=1001&versionId="+SystemUtils.getVersionCode();
						intent.putExtra("tempUrl", tempUrl);
						startActivity(intent);
					}
				}
			};
		}.execute(params);
	};
	/**
	 * params[0] is the store id and params[1] the bind flag; handleDecode passes getId and
	 * NO_BIND_CHANNEL.
	 */
	private void bindChannelByPiId(final String... params){
		new AsyncTask<String, Void, ReturnMessageBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}

			@Override
			protected ReturnMessageBean doInBackground(String... params) {
				String storeid = params[0];
				String isBindChannel = params[1];
				return BindChannelService.bindChannelByPiId(storeid,isBindChannel);
			}

			@Override
			protected void onPostExecute(ReturnMessageBean result) {
				super.onPostExecute(result);
				dismissLoading();

				if (SystemUtils.validateData(result)) {
					
					LMToast.showToast(result.getRetMsg());
					if (Constant.OPERATION_SUCCESS_CODE.equals(result.getRetCode()) && result.getPiId()!=null) {
						// The piId is saved first, and the URL below reads it back from shared
						// preferences.
						LMSharedPref.setPiId(result.getPiId());
						Intent intent = new Intent(ScanCodeActivity.this, WebViewTempActivity.class);
						String tempUrl = "http://203.0.113.10:9003/api/mobile/store/goShop.action?piId="+LMSharedPref.getPiId()+"&token="+LMSharedPref.getToken()+"&channel=1001&versionId="+SystemUtils.getVersionCode();
						intent.putExtra("tempUrl", tempUrl);
						startActivity(intent);
					}
				}else if(result!=null && result.getRetMsg()!=null){
					LMToast.showToast(result.getRetMsg());
					System.out.println("asdfasdfasdfasdfasdf");
					Intent intent = new Intent(ScanCodeActivity.this, WebViewTempActivity.class);
					String tempUrl = "http://203.0.113.10:9003/api/mobile/store/goShop.action?piId="+result.getPiId()+"&token="+LMSharedPref.getToken()+"&channel=1001&versionId="+SystemUtils.getVersionCode();
					intent.putExtra("tempUrl", tempUrl);
					startActivity(intent);
				}
			}
		}.execute(params);
	}
	// 根据屏幕密度缩放bitmap
    public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
        // Converts newHeight from dp to pixels using the screen density, and keeps the aspect
        // ratio for the width.
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;        

        int h= (int) (newHeight*densityMultiplier);
        // With density 2.0 and newHeight 64, h is 128. A 400 by 300 image then gives w = 400 × 128
        // / 300 = 170.67, which truncates to 170. The product is computed in int before the cast.
        int w= (int) ((double) (photo.getWidth() * h) / photo.getHeight());

        photo=Bitmap.createScaledBitmap(photo, w, h, true);

        return photo;
    }
}
