/*
 * Signs in user 1001, opens lesson 3 and waits for playback, then clicks the player's cast control
 * and builds the picker from the intent the lesson started. The picker's init intent is replayed
 * into TouPingService, and its bind to ClingUpnpService is answered by a locally built instance's
 * binder. A device is added to the CastController registry and later removed, and the picker's
 * list is watched each time. Tapping the device finishes the picker and stores it in
 * AppState.upnpDevice. After that, the lesson's resume sends a second service start whose failure
 * text the player shows.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.Views;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.zane.androidupnpdemo.device.UpnpDevice;
import com.zane.androidupnpdemo.service.ClingUpnpService;
import com.zane.androidupnpdemo.service.manager.CastController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.StudyVideoPlayer;
import standin.BackendServer;

/**
 * The player's cast button opens the device picker, which starts TouPingService; with
 * no renderer a search finds nothing, and a renderer appearing in (then leaving) the cast
 * registry is listed (then dropped) through the service's broadcasts. Tapping it closes the
 * picker, and the player casts to it (the stand-in renderer fails, which the player shows).
 */
@RunWith(AppTestRunner.class)
public class TouPingActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void listsTheRenderersTheCastRegistryReports() throws Exception {
        LessonScreen.signIn(server, 1001);
        GoStudyCourseActivity lesson = LessonScreen.open(3, "高效沟通技巧");
        LessonScreen.showPlayer();
        // The cast control is found by its view tag, 6, and is only tapped once the shared media
        // player reports that it is playing.
        StandIn.idleUntil(() -> JCMediaManager.instance().mediaPlayer.isPlaying());
        ((StudyVideoPlayer) lesson.findViewById(R.id.jc_video)).findViewWithTag(6).performClick();
        TouPingActivity picker = Robolectric.buildActivity(TouPingActivity.class,
                shadowOf(lesson).getNextStartedActivity()).setup().get();

        // Robolectric records started services instead of running them, so the service's first
        // start is replayed by hand with the recorded intent.
        Intent init = shadowOf(picker).getNextStartedService();
        assertEquals("init_action", init.getAction());
        Application app = RuntimeEnvironment.getApplication();
        // Registering this binder for the ClingUpnpService component lets any bindService call for
        // it connect to a real instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClingUpnpService.class),
                Robolectric.buildService(ClingUpnpService.class).create().get().onBind(null));
        // The start id is 1 here and 2 for the later start.
        Robolectric.buildService(TouPingService.class, init).create().startCommand(0, 1);

        ListView devices = (ListView) picker.findViewById(R.id.lv_devices);
        TextView search = (TextView) picker.findViewById(R.id.right_image);
        search.performClick();
        // The search label returning to its idle text marks the end of a search. No renderer is
        // registered yet, so the list must be empty.
        StandIn.idleUntil(() -> "搜索".equals(search.getText().toString()));
        assertEquals(0, devices.getCount());

        UpnpDevice tv = new UpnpDevice("客厅电视");
        CastController.getInstance().getRegistry().addDevice(tv);
        // The new device reaches the list through the service's broadcasts, so the test waits for
        // its name instead of checking at once.
        StandIn.idleUntil(() -> Views.find(devices, "客厅电视") != null);

        // The lesson is paused while the picker is in front. Clearing its recorded services before
        // the resume makes the next started service the one the resume sent.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lesson);
        devices.performItemClick(Views.find(devices, "客厅电视"), 0, 0);
        assertTrue(picker.isFinishing());
        // The picker hands the choice over through the static AppState.upnpDevice, and it must be
        // the exact object that was registered.
        assertSame(tv, AppState.upnpDevice);
        shadowOf(lesson).clearStartedServices();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lesson);
        Robolectric.buildService(TouPingService.class, shadowOf(lesson).getNextStartedService()).create().startCommand(0, 2);
        // The renderer cannot play, so success here means the player shows its failure text.
        StandIn.idleUntil(() -> Views.find(lesson.findViewById(R.id.jc_video), "投放失败") != null);

        CastController.getInstance().getRegistry().removeDevice(tv);
        // Removing the device is still reflected in the picker's list after the picker has
        // finished.
        StandIn.idleUntil(() -> devices.getCount() == 0);
    }
}
