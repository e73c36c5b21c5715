/*
 * Re-registers the SDK image message item unchanged except for its tag, which hides upload
 * progress and the sender name in summaries.
 */
package com.selrora.tour.rongext;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showProgress = false, showSummaryWithName = false)
public class MyImageMessageItemProvider extends ImageMessageItemProvider {
}
