/*
 * Shows a bottom popup with two linked wheels, one for a country code and one for the cities of
 * that country, and reports the pick as a "country-city" string. The constructor parses an
 * optional initial value in that same form, finds the country's index in the CityData country
 * array and positions both wheels. Moving the country wheel loads that country's row of the
 * parallel cities array into the city wheel, centres it and records the chosen pair, while moving
 * the city wheel only updates the city. OK passes the recorded pair to the listener set by
 * setListener and dismisses.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.utils.CityData;
import com.obrovik.enterprisestudy.app.widget.ArrayWheelAdapter;
import com.obrovik.enterprisestudy.app.widget.OnWheelChangedListener;
import com.obrovik.enterprisestudy.app.widget.WheelView;

public class CityPickerPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView okTextView;
    private TextView cancelTextView;
    private View contentView;
    private LinearLayout layout;
    WheelView countryWheel;
    WheelView cityWheel;
    private OnCitySelectedListener listener;
    /**
     * Country codes shown on the first wheel; country index i selects row cities[i] of the second
     * array.
     */
    private Integer[] countries;
    private Integer[][] cities;
    /**
     * Per instance; the city wheel listener reads it to index cities.
     */
    int currentCountry;
    int provinceIndex = 0;
    int cityIndex = 0;
    /**
     * Country code and 1-based city position parsed from the initial value; initialCountryIndex is
     * where that code sits in countries, or 0 if it is not found.
     */
    int initialProvince;
    int initialCity;
    int initialCountryIndex = 0;
    private Context context;
    String initialValue;
    private String[] parts;
    /**
     * Values last picked on the wheels and joined by the OK button; they stay null until a wheel
     * change listener runs.
     */
    private Integer selectedCountry;
    private Integer selectedCity;

    public CityPickerPopupWindow(Context context, String initialValue) {
        super(context);
        this.context = context;
        this.initialValue = initialValue;

        this.initViews(context);
        this.initWindow();
    }

    private void initWindow() {

        this.setContentView(this.contentView);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants: full width, and height
        // fitted to the content.
        this.setWidth(-1);
        this.setHeight(-2);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Fully transparent background, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initViews(Context context) {

        this.contentView = LayoutInflater.from(context).inflate(R.layout.city, null);
        this.layout = (LinearLayout) this.contentView.findViewById(R.id.fl_lly_close);
        this.okTextView = (TextView) this.contentView.findViewById(R.id.ok_tv);
        this.cancelTextView = (TextView) this.contentView.findViewById(R.id.cancle_tv);

        this.countries = CityData.getCountries();
        this.cities = CityData.getCities();
        // An empty initial value leaves the country at index 0, and a value without a dash leaves
        // both initial fields at 0. Example: "12-3" gives initialProvince 12, initialCountryIndex
        // set to the position of 12 in countries, and initialCity 3, shown as wheel item 2.
        // Non-numeric parts make Integer.parseInt throw out of the constructor.
        int initialValueLength = this.initialValue.length();
        if (initialValueLength > 0) {
            this.parts = this.initialValue.split("-");
            if (this.parts.length >= 2) {
                this.initialProvince = Integer.parseInt(this.parts[0]);

                for (int i = 0; i < this.countries.length; ++i) {
                    // The Integer element is unboxed for this comparison; if no code matches, the
                    // index keeps its value of 0.
                    if (this.countries[i] == this.initialProvince) {
                        this.initialCountryIndex = i;
                        break;
                    }
                }

                this.initialCity = Integer.parseInt(this.parts[1].toString().trim());
            }
        } else {
            this.initialCountryIndex = 0;
        }

        this.okTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener must be set first.
                CityPickerPopupWindow.this.listener.onCitySelected(String.valueOf(CityPickerPopupWindow.this.selectedCountry) + "-" + String.valueOf(CityPickerPopupWindow.this.selectedCity));
                CityPickerPopupWindow.this.dismiss();
            }
        });
        this.cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CityPickerPopupWindow.this.dismiss();
            }
        });
        this.countryWheel = (WheelView) this.contentView.findViewById(R.id.country);
        this.cityWheel = (WheelView) this.contentView.findViewById(R.id.city);
        this.countryWheel.setVisibleItems(3);
        this.countryWheel.setCyclic(true);
        this.countryWheel.setAdapter(new ArrayWheelAdapter(this.countries));
        this.cityWheel.setVisibleItems(3);
        // Reads cities by the new country index, so cities needs one row for each entry in
        // countries.
        this.countryWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.d("城市：onChanged oldValue", oldValue + "");
                Log.d("城市：onChanged newValue", newValue + "");
                CityPickerPopupWindow.this.currentCountry = newValue;
                CityPickerPopupWindow.this.cityWheel.setAdapter(new ArrayWheelAdapter(CityPickerPopupWindow.this.cities[newValue]));
                // Example: a row of 5 cities is centred on item 2, and cities[newValue][2] is
                // recorded as the selected city.
                CityPickerPopupWindow.this.cityWheel.setCurrentItem(CityPickerPopupWindow.this.cities[newValue].length / 2);
                CityPickerPopupWindow.this.selectedCountry = CityPickerPopupWindow.this.countries[newValue];
                CityPickerPopupWindow.this.selectedCity = CityPickerPopupWindow.this.cities[newValue][CityPickerPopupWindow.this.cities[newValue].length / 2];
            }
        });
        this.cityWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // currentCountry is written only by the country listener, so this indexes the row
                // last loaded into the city wheel.
                CityPickerPopupWindow.this.selectedCity = CityPickerPopupWindow.this.cities[CityPickerPopupWindow.this.currentCountry][newValue];
            }
        });
        // The city position is set after the country wheel; if setCurrentItem notifies changing
        // listeners, the country listener replaces and recentres the city wheel, and this later
        // call then moves it to the parsed city.
        this.countryWheel.setCurrentItem(this.initialCountryIndex);
        this.cityWheel.setCurrentItem(this.initialCity - 1);
    }

    public void setListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Empty; clicks are handled by the anonymous listeners set in initViews.
     */
    public void onClick(View view) {
    }

    public interface OnCitySelectedListener {
        void onCitySelected(String value);
    }
}
