/*
 * Robolectric tests that sign user 1003 in against a backend server shared by the class, open the
 * question popup from the lesson screen's study-material tab, and check that a new question and a
 * new answer each reach the server's store and then show in the popup's list. Setup takes the
 * popup as the application's latest popup window and waits for a known question row, so each test
 * starts on a loaded list.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.BackendServer;
import standin.Store;

/**
 * A lesson's questions, opened from the lesson screen's study-material tab: ask one, answer
 * one.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WenDaListPopupWindowTest {

    /**
     * Set once for the class, so whatever one test stores is still on the server in the next test.
     */
    private static BackendServer server;
    private GoStudyCourseActivity host;
    private WenDaListPopupWindow popup;
    private RecyclerView list;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void openQuestions() throws Exception {
        LessonScreen.signIn(server, 1003);
        host = LessonScreen.open(1, "安全生产基础", "12");
        host.findViewById(R.id.xuexizhiliao_layout).performClick();
        StandIn.idleUntil(() -> Views.find(host.findViewById(R.id.vpager), "问答") != null);
        Views.find(host.findViewById(R.id.vpager), "问答").performClick();
        // Read as the latest popup the application shadow recorded, so it must be taken right
        // after the tab click, before any other popup opens.
        popup = (WenDaListPopupWindow) shadowOf(TDApp.getInstance()).getLatestPopupWindow();
        list = (RecyclerView) popup.getContentView().findViewById(R.id.rv);
        // Waits for a question already on the server, so no test starts before the list has
        // loaded.
        StandIn.idleUntil(() -> rowShowing("灭火器怎样检查是否有效？") != null);
    }

    /**
     * Looks only at rows attached to the RecyclerView, so a row outside the laid-out area gives
     * null; the 1600dp screen height set on the class leaves room for more rows.
     */
    private View rowShowing(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.wd_content_tv);
            if (content != null && text.equals(content.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void askedQuestionIsStoredAndListed() throws Exception {
        // The write box is a second popup, so after this click the latest popup window is that
        // box, not the list.
        popup.getContentView().findViewById(R.id.pinglun_count).performClick();
        View write = shadowOf(TDApp.getInstance()).getLatestPopupWindow().getContentView();
        ((EditText) write.findViewById(R.id.pinglun_et)).setText("灭火器放在哪里？");
        write.findViewById(R.id.fabu_tv).performClick();

        // Checks the server first, to prove the question was sent as user 1003, then the list, to
        // prove it was reloaded.
        StandIn.idleUntil(() -> {
            for (Store.Question q : server.store().questionsOn(12)) {
                if (q.userId == 1003 && "灭火器放在哪里？".equals(q.content)) return true;
            }
            return false;
        });
        StandIn.idleUntil(() -> rowShowing("灭火器放在哪里？") != null);
    }

    @Test
    public void answerIsStoredUnderTheQuestion() throws Exception {
        rowShowing("灭火器怎样检查是否有效？").findViewById(R.id.wenda_rly).performClick();
        // Robolectric only records an activity start, so the answer screen is built by hand from
        // the recorded intent.
        Intent answerIntent = shadowOf(host).getNextStartedActivity();
        WenDaHuiFuActivity answer = Robolectric.buildActivity(WenDaHuiFuActivity.class, answerIntent).setup().get();
        ((EditText) answer.findViewById(R.id.pinglun_et)).setText("看压力表指针是否在绿区。");
        answer.findViewById(R.id.fabu_tv).performClick();

        StandIn.idleUntil(() -> {
            for (Store.Question q : server.store().questionsOn(12)) {
                for (Store.Answer a : q.answers) {
                    // Ties the answer to question id 2, which the test takes to be the clicked
                    // row's question.
                    if (q.id == 2 && a.userId == 1003 && "看压力表指针是否在绿区。".equals(a.content)) return true;
                }
            }
            return false;
        });
        StandIn.idleUntil(() -> Views.texts(list).toString().contains("看压力表指针是否在绿区。"));
    }
}
