/*
 * Shows a bottom popup where the user writes a comment on a lesson and posts it to the server. The
 * constructor calls initView to inflate the layout and attach the close, publish, text and focus
 * listeners, then calls initWindow to set up the popup itself. The TextWatcher callbacks share
 * editStart, editEnd and emojiBlocked. beforeTextChanged records where a change starts,
 * onTextChanged flags a run the helper rejects, and afterTextChanged deletes that run, trims the
 * text to maxLength and updates the counter. Publishing copies the trimmed text into content,
 * disables the button and calls submitComment, whose response or error listener enables it again.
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
import android.view.ViewGroup;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 课程评论
 */
public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Kept so the listeners can send broadcasts and queue the request after construction.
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
     * Trimmed text captured when publish is tapped. submitComment sends this value, not the live
     * edit text.
     */
    private String content;


    //标识输入表情符号
    private boolean emojiBlocked = false;


    /**
     * Supplies the course id and lesson id for the request and is read only in submitComment.
     */
    private GetLessonData lessonData;
    /**
     * Picks the broadcast sent after a successful post: false sends the refresh action and true
     * sends refreshdata.
     */
    private boolean isRefresh;


    /**
     * initView must run before initWindow, because initWindow installs rootView as the content and
     * rootView only exists after inflation.
     */
    public CommentPopupWindow(Context context, GetLessonData lessonData, boolean isRefresh) {
        super(context);
        this.context = context;
        this.lessonData = lessonData;
        this.isRefresh = isRefresh;
        initView(context);
        initWindow();
    }

    private void initView(Context context) {
        // Inflated with no parent, so the layout's own root params are not applied and the popup
        // size comes from initWindow.
        rootView = LayoutInflater.from(context).inflate(R.layout.pinglun, null);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.fl_lly_close);
        commentEdit = (EditText) rootView.findViewById(R.id.pinglun_et);
        publishView = (TextView) rootView.findViewById(R.id.fabu_tv);
        wordCountView = (TextView) rootView.findViewById(R.id.zishu_tv);
        SpannableString ss = new SpannableString("快来说说自己的感想吧！");
        commentEdit.setHint(ss);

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
                // Because of the trim, input of only spaces or line breaks counts as empty and
                // gets the toast instead of a request.
                String pinglun = commentEdit.getText().toString().trim();
                content = pinglun;

                //评论内容不能为空
                if ("".equals(content)) {
                    //提示内容不能为空
                    ToastUtil.showToast("空内容");
                } else {
                    // Disabled so repeated taps send one comment. It is enabled again in
                    // onResponse, in onErrorResponse or on a params failure.
                    publishView.setEnabled(false);
                    //发布 提交网络请求
                    submitComment();
                }
            }
        });

        //输入监听
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only runs of two or more chars inserted in one change are checked. A single
                // typed letter has count 1 and skips the test, while a paste or a surrogate-pair
                // character reaches it.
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
                // The change start marks where inserted text begins. editEnd is derived
                // from it in onTextChanged.
                editStart = start;
                Logger.i("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The deletion waits until here because only this callback gets an Editable.
                // s.delete fires the watcher again, and clearing the flag first stops that nested
                // pass from deleting a second time.
                if (emojiBlocked) {
                    emojiBlocked = false;
                    // Example: two chars inserted at 5 give the range 5..7, and removing it leaves
                    // the text as it was before that insert.
                    s.delete(editStart, editEnd);
                }
                Logger.i("输入结束执行该方法", "输入结束");
                Logger.i("afterTextChanged", s.toString());

                //超过字数范围强制删除
                if (s.length() > maxLength) {
                    // Keeps the first 300 chars, so pasting up to 310 drops the last 10. The
                    // delete re-enters the watcher, which then sees exactly 300 and only refreshes
                    // the counter.
                    s.delete(maxLength, s.length());
                }
                // Taken after both deletions, so the counter, e.g. "120/300", shows the length
                // that stays in the box.
                int length = s.length();
                //字数提醒文本
                wordCountView.setText(String.valueOf(length) + "/" + maxLength);
            }
        });

        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the box gains focus its text is wiped. Because setText also runs the
                // watcher, the counter goes back to 0/300.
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
        // Focusable so the EditText inside the popup can take keyboard input.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // ARGB zero is fully transparent, so only the layout's own background shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    /**
     * 提交评论
     */
    public void submitComment() {

        // Every value is read inside the try, so if lessonData or the session is null the button
        // is enabled again and nothing is sent.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("courseid", String.valueOf(lessonData.getCourseId()));
            params.put("lessonid", String.valueOf(lessonData.getId()));
            params.put("shouquanma", TDApp.session.getAuthCode());
            params.put("pinglunid", "0");
            params.put("huifuid", "0");
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("neirong", content);
            params.put("xiaoyan", "");
        } catch (Exception ex) {
            publishView.setEnabled(true);
            return;
        }

        // The target comes from ApiHelper.buildUrl with the action name and params, and the reply
        // is parsed as PingLunZan. Both listeners run later, after this method has returned.
        network.GsonRequest<PingLunZan> sg = new network.GsonRequest<>(
                network.ApiHelper.buildUrl("tianjiapinglun", params), PingLunZan.class,
                new Response.Listener<PingLunZan>() {

                    @Override
                    public void onResponse(PingLunZan response) {

                        // Enabled before the status switch, so the button is usable again whatever
                        // status comes back.
                        publishView.setEnabled(true);

                        // Status 1 sends a refresh broadcast and shows the server message. -106
                        // shows a locked toast, and any other status shows the server message.
                        int i = response.getStatus();
                        switch (i) {
                            case 1:
                                ToastUtil.showToast(response.getMsg());
                                // Each broadcast reaches only receivers that hold the matching
                                // permission.
                                if (!isRefresh) {
                                    context.sendBroadcast(new Intent("com.obrovik.enterprisestudy.refresh"),
                                            "com.obrovik.enterprisestudy.permissions.refresh");
                                } else {
                                    context.sendBroadcast(new Intent("com.obrovik.enterprisestudy.refreshdata"),
                                            "com.obrovik.enterprisestudy.permissions.refreshdata");
                                }
                                break;
                            case -106:
                                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                                dismiss();
                                break;
                            default:
                                ToastUtil.showToast(response.getMsg());
                                break;
                        }
                        // Closes the popup after any parsed response, successful or not.
                        dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the popup stays open with its text, so the user can tap
                // publish again.
                publishView.setEnabled(true);
                network.ApiHelper.handleError(context, error);
            }
        });

        // Queued on the shared request manager under a tag string.
        network.RequestManager.getInstance(context).addRequest(sg, "PingLunActivity");

    }
}
