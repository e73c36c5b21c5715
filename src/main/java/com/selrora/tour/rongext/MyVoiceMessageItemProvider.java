/*
 * Re-registers the SDK voice message item with a tag that omits the sender name from summaries.
 * The constructor only passes the context to the superclass.
 */
package com.selrora.tour.rongext;

import android.content.Context;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class,showSummaryWithName = false)
public class MyVoiceMessageItemProvider extends VoiceMessageItemProvider
{

    public MyVoiceMessageItemProvider(Context context) {
        super(context);
    }
}
