/*
 * Base for fragments that, once the host activity exists, caches the input method manager in imm
 * and then calls three subclass hooks in a fixed order: view setup, data loading with the saved
 * state, then listener wiring.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected InputMethodManager imm;

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListeners();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // imm is assigned before the hooks run, so subclasses may use it inside any of them.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
        initData(savedInstanceState);
        setListeners();
    }
}
