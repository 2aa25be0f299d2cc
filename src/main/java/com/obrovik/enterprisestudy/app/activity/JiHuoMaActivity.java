/*
 * Sends an activation code to the server and closes once the server accepts it. All setup happens
 * in onCreate; the base class's init hooks are left empty. A result is stored before any input:
 * RESULT_CANCELED (0), with "return" false. It is replaced with "return" true only when the code
 * is accepted and the screen was opened with flag=true. While a request is pending, the submit
 * area is disabled. Either the response or the error enables it again.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoRootBean;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

/**
 * 激活码页面: the server checks the code. With flag=true (after login, for result) it answers
 * "return" true only once the server accepted a code; otherwise "return" stays false.
 */
public class JiHuoMaActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText codeEdit;
    private RelativeLayout submitLayout;
    /**
     * From the "flag" extra; decides whether a successful activation reports "return" true.
     */
    private boolean fromLogin;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the other screens, super.onCreate runs before the layout is set, because nothing
        // here depends on the base class's init hooks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jihuoma);
        fromLogin = getIntent().getBooleanExtra("flag", false);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        codeEdit = (EditText) findViewById(R.id.jhm_et);
        submitLayout = (RelativeLayout) findViewById(R.id.jihuo_rlt);
        titleBar.setTitle("输入激活码");
        // The default result lets the caller see "return" false if the user backs out or the code
        // is refused. The code 0 equals RESULT_CANCELED, and success keeps that code too, so
        // callers must read the extra.
        setResult(0, new Intent().putExtra("return", false));

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                // A code that is blank after trimming, such as "   ", gets a toast and sends no
                // request.
                if (code.length() == 0) {
                    ToastUtil.showToast("请输入激活码");
                    return;
                }
                hideKeyboard();
                submitCode(code);
            }
        });
    }

    /**
     * 提交激活码
     */
    private void submitCode(String code) {
        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            paramMap.put("shouquanma", TDApp.userSession.getShouquanma());
            paramMap.put("device", TDApp.telephonyManager.getDeviceId());
            paramMap.put("", code);
        } catch (Exception e) {
            // If the parameters cannot be built, nothing is sent, and the button stays enabled
            // because it was not yet disabled.
            return;
        }
        // Blocks repeated submission until the response or error listener enables the area again.
        submitLayout.setEnabled(false);
        GsonRequest<MyInfoRootBean> gsonRequest =
                new GsonRequest<MyInfoRootBean>(ApiHelper.buildUrl("", paramMap), MyInfoRootBean.class, new Response.Listener<MyInfoRootBean>() {
                    @Override
                    public void onResponse(MyInfoRootBean rootBean) {
                        submitLayout.setEnabled(true);
                        if (rootBean.getStatus() == 1) {
                            ToastUtil.showToast(rootBean.getMsg());
                            // Marks the session as activated before closing, so later screens can
                            // see the change.
                            TDApp.userSession.setActivated(true);
                            if (fromLogin) {
                                setResult(0, new Intent().putExtra("return", true));
                            }
                            finish();
                        } else if (rootBean.getStatus() == -106) {
                            ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        } else {
                            ToastUtil.showToast(rootBean.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        submitLayout.setEnabled(true);
                        ApiHelper.handleError(JiHuoMaActivity.this, volleyError);
                    }
                });
        // Queued through the application-wide RequestManager, tagged "JiHuoMaActivity".
        RequestManager.getInstance(TDApp.getInstance()).addRequest(gsonRequest, "JiHuoMaActivity");
    }
}
