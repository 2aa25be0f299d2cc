/*
 * Robolectric test that puts an invite link into the user info, opens the invite screen, and
 * decodes the bitmap shown in logo_ewm with ZXing, expecting the same link back.
 */
package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Invite friends: the poster's QR code carries the invite link the login stored.
 */
@RunWith(AppTestRunner.class)
public class YaoQingHaoYouActivityTest {

    @Test
    public void qrCodeCarriesTheStoredInviteLink() throws Exception {
        // Built from the server's base URL by replacing its "/api/" part, so a base ending in
        // "/api/" gives one ending in "/web/yaoqing?userid=1001".
        String link = StandIn.server().baseUrl().replace("/api/", "/web/yaoqing?userid=1001");
        TDApp.appState.setAuthCode(StandIn.server().signIn(1001));
        // Set before the activity is built, so it is in place when the screen is created.
        TDApp.userInfo.setYaoqinglianjie(link);

        YaoQingHaoYouActivity activity = Robolectric.buildActivity(YaoQingHaoYouActivity.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.logo_ewm)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the ARGB pixels row by row, with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));

        // ZXing throws NotFoundException when no code is found, which fails the test as well.
        assertEquals(link, new QRCodeReader().decode(image).getText());
    }
}
