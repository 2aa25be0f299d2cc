/*
 * Base for dialogs that show a given layout with no title bar and no visible dimming, and that
 * close on the back key or on a touch outside. setupWindow runs inside the constructor, so a
 * subclass override runs before that subclass's own fields are initialized.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {
	public BaseDialog(Context context, int layoutResID, int theme) {
		super(context, theme);
		setupWindow(layoutResID);
	}

	public void setupWindow(int layoutResID) {
		// This must come before setContentView, because a window rejects feature requests once its
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResID);

		WindowManager.LayoutParams win_lp = getWindow().getAttributes();
		win_lp.dimAmount = 0.000f;// 设置背景黑暗度
		getWindow().setAttributes(win_lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

	}
}
