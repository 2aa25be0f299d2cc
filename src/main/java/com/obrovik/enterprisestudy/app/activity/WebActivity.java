package com.obrovik.enterprisestudy.app.activity;

import android.view.View;

import com.obrovik.enterprisestudy.app.R;

/**
 * In-app web page (extras "url", "title"): the points page without its "规则" button.
 */
public class WebActivity extends MyJiFenActivity {

    @Override
    protected void initListeners() {
        super.initListeners();
        // Runs after the parent's listeners are set and hides the "规则" button of the points page.
        findViewById(R.id.right_layout).setVisibility(View.GONE);
    }
}
