/*
 * Loads the URL passed through startActivity into a WebView and copies each page title into the
 * title bar as the chrome client reports it. Back first walks the WebView's history, reload
 * fetches the current page again, and onDestroy stops and destroys the WebView before the activity
 * goes.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;

/**
 * Shows one web page: the terms of use from registration, or the side-menu ad's page. The title
 * bar shows the page's own title.
 */
public class DisclaimerActivity extends BaseAct {

    /**
     * Extra that carries the page address from startActivity to onCreate.
     */
    private static final String INTENT_KEY_URL = "intent_key_disclaimer_url";

    private WebView mWebView;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        ImageView backView = (ImageView) findViewById(R.id.activity_disclaimer_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.activity_disclaimer_title);
        mWebView = (WebView) findViewById(R.id.activity_disclaimer_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Called for each page that loads, so following a link changes the title as well.
                mTitleView.setText(title);
            }
        });
        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        // Without the extra nothing is loaded and the page stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void reLoadData() {
        // Reloads whichever page is current, which after following links may not be the starting
        // URL.
        mWebView.reload();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages opened here before closing the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, DisclaimerActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Any load in progress is stopped before destroy, which has to come last because the
        // WebView cannot be used after it.
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }
}
