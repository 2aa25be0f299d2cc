/*
 * Fixes the setup order for subclasses: after the framework's onCreate come the views, then the
 * data with the saved state, then the listeners, so listeners are attached only after views and
 * data are in place.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity基类: onCreate runs the hooks, in the order BaseFragment uses.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData(savedInstanceState);
        initListeners();
    }

    //隐藏键盘
    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
