/*
 * Bottom popup that offers to download every lesson in AppState.lessonList, with the lesson count
 * in the button label. Both buttons route through onClick, which hands the clicked view to the
 * listener set by setListener. The listener tells the buttons apart by view, and the popup does
 * not dismiss itself.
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

public class DownloadAllPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private TextView downloadAllTextView;
    private TextView cancelTextView;
    private View contentView;
    private OnDownloadAllClickListener listener;

    public DownloadAllPopupWindow(Context context) {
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
        this.contentView = LayoutInflater.from(context).inflate(R.layout.xiazaitip_popup_window, null);
        this.cancelTextView = (TextView) this.contentView.findViewById(R.id.cancel_tv);
        this.downloadAllTextView = (TextView) this.contentView.findViewById(R.id.xiazaiquanbu_iv);
        // With a null or empty list, the label keeps the text from the layout.
        if (AppState.lessonList != null && AppState.lessonList.size() > 0) {
            this.downloadAllTextView.setText("下载全部（" + AppState.lessonList.size() + "）");
        }

    }

    public void setListener(OnDownloadAllClickListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener, taps on either button do nothing.
     */
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.setOnItemClick1(view);
        }

    }

    public interface OnDownloadAllClickListener {
        void setOnItemClick1(View view);
    }
}
