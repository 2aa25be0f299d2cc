/*
 * Tests JCUtils.updatejilulearntime for lesson 12 of course 1, which openLesson puts in AppState's
 * static fields before each test. The success test counts user 1002's learn-time entries in the
 * server store before and after the call and checks the newest one. The two failure tests wait for
 * a toast and compare its exact text. One uses an auth code the server never issued, and the other
 * makes the server unreachable.
 */
package fm.jiecao.jcvideoplayer_lib;

import static org.junit.Assert.assertEquals;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.state.AppState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.BackendServer;
import standin.Store;

/**
 * The learning-time upload, through the network layer, against the backend stand-in.
 */
@RunWith(AppTestRunner.class)
public class JCUtilsTest {

    /**
     * Shared by every test and set once in startBackend.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void openLesson() {
        KeChengData course = new KeChengData();
        course.setId(1);
        GetLessonData lesson = new GetLessonData();
        lesson.setId(12);
        lesson.setCourseId(1);
        // These are static fields, so they are set again before each test; the assertion that the
        // lesson id is 12 relies on this lesson.
        AppState.currentCourse = course;
        AppState.currentLesson = lesson;
    }

    @Test
    public void uploadedLearnTimeReachesTheStore() throws Exception {
        server.activate(1002);
        TDApp.userSession.setAuthCode(server.signIn(1002));
        // The store is shared across tests and may already hold entries, so the test waits for the
        // count to grow rather than for an exact size.
        final int before = server.store().learnTimesOf(1002).size();

        JCUtils.updatejilulearntime(42);

        StandIn.idleUntil(() -> server.store().learnTimesOf(1002).size() > before);
        List<Store.LearnTime> times = server.store().learnTimesOf(1002);
        // The newest entry is the last in the list and should be the one this call added.
        Store.LearnTime last = times.get(times.size() - 1);
        assertEquals(12, last.lessonId);
        assertEquals(42, last.learntime);
    }

    @Test
    public void unknownSessionIsToldToSignInAgain() throws Exception {
        // This session was never issued by signIn.
        TDApp.userSession.setAuthCode("no-such-session");

        JCUtils.updatejilulearntime(42);

        // The wait ends at any toast, so a different message fails the assertion below instead of
        // hanging.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常请重新登录,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsTheNetworkHint() throws Exception {
        StandIn.unreachable();

        JCUtils.updatejilulearntime(42);

        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无法连接到网络，请检查网络配置", ShadowToast.getTextOfLatestToast());
    }
}
