/*
 * Seeds one note for user 1003 into the backend store once for the class, then drives the notes
 * screen as that user. The test waits for the note to render, switches the title bar into edit
 * mode, selects the note's row, deletes it and confirms. It passes only when the row has left the
 * list and the store holds no notes for the user.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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
 * My notes: the user's notes come from getmynote under their lesson, and a selected note is
 * deleted on the server and from the list.
 */
@RunWith(AppTestRunner.class)
public class MyBiJiActivityTest {

    private static final String NOTE = "应急演练前先确认集合点";
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
        Store store = server.store();
        // Changes to the store are made while holding its monitor, the same lock every seeding
        // block in these tests takes.
        synchronized (store) {
            Store.Note note = new Store.Note();
            note.id = 920001;
            note.userId = 1003;
            note.courseId = 1;
            note.lessonId = 12;
            // The time is in milliseconds. 65000 ms is 65 s, which is 1 min 5 s, so the list is
            // expected to show 01:05.
            note.time = 65000;
            note.content = NOTE;
            note.createdAt = "2024-02-01 08:00:00";
            store.notes.add(note);
        }
    }

    @Test
    public void showsMyNoteUnderItsLessonAndDeletesTheSelectedOne() throws Exception {
        server.activate(1003);
        TDApp.appState.setAuthCode(server.signIn(1003));
        MyBiJiActivity activity = Robolectric.buildActivity(MyBiJiActivity.class).setup().get();
        View list = activity.findViewById(R.id.rv);
        // The list loads asynchronously, so the test idles until the note text appears before it
        // checks the lesson title and the timestamp.
        StandIn.idleUntil(() -> Views.find(list, NOTE) != null);
        assertNotNull(Views.find(list, "现场应急处置"));
        assertNotNull(Views.find(list, "01:05"));

        ((TitleBar) activity.findViewById(R.id.titlebar)).getRightImage().performClick();
        // Views.find returns the text view itself. The loop climbs its parents to the enclosing
        // view with id note_lly, which is the view that takes the selection click.
        View row = (View) Views.find(list, NOTE).getParent();
        while (row.getId() != R.id.note_lly) {
            row = (View) row.getParent();
        }
        row.performClick();
        activity.findViewById(R.id.del_tv).performClick();
        // Deleting raises a confirmation dialog, and only its positive button goes on with the
        // delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.idleUntil(() -> Views.find(list, NOTE) == null);
        // Checking the store as well as the list shows that the delete reached the server, not
        // just the adapter.
        assertTrue(server.store().notesOf(1003).isEmpty());
    }
}
