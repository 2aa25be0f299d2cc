/*
 * Collects a phone number and hands it to the verification-code screen. onCreate reads an optional
 * "unionid" extra, defaulting to an empty string. A text watcher enables and restyles the get-code
 * row only while PhoneUtils.isPhoneNumber accepts the input. Tapping the enabled row starts
 * FaSongYanZhengMaActivity with the number, flag true and the union id, then finishes this page.
 * The three BaseActivity hooks are empty, and all setup happens in onCreate.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.utils.PhoneUtils;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.orhanobut.logger.Logger;

public class ShouJiHaoShuRuActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText phoneEdit;
    private RelativeLayout getCodeLayout;
    private ImageView clearButton;
    private RelativeLayout rootLayout;

    /**
     * After onCreate this is never null, because a missing extra is replaced with an empty string
     * before it is forwarded.
     */
    private String unionId;

    private Intent intent;



    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    //隐藏键盘
    @Override
    public void hideKeyboard() {
        // phoneEdit's window token identifies the window whose soft keyboard is closed. The method
        // runs when the number becomes valid and when the background is tapped.
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoujihaoshuru);

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        clearButton = (ImageView) findViewById(R.id.del_iv);
        getCodeLayout = (RelativeLayout) findViewById(R.id.hqyzm_rlt);
        rootLayout = (RelativeLayout) findViewById(R.id.rlt);
        phoneEdit = (EditText)findViewById(R.id.sjh_et);

        titleBar.setTitle("输入手机号");
        // The row starts disabled, so clicks are ignored until the watcher sees a valid number.
        getCodeLayout.setEnabled(false);

        intent = getIntent();
        unionId = intent.getStringExtra("unionid");
        if (unionId == null) {
            unionId = "";
        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i("输入结束执行该方法", "输入结束");
                Logger.i("afterTextChanged", s.toString());
                // The whole text is checked on every change. A valid number enables the row and
                // hides the keyboard; deleting one digit from it disables the row again.
                boolean isValid = PhoneUtils.isPhoneNumber(phoneEdit.getText().toString());
                if (isValid) {
                    getCodeLayout.setBackgroundResource(R.drawable.yzm_edit_bg);
                    getCodeLayout.setEnabled(true);
                    hideKeyboard();
                } else {
                    getCodeLayout.setBackgroundResource(R.drawable.yzm_edit_bg_normal);
                    getCodeLayout.setEnabled(false);
                }
            }
        });

        getCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShouJiHaoShuRuActivity.this, FaSongYanZhengMaActivity.class);
                intent.putExtra("sjh", phoneEdit.getText().toString());
                intent.putExtra("flag", true);
                intent.putExtra("unionid", unionId);
                startActivity(intent);
                // This page finishes after the launch, so going back from the code screen does not
                // return here.
                finish();
            }
        });

        // Tapping the background closes the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            hideKeyboard();
            }
        });
    }


}
