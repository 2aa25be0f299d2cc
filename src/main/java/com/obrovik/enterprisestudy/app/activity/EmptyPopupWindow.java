/*
 * A PopupWindow with no content, size or settings of its own.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.widget.PopupWindow;

public class EmptyPopupWindow extends PopupWindow {
    public EmptyPopupWindow() {
    }
}
