// Stand-in for the Rong IM kit's conversation list fragments (io.rong.imkit.fragment): the
// conversations of the type given by setUri (rong://<package>/subconversationlist?type=group) or
// else by its activity's extra "conversationType" (both as RongIM.startSubConversationList puts
// them; all types without either), newest first, each row drawn by the conversation template
// registered for its type; a tap opens that conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

public class ConversationListFragment extends Fragment {
    private Conversation.ConversationType[] mTypes = {};
    private final List<Conversation> mConversations = new ArrayList<>();
    private BaseAdapter mAdapter;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            mConversations.clear();
            mConversations.addAll(RongIMClient.getInstance().getConversationList(mTypes));
            mAdapter.notifyDataSetChanged();
        }
    };

    private String mType;

    public void setUri(Uri uri) {
        mType = uri.getQueryParameter("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String type = mType != null ? mType : getActivity().getIntent().getStringExtra(RongIM.EXTRA_CONVERSATION_TYPE);
        if (type != null) {
            mTypes = new Conversation.ConversationType[]{Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US))};
        }
        ListView list = new ListView(getActivity());
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mConversations.size();
            }

            @Override
            public Object getItem(int position) {
                return mConversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Conversation c = mConversations.get(position);
                IContainerItemProvider.ConversationProvider p =
                        RongContext.getInstance().getConversationTemplate(c.getConversationType().getName());
                View view = p.newView(parent.getContext(), parent);
                p.bindView(view, position, c);
                return view;
            }
        };
        list.setAdapter(mAdapter);
        // This stub handles only taps, unlike the kit's list, which also opens a long-press menu
        // to pin or delete a conversation.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = mConversations.get(position);
                Group group = RongContext.getInstance().getGroupInfo(c.getTargetId());
                String title = group != null && group.getName() != null ? group.getName() : c.getConversationTitle();
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), title);
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addOnChangeListener(mRefresh);
        mRefresh.run();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeOnChangeListener(mRefresh);
        super.onPause();
    }
}
