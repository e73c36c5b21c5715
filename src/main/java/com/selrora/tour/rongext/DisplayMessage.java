package com.selrora.tour.rongext;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server command shown in a group chat and rendered by DisplayMessageProvider: subtype 1 asks
 * for a rating, any other subtype offers to renew the chat. Same JSON as DisplayMessageNone
 * (groupId, content, subtype), but under its own tag and flag 3, so it is stored and counted
 * (DisplayMessageNone's flag 0 is neither).
 */
@MessageTag(value = "APP:DISPLAY", flag = 3)
public class DisplayMessage extends MessageContent {

    public String groupId;  // 群ID
    public String content;  // 内容
    public int subtype;

    /**
     * Missing keys and malformed JSON leave fields at their defaults (null, 0).
     */
    public DisplayMessage(byte[] data) {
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
                subtype = jsonObj.getInt("subtype");
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Read order must match writeToParcel: groupId, content, subtype.
     */
    public DisplayMessage(Parcel in) {
        groupId = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        subtype = ParcelUtils.readIntFromParcel(in);
    }

    public DisplayMessage(String groupId, String content, int subtype) {
        this.groupId = groupId;
        this.content = content;
        this.subtype = subtype;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("groupId", groupId);
            jsonObj.put("content", content);
            jsonObj.put("subtype", subtype);
        } catch (JSONException e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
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

    public static final Parcelable.Creator<DisplayMessage> CREATOR = new Parcelable.Creator<DisplayMessage>() {

        @Override
        public DisplayMessage createFromParcel(Parcel source) {
            return new DisplayMessage(source);
        }

        @Override
        public DisplayMessage[] newArray(int size) {
            return new DisplayMessage[size];
        }
    };
}
