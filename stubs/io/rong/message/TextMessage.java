// Stand-in for the Rong IM SDK's TextMessage (io.rong.message): a text message, JSON {"content"}.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String mContent;

    public static TextMessage obtain(String content) {
        TextMessage m = new TextMessage();
        m.mContent = content;
        return m;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        try {
            mContent = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("content", null);
        } catch (JSONException e) {
            mContent = null;
        }
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Only "content" is written; the SDK's TextMessage also encodes its extra field.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", mContent);
        } catch (JSONException e) {
            // a String value is always accepted
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, mContent);
    }

    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return obtain(ParcelUtils.readFromParcel(source));
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
