// Stand-in for the umeng update SDK (com.umeng.update.UmengUpdateAgent): there is no update
// service here, so the check does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
