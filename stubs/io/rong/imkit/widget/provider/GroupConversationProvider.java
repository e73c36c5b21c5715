// Stand-in for the Rong IM kit's GroupConversationProvider (io.rong.imkit.widget.provider): a
// conversation list row with the group's name, unread count and latest message.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "group")
public class GroupConversationProvider extends IContainerItemProvider.ConversationProvider {

    /**
     * Rows have no portrait and no time of the latest message in this stub, and the unread count
     * is added to the title text, unlike the kit's row, which shows both and puts the count in a
     * badge.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(title);
        row.addView(new TextView(context));
        return row;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindView(View v, int position, Conversation conversation) {
        LinearLayout row = (LinearLayout) v;
        RongContext rc = RongContext.getInstance();
        String title = conversation.getConversationTitle();
        Group group = rc.getGroupInfo(conversation.getTargetId());
        if (group != null && group.getName() != null) {
            title = group.getName();
        }
        if (title == null) {
            title = conversation.getTargetId();
        }
        if (conversation.getUnreadMessageCount() > 0) {
            title += " (" + conversation.getUnreadMessageCount() + ")";
        }
        ((TextView) row.getChildAt(0)).setText(title);

        CharSequence summary = "";
        Message latest = conversation.getLatestMessage();
        if (latest != null) {
            IContainerItemProvider.MessageProvider p = rc.getMessageTemplate(latest.getContent().getClass());
            if (p != null) {
                summary = p.getContentSummary(latest.getContent());
                ProviderTag tag = p.getClass().getAnnotation(ProviderTag.class);
                UserInfo sender = rc.getUserInfo(latest.getSenderUserId());
                if (tag.showSummaryWithName() && sender != null && sender.getName() != null) {
                    summary = sender.getName() + ": " + summary;
                }
            }
        }
        ((TextView) row.getChildAt(1)).setText(summary);
    }
}
