/*
 * Shows a dialog with two selectable options and a confirm button, each option labelled with a
 * size formatted from an int passed in. Every click on the root layout, either option or confirm
 * goes to the listener with the view that was clicked, so the caller tells them apart by that
 * view. Tapping an option also swaps the two backgrounds and shows that option's check image while
 * hiding the other's. The dialog keeps no record of the current choice.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;

public class ModeSelectDialog extends BaseDialog {
    private RelativeLayout rootLayout;
    private ImageView closeIv;// 关闭按钮
    private ImageView ypImage;
    private ImageView spImage;
    private TextView confirmView;// 确定
    private LinearLayout ypLayout;
    private LinearLayout spLayout;
    private TextView spDesc;
    private TextView ypDesc;

    /**
     * Optional. Each click handler checks it for null first, so the dialog works without one.
     */
    private OnItemClickListener listener;

    /**
     * Formatted into the sp size label once, in initViews.
     */
    private int spValue = 0;
    private int ypValue = 0;

    /**
     * The values are stored before initViews because initViews formats them into the labels.
     */
    public ModeSelectDialog(Context context, int width, int height, int spValue, int ypValue) {
        super(context, width, height);
        this.spValue = spValue;
        this.ypValue = ypValue;
        initViews();
    }

    public void initViews() {
        closeIv = (ImageView) findViewById(R.id.close_iv);
        rootLayout = (RelativeLayout) findViewById(R.id.rly);
        spImage = (ImageView) findViewById(R.id.sp_iv);
        ypImage = (ImageView) findViewById(R.id.yp_iv);
        confirmView = (TextView) findViewById(R.id.yes_tv);
        spDesc = (TextView) findViewById(R.id.spdx_tv);
        ypDesc = (TextView) findViewById(R.id.ypdx_tv);
        ypLayout = (LinearLayout) findViewById(R.id.yp_lly);
        spLayout = (LinearLayout) findViewById(R.id.sp_lly);

        // Both labels are set once here, so later changes to the fields do not update them.
        ypDesc.setText(StorageUtils.formatMegabytes(ypValue));
        spDesc.setText(StorageUtils.formatMegabytes(spValue));

        // The root layout also forwards its clicks, so the listener must handle the root view as
        // well as the buttons.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setDialogOnItemClick(v);
                }
            }
        });

        // The listener is called before the highlight changes, so it runs while the views still
        // show the previous choice.
        ypLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.setDialogOnItemClick(v);
                }
                // styp_bg marks the chosen option and gksp_bg the other one, and the two are
                // swapped together.
                ypLayout.setBackgroundResource(R.drawable.styp_bg);
                spLayout.setBackgroundResource(R.drawable.gksp_bg);
                ypImage.setVisibility(View.VISIBLE);
                spImage.setVisibility(View.INVISIBLE);


            }
        });



        // Mirrors the other option's handler with the two layouts and images swapped.
        spLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.setDialogOnItemClick(v);
                }
                spLayout.setBackgroundResource(R.drawable.styp_bg);
                ypLayout.setBackgroundResource(R.drawable.gksp_bg);
                spImage.setVisibility(View.VISIBLE);
                ypImage.setVisibility(View.INVISIBLE);
            }
        });

        // Only forwards the click. Closing the dialog is left to the listener.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.setDialogOnItemClick(v);
                }
            }
        });
    }


    /**
     * Replaces any earlier listener, and null turns forwarding off.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * One callback for every clickable view, with the clicked View as its argument.
     */
    public interface OnItemClickListener {
        void setDialogOnItemClick(View v);
    }
}
