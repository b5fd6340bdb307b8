/*
 * A dialog styled by LoadingDialogStyle whose content is the loading_layout view, set once in the
 * constructor.
 */
package com.dorvebex.LivingMuseum.widget;

import android.app.Dialog;
import android.content.Context;

import com.dorvebex.LivingMuseum.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		setContentView(R.layout.loading_layout);
	}
}
