/*
 * Adds a clear icon in the right compound drawable slot, shown only while the field has focus and
 * at least one character. Text and focus callbacks both recompute it, and a tap released over the
 * right padding empties the field, which in turn hides the icon.
 */
package com.dorvebex.LivingMuseum.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorvebex.LivingMuseum.R;

/**
 * 有内容且获得焦点时在右侧显示清除按钮, 点击清除内容
 */
public class ClearableEditText extends EditText {
	private Drawable clearDrawable;

	public ClearableEditText(Context context) {
		this(context, null);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
		int size = (int) getTextSize();
		// setCompoundDrawables uses the drawable's own bounds, so it is sized to a square as tall
		// as the text.
		clearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// 父类构造时也会回调, 此时 clearDrawable 还没有
		if (clearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		// Slots 0, 1 and 3 (left, top, bottom) are kept; only the right one is swapped.
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
