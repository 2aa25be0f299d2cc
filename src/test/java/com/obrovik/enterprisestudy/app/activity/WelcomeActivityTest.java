/*
 * Signs in user 1001 through TDApp.net, builds the splash and advances the main looper two
 * seconds, then builds MainActivity from the intent the splash started. Each bottom tab is clicked
 * in turn, and the one visible fragment in R.id.content is checked against the expected page. The
 * test then waits for the splash image file the home page stores and builds the launcher activity
 * again to see it shown. Native graphics mode makes the bitmap decode real, so its width can be
 * checked.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.fragment.CourseFragment;
import com.obrovik.enterprisestudy.app.fragment.CourseTabFragment;
import com.obrovik.enterprisestudy.app.fragment.FindFragment;
import com.obrovik.enterprisestudy.app.fragment.MyFragment;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import standin.BackendServer;

/**
 * Opening the app: the splash hands over to the main screen, whose four tabs each show their page;
 * the next start's splash shows the image the home page stored.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void splashOpensTheMainScreenAndItsTabs() throws Exception {
        server.activate(1001);
        TDApp.net.setAuthCode(server.signIn(1001));
        TDApp.net.setUserId("1001");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Only messages due within two seconds run. If the splash's handover were delayed longer,
        // no activity would be started and the next line would get null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Before any tab is clicked, the course page is the one shown.
        assertTrue(shown(main) instanceof CourseFragment);
        // tabs and pages are parallel arrays, so tab i must show page i. The course tab comes
        // last, so the loop ends on the starting page.
        int[] tabs = {R.id.plan_layout, R.id.find_layout, R.id.my_layout, R.id.course_layout};
        Class<?>[] pages = {CourseTabFragment.class, FindFragment.class, MyFragment.class, CourseFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling lets the fragment transaction commit before the visible fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], shown(main).getClass());
        }
        assertFalse(main.isFinishing());

        // The home page stored the server's splash image; the launcher's next start shows it.
        File stored = new File(StoragePaths.getKaijituPath(), "kaijitu.png");
        // length() is 0 both for a missing file and an empty one, so the wait covers both until
        // the image is written.
        StandIn.idleUntil(() -> stored.length() > 0);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, which must still be
        // WelcomeActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The first child of the content frame is taken to be the splash image view.
        ImageView splash = (ImageView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        // The decoded width of 96 is what ties the shown bitmap to the stored image.
        assertEquals(96, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
    }

    /** The one fragment in the content area that is visible. */
    private static Fragment shown(MainActivity main) {
        // Fails if two fragments are visible in the content area at once, and returns null if none
        // is. A null result then fails the caller's type check.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && f.isVisible()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }
}
