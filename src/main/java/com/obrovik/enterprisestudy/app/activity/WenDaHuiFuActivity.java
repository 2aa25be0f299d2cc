package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;

import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.WenDaData;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer to a lesson question (extra "pingLunDataItem", a WenDaData), posted through
 * "tianjiawendahuifu" with the question's id; the same editor as a comment reply.
 */
public class WenDaHuiFuActivity extends PingLunHuiFuActivity {

    private WenDaData question;

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // The caller must put both extras. Without "pingLunDataItem", question is null and the
        // nickname lookup two lines down throws.
        lessonData = (GetLessonData) intent.getSerializableExtra("getLessonData");
        question = (WenDaData) intent.getSerializableExtra("pingLunDataItem");
        replyTo = question.getNickname();
    }

    @Override
    protected void submitReply(String content) {
        Map<String, String> params = new HashMap<>();
        // If building the params throws, publishView is enabled again and nothing is posted.
        try {
            params.put("targetId", String.valueOf(lessonData.getCourseId()));
            params.put("lessonId", String.valueOf(lessonData.getId()));
            params.put("shouquanma", TDApp.userInfo.getAuthCode());
            params.put("userId", TDApp.userInfo.getUserId());
            // threadId carries the question's id. targetId carries the course, not the question.
            params.put("threadId", String.valueOf(question.getId()));
            params.put("content", content);
        } catch (Exception ex) {
            publishView.setEnabled(true);
            return;
        }
        // the lesson's question list reloads on the "refreshwd" broadcast
        post("tianjiawendahuifu", params, "refreshwd");
    }
}
