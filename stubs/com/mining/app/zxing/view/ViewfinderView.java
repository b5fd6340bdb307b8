// Stand-in for the scanner library's viewfinder view: a dim mask over the preview with a clear frame in the centre.
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 取景框（替身）. */
public final class ViewfinderView extends View {

	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(0x60000000);
		framePaint.setColor(Color.GREEN);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A fixed centred square, three fifths of the shorter side, replaces the library's camera
		// framing rect, and no laser line or result points are drawn.
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;
		// 中间框之外画半透明遮罩
		canvas.drawRect(0, 0, width, top, maskPaint);
		canvas.drawRect(0, top, left, bottom, maskPaint);
		canvas.drawRect(right, top, width, bottom, maskPaint);
		canvas.drawRect(0, bottom, width, height, maskPaint);
		canvas.drawRect(left, top, right, bottom, framePaint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
