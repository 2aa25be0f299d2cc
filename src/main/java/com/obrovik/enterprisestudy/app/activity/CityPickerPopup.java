/*
 * Lets the user pick a country and then one of its cities from two linked wheels, and reports
 * "country,city" to a listener on OK. The data comes from the static CityData arrays, where
 * cities[i] holds the cities of countries[i]. The country wheel's change listener rebuilds the
 * city wheel and resets the city to the middle entry. The city listener then indexes cities
 * through the stored countryIndex. The starting country is the part before the first comma of
 * initialAddress, or the saved UserPrefs country when the address is empty, and setListener must
 * be called before OK is pressed.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.CityData;
import com.obrovik.enterprisestudy.app.widget.ArrayWheelAdapter;
import com.obrovik.enterprisestudy.app.widget.OnWheelChangedListener;
import com.obrovik.enterprisestudy.app.widget.WheelView;

public class CityPickerPopup extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private LinearLayout closeLayout;
	private TextView okView;
	private TextView cancelView;
	private Context context;
	WheelView countryWheel;
	WheelView cityWheel;

	private String[] countries;
	private String[][] cities;
	private String selectedCountry;
	private String selectedCity;
	/**
	 * Row of the country whose cities the city wheel now shows; the city listener reads it to pick
	 * the matching array.
	 */
	int countryIndex = 0;
	int cityIndex = 0;
	/**
	 * Country row to show at open; it stays 0 when no name matches.
	 */
	int initialCountryIndex = 0;
	private OnCitySelectedListener callback;
	String initialAddress;

	public CityPickerPopup(Context context, String initialAddress) {
		super(context);
		this.context = context;
		this.initialAddress = initialAddress;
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
		contentView = LayoutInflater.from(context).inflate(R.layout.city,
				null);
		closeLayout = (LinearLayout) contentView.findViewById(R.id.fl_lly_close);
		okView = (TextView) contentView.findViewById(R.id.ok_tv);
		cancelView = (TextView) contentView.findViewById(R.id.cancle_tv);
		countries = CityData.countries;
		cities = CityData.cities;

		// initialAddress must be non-null. For "A,B" only "A" is used, to choose the country; the
		// city part is not applied, and the city wheel starts at its middle entry.
		if (initialAddress.length() > 0) {
			String[] arr = initialAddress.split(",");
			selectCountry(arr[0]);
		} else {
			initialCountryIndex = 0;
			selectCountry(UserPrefs.getInstance(context).getCountry());
		}

		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Joins the two current picks with a comma, for example "A,B"; callback must have
				// been set through setListener.
				callback.onSelected2(selectedCountry + "," + selectedCity);
				dismiss();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		countryWheel = (WheelView) contentView.findViewById(R.id.country);
		cityWheel = (WheelView) contentView.findViewById(R.id.city);

		countryWheel.setVisibleItems(3);
		countryWheel.setCyclic(true);

		countryWheel.setAdapter(new ArrayWheelAdapter<String>(countries));
		cityWheel.setVisibleItems(3);

		countryWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.d("城市：onChanged oldValue", "" + oldValue);
				Log.d("城市：onChanged newValue", "" + newValue);
				// Per-instance index so the city listener can index cities.
				countryIndex = newValue;
				cityWheel.setAdapter(new ArrayWheelAdapter<String>(
						cities[newValue]));
				// The middle entry is the default. With 5 cities the index is 5/2 = 2, the third
				// city, and with 4 cities it is also 2.
				cityWheel.setCurrentItem(cities[newValue].length / 2);

				selectedCountry = countries[newValue];
				selectedCity = cities[newValue][cities[newValue].length / 2];
			}
		});

		cityWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is only valid for the array of the country at countryIndex, which the
				// country listener set when it rebuilt this wheel.
				selectedCity = cities[countryIndex][newValue];
			}
		});

		// Called last, after both listeners are attached, so a change here can rebuild the city
		// wheel for the starting country.
		countryWheel.setCurrentItem(initialCountryIndex);

	}

	@Override
	public void onClick(View v) {
	}

	public void setListener(OnCitySelectedListener callback) {
		this.callback = callback;
	}

	public interface OnCitySelectedListener {
		public void onSelected2(String city);
	}

	/**
	 * Linear search by exact equals; when nothing matches, initialCountryIndex keeps its earlier
	 * value. It only updates the field, because the wheel is positioned once at the end of
	 * initView, so a later call does not move it.
	 */
	public void selectCountry(String country) {
		for (int i = 0; i < countries.length; i++) {
			if (country.equals(countries[i])) {
				initialCountryIndex = i;
				break;
			}
		}
	}
}
