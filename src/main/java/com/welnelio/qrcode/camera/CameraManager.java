/*
 * Process-wide singleton: init must run before get, which otherwise returns null, and later init
 * calls keep the first context. openDriver opens the default camera once and starts its preview.
 * requestPreviewFrame arms a one-shot callback that posts a frame to a handler. closeDriver stops
 * and releases the camera so that the next openDriver opens it again, while the framing rectangle
 * is computed once from the display size and reused.
 */
package com.welnelio.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the camera: opens it onto the preview surface and hands single preview frames to the
 * decoder.
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Opens the camera, shows its preview on the holder's surface and starts the preview.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call while the camera is open does nothing, so the holder passed then is
		// ignored.
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when the device
			// has none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Clearing the field lets openDriver open the camera again later.
			camera = null;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what, with the frame's width and
	 * height as arg1 and arg2 and its NV21 bytes as obj.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null) {
			return;
		}
		// One-shot: each call yields a single frame, so the receiver must ask again for the next
		// one.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/**
	 * The square in the middle of the screen that the user aims at the code.
	 */
	public Rect getFramingRect() {
		// Cached after the first call, so later rotations reuse the first size.
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Example: on a 720x1280 screen the side is 540, left is 90 and top is 370, giving the
			// rectangle from 90,370 to 630,910.
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
