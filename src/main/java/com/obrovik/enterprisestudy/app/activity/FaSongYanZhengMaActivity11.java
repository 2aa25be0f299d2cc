/*
 * Runs a screen where the user types a four-digit SMS code into four single-character boxes, and
 * the code is checked against a server. onCreate reads the phone number, a login-mode flag and a
 * union id from the launching intent, wires the boxes, starts a 60-second resend countdown and
 * requests the first SMS. Filling the fourth box joins the four boxes into verifyCode and calls
 * either loginWithWeChat or submitVerifyCode, depending on the flag. The countdown is a background
 * thread that posts the remaining seconds to a main-thread Handler, which updates the resend
 * button. The thread and the Handler share countdownSeconds and countdownRunning. A success in
 * submitVerifyCode sets a boolean "return" extra of true, and onDestroy sets it to false when no
 * success was recorded.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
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
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.TitleBar;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class FaSongYanZhengMaActivity11 extends Activity {
    private TitleBar titleBar;
    private String phoneNumber;
    private WinXinDenLuData loginData;
    /**
     * Read from the "flag" extra. When true, the finished code goes to loginWithWeChat and the
     * first SMS to sendVerifyCode. When false, they go to submitVerifyCode and
     * sendVerifyCodeWithToken.
     */
    private boolean wechatLogin;
    /**
     * Joined from the four boxes at the moment the fourth box receives text. Empty earlier boxes
     * make it shorter than four characters.
     */
    private String verifyCode;
    private String unionId;
    private RelativeLayout sendCodeLayout;
    private TextView sendCodeText;
    private TextView phoneText;
    private EditText codeBox1;
    private EditText codeBox2;
    private EditText codeBox3;
    private EditText codeBox4;
    private Handler countdownHandler;
    /**
     * Decremented by the countdown thread and reset to 60 by startCountdown and the handler. Each
     * value sent becomes msg.what, so 60 is shown first and 0 ends the countdown.
     */
    private int countdownSeconds = 60;
    /**
     * Loop condition of the countdown thread. It is cleared by the handler on reaching 0, by the
     * resend click and by onDestroy.
     */
    private boolean countdownRunning = true;
    /**
     * Put into the fourth box whenever that box gains or loses focus. At its initial empty value
     * this clears the box.
     */
    private String lastCode = "";
    /**
     * Set only after a successful submitVerifyCode, so onDestroy does not replace the success
     * result with a false one.
     */
    private boolean resultReturned = false;

    /**
     * Restarts the count at 60 and greys the resend background; the handler enables the button
     * again only when it receives 0. This must run after countdownHandler exists, because the
     * thread posts to it at once.
     */
    public void startCountdown() {
        countdownSeconds = 60;
        countdownRunning = true;
        sendCodeLayout.setBackgroundResource(R.drawable.yzm_edit_bg_normal);

        // Posts the remaining seconds to the handler once per second
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdownRunning) {
                    try {
                        // The message code carries the seconds: the first message is 60, the
                        // second 59, and the sixteenth carries 45.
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
     * Verifies the code together with the union id from the intent. On success it signs the user
     * in locally and closes the screen without setting a true result.
     */
    public void loginWithWeChat() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        // ApiHelper.buildUrl turns these parameters into the request URL. If reading them throws,
        // the method returns without a request or any message.
        Map map = new HashMap();
        try {
            map.put("yanzhengma", verifyCode);
            map.put("", phoneNumber);
            map.put("leixing", "");
            map.put("unionid", unionId);
        } catch (Exception e) {
            return;
        }
        network.GsonRequest gson = new network.GsonRequest(network.ApiHelper.buildUrl("", map), WinXinDenLuRootBean.class, new Response.Listener<WinXinDenLuRootBean>() {
            @Override
            public void onResponse(WinXinDenLuRootBean winxindenlu) {
                // Stored before the status check, so loginData holds whatever data the server
                // returned even when the status is a failure.
                loginData = winxindenlu.getData();
                // Any positive status counts as success here, unlike the send methods, which
                // require exactly 1.
                if (winxindenlu.getStatus() > 0) {
                    ToastUtil.showToast(winxindenlu.getMsg());
                    WinXinDenLuData data = winxindenlu.getData();
                    // A success without data shows the server message but keeps the screen open
                    // and does not run the local sign-in steps.
                    if (data == null) {
                        return;
                    }
                    // Marks the login, then copies the invite link, auth code, user id, avatar and
                    // nickname into UserPrefs and TDApp.account before finishing. The id is stored
                    // as a String, so id 42 becomes "42".
                    TDApp.getInstance().onUserLogin();
                    UserPrefs.getInstance(TDApp.getInstance()).setInviteLink(data.getYaoqinglianjie());
                    TDApp.account.setAuthCode(data.getShouquanma());
                    TDApp.account.setUserId(String.valueOf(data.getId()));
                    UserPrefs.getInstance(TDApp.getInstance()).setAvatar(data.getAvatar());
                    UserPrefs.getInstance(TDApp.getInstance()).setNickname(data.getNickname());
                    FaSongYanZhengMaActivity11.this.finish();
                    return;
                }
                ToastUtil.showToast(winxindenlu.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network and parse failures go to ApiHelper.handleError. The activity stays open,
                // so the boxes can be edited and the code sent again.
                network.ApiHelper.handleError(TDApp.getInstance(), arg0);
            }
        });
        network.RequestManager.getInstance(TDApp.getInstance()).addRequest(gson, "FaSongYanZhengMaActivity");
    }

    /**
     * Checks the code for an account that already has an auth code. It sends that stored auth
     * code, a type of "YanZheng" and an empty union id.
     */
    public void submitVerifyCode() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = new HashMap();
        try {
            map.put("yanzhengma", verifyCode);
            map.put("", phoneNumber);
            map.put("shouquanma", TDApp.account.getAuthCode());
            map.put("leixing", "YanZheng");
            map.put("unionid", "");
        } catch (Exception e) {
            return;
        }
        network.GsonRequest gson = new network.GsonRequest(network.ApiHelper.buildUrl("", map), WinXinDenLuRootBean.class, new Response.Listener<WinXinDenLuRootBean>() {
            @Override
            public void onResponse(WinXinDenLuRootBean winxindenlu) {
                if (winxindenlu.getStatus() > 0) {
                    ToastUtil.showToast(winxindenlu.getMsg());
                    Intent intent = new Intent();
                    intent.putExtra("return", true);
                    // The result code is 0 both here and on the onDestroy path, so the caller must
                    // read the "return" extra to tell them apart.
                    FaSongYanZhengMaActivity11.this.setResult(0, intent);
                    // Set before finish, so the onDestroy that follows keeps this true result.
                    resultReturned = true;
                    FaSongYanZhengMaActivity11.this.finish();
                    return;
                }
                ToastUtil.showToast(winxindenlu.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Unlike loginWithWeChat, errors here are reported with the activity as context.
                network.ApiHelper.handleError(FaSongYanZhengMaActivity11.this, arg0);
            }
        });
        network.RequestManager.getInstance(TDApp.getInstance()).addRequest(gson, "FaSongYanZhengMaActivity");
    }

    /**
     * Requests an SMS for phoneNumber with the device id. It is used for the first send in login
     * mode and for every resend click.
     */
    public void sendVerifyCode() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = new HashMap();
        try {
            map.put("", phoneNumber);
            map.put("device", TDApp.deviceInfo.getDeviceId());
            map.put("", "");
        } catch (Exception e) {
            return;
        }
        network.GsonRequest gson = new network.GsonRequest(network.ApiHelper.buildUrl("", map), MyInfoRootBean.class, new Response.Listener<MyInfoRootBean>() {
            @Override
            public void onResponse(MyInfoRootBean response) {
                // Exactly status 1 shows the shared sent message from AppState. Any other status
                // shows the server's own message, both as a top toast.
                ToastUtil.showTopToast(response.getStatus() == 1 ? AppState.smsSentMessage : response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                network.ApiHelper.handleError(TDApp.getInstance(), arg0);
            }
        });
        network.RequestManager.getInstance(TDApp.getInstance()).addRequest(gson, "FaSongYanZhengMaActivity");
    }

    /**
     * Same request as sendVerifyCode plus the account's auth code. onCreate uses it for the first
     * send when the login flag is false.
     */
    public void sendVerifyCodeWithToken() {
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = new HashMap();
        try {
            map.put("", phoneNumber);
            map.put("shouquanma", TDApp.account.getAuthCode());
            map.put("device", TDApp.deviceInfo.getDeviceId());
            map.put("", "");
        } catch (Exception e) {
            return;
        }
        network.GsonRequest gson = new network.GsonRequest(network.ApiHelper.buildUrl("", map), MyInfoRootBean.class, new Response.Listener<MyInfoRootBean>() {
            @Override
            public void onResponse(MyInfoRootBean response) {
                ToastUtil.showTopToast(response.getStatus() == 1 ? AppState.smsSentMessage : response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                network.ApiHelper.handleError(FaSongYanZhengMaActivity11.this, arg0);
            }
        });
        network.RequestManager.getInstance(TDApp.getInstance()).addRequest(gson, "FaSongYanZhengMaActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huoquyanzhengma);

        // The phone number, login flag and union id come from extras. A missing flag defaults to
        // false, so verification mode is the default.
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("");
        wechatLogin = intent.getBooleanExtra("flag", false);
        unionId = intent.getStringExtra("unionid");

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        sendCodeLayout = (RelativeLayout) findViewById(R.id.hqyzm_rlt);
        sendCodeText = (TextView) findViewById(R.id.hqyzm_tv);
        phoneText = (TextView) findViewById(R.id.haoma_tv);
        codeBox1 = (EditText) findViewById(R.id.sjh_et1);
        codeBox2 = (EditText) findViewById(R.id.sjh_et2);
        codeBox3 = (EditText) findViewById(R.id.sjh_et3);
        codeBox4 = (EditText) findViewById(R.id.sjh_et4);
        phoneText.setText("验证码已经发至" + phoneNumber);
        titleBar.setTitle("");
        // The resend button starts disabled; only a 0 message from the countdown enables it.
        sendCodeLayout.setEnabled(false);
        codeBox1.requestFocus();
        // Each of the first three watchers moves focus to the next box once its own box holds
        // text, so typing four digits steps from box 1 to box 4.
        codeBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Logger.i("输入结束执行该方法", "");
                String content = editable.toString();
                Logger.i("afterTextChanged", content);
                if (content.length() > 0) {
                    codeBox2.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logger.i("输入过程中执行该方法", "");
            }
        });
        codeBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Logger.i("输入结束执行该方法", "");
                String content = editable.toString();
                Logger.i("afterTextChanged", content);
                if (content.length() > 0) {
                    codeBox3.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logger.i("输入过程中执行该方法", "");
            }
        });
        codeBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Logger.i("输入结束执行该方法", "");
                String content = editable.toString();
                Logger.i("afterTextChanged", content);
                if (content.length() > 0) {
                    codeBox4.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logger.i("输入过程中执行该方法", "");
            }
        });
        codeBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Logger.i("输入结束执行该方法", "");
                String content = editable.toString();
                Logger.i("afterTextChanged", content);
                // Only a typed digit sends the code; clearing the box does not.
                if (content.length() > 0) {
                    // For example, boxes holding 5, 0, 3 and 1 give "5031". The code is sent each
                    // time the fourth box gets text, so retyping that box submits again.
                    verifyCode = codeBox1.getText().toString() + codeBox2.getText().toString() + codeBox3.getText().toString() + codeBox4.getText().toString();

                    if (wechatLogin) {
                        loginWithWeChat();
                    } else {
                        submitVerifyCode();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logger.i("输入前确认执行该方法", "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logger.i("输入过程中执行该方法", "");
            }
        });
        // 67 is the delete key: clear the box and move focus back
        codeBox1.setOnKeyListener(new View.OnKeyListener() {
            // Box 1 has no previous box, so it clears itself and keeps focus. Returning false lets
            // the key also reach the box's default handling.
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode != 67 || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                codeBox1.requestFocus();
                codeBox1.setText("");
                return false;
            }
        });
        codeBox2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode != 67 || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Clears its own box and moves focus back one box; the boxes before it keep their
                // digits.
                codeBox1.requestFocus();
                codeBox2.setText("");
                return false;
            }
        });
        codeBox3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode != 67 || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                codeBox2.requestFocus();
                codeBox3.setText("");
                return false;
            }
        });
        codeBox4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode != 67 || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                codeBox3.requestFocus();
                codeBox4.setText("");
                return false;
            }
        });
        // Fires both when the box gains focus and when it loses it. Setting the text triggers the
        // fourth box's watcher, but empty text does not submit.
        codeBox4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (lastCode != null) {
                    codeBox4.setText(lastCode);
                }
            }
        });
        sendCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag before startCountdown sets it again, then sends through
                // sendVerifyCode whatever the login flag is.
                countdownRunning = false;
                startCountdown();
                sendVerifyCode();
            }
        });

        // Created in onCreate on the main thread, so it runs on the main looper and may update
        // views. It must exist before startCountdown further down.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A value of 0 ends the countdown: it stops the loop, resets the seconds and
                // restores the active background and clickability.
                if (msg.what == 0) {
                    countdownRunning = false;
                    countdownSeconds = 60;
                    sendCodeText.setText("");
                    sendCodeLayout.setBackgroundResource(R.drawable.yzm_edit_bg);
                    sendCodeLayout.setEnabled(true);
                    return;
                }
                // Any other value shows the seconds left and keeps the button disabled.
                sendCodeText.setText(msg.what + "秒后可重新发送");
                sendCodeLayout.setEnabled(false);
            }
        };

        // The countdown and the first SMS start together, so the resend button is locked for the
        // first 60 seconds after the screen opens.
        startCountdown();
        if (wechatLogin) {
            sendVerifyCode();
        } else {
            sendVerifyCodeWithToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets a false result only when submitVerifyCode has not recorded success; a successful
        // login through loginWithWeChat also ends here with false.
        if (!resultReturned) {
            Intent intent = new Intent();
            intent.putExtra("return", false);
            setResult(0, intent);
        }
        // Clearing the flag lets the countdown thread leave its loop after its current sleep.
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
