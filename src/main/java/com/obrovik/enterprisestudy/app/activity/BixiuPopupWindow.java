/*
 * Full-width popup that inflates a fixed layout and closes either from its close area or from the
 * back key. Both of those paths also reset the host activity window's alpha to fully opaque. The
 * constructor inflates the views before setupPopup, since setupPopup installs the inflated view as
 * the popup's content. The context must be an Activity, because setWindowAlpha casts it.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.obrovik.enterprisestudy.app.R;

public class BixiuPopupWindow extends PopupWindow{
    private View contentView;
    private FrameLayout closeLayout;
    private Context context;
    public BixiuPopupWindow(Context context){
        super(context);
        this.context = context;
        initViews(context);
        setupPopup();
    }
    private void setupPopup() {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable so that its content view receives key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        setWindowAlpha(1.0f);
                        // Returning true consumes the back press, so the host activity does not
                        // also handle it.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        contentView = mInflater.inflate(R.layout.bixiupopup, null);
        closeLayout = (FrameLayout) contentView.findViewById(R.id.fl_lly_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                setWindowAlpha(1.0f);
            }
        });

    }

    /**
     * Sets the opacity of the whole host activity window, from 0.0 (transparent) to 1.0 (opaque),
     * and writes the attributes back so the change takes effect.
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) this.context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) this.context).getWindow().setAttributes(lp);

    }
}
