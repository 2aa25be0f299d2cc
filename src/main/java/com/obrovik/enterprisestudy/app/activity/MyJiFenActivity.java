/*
 * Shows the page named by the "title" and "url" intent extras in a WebView. initData finds the
 * views and initViews reads the extras; initListeners uses both, so it must run after them. Links
 * away from the app's backend open in the browser when the starting page is on that backend. The
 * back button and the left title area step back at most one page, then close the screen.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.widget.ProgressBarView;
import com.orhanobut.logger.Logger;

/**
 * 我的积分
 */
@SuppressWarnings("deprecation")
public class MyJiFenActivity extends BaseActivity {
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private WebView webView;
    private Intent intent;
    private String title;
    private String url;
    private TextView titleView;
    private static final String TAG2 = "";
    private ProgressBarView loadingView;
    /**
     * Set when a link is loaded inside the WebView and cleared by one back step. For example, load
     * A, tap to B, tap to C, then press back: the view goes back to B and the flag is cleared, so
     * the next back press finishes the activity.
     */
    private boolean navigated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the superclass's
        // onCreate finds it.
        setContentView(R.layout.activity_myjifen);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.title);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        webView = (WebView) findViewById(R.id.wb);
    }

    @Override
    protected void initViews() {
        intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        Logger.t(TAG2).d(url);
    }

    @Override
    protected void initListeners() {
        titleView.setText(title);

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });

        loadingView = (ProgressBarView) findViewById(R.id.wb_loading);
        // Turns on JavaScript and DOM storage and turns off saving passwords and form data.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // The file bridge is only for the app's own pages, and links away from them open in the browser.
        if (isAppPage(url)) {
            webView.addJavascriptInterface(new JsFileBridge(MyJiFenActivity.this), "android");
        }
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Hides the loading indicator as soon as the new page's content first becomes
                // visible.
                loadingView.getHide();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Allows network images once each page has finished loading.
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // MyJiFenActivity.this.url is the starting page, not the link. Only when the start
                // is an app page are outside links sent to an ACTION_VIEW intent; returning true
                // keeps the WebView from loading them.
                if (isAppPage(MyJiFenActivity.this.url) && !isAppPage(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Marks a step in history so that back returns to the previous page.
                navigated = true;
                view.loadUrl(url);
                return false;
            }
        });

        if (!"".equals(url)) {
           loadUrl();
        } else {
            loadingView.getHide();
        }

        // Consuming the long click suppresses the WebView's default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Opens WebActivity with a URL built from the session's auth code.
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJiFenActivity.this, WebActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", UrlBuilder.build(TDApp.userSession.getAuthCode()));
                startActivity(intent);
            }
        });
    }


    /**
     * Whether the page is served by the app's own backend (same scheme, host and port).
     */
    private static boolean isAppPage(String page) {
        if (page == null) {
            return false;
        }
        Uri uri = Uri.parse(page), backend = Uri.parse(UrlBuilder.BASE_URL);
        return TextUtils.equals(uri.getScheme(), backend.getScheme()) && TextUtils.equals(uri.getHost(), backend.getHost())
                && uri.getPort() == backend.getPort();
    }

    /**
     * runOnUiThread runs the load at once on the UI thread, or posts it there from any other
     * thread.
     */
    public void loadUrl() {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               webView.loadUrl(url);
           }
       });
    }


    /**
     * Walks back only one page, then finishes on the next press; see navigated.
     */
    public void goBackOrFinish() {
        if (navigated) {
            webView.goBack();
            navigated = false;
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and consumed, so it takes the same path as onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
