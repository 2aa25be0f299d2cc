package com.obrovik.enterprisestudy.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

/**
 * Title bar: a back button on the left, the title in the middle and a text button on the right.
 * The background comes from the layout.
 */
public class TitleBar extends RelativeLayout {
	private TextView leftView;
	private TextView titleView;
	private TextView rightView;
	private OnTitleBarRightClickListener readListener;
	private OnRightClickListener rightClickListener;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Twelve dp each side widens the tap area of the left and right texts.
		int pad = JCUtils.dip2px(getContext(), 12);
		setMinimumHeight(JCUtils.dip2px(getContext(), 48));

		leftView = newText(context, 16);
		leftView.setText("返回");
		leftView.setPadding(pad, 0, pad, 0);
		// Children wrap their height, or a wrap_content bar would grow to the whole screen.
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(leftView, leftParams);
		// Screens that attach no handler of their own go back by closing their activity.
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Activity context can be finished; with any other context the tap does
				// nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});

		titleView = newText(context, 18);
		titleView.setSingleLine(true);
		// A long title stays on one line of about ten ems and ends in an ellipsis.
		titleView.setMaxEms(10);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);

		// It has no text until setRightText, so it is only as wide as its padding.
		rightView = newText(context, 15);
		rightView.setPadding(pad, 0, pad, 0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(rightView, rightParams);
		rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both listeners may be set. The read listener runs first, and each gets both of
				// its callbacks, so either method name an implementer overrides is called.
				if (readListener != null) {
					readListener.onRightTextClick();
					readListener.onTitleAction();
				}
				if (rightClickListener != null) {
					rightClickListener.onRightClick();
					rightClickListener.toggleEditMode();
				}
			}
		});
	}

	private TextView newText(Context context, int sp) {
		TextView view = new TextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setTextColor(Color.parseColor("#333333"));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setRightText(String text) {
		rightView.setText(text);
	}

	public void setRightTextColor(int color) {
		rightView.setTextColor(color);
	}

	/**
	 * This returns the back text view. Setting a click listener on it replaces the default that
	 * finishes the activity.
	 */
	public View getLeftImage() {
		return leftView;
	}

	public TextView getRightImage() {
		return rightView;
	}

	/**
	 * This replaces any earlier listener; null stops the callbacks.
	 */
	public void setIsRead(OnTitleBarRightClickListener listener) {
		readListener = listener;
	}

	public void setOnClickWoDeXuanXiu(OnRightClickListener listener) {
		rightClickListener = listener;
	}

	/** Right text tapped; implementers override the name they use. */
	public interface OnTitleBarRightClickListener {
		default void onRightTextClick() {
		}

		default void onTitleAction() {
		}
	}

	/** Right button tapped; implementers override the name they use. */
	public interface OnRightClickListener {
		default void onRightClick() {
		}

		default void toggleEditMode() {
		}
	}
}
