/*
 * Popup with a cyclic wheel of the given strings, three visible at once, which starts on the item
 * equal to preValue or on the first item if none matches. Scrolling the wheel updates
 * selectedValue; the OK text passes that value to the listener and dismisses, while cancel only
 * dismisses. setListener must be called before OK is tapped, since the OK handler calls the
 * listener directly.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.widget.ArrayWheelAdapter;
import com.obrovik.enterprisestudy.app.widget.OnWheelChangedListener;
import com.obrovik.enterprisestudy.app.widget.WheelView;

public class WheelPickerPopup extends PopupWindow implements View.OnClickListener{
    private View contentView;
    private LinearLayout rootLayout;
    private Context context;
    private TextView okText,cancelText;
     WheelView wheelView;
    private String items[];
    /**
     * Index of preValue in items, found once in initViews; it stays 0 when preValue is empty or
     * absent.
     */
    int selectedIndex = 0;
    /**
     * Starts as preValue and is replaced by items[newValue] on each wheel change; this is the
     * value OK reports.
     */
    private String selectedValue;
    private OnPickListener listener;

    public void setListener(OnPickListener notifyPaymentPopupListener) {
        this.listener = notifyPaymentPopupListener;
    }

    public interface OnPickListener {
        void onPicked(String value);
    }
    public WheelPickerPopup(Context context, String preValue, String items []){
        super(context);
        this.context = context;
        this.selectedValue = preValue;
        this.items = items;
        initViews(context);
        setupPopup();
    }
    private void setupPopup() {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        contentView = mInflater.inflate(R.layout.cengci, null);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.fl_lly_close);
        okText = (TextView) contentView.findViewById(R.id.ok_tv);
        cancelText = (TextView) contentView.findViewById(R.id.cancle_tv);
        // preValue must be non-null, and an empty one skips the search. Only the first match
        // counts, so duplicates in items select the earliest one.
        if (selectedValue.length()>0){
            for (int i = 0; i < items.length; i++) {
                if (selectedValue.equals(items[i])){
                    selectedIndex = i;
                    break;
                }
            }
        }
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPicked(selectedValue);
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                selectedValue = items[newValue];
            }
        });
        // This runs after the adapter and listener are set, so the wheel opens on preValue's
        // position; for example, items {"A","B","C"} with preValue "B" opens on index 1.
        wheelView.setCurrentItem(selectedIndex);
    }

    @Override
    public void onClick(View v) {

    }
}
