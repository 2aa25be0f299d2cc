/*
 * Bottom popup where the user types a question about a lesson and posts it to the server. A
 * TextWatcher removes newly typed supplementary characters, truncates the text to 300 chars and
 * updates the counter. The submit button rejects blank text, disables itself and calls
 * submitQuestion, which builds the request parameters from the lesson and the global user info and
 * queues a Volley GsonRequest. On success it sends one of two broadcasts, chosen by isDataRefresh.
 * The selectionEnd, newSelectionEnd and pendingDelete fields carry state between the three
 * TextWatcher callbacks of a single edit.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.utils.DisplayUtil;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class CommentPopupWindow2 extends PopupWindow implements View.OnClickListener {
    private LinearLayout closeLayout;
    private EditText contentEditText;
    private TextView submitTextView;
    private TextView wordCountTextView;
    private View contentView;
    private GetLessonData lesson;
    /**
     * Cap in UTF-16 chars as measured by Editable.length; it is also the denominator shown in the
     * counter.
     */
    private int maxLength = 300;
    private boolean isDataRefresh;// 是不是刷新的课程数据，如果不是刷新的就是问答
    private Context context;
    private String content;

    public CommentPopupWindow2(Context context, GetLessonData lesson, boolean isDataRefresh) {
        super(context);
        this.context = context;
        this.lesson = lesson;
        this.isDataRefresh = isDataRefresh;

        this.initViews(context);
        this.initWindow();
    }

    private void initViews(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.pinglun, null);
        this.closeLayout = (LinearLayout) this.contentView.findViewById(R.id.fl_lly_close);
        this.contentEditText = (EditText) this.contentView.findViewById(R.id.pinglun_et);
        this.submitTextView = (TextView) this.contentView.findViewById(R.id.fabu_tv);
        this.wordCountTextView = (TextView) this.contentView.findViewById(R.id.zishu_tv);
        SpannableString ss = new SpannableString("快来说说自己的感想吧！");
        this.contentEditText.setHint(ss);
        this.closeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommentPopupWindow2.this.dismiss();
            }
        });
        this.submitTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The trimmed text is only used for the blank check; submitQuestion sends the
                // untrimmed field text.
                CommentPopupWindow2.this.content = CommentPopupWindow2.this.contentEditText.getText().toString().trim();
                if ("".equals(CommentPopupWindow2.this.content)) {
                    ToastUtil.showToast("空内容");
                } else {
                    // Disabled until the response arrives, so a second tap cannot send a duplicate
                    // post; the error listener re-enables it.
                    CommentPopupWindow2.this.submitTextView.setEnabled(false);
                    CommentPopupWindow2.this.submitQuestion();
                }

            }
        });
        this.contentEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the start of the changed range so onTextChanged can find where the
                // inserted text starts.
                CommentPopupWindow2.this.selectionEnd = start;
                Logger.i("输入前确认执行该方法", "开始输入");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only inserts of two or more chars are checked, because a supplementary character
                // arrives as a surrogate pair (count 2). Example: start at 5, count 2 gives the
                // range 5..7.
                if (count >= 2) {
                    CommentPopupWindow2.this.newSelectionEnd = CommentPopupWindow2.this.selectionEnd + count;

                    String newEmoji = s.subSequence(CommentPopupWindow2.this.selectionEnd, CommentPopupWindow2.this.newSelectionEnd).toString();
                    if (DisplayUtil.hasSupplementaryChar(newEmoji)) {
                        CommentPopupWindow2.this.pendingDelete = true;
                        ToastUtil.showToast("不支持输入表情符号！");
                    }
                }

                Logger.i("输入过程中执行该方法", "文字变化");
            }

            public void afterTextChanged(Editable s) {
                if (CommentPopupWindow2.this.pendingDelete) {
                    CommentPopupWindow2.this.pendingDelete = false;
                    // Removes the range recorded in onTextChanged. The delete re-enters this
                    // watcher, but pendingDelete is cleared first and the nested change has count
                    // 0, so it does not delete again.
                    s.delete(CommentPopupWindow2.this.selectionEnd, CommentPopupWindow2.this.newSelectionEnd);
                }

                Logger.i("输入结束执行该方法", "输入结束");
                Logger.i("afterTextChanged", s.toString());
                // Example: pasting text that reaches 305 chars deletes positions 300 to 305, and
                // the nested call triggered by that delete sees length 300 and leaves the text
                // unchanged.
                if (s.length() > CommentPopupWindow2.this.maxLength) {
                    s.delete(CommentPopupWindow2.this.maxLength, s.length());
                }

                int number = s.length();
                CommentPopupWindow2.this.wordCountTextView.setText(String.valueOf(number) + "/" + CommentPopupWindow2.this.maxLength);
            }
        });
        this.contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Each time the field gains focus its text is cleared, and the watcher then
                    // resets the counter to 0/300.
                    CommentPopupWindow2.this.contentEditText.setText("");
                }

            }
        });
    }

    private void initWindow() {
        this.setContentView(this.contentView);
        this.setWidth(-1);
        this.setHeight(-2);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void onClick(View view) {
    }


    /**
     * Every exit re-enables the submit button that the click handler disabled: the catch block,
     * the success handler and the error listener.
     */
    public void submitQuestion() {
        Map<String, String> map = new HashMap();
        try {
            map.put("targetId", String.valueOf(this.lesson.getCourseId()));
            map.put("lessonId", String.valueOf(this.lesson.getId()));
            map.put("shouquanma", TDApp.userInfo.getAuthCode());
            map.put("userId", TDApp.userInfo.getUserId());
            map.put("question", this.contentEditText.getText().toString());
        } catch (Exception e) {
            this.submitTextView.setEnabled(true);
            return;
        }

        // The parameters are encoded into the URL that ApiClient.buildUrl builds for the
        // "tianjiawenda" endpoint.
        GsonRequest submitQuestionRequest = new GsonRequest(ApiClient.buildUrl("tianjiawenda", map), PingLunZan.class, new Response.Listener<PingLunZan>() {
            public void handleResponse(PingLunZan response) {
                CommentPopupWindow2.this.submitTextView.setEnabled(true);
                int status = response.getStatus();
                // Status 1 is success, -106 shows a re-login message, and any other status shows
                // the server's message; the popup is dismissed in all three cases.
                if (status == 1) {
                    ToastUtil.showToast(response.getMsg());
                    if (!CommentPopupWindow2.this.isDataRefresh) {
                        // Both broadcasts carry a receiver permission, so only receivers that hold
                        // that permission get them.
                        CommentPopupWindow2.this.context.sendBroadcast(new Intent("com.obrovik.enterprisestudy.refreshwd"), "com.obrovik.enterprisestudy.permissions.refreshwd");
                    } else {
                        CommentPopupWindow2.this.context.sendBroadcast(new Intent("com.obrovik.enterprisestudy.refreshdata"), "com.obrovik.enterprisestudy.permissions.refreshdata");
                    }
                } else if (status == -106) {
                    ToastUtil.showLongToast("网络异常请重新登录,请重新登录");
                    CommentPopupWindow2.this.dismiss();
                } else {
                    ToastUtil.showToast(response.getMsg());
                }

                CommentPopupWindow2.this.dismiss();
            }

            // Volley's callback entry point; it delegates to handleResponse.
            public void onResponse(PingLunZan response) {
                this.handleResponse(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                CommentPopupWindow2.this.submitTextView.setEnabled(true);
                ApiClient.handleError(TDApp.getContext(), error);
            }
        });
        // Volley delivers both callbacks later on the main thread, so the view updates inside them
        // run there.
        RequestManager.getInstance(TDApp.getContext()).addRequest(submitQuestionRequest, "PingLunActivity");
    }

    /**
     * Start and end of the most recently inserted range; they are only acted on while
     * pendingDelete is true.
     */
    private int selectionEnd;
    private int newSelectionEnd;
    private boolean pendingDelete = false;
}
