/*
 * Bottom popup from the audio download tip layout, with a download-all button labelled with the
 * lesson count and a cancel button. Both buttons route through onClick, which passes the clicked
 * view to the listener set by setListener. The popup never dismisses itself.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.state.AppState;

public class DownloadAudioTipPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private TextView downloadAllTextView;
    private TextView cancelTextView;
    private View contentView;
    private OnDownloadAudioTipListener listener;

    public DownloadAudioTipPopupWindow(Context context) {
        super(context);
        this.context = context;

        this.initViews(context);
        this.initWindow();
        this.downloadAllTextView.setOnClickListener(this);
        this.cancelTextView.setOnClickListener(this);
    }

    private void initWindow() {
        this.setContentView(this.contentView);
        this.setWidth(-1);
        this.setHeight(-2);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initViews(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.xiazaiyptip_popup_window, null);
        this.cancelTextView = (TextView) this.contentView.findViewById(R.id.cancel_tv);
        this.downloadAllTextView = (TextView) this.contentView.findViewById(R.id.xiazaiquanbu_iv);
        // Example: 12 lessons give the label 下载全部（12）. A null or empty list shows a count of 0
        // instead of the text from the layout.
        if (AppState.lessonList != null && AppState.lessonList.size() > 0) {
            this.downloadAllTextView.setText("下载全部（" + AppState.lessonList.size() + "）");
        } else {
            this.downloadAllTextView.setText("下载全部（0）");
        }

    }

    public void setListener(OnDownloadAudioTipListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener, taps do nothing; the listener tells the two buttons apart by the view it
     * receives.
     */
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.setOnItemClick2(view);
        }

    }

    public interface OnDownloadAudioTipListener {
        void setOnItemClick2(View view);
    }
}
