/*
 * Two handlers work together: this one on the main looper and decodeHandler on its own
 * HandlerThread. The constructor sets the hints and starts the loop at once. requestFrame has the
 * camera post one frame to decodeHandler, decode runs the reader there and posts success or
 * failure back here, and a failure calls requestFrame again. CameraManager.init must have run
 * before construction, and after a success no further frame is requested.
 */
package com.welnelio.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welnelio.qrcode.WelneLioQRActivity;
import com.welnelio.qrcode.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop on the main thread: each preview frame is decoded on a thread of its own;
 * a result goes to the activity, a failure asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final WelneLioQRActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * Used only on the decode thread, so its decoding state is never touched from two threads.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	public CaptureActivityHandler(WelneLioQRActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		// Bound to the main looper, so handleMessage, and with it the calls into the activity, run
		// on the UI thread whichever thread builds this.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Without formats the reader tries all it knows, QR codes among them.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// Called last, so the hints and the decode thread exist before the first frame arrives.
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		// Redraws the viewfinder with each request, so the overlay refreshes once per scanned
		// frame.
		activity.drawViewfinder();
	}

	private void decode(byte[] data, int width, int height) {
		// The crop is the whole frame, from 0,0 at full width and height, not just the framing
		// rectangle; false means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			// decodeWithState keeps the hints set in the constructor; the reset in finally clears
			// the per-decode state whether or not a code was found.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// Renders a reduced grayscale thumbnail of the luminance data, which the activity
			// receives together with the result.
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			// Result and bitmap travel together in one Object array, which handleMessage unpacks
			// in this same order.
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, barcode }).sendToTarget();
		} catch (ReaderException e) {
			// Only a ReaderException, meaning no code was found or it could not be read, leads to
			// another frame request.
			obtainMessage(DECODE_FAILED).sendToTarget();
		} finally {
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DECODE_SUCCEEDED) {
			Object[] decoded = (Object[]) msg.obj;
			// The loop is not continued here, so no further frame is requested after a success.
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
		} else if (msg.what == DECODE_FAILED) {
			requestFrame();
		}
	}

	/**
	 * Stops the decode thread and drops the messages still queued.
	 */
	public void quitSynchronously() {
		// quit drops the decode thread's pending messages, and join waits up to 500 ms for a
		// decode that is already running.
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		// Drops answers already queued on this handler so they don't reach the activity.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
