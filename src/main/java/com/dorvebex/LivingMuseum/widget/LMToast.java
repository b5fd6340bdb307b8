/*
 * Shows short toasts on the context from AppManager, from either a string resource id or literal
 * text.
 */
package com.dorvebex.LivingMuseum.widget;

import android.widget.Toast;

import com.dorvebex.LivingMuseum.manager.AppManager;

/**
 * 土司
 */
public class LMToast {

	public static void showToast(int resId) {
		Toast.makeText(AppManager.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(AppManager.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
