/*
 * Checks three ways into tests: the plan exam on MyPlanXinActivity, and the course exam and lesson
 * exercise on GoStudyCourseActivity. Each test taps its control and reads the HTML page the tapped
 * screen opened through StandIn.pageOpenedFrom. It then matches the page title, the plan, course
 * or lesson id, the test id and the current auth code. A wrong id or a missing auth code fails the
 * single combined assertion, whose message is the whole page.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.BackendServer;

/**
 * Exams and exercises open in the in-app browser on the backend's page for that plan, course or lesson.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ExamAndExerciseTest {

    /**
     * One backend per class; each test signs in its own user on it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void planExamOpensThePlansExam() throws Exception {
        LessonScreen.signIn(server, 1002);
        MyPlanXinActivity plans = Robolectric.buildActivity(MyPlanXinActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) plans.findViewById(R.id.ev);
        // Waiting for more than one child means the plan row at index 0, the row that holds
        // kaoshi_rly, has been laid out along with the rows after it.
        StandIn.idleUntil(() -> list.getChildCount() > 1);

        list.getChildAt(0).findViewById(R.id.kaoshi_rly).performClick();

        String html = StandIn.pageOpenedFrom(plans);
        // The plan exam page must carry plan id 1, test id 5, and the auth code under shouquanma.
        assertTrue(html, html.contains("<title>考试</title>") && html.contains("jihuaid: 1") && html.contains("testid: 5")
                && html.contains("shouquanma: " + TDApp.appState.getAuthCode()));
    }

    @Test
    public void courseExamOpensTheCoursesExam() throws Exception {
        LessonScreen.signIn(server, 1001);
        GoStudyCourseActivity lesson = LessonScreen.open(1, "安全生产基础");

        lesson.findViewById(R.id.kaoshi_lly).performClick();

        String html = StandIn.pageOpenedFrom(lesson);
        assertTrue(html, html.contains("<title>考试</title>") && html.contains("courseid: 1") && html.contains("testid: 7")
                && html.contains("shouquanma: " + TDApp.appState.getAuthCode()));
    }

    @Test
    public void lessonExerciseOpensTheLessonsExercise() throws Exception {
        LessonScreen.signIn(server, 1001);
        GoStudyCourseActivity lesson = LessonScreen.open(1, "安全生产基础");
        // catalogue waits for more than one row, so index 1, the course's second lesson, exists
        // before it is tapped.
        ViewGroup catalogue = LessonScreen.catalogue(lesson, 1);

        catalogue.getChildAt(1).findViewById(R.id.lianxi_iv).performClick();

        String html = StandIn.pageOpenedFrom(lesson);
        // The exercise page carries the auth code under token, where the exam pages use
        // shouquanma.
        assertTrue(html, html.contains("<title>练习</title>") && html.contains("lessonid: 12") && html.contains("testid: 21")
                && html.contains("token: " + TDApp.appState.getAuthCode()));
    }
}
