/*
 * Checks the QR reader from end to end. The scan path starts the tab, opens the reader, hands it a
 * synthetic camera frame holding a QR code and follows it to ReadQrActivity, whose text and three
 * action buttons are then checked. A second path starts ReadQrActivity directly with plain text,
 * and the last test calls StringUtil.parseContent on its own. The view lookups go by child
 * position in the result layout, so reordering that layout breaks them.
 */
package com.welnelio.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.onsale.R;
import com.cytevel.twodimcode.activity.TwoDimCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welnelio.qrcode.camera.CameraManager;
import com.welnelio.qrcode.util.StringUtil;
import com.welnelio.qrcode.util.YellowPage;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class QrReadingTest extends AppTestCase {
	/**
	 * Used both as the size of the QR image and as the preview size set on the camera in scan, so
	 * the frame matches the dimensions the camera reports.
	 */
	private static final int SIDE = 240;

	/** An NV21 preview frame that shows the text as a QR code. */
	private static byte[] frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIDE, SIDE);
		// NV21 holds a full-size luminance plane followed by interleaved chroma at a quarter of
		// its samples, so 240 gives 57600 + 28800 = 86400 bytes. Filling with 128 makes the chroma
		// neutral. Only the first SIDE*SIDE bytes are then set, to 0 for a dark module and 255 for
		// a light one.
		byte[] frame = new byte[SIDE * SIDE * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < SIDE; y++) {
			for (int x = 0; x < SIDE; x++) {
				frame[y * SIDE + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	/**
	 * Searches depth-first and returns the first view that is an instance of the type, the root
	 * included, or null when there is none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** From the twodimcode tab: the reader opens the camera, and a frame of the code is decoded. */
	private ReadQrActivity scan(String text) throws Exception {
		TwoDimCodeActivity tab = start(TwoDimCodeActivity.class, new Intent());
		tab.findViewById(R.id.qrcodestart).performClick();
		WelneLioQRActivity reader = startNext(WelneLioQRActivity.class);
		SurfaceView preview = (SurfaceView) find(reader.getWindow().getDecorView(), SurfaceView.class);
		// Calls surfaceCreated on every registered callback with the preview's holder. The camera
		// field is read only after this.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// Reads the camera from CameraManager's private camera field by reflection, so renaming
		// that field breaks this test.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.get());
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(SIDE, SIDE);
		camera.setParameters(parameters);
		// The frame goes in through the camera's preview callback, as a real preview frame would.
		shadowOf(camera).invokePreviewCallback(frame(text));
		// Waits until an activity start is queued before taking it as ReadQrActivity.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return startNext(ReadQrActivity.class);
	}

	/**
	 * The third child of the content root, which holds the three action buttons. Index 1 holds the
	 * text view that the marked-code test reads.
	 */
	private static ViewGroup buttons(ReadQrActivity read) {
		ViewGroup root = (ViewGroup) ((ViewGroup) read.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) root.getChildAt(2);
	}

	@Test
	public void aMarkedCodeShowsItsTextWithDialWebAndMapButtons() throws Exception {
		// POI-Y is the latitude and POI-X the longitude. The map URL below puts 31.2304 first,
		// then 121.4737, with the ADR text in parentheses.
		String text = "NAME:Grand Mall\nTEL:02112345678\nURL:http://mall.example/\nID:88\nPOI-X:121.4737\nPOI-Y:31.2304\nADR:Nanjing Road";
		ReadQrActivity read = scan(text);
		TextView shown = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) read.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(1)).getChildAt(0);
		assertEquals(text, shown.getText().toString());
		ViewGroup buttons = buttons(read);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, buttons.getChildAt(i).getVisibility());
		}
		// Button 0 opens the entry page for 88 from the ID line, not the address from the URL
		// line. Button 1 dials the TEL number, and button 2 opens the map.
		buttons.getChildAt(0).performClick();
		assertEquals("http://service.example/tdbarcode/entry.action?id=88",
				shadowOf(app).getNextStartedActivity().getDataString());
		buttons.getChildAt(1).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02112345678", dial.getDataString());
		buttons.getChildAt(2).performClick();
		assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=31.2304, 121.4737(Nanjing Road)&dirflg=r",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPlainCodeShowsItsTextAlone() {
		// Started directly with the qrcode extra, which bypasses the camera. Text without key
		// lines leaves all three buttons gone, and the dial button starts nothing.
		ReadQrActivity read = start(ReadQrActivity.class, new Intent().putExtra("qrcode", "hello"));
		ViewGroup buttons = buttons(read);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, buttons.getChildAt(i).getVisibility());
		}
		buttons.getChildAt(1).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void parseContentReadsKeysInAnyCaseUpToTheFirstSemicolonAndSkipsPlainLines() {
		// Keys match in any case, and values stop at the first semicolon and are trimmed, so
		// tel:123;456 gives 123 and Name: Mall gives Mall. Unknown keys, blank lines and plain
		// lines are skipped, and a later url line replaces an earlier one. A key that holds a
		// semicolon, as in feedback;x:y, sets nothing, and with no ADR line the address stays
		// null.
		YellowPage yp = StringUtil.parseContent("tel:123;456\nName: Mall \nunknown:x\n\nplain text\nurl:a\nURL:b\nfeedback;x:y");
		assertEquals("123", yp.getTel());
		assertEquals("Mall", yp.getName());
		assertEquals("b", yp.getUrl());
		assertEquals(null, yp.getAddress());
		assertEquals(null, yp.getFeedback());
	}
}
