/*
 * Receives WeChat SDK callbacks. It creates and registers an IWXAPI, then passes the launching or
 * new intent to handleIntent, which calls onReq or onResp. Both paths close the activity when
 * done. A successful auth response stores its code in UserPrefs, and every response shows a toast
 * chosen by its error code.
 */
package com.obrovik.enterprisestudy.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("微信", "微信响应页面", true);

        //初始化WXApi
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        //让当前的页面处理传递给该页面的intent
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //让当前的页面处理传递给该页面的intent
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged by type. The activity then closes either way.
        Logger.d("微信", "BaseReq:"+baseReq.getType(),true);
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Logger.d("", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX",true);
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Logger.d("", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX",true);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.d("微信", "BaseResp:"+baseResp.errCode,true);
        // A WeChat login's code; MyFragment signs in with it when it resumes.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            UserPrefs.getInstance(this).setWeixinCode(((SendAuth.Resp) baseResp).code);
        }
        String result = "errcode_unknown";
        // ERR_COMM and any code not listed keep the errcode_unknown text.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://分享或授权失败
                result = "认证失败";
                break;
            case BaseResp.ErrCode.ERR_COMM://一般错误
                result = "errcode_unknown";
                break;
            case BaseResp.ErrCode.ERR_OK://分享成功
                result = "亲，分享成功了";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://分享取消
                result = "取消分享";
                break;
            default:
                result = "errcode_unknown";
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        finish();
    }
}
