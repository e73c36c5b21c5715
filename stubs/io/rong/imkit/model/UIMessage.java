// Stand-in for the Rong IM kit's UIMessage (io.rong.imkit.model): a message as the kit shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message mMessage;

    public UIMessage(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
