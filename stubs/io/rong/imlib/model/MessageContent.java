// Stand-in for the Rong IM SDK's MessageContent (io.rong.imlib.model): the body of a chat
// message; a type carries a @MessageTag and a constructor taking what encode() gives.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
