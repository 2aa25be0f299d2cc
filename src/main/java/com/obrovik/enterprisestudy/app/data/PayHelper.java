/*
 * Turns a payment result into either PayCallback calls or a toast, using two Handlers built with
 * the instance. The result arrives as a Message with what 1 and a Map<String, String> as obj. Both
 * handlers read the result status and treat "9000" as success and anything else, null included, as
 * failure. getInstance keeps one shared instance made from the first Context it is given.
 */
package com.obrovik.enterprisestudy.app.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.bean.w_Bean.PayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class PayHelper {

    private static PayHelper instance;
    IWXAPI api = null;
    Context context;

    /**
     * A single slot that setCallback replaces. With none set, callbackHandler drops the result.
     */
    private PayCallback callback;

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public interface PayCallback {
        void onPaySuccess();

        void onPayFailure();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the PayHelper, so
     * construction needs a thread with a Looper, such as the main thread. Messages with any other
     * what value are ignored.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (null != callback) {
                        callback.onPaySuccess();
                    }
                } else {
                    if (null != callback) {
                        callback.onPayFailure();
                    }
                }

            }
        }
    };

    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The stored context is cast to Activity, so a non-Activity context throws
                    // here.
                    Toast.makeText(((Activity)context),"支付成功" , Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(((Activity)context),"支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    };

    /**
     * Not synchronized. The context argument is used only on the first call and ignored
     * afterwards.
     */
    public static PayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PayHelper(context);
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances outside getInstance.
     */
    public PayHelper(Context context) {

        this.context = context;
    }
}
