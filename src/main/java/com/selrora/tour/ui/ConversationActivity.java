package com.selrora.tour.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.events.RefreshGroupStatusEvent;
import com.selrora.tour.events.RefreshGroupTitleEvent;
import com.selrora.tour.events.StartChatPriceListEvent;
import com.selrora.tour.events.StartRateEvent;
import com.selrora.tour.jobs.RefreshGroupJob;

import de.greenrobot.event.EventBus;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * Rong conversation screen, opened by RongIM.startGroupChat with a data Uri such as
 * rong://com.selrora.tour/conversation/group?targetId=ID&title=TITLE. It shows the chat, keeps
 * the group's title and status up to date, and opens the rating or renewal screen when a command
 * message of this chat is tapped. SubConversationListActivity extends it without a targetId, and
 * then none of the chat parts are set up.
 */
public class ConversationActivity extends BaseAct {

    /**
     * The group or user this chat is with; null on the conversation list.
     */
    protected String mTargetId;
    private TextView mTitleView;
    private TextView mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_activity);
        EventBus.getDefault().register(this);

        ImageView backView = (ImageView) findViewById(R.id.conversation_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.conversation_title);
        mStatusView = (TextView) findViewById(R.id.conversation_status);

        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }
        mTargetId = data.getQueryParameter("targetId");
        String title = data.getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        if (mTargetId == null) {
            return;
        }
        ConversationFragment fragment = new ConversationFragment();
        fragment.setUri(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.conversation_container, fragment).commit();
        // Group chats fetch their title and chat status; the answers come back as events below.
        if ("group".equals(data.getLastPathSegment())) {
            App.getApp().getJobManager().addJob(new RefreshGroupJob(mTargetId));
        }
    }

    @Override
    public void reLoadData() {

    }

    public void onEventMainThread(RefreshGroupTitleEvent event) {
        if (mTargetId != null && mTargetId.equals(event.group_id) && !TextUtils.isEmpty(event.title)) {
            mTitleView.setText(event.title);
        }
    }

    /**
     * A chat still waiting for a guide or already ended says so under the title; otherwise the
     * line is hidden.
     */
    public void onEventMainThread(RefreshGroupStatusEvent event) {
        if (mTargetId == null || !mTargetId.equals(event.group_id)) {
            return;
        }
        if ("WAIT_CHAT".equals(event.status)) {
            mStatusView.setText(R.string.conversation_status_wait_chat);
            mStatusView.setVisibility(View.VISIBLE);
        } else if ("CHAT_END".equals(event.status)) {
            mStatusView.setText(R.string.conversation_status_chat_end);
            mStatusView.setVisibility(View.VISIBLE);
        } else {
            mStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted by DisplayMessageProvider when a rating command of this chat is tapped.
     */
    public void onEventMainThread(StartRateEvent event) {
        if (mTargetId != null && mTargetId.equals(event.group_id)) {
            SayChatActivity.startActivity(this, event.group_id);
        }
    }

    /**
     * Posted by DisplayMessageProvider with the renewal prices of this chat.
     */
    public void onEventMainThread(StartChatPriceListEvent event) {
        if (mTargetId != null && mTargetId.equals(event.group_id) && event.list != null) {
            RenewChatActivity.startActivity(this, event.list, event.group_id, event.memo);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
