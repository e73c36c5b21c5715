// Stand-in for the Rong IM kit's VoiceMessageItemProvider (io.rong.imkit.widget.provider): shows a
// voice message with its length; a click plays it.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private MediaPlayer mPlayer;

    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(0xffe8e8e8);
        return view;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ((TextView) v).setText("\u25b6 " + content.getDuration() + "\"");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        // Each click releases any clip playing and starts this one from the start, even when it is
        // the same clip; the Rong kit's provider stops a clip that is clicked while it plays.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(view.getContext(), content.getUri());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
