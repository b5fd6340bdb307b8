// Stand-in for the scanner library's camera manager: the camera is a device, so this stand-in takes its
// preview frame from the image file named by the system property "livingmuseum.cameraImage".
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/** 相机管理（替身）：预览帧来自图片文件. */
public final class CameraManager {

	/** 预览帧图片文件的设置名. */
	public static final String CAMERA_IMAGE = "livingmuseum.cameraImage";

	private static CameraManager cameraManager;

	private Bitmap frame;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	/** init 之前为 null. */
	public static CameraManager get() {
		return cameraManager;
	}

	/** 打开相机：读入设置所指的图片作为预览帧；没有设置或读不了时抛 IOException. */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty(CAMERA_IMAGE);
		if (path == null || !new File(path).canRead()) {
			throw new IOException("no camera frame: " + path);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("unreadable camera frame: " + path);
		}
		frame = bitmap;
	}

	public synchronized void closeDriver() {
		frame = null;
	}

	/** 当前预览帧，相机未打开时为 null. */
	public synchronized Bitmap getFrame() {
		return frame;
	}
}
