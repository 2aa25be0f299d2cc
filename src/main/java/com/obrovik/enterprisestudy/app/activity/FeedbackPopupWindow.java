/*
 * Shows a bottom popup where the user writes feedback text and posts it to the server. The
 * constructor calls initView to inflate the layout and wire the close, publish, text and focus
 * listeners, then calls initWindow to set the popup's size, focus and background. The TextWatcher
 * callbacks share editStart, editEnd and emojiBlocked, and they remove rejected runs and cap the
 * text at maxLength. The only server inputs are the session auth code and the trimmed text. A
 * success broadcasts an update action.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.utils.DisplayUtil;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加反馈
 */
public class FeedbackPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used for broadcasts and for queueing the request once the constructor has returned.
     */
    private Context context;

    private EditText commentEdit;// 评论内容
    private TextView wordCountView;// 字数
    private TextView publishView; // 发布
    private LinearLayout closeLayout;// 关闭布局
    private View rootView;

    //输入框字数限制
    private int maxLength = 300;
    //记录输入光标的开始位置
    private int editStart;
    //记录输入光标的结束位置
    private int editEnd;

    /**
     * Holds the trimmed text from the last publish tap. submitFeedback sends this value.
     */
    private String content;


    //标识输入表情符号
    private boolean emojiBlocked = false;


    /**
     * initView runs first so that rootView exists when initWindow sets it as the content.
     */
    public FeedbackPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView(context);
        initWindow();
    }

    private void initView(Context context) {
        // Inflated with no parent, so the size set in initWindow governs the popup.
        rootView = LayoutInflater.from(context).inflate(R.layout.addfangkui, null);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.fl_lly_close);
        commentEdit = (EditText) rootView.findViewById(R.id.pinglun_et);
        publishView = (TextView) rootView.findViewById(R.id.fabu_tv);
        wordCountView = (TextView) rootView.findViewById(R.id.zishu_tv);

        // 关闭弹窗
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //发布按钮
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the trim, whitespace-only input is treated as empty.
                String pinglun = commentEdit.getText().toString().trim();
                content = pinglun;
                //内容不能为空
                if ("".equals(content)) {
                    //提示内容不能为空
                    ToastUtil.showToast("空内容");
                } else {
                    // Disabled so repeated taps cannot queue a second request. The response and
                    // error listeners, or a failure while building params, enable it again.
                    publishView.setEnabled(false);
                    //发布 提交网络请求
                   submitFeedback();
                }
            }
        });

        //输入监听
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change that inserts two or more chars at once is tested, so ordinary
                // single-char typing skips the helper call.
                if (count >= 2) {
                    //获取结束时光标位置
                    editEnd = editStart + count;
                    // 主要检查是否该字符表情
                    if (DisplayUtil.hasSupplementaryChar(s.subSequence(editStart, editEnd).toString())) {
                        //清楚不应该输入的字符
                        emojiBlocked = true;
                        //提示
                        ToastUtil.showToast("不支持输入表情符号！");
                    }
                }
                Logger.i("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Start of the changed range. The inserted text spans editStart to editStart +
                // count.
                editStart = start;
                Logger.i("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deferred to this callback because it is the one given an Editable. The flag is
                // cleared before s.delete, because the delete re-enters the watcher.
                if (emojiBlocked) {
                    emojiBlocked = false;
                    // Example: three chars pasted at 10 set editEnd to 13, and 10..13 is removed.
                    s.delete(editStart, editEnd);
                }
                Logger.i("输入结束执行该方法", "输入结束");
                Logger.i("afterTextChanged", s.toString());

                //超过字数范围强制删除
                if (s.length() > maxLength) {
                    // Keeps only the first 300 chars. A paste that reaches 320 loses its last 20,
                    // and the re-entered watcher then just updates the counter.
                    s.delete(maxLength, s.length());
                }
                // Measured after both trims, so the counter never shows more than 300.
                int length = s.length();
                //字数提醒文本
                wordCountView.setText(String.valueOf(length) + "/" + maxLength);
            }
        });

        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain clears the text, and through the watcher this resets the counter
                // to 0/300.
                if (hasFocus) {
                    commentEdit.setText("");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {


    }

    /**
     * 初始化设置
     */
    private void initWindow() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the text box inside the popup can receive keyboard input.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // ARGB zero, so the popup background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    /**
     * 提交反馈
     */
    public void submitFeedback() {

        // A failure while reading the session, such as a null session, re-enables the button and
        // returns without a request.
        Map<String, String> params = new HashMap<>();
        try {
            // 存放参数
            params.put("shouquanma", TDApp.session.getAuthCode());
            params.put("neirong", content);

        } catch (Exception ex) {
            publishView.setEnabled(true);
            return;
        }

        // The request target comes from ApiHelper.buildUrl with the action and params, and the
        // reply is parsed as PingLunZan. The listeners run after this method returns.
        network.GsonRequest<PingLunZan> sg = new network.GsonRequest<>(
                network.ApiHelper.buildUrl("tianjiafankui", params), PingLunZan.class,
                new Response.Listener<PingLunZan>() {

                    @Override
                    public void onResponse(PingLunZan response) {

                        // Enabled before the status switch, so every status leaves the button
                        // usable.
                        publishView.setEnabled(true);

                        // 1 is handled as success. -106 shows a locked toast and closes the popup,
                        // and any other status shows the server message.
                        int i = response.getStatus();
                        switch (i) {
                            case 1:
                                Intent intent = new Intent("com.obrovik.enterprisestudy.update");
                                // Sent with a permission, so only receivers holding it get the
                                // update action.
                                context.sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.update");
                                ToastUtil.showToast(response.getMsg());
                                break;
                            case -106:
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                                dismiss();
                                break;
                            default:
                                ToastUtil.showToast(response.getMsg());
                                break;
                        }
                        // The popup closes after every parsed response, not only a successful one.
                        dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the popup and its text stay, so publishing can be retried.
                publishView.setEnabled(true);
                network.ApiHelper.handleError(context, error);
            }
        });

        // Added to the shared request manager with a tag string.
        network.RequestManager.getInstance(context).addRequest(sg, "TianjiaBiJiPopupWindow");

    }
}
