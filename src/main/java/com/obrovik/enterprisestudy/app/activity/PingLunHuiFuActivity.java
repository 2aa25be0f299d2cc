/*
 * Posts a reply under a lesson comment and closes once the server accepts it. initViews reads the
 * target from the extras: either a comment, or a reply under one. It resolves that target into the
 * comment id, a second id, and the name shown in the hint. The text is capped at 300 characters,
 * with a live counter. post sends the request and re-enables the publish button on every outcome.
 * On success it broadcasts a reload action whose name is built from its refresh argument.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.HuifuData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunDataItem;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;

/**
 * Reply to a lesson comment ("flag" true, extra "pingLunDataItem") or to a reply under it ("flag"
 * false, extra "huifuData"), posted through "tianjiapinglun" with the comment's id.
 */
public class PingLunHuiFuActivity extends BaseActivity {
    /**
     * Hard cap on the reply length; the counter displays it as "n/300".
     */
    private static final int MAX_LENGTH = 300;

    /**
     * Extra "getLessonData"; supplies the course and lesson ids that every post sends.
     */
    protected GetLessonData lessonData;
    private String pinglunId;
    private String huifuId;
    protected String replyTo;
    private EditText contentEdit;
    private TextView wordCountView;
    protected TextView publishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pinglun);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        lessonData = (GetLessonData) intent.getSerializableExtra("getLessonData");
        // A missing "flag" extra counts as true, which treats the screen as replying to a comment.
        if (intent.getBooleanExtra("flag", true)) {
            PingLunDataItem item = (PingLunDataItem) intent.getSerializableExtra("pingLunDataItem");
            // A reply to the comment itself sends the comment's id with huifuid "0".
            pinglunId = String.valueOf(item.getId());
            huifuId = "0";
            replyTo = item.getNickname();
        } else {
            HuifuData huifu = (HuifuData) intent.getSerializableExtra("huifuData");
            // A reply to a reply sends that reply's comment id, and the replying user's id as
            // huifuid.
            pinglunId = huifu.getPinglunid();
            huifuId = String.valueOf(huifu.getUserId());
            replyTo = huifu.getNickname();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentEdit = (EditText) findViewById(R.id.pinglun_et);
        wordCountView = (TextView) findViewById(R.id.zishu_tv);
        publishView = (TextView) findViewById(R.id.fabu_tv);
        contentEdit.setHint("回复 " + replyTo + "：");
        wordCountView.setText("0/" + MAX_LENGTH);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.fl_lly_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 350 characters keeps the first 300. The delete triggers this watcher
                // once more at length 300, which then only updates the counter.
                if (s.length() > MAX_LENGTH) {
                    s.delete(MAX_LENGTH, s.length());
                }
                wordCountView.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                // Text that is only whitespace trims to empty and is refused.
                if ("".equals(content)) {
                    ToastUtil.showToast("空内容");
                } else {
                    // Disabled so a second tap cannot post twice; each later path enables it
                    // again.
                    publishView.setEnabled(false);
                    submitReply(content);
                }
            }
        });
    }

    protected void submitReply(String content) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("courseid", String.valueOf(lessonData.getCourseId()));
            params.put("lessonid", String.valueOf(lessonData.getId()));
            params.put("shouquanma", TDApp.session.getAuthCode());
            params.put("pinglunid", pinglunId);
            params.put("huifuid", huifuId);
            params.put("device", TDApp.deviceInfo.getDeviceId());
            params.put("neirong", content);
            params.put("xiaoyan", "");
        } catch (Exception ex) {
            publishView.setEnabled(true);
            return;
        }
        // the lesson's comment list reloads on the "refresh" broadcast
        post("tianjiapinglun", params, "refresh");
    }

    /**
     * Posts the reply; on success sends the broadcast that reloads the list it belongs to
     * ("com.obrovik.enterprisestudy." + refresh) and closes.
     */
    protected void post(String action, Map<String, String> params, final String refresh) {
        // action chooses the server endpoint, and refresh names both the broadcast action and the
        // permission. For example, "refresh" broadcasts "com.obrovik.enterprisestudy.refresh".
        GsonRequest<PingLunZan> request = new GsonRequest<>(ApiHelper.buildUrl(action, params),
                PingLunZan.class, new Response.Listener<PingLunZan>() {
            @Override
            public void onResponse(PingLunZan response) {
                // Enabled again before the status is checked, so a refused post can be retried.
                publishView.setEnabled(true);
                switch (response.getStatus()) {
                    case 1:
                        ToastUtil.showToast(response.getMsg());
                        // Only receivers holding the matching permission get this reload signal.
                        sendBroadcast(new Intent("com.obrovik.enterprisestudy." + refresh),
                                "com.obrovik.enterprisestudy.permissions." + refresh);
                        // The screen closes only on success; on any other status the text stays
                        // for editing.
                        finish();
                        break;
                    case -106:
                        ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                        break;
                    default:
                        ToastUtil.showToast(response.getMsg());
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                publishView.setEnabled(true);
                ApiHelper.handleError(PingLunHuiFuActivity.this, error);
            }
        });
        // Tagged with the runtime class's simple name, so a subclass gets its own tag.
        RequestManager.getInstance(this).addRequest(request, getClass().getSimpleName());
    }
}
