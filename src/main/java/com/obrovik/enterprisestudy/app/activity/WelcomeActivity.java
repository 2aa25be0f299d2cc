/*
 * Shows the downloaded splash image for two seconds, then opens MainActivity and closes itself. If
 * the image file is missing, an empty view is shown for the same time.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obrovik.enterprisestudy.app.utils.StoragePaths;

import java.io.File;

/**
 * 启动页: shows the splash image the home screen downloaded (kaijitu.png), then opens MainActivity.
 */
public class WelcomeActivity extends Activity {

    private final Handler handler = new Handler();

    /**
     * Runs once from the handler; finish keeps the splash screen out of the back stack.
     */
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        File image = new File(StoragePaths.getKaijituPath(), "kaijitu.png");
        // When no splash image has been downloaded, the ImageView stays empty.
        if (image.exists()) {
            splash.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        }
        setContentView(splash);
        // The delay is 2000 ms.
        handler.postDelayed(openMain, 2000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending Runnable stops MainActivity from opening after this screen was
        // already closed, for example by back.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
