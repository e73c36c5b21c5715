// Stand-in for the Rong IM SDK's ImageMessage (io.rong.message): an image message, JSON
// {"thumbUri","localUri"}.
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

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    private Uri mThumUri;
    private Uri mLocalUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.mThumUri = thumUri;
        m.mLocalUri = localUri;
        return m;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mThumUri = parse(json.optString("thumbUri", null));
            mLocalUri = parse(json.optString("localUri", null));
        } catch (JSONException e) {
            // leaves both null
        }
    }

    private static Uri parse(String s) {
        return s == null ? null : Uri.parse(s);
    }

    public Uri getThumUri() {
        return mThumUri;
    }

    public Uri getLocalUri() {
        return mLocalUri;
    }

    /**
     * Writes both URIs as strings; the SDK's ImageMessage sends the thumbnail itself,
     * base64-encoded under "content", with the uploaded image's remote URI.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("thumbUri", mThumUri == null ? null : mThumUri.toString());
            json.put("localUri", mLocalUri == null ? null : mLocalUri.toString());
        } catch (JSONException e) {
            // String values are always accepted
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

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(ParcelUtils.readFromParcel(source).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
