// Stand-in for the Rong IM SDK's VoiceMessage (io.rong.message): a recorded voice clip, JSON
// {"uri","duration"} (duration in seconds).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends MessageContent {
    private Uri mUri;
    private int mDuration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage();
        m.mUri = uri;
        m.mDuration = duration;
        return m;
    }

    private VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String uri = json.optString("uri", null);
            mUri = uri == null ? null : Uri.parse(uri);
            mDuration = json.optInt("duration");
        } catch (JSONException e) {
            // leaves the defaults
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Sends the file's URI and the length; the SDK's VoiceMessage carries the recorded audio
     * itself, base64-encoded under "content", beside "duration".
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", mUri == null ? null : mUri.toString());
            json.put("duration", mDuration);
        } catch (JSONException e) {
            // plain values are always accepted
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, new String(encode(), StandardCharsets.UTF_8));
    }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(ParcelUtils.readFromParcel(source).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
