package com.obrovik.enterprisestudy.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start in its host, Robolectric: the backend stand-in on a free port (unless
 * -Denterprisestudy.baseUrl names a backend), then the manifest's launcher activity, followed
 * through each activity it starts to the screen the app lands on. Each screen's class and texts
 * are printed, and the screen is drawn to target/screens/. The README's start command runs it;
 * its name keeps it out of `mvn test`.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("enterprisestudy.baseUrl") == null) {
            StandIn.server();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone's external storage is mounted; Robolectric's starts "removed".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.out.println("Backend: " + UrlBuilder.baseUrl);
        File screens = new File("target/screens");
        // Relative to the working directory; the mkdirs result is ignored and an existing
        // directory is kept.
        screens.mkdirs();
        Deque<Intent> started = new ArrayDeque<>();
        started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // n numbers the screens in the order they are reached, starting at 1; the walk ends once a
        // screen starts nothing further.
        for (int n = 1; !started.isEmpty(); n++) {
            Intent intent = started.poll();
            // setup() takes the activity through create, start, resume and making it visible.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Three seconds, in which the backend's answers arrive and the app's timers run.
            for (int i = 0; i < 30; i++) {
                // idleFor advances Robolectric's clock by 100 ms; the real sleep lets Volley's
                // network threads answer. 30 × 100 ms = 3 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so the window must have been laid out
            // by now.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless; the quality argument has no effect for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + n + ": " + activity.getClass().getName() + " " + Views.texts(root)
                    + " -> " + png);
            // Robolectric hands the started activities back newest first; they are followed in start order.
            Deque<Intent> next = new ArrayDeque<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                next.push(i);
            }
            // Appended after any screens still waiting, so the walk is breadth-first.
            started.addAll(next);
        }
    }
}
