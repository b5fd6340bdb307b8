// Stand-in for the water-drop badge library's view: a small red round badge with white text, built in code
// (no drag-to-dismiss).
package com.dk.view.drop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** 水滴角标（替身）. */
public class WaterDrop extends FrameLayout {

	private final TextView textView;

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(Color.RED);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		textView = new TextView(context);
		textView.setBackground(background);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(padding, 0, padding, 0);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
