package com.selrora.tour.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.selrora.tour.constant.Constants;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A stable id for this install: made once from ANDROID_ID (or at random when there is none) and
 * kept in preferences under Constants.DEVICE_UUID.
 */
public class DeviceUuidFactory {

    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    String saved = PreferenceUtils.getPrefString(context, Constants.DEVICE_UUID, null);
                    if (!TextUtils.isEmpty(saved)) {
                        uuid = UUID.fromString(saved);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // 9774d56d682e549c is the id many old devices share, so it is not used.
                        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        PreferenceUtils.setPrefString(context, Constants.DEVICE_UUID, uuid.toString());
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
