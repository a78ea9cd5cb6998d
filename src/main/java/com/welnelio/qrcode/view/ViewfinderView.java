/*
 * Paints a translucent mask around the camera manager's framing rectangle and a green outline on
 * it. The rectangle is read afresh on every draw, so a changed frame shows on the next redraw.
 */
package com.welnelio.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welnelio.qrcode.camera.CameraManager;

/**
 * Drawn over the camera preview: dims all but the framing rectangle and outlines it.
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Four fills cover everything outside the frame without overlap: a full-width band above,
		// strips left and right over the frame's height, and a full-width band below. For example,
		// a frame from 50 to 150 on a 200-wide canvas leaves side strips 50 wide each.
		paint.setStyle(Paint.Style.FILL);
		// Alpha 0x60 out of 0xff over black dims the preview but lets it show through.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xff00ff00);
		canvas.drawRect(frame, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
