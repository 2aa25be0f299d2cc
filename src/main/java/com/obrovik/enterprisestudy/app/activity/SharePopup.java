/*
 * Shows a share popup with two choices and a close control. A tap on either choice is passed to an
 * OnShareItemListener together with the tapped view, so the caller tells the two apart by the
 * view's id. Close only dismisses. Taps made before a callback is set are ignored.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrovik.enterprisestudy.app.R;

public class SharePopup extends PopupWindow implements View.OnClickListener {

    private LinearLayout wechatFriendLayout;
    private LinearLayout momentsLayout;
    private LinearLayout closeLayout;
    private View contentView;
    private Context context;

    private OnShareItemListener callback;

    public SharePopup(Context context) {
        super(context);
        this.context = context;
        initView(context);
        initWindow();

        // Attached after initView, which created these layouts.
        momentsLayout.setOnClickListener(this);
        wechatFriendLayout.setOnClickListener(this);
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
        contentView = LayoutInflater.from(context).inflate(R.layout.share, null);
        wechatFriendLayout = (LinearLayout) contentView.findViewById(R.id.weixinhaoyou_lly);
        momentsLayout = (LinearLayout) contentView.findViewById(R.id.pengyouquan_lly);
        closeLayout = (LinearLayout) contentView.findViewById(R.id.fl_lly_close);

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    /**
     * The popup does not dismiss itself on these taps; that is left to the callback.
     */
    @Override
    public void onClick(View v) {
        if(callback != null) {
        	callback.setOnItemClick3(v);
        }
    }

    public void setCallback(OnShareItemListener callback) {
        this.callback = callback;
    }

    public interface OnShareItemListener {
        public void setOnItemClick3(View v);
    }
}
