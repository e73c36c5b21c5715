/*
 * Acts as a pass-through screen that hands chat navigation to RongIM and then closes itself. A
 * fresh launch and a relaunch both go through onNewIntent, which picks the target from the intent:
 * a group chat when the "pathsegment" extra is "gconversation", or the group sub-conversation list
 * when the intent data ends in "conversationlist".
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrora.tour.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 会话界面。
 */
public class ConversationListActivity extends BaseAct {

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        Intent intent = getIntent();
        // Routing the launch intent here lets the first start and later re-deliveries share one
        // dispatch path.
        onNewIntent(intent);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String mPathSegment =  intent.getStringExtra("pathsegment");
        if( mPathSegment!=null){
            if (mPathSegment.equals("gconversation")) {
                RongIM.getInstance()
                        .startGroupChat(this, intent.getStringExtra("groupid"), intent.getStringExtra("groupname"));
            }
        }else  if (intent.getData().getLastPathSegment().equals("conversationlist")) {
            if (RongIM.getInstance() != null)
                RongIM.getInstance().startSubConversationList(baseContext, Conversation.ConversationType.GROUP);
        }
        // Reached on every branch, including intents that match neither case, so this screen does
        // not stay open after dispatching.
        finish();
    }

    /**
     * Sets the extras that onNewIntent checks first, so this entry leads to the group chat for the
     * given id and name.
     */
    public static void startActivity(Activity c,String groupid,String groupname){
        Intent intent = new Intent(c,ConversationListActivity.class);
        intent.putExtra("pathsegment","gconversation");
        intent.putExtra("groupid",groupid);
        intent.putExtra("groupname",groupname);
        c.startActivity(intent);
    }

}
