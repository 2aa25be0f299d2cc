package com.obrovik.enterprisestudy.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.StudyDao;
import com.obrovik.enterprisestudy.app.data.StudyDbHelper;
import com.obrovik.enterprisestudy.app.state.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;
import standin.BackendServer;

/** A signed-in, activated user on Wi-Fi with a mounted card, opening a course's lesson screen. */
final class LessonScreen {

    /**
     * Static helpers only.
     */
    private LessonScreen() {
    }

    /**
     * Resets the lesson store, activates and signs in the user, and fakes a mounted card, Wi-Fi
     * and a media player for this test's app.
     */
    static void signIn(BackendServer server, int userId) throws ReflectiveOperationException {
        // The lesson store's helpers are process-wide; each test's app gets its own database.
        for (Class<?> singleton : new Class<?>[]{StudyDao.class, StudyDbHelper.class}) {
            // Clearing the static "instance" field makes the next use build a helper for this
            // test's app.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server.activate(userId);
        TDApp.appState.setAuthCode(server.signIn(userId));
        TDApp.appState.setUserId(String.valueOf(userId));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network with subtype 0 that is both available and connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric's MediaPlayer plays any source as a minute of media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * An empty lesson id opens where the user left off.
     */
    static GoStudyCourseActivity open(int courseId, String title) throws InterruptedException {
        return open(courseId, title, "");
    }

    /** Opens the course at a lesson ("" where the user left off) and waits until its lessons are in. */
    static GoStudyCourseActivity open(int courseId, String title, String lessonId) throws InterruptedException {
        KeChengData course = new KeChengData();
        course.setId(courseId);
        course.setTitle(title);
        course.setIospicture("");
        course.setLessonid(lessonId);
        // Cleared first so the wait below sees this screen's lesson and not one left from an
        // earlier screen.
        AppState.currentLesson = null;
        GoStudyCourseActivity activity = Robolectric.buildActivity(GoStudyCourseActivity.class,
                new Intent().putExtra("keChengData", course)).setup().get();
        StandIn.idleUntil(() -> AppState.currentLesson != null);
        return activity;
    }

    /** The lesson catalogue, once it holds more than that many rows. */
    static ViewGroup catalogue(GoStudyCourseActivity activity, int rows) throws InterruptedException {
        // The list can still be missing, so this checks for null; rows = 2 waits for three rows,
        // so that child 2 exists.
        StandIn.idleUntil(() -> activity.findViewById(R.id.zhishijiegou_lv) != null
                && ((ViewGroup) activity.findViewById(R.id.zhishijiegou_lv)).getChildCount() > rows);
        return (ViewGroup) activity.findViewById(R.id.zhishijiegou_lv);
    }

    /** The display hands the player its surface, and the lesson's stream prepares. */
    static void showPlayer() throws InterruptedException {
        // The texture is 320 × 180; handing it over lets the player prepare the lesson's stream.
        JCMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // The media player only exists once preparing has begun.
        StandIn.idleUntil(() -> JCMediaManager.instance().mediaPlayer != null);
    }

    /** Taps the download icon of the first video lesson in the player's download popup. */
    static void downloadFirstVideo(GoStudyCourseActivity activity) throws InterruptedException {
        ((StudyVideoPlayer) activity.findViewById(R.id.jc_video)).findViewWithTag(3).performClick();
        // The download popup hangs off the application, so it is taken from there.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView videoRows = (ListView) popup.getContentView().findViewById(R.id.sp_list_lv);
        // Lesson rows load asynchronously after the popup opens.
        StandIn.idleUntil(() -> videoRows.getChildCount() > 0);
        videoRows.getChildAt(0).findViewById(R.id.xiazai_iv).performClick();
    }
}
