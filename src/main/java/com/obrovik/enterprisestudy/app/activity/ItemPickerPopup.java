/*
 * Shows one cyclic wheel over a string array from the caller and reports the chosen string to an
 * OnItemSelectedListener when OK is pressed; cancel only dismisses. The starting row is the item
 * exactly equal to the initial value, otherwise row 0. The wheel's change listener keeps selected
 * in step with the shown row, and OK reads that field.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.widget.ArrayWheelAdapter;
import com.obrovik.enterprisestudy.app.widget.OnWheelChangedListener;
import com.obrovik.enterprisestudy.app.widget.WheelView;

public class ItemPickerPopup extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private LinearLayout closeLayout;
	private TextView okView;
	private TextView cancelView;
	private Context context;
	WheelView wheel;

	private String[] items;
	/**
	 * Row shown at open; it stays 0 unless initialValue matches an item.
	 */
	int selectedIndex = 0;
	private OnItemSelectedListener callback;

	private String selected;
	String initialValue;

	public ItemPickerPopup(Context context, String initialValue, String[] items) {
		super(context);
		this.context = context;
		this.initialValue = initialValue;
		this.items = items;
		initView(context);
		initWindow();
	}

	private void initWindow() {
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);// 触摸点不是自身区域时，是否消失。
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.cengci,
				null);
		closeLayout = (LinearLayout) contentView.findViewById(R.id.fl_lly_close);
		okView = (TextView) contentView.findViewById(R.id.ok_tv);
		cancelView = (TextView) contentView.findViewById(R.id.cancle_tv);

		// Preselect the initial value if it is non-empty and present in the list
		for (int i = 0; i < initialValue.length(); i++) {
			for (int j = 0; j < items.length; j++) {
				if (initialValue.equals(items[j])) {
					selectedIndex = j;
					break;
				}
			}
			break;
		}

		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// selected comes from the wheel's reports, the first setCurrentItem included;
				// callback must be set before OK.
				callback.onSelected(selected);
				dismiss();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		wheel = (WheelView) contentView.findViewById(R.id.cengci);
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setVisibleItems(3);
		wheel.setCyclic(true);
		wheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes items directly, so the wheel's rows must map one to one onto
				// the array.
				selected = items[newValue];
			}
		});

		// Called once, after the adapter and the change listener are in place, so the starting row
		// is positioned through the same path as a user scroll.
		wheel.setCurrentItem(selectedIndex);

	}

	@Override
	public void onClick(View v) {
	}

	public void setCallback(OnItemSelectedListener callback) {
		this.callback = callback;
	}

	public interface OnItemSelectedListener {
		public void onSelected(String city);
	}
}
