/*
 * Runs a four-box SMS code entry screen that either completes a login or confirms a phone number,
 * chosen by the boolean "flag" extra. onCreate wires the boxes so typing moves focus forward and
 * delete moves it back, and starts a 60-second resend countdown driven by a background thread
 * posting to a main-thread Handler. It then fires an initial request: a plain SMS code request on
 * the login path, or the authorization-code request otherwise. Filling the fourth box joins the
 * four boxes into the code and submits it through the matching path. A successful login stores
 * user data in UserPrefs and TDApp.userSession and opens either the main screen or the activation
 * screen. A successful verification returns a result carrying "return" true to the caller.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyInfoRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WinXinDenLuData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WinXinDenLuRootBean;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

public class FaSongYanZhengMaActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView sendHintText;
    private TextView phoneHintText;
    private RelativeLayout resendLayout;
    private EditText phoneDigit1, phoneDigit2, phoneDigit3, phoneDigit4;
    private WinXinDenLuData loginData;
    private RelativeLayout loadingLayout;
    /**
     * Remaining seconds, written by both the countdown thread (decrement) and the Handler (reset
     * to 60), with no synchronization between them.
     */
    private int countdownSeconds = 60;
    private Handler countdownHandler;
    /**
     * Loop condition of the countdown thread; clearing it lets the thread leave its loop after its
     * current one-second sleep.
     */
    private boolean countdownRunning = true;

    private String phoneNumber;
    private String verifyCode;
    /**
     * Text written into the fourth box each time that box gains or loses focus, as long as it is
     * not null.
     */
    private String savedCode = "";
    /**
     * Set only when submitVerifyCode succeeds; finish reads it to decide whether to replace the
     * result with a "return" false one.
     */
    private boolean loginSucceeded = false;
    /**
     * True selects the login path (requestSmsCode, then submitLoginCode); false selects the verify
     * path (verifyAuthorizationCode, then submitVerifyCode).
     */
    private boolean fromLogin;
    private String unionId;

    @Override
    protected void initViews() {

    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * Needs countdownHandler and resendLayout already assigned, which onCreate does before its
     * first call. The thread posts the current count, sleeps one second and decrements, so the
     * Handler sees 60, 59, and so on; after 60 sleeps it sees 0, and the Handler's 0 branch clears
     * the flag and re-enables resending.
     */
    public void startCountdown() {
        countdownSeconds = 60;
        countdownRunning = true;
        resendLayout.setBackgroundResource(R.drawable.yzm_edit_bg_normal);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdownRunning) {
                    try {
                        // The message code carries the remaining seconds; the Handler turns it
                        // into the hint text on the main thread, because views cannot be touched
                        // from this thread.
                        countdownHandler.sendEmptyMessage(countdownSeconds);
                        Thread.sleep(1000L);
                        countdownSeconds--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


     /**
      * Shows the loading overlay first and hides it again on every exit path: no network, a failed
      * parameter build, a response or an error. Sends the typed code together with the phone
      * number and union id, and routes the user by the response's activation field.
      */
     public void submitLoginCode() {
        loadingLayout.setVisibility(View.VISIBLE);
            if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
                Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
                return;
            }
            Map<String, String> paramMap = new HashMap<String, String>();
            try {
                paramMap.put("yanzhengma",verifyCode);
                paramMap.put("",phoneNumber);
                paramMap.put("leixing","");
                paramMap.put("unionid",unionId);
            } catch (Exception e) {
                loadingLayout.setVisibility(View.GONE);
                return;
            }
            GsonRequest<WinXinDenLuRootBean> gsonRequest =
                    new GsonRequest(ApiHelper.buildUrl("", paramMap), WinXinDenLuRootBean.class, new Response.Listener<WinXinDenLuRootBean>() {
                        @Override
                        public void onResponse(WinXinDenLuRootBean winXinDenLuRootBean) {
                            loadingLayout.setVisibility(View.GONE);
                            // loginData and userInfo both take the same response data; loginData
                            // supplies the isquanxinxi flag and userInfo feeds saveUserInfo.
                            loginData = winXinDenLuRootBean.getData();

                            if (winXinDenLuRootBean.getStatus() > 0) {
                                ToastUtil.showToast(winXinDenLuRootBean.getMsg());
                                userInfo = winXinDenLuRootBean.getData();
                                // With a positive status but no data, only the toast is shown:
                                // nothing is saved and the screen stays open.
                                if (userInfo == null) {
                                    return;
                                }
                                UserPrefs.getInstance(FaSongYanZhengMaActivity.this)
                                        .setIsquanxinxi(loginData.getIsquanxinxi());
                                saveUserInfo();
                                // A positive activation value marks the session active and goes
                                // straight to the main screen. Otherwise the activation screen
                                // opens, and its answer arrives in onActivityResult.
                                if (userInfo.getIsjihuo() > 0) {
                                    TDApp.userSession.setActivated(true);
                                    startMainActivity();
                                    finish();
                                } else {
                                    TDApp.userSession.setActivated(false);
                                    Intent intent = new Intent(FaSongYanZhengMaActivity.this, JiHuoMaActivity.class);
                                    intent.putExtra("flag", true);
                                    // Request code 1 is the only code onActivityResult acts on.
                                    startActivityForResult(intent, 1);
                                }
                            } else {
                                ToastUtil.showToast(winXinDenLuRootBean.getMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loadingLayout.setVisibility(View.GONE);
                            ApiHelper.handleError(TDApp.getInstance(),volleyError);
                        }
                    });
            RequestManager.getInstance(TDApp.getInstance()).addRequest(gsonRequest,"FaSongYanZhengMaActivity");
        }


    /**
     * Filled from the response of either submit request; saveUserInfo reads it, so it must be
     * assigned before that call.
     */
    WinXinDenLuData userInfo;
    /***
     * 用户登录后保存用户信息
     */
    public void saveUserInfo() {
        // The invitation link, avatar, nickname and mobile go to UserPrefs, while the
        // authorization code, user id and plan live only in the in-memory TDApp.userSession.
        UserPrefs.getInstance(TDApp.getInstance()).setYaoqinglianjie(userInfo.getYaoqinglianjie());
        TDApp.userSession.setShouquanma(userInfo.getShouquanma());
        // The numeric id is stored in the session as its decimal string, e.g. 42 becomes "42".
        TDApp.userSession.setUserId(String.valueOf(userInfo.getId()));
        TDApp.userSession.setJihua(userInfo.getJihua());
        UserPrefs.getInstance(TDApp.getInstance()).setAvatar(userInfo.getAvatar());
        UserPrefs.getInstance(TDApp.getInstance()).setNickname(userInfo.getNickname());
        UserPrefs.getInstance(TDApp.getInstance()).setMobile(userInfo.getMobile());

    }

    /**
     * 提交验证码校验请求
     */
    public void submitVerifyCode() {
        // Unlike submitLoginCode, this path shows no loading overlay, so a no-network return only
        // shows the toast.
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> paramMap = new HashMap<String, String>();

        try {
            paramMap.put("yanzhengma",verifyCode);
            paramMap.put("",phoneNumber);
            // Sends the session's authorization code with the typed code and the fixed type
            // "YanZheng" so the server checks this number for the current user.
            paramMap.put("shouquanma",TDApp.userSession.getShouquanma());
            paramMap.put("leixing","YanZheng");
            paramMap.put("unionid","");
        } catch (Exception e) {return;}

        GsonRequest<WinXinDenLuRootBean> gsonRequest =
                new GsonRequest(ApiHelper.buildUrl("", paramMap), WinXinDenLuRootBean.class, new Response.Listener<WinXinDenLuRootBean>() {
                    @Override
                    public void onResponse(WinXinDenLuRootBean winXinDenLuRootBean) {

                        // On success it refreshes the stored nickname, mobile and isquanxinxi,
                        // then sets loginSucceeded before finish so finish keeps the "return" true
                        // result.
                        if (winXinDenLuRootBean.getStatus() > 0) {
                            userInfo = winXinDenLuRootBean.getData();
                            UserPrefs.getInstance(TDApp.getInstance()).setNickname(userInfo.getNickname());
                            UserPrefs.getInstance(TDApp.getInstance()).setMobile(userInfo.getMobile());
                            ToastUtil.showToast(winXinDenLuRootBean.getMsg());
                            UserPrefs.getInstance(FaSongYanZhengMaActivity.this)
                                    .setIsquanxinxi(userInfo.getIsquanxinxi());
                            Intent intent = new Intent();
                            intent.putExtra("return", true);
                            setResult(0, intent);
                            loginSucceeded = true;
                            finish();
                        } else {
                            ToastUtil.showToast(winXinDenLuRootBean.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ApiHelper.handleError(FaSongYanZhengMaActivity.this, volleyError);
                    }
                });
        RequestManager.getInstance(TDApp.getInstance()).addRequest(gsonRequest,"FaSongYanZhengMaActivity");
    }


    /**
     * Asks for a new SMS code for the phone number and device id. The response changes no state:
     * status 1 shows the shared sent message from AppState, and any other status shows the
     * server's own message.
     */
    public void requestSmsCode() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            paramMap.put("",phoneNumber);
            // Any exception while building the map, such as from the device id lookup, abandons
            // the request silently with no toast.
            paramMap.put("device", TDApp.telephonyManager.getDeviceId());
            paramMap.put("","");
        } catch (Exception e) {return;}

        GsonRequest<MyInfoRootBean> gsonRequest =
                new GsonRequest(ApiHelper.buildUrl("", paramMap), MyInfoRootBean.class, new Response.Listener<MyInfoRootBean>() {
                    @Override
                    public void onResponse(MyInfoRootBean myInfoRootBean) {
                        ToastUtil.showTopToast(myInfoRootBean.getStatus() == 1 ?
                                          AppState.smsSentMessage : myInfoRootBean.getMsg());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ApiHelper.handleError(TDApp.getInstance(), volleyError );
                    }
                });
        RequestManager.getInstance(TDApp.getInstance()).addRequest(gsonRequest,"FaSongYanZhengMaActivity");
    }

    /**
     * Like requestSmsCode but also sends the session's authorization code. On status 1 it records
     * a "return" true result without closing the screen; the user still has to type the code.
     */
    public void verifyAuthorizationCode() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            paramMap.put("",phoneNumber);
            paramMap.put("shouquanma", TDApp.userSession.getShouquanma());
            paramMap.put("device", TDApp.telephonyManager.getDeviceId());
            paramMap.put("","");
        } catch (Exception e) {return;}

        GsonRequest<MyInfoRootBean> gsonRequest =
                new GsonRequest(ApiHelper.buildUrl("", paramMap), MyInfoRootBean.class, new Response.Listener<MyInfoRootBean>() {
                    @Override
                    public void onResponse(MyInfoRootBean myInfoRootBean) {
                        if (myInfoRootBean.getStatus() == 1) {
                            ToastUtil.showTopToast(AppState.smsSentMessage);
                            Intent intent = new Intent();
                            intent.putExtra("return", true);
                            setResult(0, intent);
                        } else {
                            ToastUtil.showTopToast(myInfoRootBean.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ApiHelper.handleError(FaSongYanZhengMaActivity.this, volleyError);
                    }
                });
        RequestManager.getInstance(TDApp.getInstance()).addRequest(gsonRequest,"FaSongYanZhengMaActivity");
    }


    /**
     * 处理激活页面的返回结果
     *
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        if (requestCode == 1) {
            boolean back = data.getBooleanExtra("return", false);
            if (back) {
                startMainActivity();
                finish();
            } else {
               TDApp.getInstance().exitApp();
            }
        }

    }

    /**
     * Starts the main screen with "flag" true; callers decide whether to finish this screen
     * afterwards.
     */
    private void startMainActivity() {
        Intent intent = new Intent(FaSongYanZhengMaActivity.this, MainActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huoquyanzhengma);
        Intent intent = getIntent();
        unionId = intent.getStringExtra("unionid");
        // phoneNumber may be null if the extra is absent; it is used as is in the hint text and in
        // every request.
        phoneNumber = intent.getStringExtra("");
        fromLogin = intent.getBooleanExtra("flag", false);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        resendLayout = (RelativeLayout) findViewById(R.id.hqyzm_rlt);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_rly);
        sendHintText = (TextView) findViewById(R.id.hqyzm_tv);
        phoneHintText = (TextView) findViewById(R.id.haoma_tv);
        phoneDigit1 = (EditText) findViewById(R.id.sjh_et1);
        phoneDigit2 = (EditText) findViewById(R.id.sjh_et2);
        phoneDigit3 = (EditText) findViewById(R.id.sjh_et3);
        phoneDigit4 = (EditText) findViewById(R.id.sjh_et4);
        phoneHintText.setText("验证码已经发至" + phoneNumber);
        titleBar.setTitle("");
        // Resending stays disabled until the countdown Handler receives 0.
        resendLayout.setEnabled(false);
        phoneDigit1.requestFocus();
        // The first three watchers only move focus forward once their box holds any text, so each
        // box is meant to take a single character.
        phoneDigit1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Logger.i("输入结束执行该方法", "");
                Logger.i("afterTextChanged", String.valueOf(s.length()));
                if (s.length() > 0) {
                    phoneDigit2.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("输入过程中执行该方法", "");

            }
        });


        phoneDigit2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Logger.i("输入结束执行该方法", "");
                Logger.i("afterTextChanged", String.valueOf(s.length()));
                if (s.length() > 0) {
                    phoneDigit3.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("输入过程中执行该方法", "");

            }
        });

        phoneDigit3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Logger.i("输入结束执行该方法", "");
                Logger.i("afterTextChanged", String.valueOf(s.length()));
                if (s.length() > 0) {
                    phoneDigit4.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("输入过程中执行该方法", "");

            }
        });

        phoneDigit4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Logger.i("输入结束执行该方法", "");
                Logger.i("afterTextChanged", String.valueOf(s.length()));
                if (s.length() > 0) {
                    // The code is the four box texts joined in order, e.g. "1", "2", "3", "4" give
                    // "1234", and it is submitted as soon as the fourth box becomes non-empty.
                    verifyCode = phoneDigit1.getText().toString() + phoneDigit2.getText().toString() +
                            phoneDigit3.getText().toString() + phoneDigit4.getText().toString();
					/*验证*/
                    if (fromLogin) {
                        submitLoginCode();
                    } else {
                        submitVerifyCode();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i("输入过程中执行该方法", "");

            }
        });

        // On delete key-down each listener clears its own box and moves focus back one box; the
        // first box keeps focus. Returning false lets the system handle the key as well.
        phoneDigit1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    phoneDigit1.requestFocus();
					phoneDigit1.setText("");
                }
                return false;
            }
        });

        phoneDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    phoneDigit1.requestFocus();
					phoneDigit2.setText("");
                }
                return false;
            }
        });

        phoneDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    phoneDigit2.requestFocus();
					phoneDigit3.setText("");
                }
                return false;
            }
        });

        phoneDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    phoneDigit3.requestFocus();
					phoneDigit4.setText("");
                }
                return false;
            }
        });

        // Fires on both gaining and losing focus and overwrites the box with savedCode each time.
        phoneDigit4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (savedCode != null) {
                    phoneDigit4.setText(savedCode);
                }
            }
        });

        // Clicks only take effect while the layout is enabled, i.e. after the countdown has run
        // out. Each click restarts the 60-second countdown and requests a fresh SMS code.
        resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownRunning = false;
                startCountdown();
				/*重新发送短信*/
                requestSmsCode();
            }
        });

        // Created in onCreate, so it runs on the main thread; it is assigned before startCountdown
        // because the countdown thread posts to it straight away.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // At 0 it stops the loop, resets the count to 60, clears the hint and enables the
                // resend layout with its active background.
                if (msg.what == 0) {
                    countdownRunning = false;
                    countdownSeconds = 60;
                    sendHintText.setText("");
                    resendLayout.setBackgroundResource(R.drawable.yzm_edit_bg);
                    resendLayout.setEnabled(true);
                } else {
                    // Any other value shows the remaining seconds and keeps resend disabled.
                    sendHintText.setText(msg.what + "秒后可重新发送");
                    resendLayout.setEnabled(false);
                }
            }
        };
        // Both paths start the countdown at once, because both the SMS request and the
        // authorization request send a code.
        startCountdown();

        if (fromLogin) {
            requestSmsCode();
        } else {
            verifyAuthorizationCode();
        }
    }



    @Override
    public void finish() {
        // The result goes back when the screen finishes: an unchecked number is not verified, even
        // once its code was sent.
        if (!loginSucceeded) {
            Intent intent = new Intent();
            intent.putExtra("return", false);
            setResult(0, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the countdown thread stop after the screen is destroyed instead
        // of posting to a dead screen every second.
        countdownRunning = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
