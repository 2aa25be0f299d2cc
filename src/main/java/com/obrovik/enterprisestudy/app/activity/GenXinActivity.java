/*
 * Offers an app update described by the "versionBean" extra. It shows the new version number and
 * its notes. Its update button opens the download address through the system. When the update is
 * forced, the back arrow, the cancel button and the back key are disabled, and the screen stays
 * open after the download starts. With no extra, it shows only the title, and the update button
 * does nothing.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.bean.w_Bean.VersionResult;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

/**
 * App update offer (extra "versionBean"): shows the new version and its notes, and hands the APK
 * address to the system. A forced update (qiangzhigengxin 1) cannot be put off.
 */
public class GenXinActivity extends BaseActivity {
    private VersionResult version;
    /**
     * True only when a version was passed and its qiangzhigengxin flag is 1.
     */
    private boolean forced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_genxin);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        version = (VersionResult) getIntent().getSerializableExtra("versionBean");
        forced = version != null && version.getQiangzhigengxin() == 1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("版本更新");
        // Hides both ways out of the screen for a forced update, which leaves only the update
        // button.
        if (forced) {
            titleBar.getLeftImage().setVisibility(View.GONE);
            findViewById(R.id.cancel_tv).setVisibility(View.GONE);
        }
        if (version != null) {
            ((TextView) findViewById(R.id.version_tv)).setText("发现新版本 " + version.getNewversion());
            ((TextView) findViewById(R.id.content_tv)).setText(version.getNewcontent());
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.update_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a version or a download address, the click is ignored.
                if (version == null || version.getNewandroidurl() == null) {
                    return;
                }
                // ACTION_VIEW passes the address to whatever app on the device handles it, such as
                // a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getNewandroidurl())));
                // A forced update keeps this screen open, so the user cannot get past it.
                if (!forced) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while the update is forced.
        if (!forced) {
            super.onBackPressed();
        }
    }
}
