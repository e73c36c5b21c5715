// Stand-in for the Rong IM SDK's Group (io.rong.imlib.model): a group's id, name and picture.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String mId;
    private final String mName;
    private final Uri mPortraitUri;

    public Group(String id, String name, Uri portraitUri) {
        mId = id;
        mName = name;
        mPortraitUri = portraitUri;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Uri getPortraitUri() {
        return mPortraitUri;
    }
}
