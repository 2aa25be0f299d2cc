/*
 * Adds an elective for course 2 in classroom 102 to user 1003 in the backend store. On the
 * my-courses screen the test waits for that course's row and its teacher, enters edit mode from
 * the title bar, selects the row, deletes it and confirms. It passes when the row is gone and the
 * user's electives list in the store is empty.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendServer;
import standin.Store;

/**
 * My courses: the user's elective courses are listed, and a selected one is removed on the server
 * and from the list.
 */
@RunWith(AppTestRunner.class)
public class MyCourseActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
        Store store = server.store();
        // The store is changed only while holding its monitor, as in the other seeding blocks.
        synchronized (store) {
            Store.Elective elective = new Store.Elective();
            elective.courseId = 2;
            elective.classroomId = 102;
            store.findUser(1003).electives.add(elective);
        }
    }

    @Test
    public void listsMyCourseAndRemovesTheSelectedOne() throws Exception {
        server.activate(1003);
        TDApp.appState.setAuthCode(server.signIn(1003));
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        View list = activity.findViewById(R.id.rv);
        // Rows bind asynchronously, so the test waits for the course title before it reads the
        // teacher name on the same row.
        StandIn.idleUntil(() -> Views.find(list, "企业文化与价值观") != null);
        assertNotNull(Views.find(list, "李老师"));

        ((TitleBar) activity.findViewById(R.id.titlebar)).getRightImage().performClick();
        // Climbs from the matched text view to the ancestor with id rl, the row view that toggles
        // selection in edit mode.
        View row = Views.find(list, "企业文化与价值观");
        while (row.getId() != R.id.rl) {
            row = (View) row.getParent();
        }
        row.performClick();
        activity.findViewById(R.id.del_tv).performClick();
        // The delete only proceeds after the positive button of the latest dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.idleUntil(() -> Views.find(list, "企业文化与价值观") == null);
        // The elective is checked on the server side, so a row removed only from the adapter would
        // fail here.
        assertTrue(server.store().findUser(1003).electives.isEmpty());
    }
}
