/*
 * Shows a web page whose address and share flag come from a CityMainPageShare passed in the launch
 * intent. The share icon is visible only when the flag reads "true", ignoring case. The WebView
 * runs JavaScript with zoom and caching enabled, and a private client reports each page load to
 * the base activity's success or failure handlers. reLoadData reloads the current page after
 * switching the base activity's loading state, and onDestroy stops and destroys the WebView.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selrora.tour.R;
import com.selrora.tour.bean.CityMainPageShare;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.UIUtils;

public class ShareWebViewActivity extends BaseAct
        implements    View.OnClickListener {
    private Context mContext;

    //Activity相关
    private static final  String TAG = ShareWebViewActivity.class.getSimpleName();

    private WebView mWebView;
    private ImageView mShare;//分享
    /**
     * Stays false when no share data arrives, so the share icon is hidden.
     */
    private boolean isShare = false;
    private CityMainPageShare mPageShare;
    private String mUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_web_view);
        mContext = this;
        loadingView();

        Intent intent = getIntent();
        if (intent != null){
            // startActivity adds this extra only for a non-null share object; without it mUrl
            // stays null.
            mPageShare = (CityMainPageShare)intent.getSerializableExtra("intent_key_share_web_page_share");
            LogUtils.e(TAG,"mainPageShare="+mPageShare);
            if(mPageShare!=null){
                isShare =mPageShare.share.equalsIgnoreCase("true");
                mUrl = mPageShare.url;
            }
        }
        ImageView imgBack = (ImageView) findViewById(R.id.activity_share_web_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShare  = (ImageView) findViewById(R.id.activity_share_web_img_share);
        mShare.setOnClickListener(this);

        if(isShare){
            mShare.setVisibility(View.VISIBLE);
        }else{
            mShare.setVisibility(View.GONE);
        }
        mWebView = (WebView) findViewById(R.id.activity_share_web_view);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDisplayZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        UIUtils.enableWebViewAppcached(mWebView);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(mUrl + "");
    }

    @Override
    public void reLoadData() {
        reLoadingView();
        mWebView.reload();
    }

    @Override
    public void onClick(View v) {
        if (v == null)return;
        switch (v.getId()) {
            case R.id.activity_share_web_img_share:
                break;
        }
    }
    /**
     * Tracks whether the current page load failed. It is reset when a page starts and set by
     * onReceivedError, so onPageFinished, which WebView still calls after an error, does not
     * report success.
     */
    private boolean isError;

    private class MyWebViewClient  extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads the requested url. Returning false lets the WebView load the
            // requested page itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isError)
            {
                onLoadSuccess(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            // Reports the failure immediately; the following onPageFinished then skips
            // onLoadSuccess because isError is set.
            onLoadFailture(view);
        }
    }

    public static void startActivity(Activity c,CityMainPageShare pageShare) {
        Intent intent = new Intent();
        intent.setClass(c, ShareWebViewActivity.class);
        if(pageShare!=null){
            intent.putExtra("intent_key_share_web_page_share",pageShare);
        }
        c.startActivity(intent);
        c.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before the activity's own teardown, so no
        // page work continues against a finished screen.
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }
}
