/*
 * Before each test, user 1003 is signed in through TDApp.userInfo and a fresh settings screen is
 * built. Setup then waits until the branch field has text, which shows the profile has been bound.
 * The pick helper taps a row and confirms the wheel popup it opens. The tests then check the
 * server store, toasts, dialogs and started intents for the save, mobile, avatar, version, guide
 * and sign-out rows. The backend is shared by all tests, while the activity is rebuilt for each
 * one.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.widget.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.BackendServer;
import standin.Store;

/**
 * The settings screen: the profile loaded from the server is edited and saved, a changed mobile asks
 * for verification on the code screen, the avatar row offers picture sources, the version row offers a newer
 * version, the guide row opens the about page, and the bottom bar signs the user out.
 */
@RunWith(AppTestRunner.class)
public class SheZhi1ActivityTest {

    private static BackendServer server;
    /**
     * Reassigned by openSettings before every test, so no test sees another's edits on screen.
     */
    private SheZhi1Activity settings;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void openSettings() throws Exception {
        // The auth code and user id are set before the activity is built, so the screen starts as
        // user 1003.
        TDApp.userInfo.setAuthCode(server.signIn(1003));
        TDApp.userInfo.setUserId("1003");
        settings = Robolectric.buildActivity(SheZhi1Activity.class).setup().get();
        final TextView branch = (TextView) settings.findViewById(R.id.fengognshi_tv);
        // An empty branch field means the profile has not been bound yet. Tests that read or edit
        // fields rely on this wait.
        StandIn.idleUntil(() -> branch.length() > 0);
    }

    /** Taps the row and OK in the picker it opens, after moving the picker's wheel to index if given. */
    private void pick(int row, int wheel, Integer index) {
        settings.findViewById(row).performClick();
        // The popup is read straight after the click with no idling, so this only works if the
        // click shows the picker at once.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With a null index the wheel stays on its current item and only OK is pressed.
        if (index != null) ((WheelView) picker.getContentView().findViewById(wheel)).setCurrentItem(index);
        picker.getContentView().findViewById(R.id.ok_tv).performClick();
    }

    @Test
    public void savesTheEditedProfile() throws Exception {
        ((EditText) settings.findViewById(R.id.zhiwu_tv)).setText("高级讲师");
        // Index 1 on the entry-date picker's wheel is expected to give last year's month 7, as
        // checked after the save.
        pick(R.id.rzny_rl, R.id.country, 1);
        // The branch is picked before the department, and the department is confirmed on its
        // current item. The department text and the id 121 checked later come from that pair.
        pick(R.id.fengongshi_rl, R.id.cengci, 1);
        pick(R.id.bumen_rl, R.id.cengci, null);
        assertEquals("技术部", ((TextView) settings.findViewById(R.id.bumen_tv)).getText().toString());
        String picked = ((TextView) settings.findViewById(R.id.rzny_tv)).getText().toString();
        // The flag is forced to 0 before saving, so finding it at 1 afterwards shows that the save
        // set it.
        TDApp.userInfo.setProfileFlag("0");
        settings.findViewById(R.id.save_tv).performClick();

        // The screen finishes once the save has completed, so the test waits on that before
        // reading the store.
        StandIn.idleUntil(settings::isFinishing);
        Store.User user = server.store().findUser(1003);
        assertEquals("高级讲师", user.zhiwu);
        assertEquals(picked, user.ruzhinianyue);
        // The int subtraction happens before the string concatenation. The expected value is
        // therefore the current year minus one followed by -7, not arithmetic on a string.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1 + "-7", picked);
        assertEquals(121, user.bumenid);
        assertEquals("1", TDApp.userInfo.getProfileFlag());
    }

    @Test
    public void changedMobileAsksForVerification() {
        ((EditText) settings.findViewById(R.id.shouji_tv)).setText("13700000003");
        settings.findViewById(R.id.save_tv).performClick();
        // A mobile number that differs from the loaded one blocks the save with a toast and
        // relabels the verification row.
        assertEquals("请点击手机号验证", ShadowToast.getTextOfLatestToast());
        assertEquals("手机号验证", ((TextView) settings.findViewById(R.id.sjyzm_tv)).getText().toString());

        settings.findViewById(R.id.sjyzm_tv).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FaSongYanZhengMaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000003", next.getStringExtra("sjh"));
        // The default passed is true, so a missing flag extra also fails this check, not only a
        // true one.
        assertFalse(next.getBooleanExtra("flag", true));
    }

    @Test
    public void avatarRowOffersPictureSources() {
        ((View) settings.findViewById(R.id.heard_iv).getParent()).performClick();
        assertEquals("设置头像", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void versionRowOffersTheNewerVersion() throws Exception {
        settings.findViewById(R.id.dqbb_rl).performClick();

        // A one-element array lets the lambda store the intent, because captured locals must be
        // effectively final.
        final Intent[] offer = new Intent[1];
        // The version check answers asynchronously. The test waits until StandIn.started finds a
        // started GenXinActivity intent and keeps that intent.
        StandIn.idleUntil(() -> (offer[0] = StandIn.started(settings, GenXinActivity.class)) != null);
        GenXinActivity update = Robolectric.buildActivity(GenXinActivity.class, offer[0]).setup().get();
        // The expected label is built from the version held in the server's store, so changing the
        // seed needs no change here.
        assertEquals("发现新版本 " + server.store().version.newversion,
                ((TextView) update.findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void guideRowOpensTheAboutPage() throws Exception {
        settings.findViewById(R.id.gyzd_rl).performClick();

        // The about page is read from the started intents with no wait, so the guide row must
        // start WebActivity synchronously.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, StandIn.started(settings, WebActivity.class)).setup().get();
        assertEquals("关于", ((TextView) page.findViewById(R.id.title)).getText().toString());
        String html = StandIn.pageShownBy(page);
        assertTrue(html, html.contains("<title>关于我们</title>"));
    }

    @Test
    public void bottomBarSignsOut() {
        // MainActivity is built first so the test can show that signing out also finishes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings.findViewById(R.id.bottom).performClick();

        // Signing out leaves the auth code as an empty string, not null.
        assertEquals("", TDApp.userInfo.getAuthCode());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertNotNull(StandIn.started(settings, ShouJiHaoShuRuActivity.class));
    }
}
