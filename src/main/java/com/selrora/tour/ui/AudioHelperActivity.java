/*
 * The typed text flows from mInput through translate into a GET request, and the translated parts
 * of the answer are joined into mResult. onCreate only wires the views: the button starts
 * translate, and a tap on mResult forwards its current text to AudioFullDisplay. A progress dialog
 * opens before each request and closes in the callback's onAfter. Empty input, network errors and
 * answers without parts each end in a short toast and leave the previous result in place.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.bean.TranslateResult;
import com.selrora.tour.bean.base.TranslatePart;
import com.selrora.tour.R;
import com.selrora.tour.constant.URLs;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Travel language helper opened from the city page's microphone: the typed sentence is translated
 * by Baidu's translate API (Chinese to English or the other way, detected by the API), and a tap on
 * the result shows it full screen for the person the traveller talks to.
 */
public class AudioHelperActivity extends BaseAct {

    private static final String TAG = AudioHelperActivity.class.getSimpleName();
    /**
     * Sent as client_id with every translation request.
     */
    private static final String BAIDU_TRANSLATE_CLIENT_ID = "YOUR_BAIDU_API_KEY";

    private EditText mInput;
    private TextView mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_helper);

        ImageView backView = (ImageView) findViewById(R.id.activity_audio_helper_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInput = (EditText) findViewById(R.id.activity_audio_helper_input);
        mResult = (TextView) findViewById(R.id.activity_audio_helper_result);
        mResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mResult.getText().toString();
                // Taps on an empty result are ignored, so the full-screen view never opens blank.
                if (!TextUtils.isEmpty(text)) {
                    AudioFullDisplay.startActivity(AudioHelperActivity.this, text);
                }
            }
        });
        Button translateBtn = (Button) findViewById(R.id.activity_audio_helper_translate);
        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty in
                // translate.
                translate(mInput.getText().toString().trim());
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    private void translate(String text) {
        // For example, "   " trims to "", shows the empty-input toast and sends no request.
        if (TextUtils.isEmpty(text)) {
            T.showShort(baseContext, getString(R.string.audio_helper_empty));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", BAIDU_TRANSLATE_CLIENT_ID);
        params.put("from", "auto");
        params.put("to", "auto");
        try {
            // The request builder adds values to the query as they are, so the text is encoded here.
            params.put("q", URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Returning here also skips the progress dialog, so no dialog is left open without a
            // request to close it.
            return;
        }
        // Shown only after every check has passed, and closed only in onAfter below.
        showProgressDialog(getString(R.string.audio_helper_translating));
        new OkHttpRequest.Builder().url(URLs.URL_GET_TRANSLATE).params(params)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // The dialog is closed here rather than in onError or onResponse, and
                        // neither of those closes it.
                        dissProgressDialog();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        // The previous result stays on screen.
                        T.showShort(baseContext, getString(R.string.audio_helper_failed));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        TranslateResult result = null;
                        // An empty body skips parsing and ends in the failure toast below.
                        if (response != null && response.length() > 0) {
                            result = JsonUtils.fromJson(response, TranslateResult.class);
                        }
                        // An error answer carries no trans_result.
                        if (result == null || result.trans_result == null || result.trans_result.isEmpty()) {
                            T.showShort(baseContext, getString(R.string.audio_helper_failed));
                            return;
                        }
                        // Each part holds one translated segment, joined with line breaks, so
                        // parts "Hello" and "Thank you" give "Hello\nThank you".
                        StringBuilder sb = new StringBuilder();
                        for (TranslatePart part : result.trans_result) {
                            if (sb.length() > 0) {
                                sb.append('\n');
                            }
                            sb.append(part.dst);
                        }
                        // This text is what the tap listener set in onCreate later sends to the
                        // full-screen view.
                        mResult.setText(sb.toString());
                    }
                });
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AudioHelperActivity.class));
    }
}
