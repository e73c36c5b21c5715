/*
 * Shows one URL in a WebView with JavaScript enabled, under a bar with a back button and a title.
 * The title is taken from the intent when one is given; otherwise each page title the WebView
 * reports replaces it. Back first walks the page history, and the WebView is stopped and destroyed
 * with the activity.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Recomment;

/**
 * Plain web page with a title bar: a scenic spot's reservation page or a home recommendation.
 * Without a title from the caller, the page's own title is shown.
 */
public class WebViewActivity extends BaseAct {

    private static final String INTENT_KEY_TITLE = "intent_key_web_view_title";
    private static final String INTENT_KEY_URL = "intent_key_web_view_url";

    private WebView mWebView;
    private TextView mTitleView;
    /**
     * Set once in onCreate; when false, onReceivedTitle keeps the bar in step with the loaded
     * page.
     */
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ImageView backView = (ImageView) findViewById(R.id.activity_web_view_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.activity_web_view_title);
        String title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) {
            mTitleView.setText(title);
        }
        mWebView = (WebView) findViewById(R.id.activity_web_view_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!hasTitle) {
                    mTitleView.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        // With no URL the page stays blank, and the bar shows the caller's title, if there is one.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void reLoadData() {
        // Reloads the current page, which may differ from the starting URL after navigation.
        mWebView.reload();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the pages visited inside the WebView before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * title may be null: the page's own title is shown then.
     */
    public static void WebViewIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_URL, url);
        context.startActivity(intent);
    }

    public static void webViewIntent(Context context, Recomment recomment) {
        // Passes the recommendation's own title, so an empty one falls back to the page title.
        WebViewIntent(context, recomment.getTitle(), recomment.getUrl());
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView released before the activity's own teardown.
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }
}
