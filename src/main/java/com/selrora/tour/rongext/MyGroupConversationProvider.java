/*
 * Registers the SDK's stock group conversation item for the "group" type, with portraitPosition
 * set to 1.
 */
package com.selrora.tour.rongext;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.GroupConversationProvider;

@ConversationProviderTag(conversationType = "group", portraitPosition = 1)
public class MyGroupConversationProvider extends GroupConversationProvider {
}
