/*
 * A progress dialog that, when touched outside its window, finishes the hosting activity instead
 * of handling the touch. The constructor's context must be an Activity, since it is cast on such a
 * touch.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchProgressDialog extends ProgressDialog {

    Context context;

    public OutsideTouchProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    private boolean isOutsideTouch(Context context, MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touch coordinates are relative to the dialog window, so a point counts as outside once
        // it is past the decor view's edges by more than the window touch slop. With width 400 and
        // slop 16, x = 417 is outside and x = 410 is not.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < - slop) || (y < -slop)
         || (x > (decorView.getWidth() + slop))
         || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutsideTouch(getContext(), event)) {
            // A touch outside the dialog finishes the hosting activity
        	((Activity)context).finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
