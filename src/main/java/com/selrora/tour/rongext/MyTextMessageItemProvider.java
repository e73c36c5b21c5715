/*
 * Re-registers the SDK text message item with a tag that leaves the sender name out of the
 * conversation summary.
 */
package com.selrora.tour.rongext;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class,showSummaryWithName = false)
public class MyTextMessageItemProvider extends TextMessageItemProvider {
}
