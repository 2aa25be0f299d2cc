/*
 * Signs user 1002 in by setting the auth code directly, opens FangKuiActivity, types TEXT into the
 * popup that fankui_tv opens and taps its send control. It then waits until the rv list shows the
 * text and counts the server's matching feedback records for that user.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


import standin.BackendServer;
import standin.Store;

/**
 * Feedback: text written in the feedback popup is sent with tianjiafankui, and the screen's list
 * reloads to show it.
 */
@RunWith(AppTestRunner.class)
public class FangKuiActivityTest {

    /**
     * Distinctive text, so matches in the list and in the server's records cannot come from other
     * feedback.
     */
    private static final String TEXT = "离线下载的课程希望能按章节排序";
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void sentFeedbackIsStoredAndShownInTheList() throws Exception {
        TDApp.appState.setAuthCode(server.signIn(1002));
        FangKuiActivity activity = Robolectric.buildActivity(FangKuiActivity.class).setup().get();
        activity.findViewById(R.id.fankui_tv).performClick();
        // The application shadow's latest popup is the one fankui_tv just opened.
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.pinglun_et)).setText(TEXT);
        popup.findViewById(R.id.fabu_tv).performClick();

        View list = activity.findViewById(R.id.rv);
        StandIn.idleUntil(() -> Views.find(list, TEXT) != null);
        // Counting exact matches instead of checking for presence makes a double send fail with 2.
        int sent = 0;
        for (Store.Feedback feedback : server.store().feedbackOf(1002)) {
            sent += TEXT.equals(feedback.neirong) ? 1 : 0;
        }
        assertEquals(1, sent);
    }
}
