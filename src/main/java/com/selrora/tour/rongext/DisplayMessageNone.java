/*
 * Carries a custom chat message holding a group id, text and subtype. It converts the message to
 * UTF-8 JSON for sending and to a Parcel for passing between Android components. The byte-array
 * constructor rebuilds what encode produces, and the Parcel constructor rebuilds what
 * writeToParcel produces. The three-argument constructor builds a message to send.
 */
package com.selrora.tour.rongext;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "APP:DISPLAY_BAO", flag = 0)
public class DisplayMessageNone extends MessageContent {

    public String groupId;  // 群ID
    public String content;  // 内容
    public int subtype;


    /**
     * Parse failures are swallowed, so bad or partial JSON yields a message whose missing fields
     * stay null or zero.
     */
    public DisplayMessageNone(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("groupId")) {
                groupId = jsonObj.getString("groupId");
            }
            if (jsonObj.has("content")) {
                content = jsonObj.getString("content");
            }
            if (jsonObj.has("subtype")) {
                // The byte cast wraps values outside -128..127, so a sent subtype of 300 reads
                // back as 44.
                subtype = (byte) jsonObj.getInt("subtype");
            }


        } catch (JSONException e) {
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them: groupId, content, subtype.
     * Changing one order without the other mixes up the fields.
     */
    public DisplayMessageNone(Parcel in) {
        groupId = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        subtype = ParcelUtils.readIntFromParcel(in);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null value removes the key rather than storing it, and decoding then leaves that
            // field null.
            jsonObj.put("groupId", groupId);
            jsonObj.put("content", content);
            jsonObj.put("subtype", subtype);
        } catch (JSONException e) {
        }
        byte[] bytes = null;
        try {
            bytes = jsonObj.toString().getBytes("UTF-8");
            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Reached only when UTF-8 encoding is unavailable.
        return null;
    }


    public DisplayMessageNone(String groupId, String content, int subtype) {
        this.groupId = groupId;
        this.content = content;
        this.subtype = subtype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, subtype);
    }

    public static final Parcelable.Creator<DisplayMessageNone> CREATOR = new Parcelable.Creator<DisplayMessageNone>() {

        @Override
        public DisplayMessageNone createFromParcel(Parcel source) {
            return new DisplayMessageNone(source);
        }

        @Override
        public DisplayMessageNone[] newArray(int size) {
            return new DisplayMessageNone[size];
        }
    };


}
