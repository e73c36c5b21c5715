// Stand-in for com.sea_monster.common.ParcelUtils (bundled with the Rong IM SDK): writes and reads
// message fields to and from a Parcel, null strings included.
package com.sea_monster.common;

import android.os.Parcel;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }
}
