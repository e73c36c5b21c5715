/*
 * Shows a piece of text full screen and closes when the root layout is tapped. Callers go through
 * startActivity, which passes the text in an intent extra that onCreate reads back under the same
 * key.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.R;

/**
 * 显示全部内容
 */
public class AudioFullDisplay extends BaseAct {

    //root layout
    private RelativeLayout rootLayout;
    //显示内容
    private TextView txtDispaly;

    private String content;

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_full_display);

        rootLayout = (RelativeLayout)findViewById(R.id.audio_full_display_root_layout);
        txtDispaly = (TextView)findViewById(R.id.audio_full_display_content);

        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one written in startActivity; a caller that starts this
            // screen without the extra leaves content null.
            content = intent.getStringExtra("intent_key_audio_full_display_content");
        }

        if (txtDispaly != null) {
            txtDispaly.setText(content + "");
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 启动Activity
     * @param activity 页面
     * @param contentStr 要显示的内容
     */
    public static void startActivity(Activity activity,String contentStr) {
        if (activity != null) {
            Intent intent = new Intent(activity,AudioFullDisplay.class);
            if (!TextUtils.isEmpty(contentStr)) {
                intent.putExtra("intent_key_audio_full_display_content",contentStr);
            }

            activity.startActivity(intent);
        }

    }
}
