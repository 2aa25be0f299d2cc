/*
 * Activity whose single button starts a WeChat login: each tap builds an IWXAPI client, registers
 * the app id with WeChat and sends a SendAuth request. The lifecycle overrides only log each state
 * change through Logger.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obrovik.enterprisestudy.app.R;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class weixinLogin extends Activity{
    private IWXAPI wxApi;

    Button loginButton;

    private void startWxAuth() {
        // Created and registered on every tap rather than once in onCreate, so wxApi holds the
        // client from the latest tap.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        // The scope requests permission to read the user's basic profile.
        req.scope = "snsapi_userinfo";
        // WeChat hands the state string back unchanged in its auth response, so a response handler
        // can match it to this request.
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("weixinLogin","onCreate");
        setContentView(R.layout.weixinlogin);
        // The button with id bt is the only control, and its click starts the auth flow.
        loginButton=(Button)findViewById(R.id.bt);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWxAuth();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("weixinLogin","onDestroy");
        Logger.i("weixinLogin--onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("weixinLogin--onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("weixinLogin","onRestart");
        Logger.i("weixinLogin--onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("weixinLogin","onResume");
        Logger.i("weixinLogin--onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("weixinLogin--onStart");
        Logger.d("weixinLogin","onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("weixinLogin","onStop");
        Logger.i("weixinLogin--onStop");
    }
}
