/*
 * Conversation screen subclass that sets its own layout and shows a back button that closes the
 * activity.
 */
package com.selrora.tour.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selrora.tour.R;

import io.rong.imlib.model.Conversation;

/**
 * 子会话列表
 */
public class SubConversationListActivity extends ConversationActivity {

    ImageView mBackView;
    private static final String TAG = SubConversationListActivity.class.getSimpleName();
    /**
     * 聊天类型
     */
    private Conversation.ConversationType mConversationType;
    /**
     * 被聊人id
     */
    private String targetId;
    private String targetIds;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the parent's onCreate, so this layout is the one the activity ends up showing.
        setContentView(R.layout.rong_groups_activity);
        mBackView = (ImageView) findViewById(R.id.activity_conversationlist_back);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
