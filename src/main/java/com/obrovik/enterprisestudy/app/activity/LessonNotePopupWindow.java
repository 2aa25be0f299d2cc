/*
 * Shows a bottom popup for writing a note on the lesson held in AppState.currentLesson, labelled
 * with that lesson's current time. The constructor stores the screen and playback flags and the
 * course data. It then calls initView, which links the lesson to the course, fills the time label
 * and wires the listeners, and then initWindow. The TextWatcher callbacks share editStart, editEnd
 * and emojiBlocked, and they remove rejected runs and cap the text at maxLength. submitNote posts
 * the course id, lesson id, auth code, time and text. On success it broadcasts either a video
 * action that carries the two flags or a refreshdata action.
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
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.DisplayUtil;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 录入笔记
 */
public class LessonNotePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used for the broadcast and for queueing the request after construction.
     */
    private Context context;

    private EditText commentEdit;// 评论内容
    private TextView wordCountView;// 字数
    private TextView publishView; // 发布
    private LinearLayout closeLayout;// 关闭布局
    private TextView timeView;// 时间显示框
    private View rootView;

    //输入框字数限制
    private int maxLength = 300;
    //记录输入光标的开始位置
    private int editStart;
    //记录输入光标的结束位置
    private int editEnd;
    /**
     * On success, true sends the video action and false sends refreshdata.
     */
    private boolean isScreen;
    /**
     * Put into the video broadcast as the "state" extra. It is used only when isScreen is true.
     */
    private boolean isPlaying;

    /**
     * Trimmed text captured on a publish tap and sent by submitNote.
     */
    private String noteContent;
    /**
     * Only its id is used, copied onto the lesson as its course id.
     */
    private KeChengData courseData;
    /**
     * Stays null when AppState.currentLesson is null.
     */
    private GetLessonData lessonData;


    //标识输入表情符号
    private boolean emojiBlocked = false;


    /**
     * Fields are set before initView because initView reads courseData.
     */
    public LessonNotePopupWindow(Context context, boolean isScreen, boolean isPlaying, KeChengData courseData) {
        super(context);
        this.context = context;
        this.isScreen = isScreen;
        this.isPlaying = isPlaying;
        this.courseData = courseData;
        initView(context);
        initWindow();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.biji, null);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.fl_lly_close);
        commentEdit = (EditText) rootView.findViewById(R.id.pinglun_et);
        publishView = (TextView) rootView.findViewById(R.id.fabu_tv);
        wordCountView = (TextView) rootView.findViewById(R.id.zishu_tv);
        timeView = (TextView) rootView.findViewById(R.id.time_tv);
        // Shown while the box is empty.
        SpannableString ss = new SpannableString("快来记笔记说说自己的感想吧！");
        commentEdit.setHint(ss);

        // The shared lesson object is not copied. setCourseId changes it in place, so other
        // readers of AppState.currentLesson see the new course id.
        if (AppState.currentLesson != null) {
            lessonData = AppState.currentLesson;
            lessonData.setCourseId(courseData.getId());
        }
        // With no lesson the time label keeps its layout text. A later submit then throws on
        // lessonData inside its try and sends nothing.
        if (lessonData != null) {
            // The label is filled once here, while submitNote reads the current time again when it
            // builds its params.
            timeView.setText(JCUtils.stringForTime(lessonData.getCurrentTime()));
        }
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
                // The trim makes whitespace-only input count as empty.
                String pinglun = commentEdit.getText().toString().trim();
                noteContent = pinglun;
                //笔记内容不能为空
                if ("".equals(noteContent)) {
                    //提示内容不能为空
                    ToastUtil.showToast("空内容");
                } else {
                    // Disabled before sending so repeated taps cannot queue duplicate notes. It is
                    // enabled again in onResponse, onErrorResponse or when building params throws.
                    publishView.setEnabled(false);
                    //发布 提交网络请求
                    submitNote();
                }
            }
        });

        //输入监听
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Single-char changes skip the check, and only inserts of two or more chars go to
                // the helper.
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
                // Start of the changed range. The inserted range is then [editStart,
                // editStart + count). For example, typed at 5, a 2-unit emoji spans 5..7.
                editStart = start;
                Logger.i("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The removal happens here because this callback receives an Editable. The flag is
                // reset first because s.delete calls the watcher again.
                if (emojiBlocked) {
                    emojiBlocked = false;
                    s.delete(editStart, editEnd);
                }
                Logger.i("输入结束执行该方法", "输入结束");
                Logger.i("afterTextChanged", s.toString());

                //超过字数范围强制删除
                if (s.length() > maxLength) {
                    // Drops everything past 300 chars. For example, 305 chars become 300, and the
                    // nested watcher pass only updates the counter.
                    s.delete(maxLength, s.length());
                }
                // Taken after trimming, so the counter reads at most 300/300.
                int length = s.length();
                //字数提醒文本
                wordCountView.setText(String.valueOf(length) + "/" + maxLength);
            }
        });

        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain empties the box, and the watcher then shows 0/300.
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
        // Focusable so the text box can get keyboard input inside the popup.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // ARGB zero, so nothing is drawn behind the layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    /**
     * 提交笔记
     */
    public void submitNote() {

        // The first read of a null lessonData or session throws inside the try. The button is then
        // enabled again and no request is made.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("courseId", String.valueOf(lessonData.getCourseId()));
            params.put("lessonId", String.valueOf(lessonData.getId()));
            params.put("shouquanma", TDApp.session.getAuthCode());
            // Reads the lesson's time at submit, not the value shown in the label.
            params.put("time", String.valueOf(lessonData.getCurrentTime()));
            params.put("content", noteContent);

        } catch (Exception ex) {
            publishView.setEnabled(true);
            return;
        }

        // The target comes from ApiHelper.buildUrl with the action and params, and the reply is
        // parsed as PingLunZan. The listeners fire after this method returns.
        network.GsonRequest<PingLunZan> sg = new network.GsonRequest<>(
                network.ApiHelper.buildUrl("newnote", params), PingLunZan.class,
                new Response.Listener<PingLunZan>() {

                    @Override
                    public void onResponse(PingLunZan response) {

                        // Enabled before the switch, so every status ends with a usable button.
                        publishView.setEnabled(true);

                        int i = response.getStatus();
                        // 1 broadcasts and shows the server message. -106 shows a locked toast and
                        // closes the popup, and any other status shows the server message.
                        switch (i) {
                            case 1:
                                Intent intent = null;
                                // Full-screen mode passes its flag and the playback flag on the
                                // video action. Otherwise refreshdata is sent with isBJ set to
                                // true.
                                if (isScreen) {
                                    intent = new Intent("com.obrovik.enterprisestudy.video");
                                    intent.putExtra("isQuanPing", isScreen);
                                    intent.putExtra("state", isPlaying);
                                } else {
                                    intent = new Intent("com.obrovik.enterprisestudy.refreshdata");
                                    intent.putExtra("isBJ", true);
                                }
                                // Both actions are sent under the same video permission, so only
                                // receivers holding it get either one.
                                context.sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.video");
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
                        // Closes the popup after any parsed response.
                        dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The popup stays open on a request error, so the note can be sent again.
                publishView.setEnabled(true);
                network.ApiHelper.handleError(context, error);
            }
        });

        // Added to the shared request manager with a tag string.
        network.RequestManager.getInstance(context).addRequest(sg, "TianjiaBiJiPopupWindow");

    }
}
