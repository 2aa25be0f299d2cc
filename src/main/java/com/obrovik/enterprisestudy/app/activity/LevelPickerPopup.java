/*
 * Works like the other single-wheel pickers, but the choices are always the fixed CityData.levels
 * array. The initial value chooses the starting row on an exact match, otherwise row 0. A change
 * listener keeps selected equal to the shown level, and OK sends it through onSelected3 before
 * dismissing. Cancel only dismisses.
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
import com.obrovik.enterprisestudy.app.utils.CityData;
import com.obrovik.enterprisestudy.app.widget.ArrayWheelAdapter;
import com.obrovik.enterprisestudy.app.widget.OnWheelChangedListener;
import com.obrovik.enterprisestudy.app.widget.WheelView;

public class LevelPickerPopup extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private LinearLayout closeLayout;
	private TextView okView;
	private TextView cancelView;
	private Context context;
	WheelView wheelView;

	/**
	 * Not passed in; initView fills it from CityData.levels before anything reads it.
	 */
	private String[] items;
	int selectedIndex = 0;
	private OnLevelSelectedListener callback;

	private String selected;
	String initialValue;

	public LevelPickerPopup(Context context, String initialValue) {
		super(context);
		this.context = context;
		this.initialValue = initialValue;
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
		items = CityData.levels;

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
				// selected holds the shown level, updated by the wheel's change listener; a callback
				// must be set first or this throws.
				callback.onSelected3(selected);
				dismiss();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		wheelView = (WheelView) contentView.findViewById(R.id.cengci);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(items));
		wheelView.setVisibleItems(3);
		wheelView.setCyclic(true);
		wheelView.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is used as a direct index into levels, the same array the adapter
				// shows.
				selected = items[newValue];
			}
		});

		// Set after the listener is added so the preselection also fills selected.
		wheelView.setCurrentItem(selectedIndex);

	}

	@Override
	public void onClick(View v) {
	}

	public void setListener(OnLevelSelectedListener callback) {
		this.callback = callback;
	}

	public interface OnLevelSelectedListener {
		/**
		 * Receives the level string shown on the wheel when OK is pressed.
		 */
		public void onSelected3(String city);
	}
}
