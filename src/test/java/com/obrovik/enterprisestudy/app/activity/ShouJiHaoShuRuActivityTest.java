package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.state.AppState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Store;

/**
 * Signing in with a phone number and the SMS code: the number screen hands over to the code
 * screen, which asks the server for a code and signs in with it. The blank ("") actions are
 * routed by the stand-in from their parameters.
 */
@RunWith(AppTestRunner.class)
public class ShouJiHaoShuRuActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void signedOut() {
        // The stored auth code and activation flag are cleared, so no session carries over from an
        // earlier test.
        TDApp.userSession.setAuthCode("");
        TDApp.userSession.setActivated(false);
    }

    /** Types the number and asks for a code; returns the code screen once the code is sent. */
    private FaSongYanZhengMaActivity codeScreenFor(String phone) throws Exception {
        ShouJiHaoShuRuActivity phoneScreen = Robolectric.buildActivity(ShouJiHaoShuRuActivity.class).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.sjh_et)).setText(phone);
        phoneScreen.findViewById(R.id.hqyzm_rlt).performClick();
        // The number screen starts the code screen; its intent is taken and built here by hand.
        Intent next = shadowOf(phoneScreen).getNextStartedActivity();
        // The code screen reads the number under its blanked key, not under "sjh".
        next.putExtra("", next.getStringExtra("sjh"));

        FaSongYanZhengMaActivity codeScreen = Robolectric.buildActivity(FaSongYanZhengMaActivity.class, next).setup().get();
        // smsSentMessage is the toast the app shows once the code request succeeds.
        StandIn.idleUntil(() -> AppState.smsSentMessage.equals(ShadowToast.getTextOfLatestToast()));
        return codeScreen;
    }

    /** Types the number, asks for a code, and types the code the server sent; returns the code screen. */
    private FaSongYanZhengMaActivity signIn(String phone) throws Exception {
        FaSongYanZhengMaActivity codeScreen = codeScreenFor(phone);
        String code = server.store().lastSmsCode();
        int[] boxes = {R.id.sjh_et1, R.id.sjh_et2, R.id.sjh_et3, R.id.sjh_et4};
        // One digit per box; no button is pressed after this, so filling the boxes is enough to
        // set off the sign-in.
        for (int i = 0; i < 4; i++) {
            ((EditText) codeScreen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        return codeScreen;
    }

    private static void assertSessionOf(int userId) {
        Store store = server.store();
        synchronized (store) {
            // The auth code the app kept must map, in the store's session table, to this user.
            assertEquals(Integer.valueOf(userId), store.sessions.get(TDApp.userSession.getShouquanma()));
        }
    }

    @Test
    public void activatedUserLandsOnTheMainScreen() throws Exception {
        // Activated on the server before signing in, so the app goes straight to the main screen.
        server.activate(1001);
        final FaSongYanZhengMaActivity codeScreen = signIn("13800000001");

        // The code screen closing marks the end of sign-in.
        StandIn.idleUntil(codeScreen::isFinishing);
        Intent main = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertSessionOf(1001);
        assertEquals("1001", TDApp.userSession.getUserId());
        assertTrue(TDApp.userSession.isPlanActivated());
    }

    @Test
    public void newUserMustActivateAndEveryCodeIsRefused() throws Exception {
        // The store does not know this number as an activated user, so sign-in leads to the
        // activation screen.
        final FaSongYanZhengMaActivity codeScreen = signIn("13912345678");
        StandIn.idleUntil(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        Intent activation = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(JiHuoMaActivity.class.getName(), activation.getComponent().getClassName());
        // The code screen stays open underneath the activation screen.
        assertFalse(codeScreen.isFinishing());

        // Cleared so that only a toast from the activation attempt is seen.
        ShadowToast.reset();
        final JiHuoMaActivity activationScreen = Robolectric.buildActivity(JiHuoMaActivity.class, activation).setup().get();
        ((EditText) activationScreen.findViewById(R.id.jhm_et)).setText("ACT-2024-0001");
        activationScreen.findViewById(R.id.jihuo_rlt).performClick();

        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        // Activating the user on the server does not change the result: the same code is refused
        // again.
        server.activate(Integer.parseInt(TDApp.userSession.getUserId()));
        ShadowToast.reset();
        activationScreen.findViewById(R.id.jihuo_rlt).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(activationScreen.isFinishing());
        assertFalse(TDApp.userSession.isPlanActivated());
        // The result carries return=false; the default of true makes a missing extra fail the
        // check.
        assertFalse(shadowOf((Activity) activationScreen).getResultIntent().getBooleanExtra("return", true));
    }

    @Test
    public void oneDeletePressClearsOneBox() throws Exception {
        // codeScreenFor alone, so no code is typed and sign-in does not start.
        FaSongYanZhengMaActivity codeScreen = codeScreenFor("13800000001");
        EditText second = (EditText) codeScreen.findViewById(R.id.sjh_et2);
        EditText third = (EditText) codeScreen.findViewById(R.id.sjh_et3);
        ((EditText) codeScreen.findViewById(R.id.sjh_et1)).setText("1");
        second.setText("2");
        third.setText("3");
        // Focus is on the third box, so the delete press goes to it.
        third.requestFocus();

        // One full press, down then up; a screen that acted on both events would clear two boxes.
        codeScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        codeScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

        // Only the focused box is cleared, its neighbour keeps its digit, and focus moves back to
        // that neighbour.
        assertEquals("", third.getText().toString());
        assertEquals("2", second.getText().toString());
        assertTrue(second.hasFocus());
    }
}
