/*
 * Wraps every screen layout in a status_bar layout whose action_bar view is used as a spacer.
 * setContentView(int) inflates the wrapper and puts the requested layout inside it. It then passes
 * the wrapper to setContentView(View), which installs it and calls initStatusBar to make the
 * status bar translucent and size the spacer to match it.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obrovik.enterprisestudy.app.R;

public abstract class ActivityBase extends FragmentActivity {
    private LinearLayout statusBarLayout;
    private View actionBar;

    private double getStatusBarHeight(Context context) {
        Resources r = context.getResources();

        // Converts 25 dp to pixels and rounds up, so the spacer is never a fraction short; for
        // example, density 2.75 gives 68.75, which becomes 69.
        return Math.ceil(25 * r.getDisplayMetrics().density);
    }

    private void initStatusBar() {
        actionBar = statusBarLayout.findViewById(R.id.action_bar);
        actionBar.setVisibility(View.VISIBLE);
        // With a translucent status bar, content is drawn underneath it, which is why the spacer
        // is given the status-bar height in the next line.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // initStatusBar reads statusBarLayout, so it depends on setContentView(int) having
        // inflated the wrapper first.
        actionBar.getLayoutParams().height = (int) getStatusBarHeight(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        statusBarLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.status_bar, null);
        // Passing statusBarLayout as the root attaches the inflated screen as a child of the
        // wrapper, after its action_bar spacer.
        LayoutInflater.from(this).inflate(layoutResID, statusBarLayout);
        setContentView(statusBarLayout);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initStatusBar();
    }

}
