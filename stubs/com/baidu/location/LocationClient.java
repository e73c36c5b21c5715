// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), as a device: the fix
// comes from the system property baidu.location ("lat,lng"); without it, from the coordinates the
// app last stored (SharedPreferences "LocationInfo"); with neither there is no fix. The fix goes
// to the registered listeners on the main thread, on start() and on requestLocation().
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        final BDLocation fix = currentFix();
        if (fix == null) {
            return 2;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(mListeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }

    private BDLocation currentFix() {
        String setting = System.getProperty("baidu.location");
        String lat = null, lng = null;
        if (setting != null && setting.contains(",")) {
            lat = setting.substring(0, setting.indexOf(','));
            lng = setting.substring(setting.indexOf(',') + 1);
        } else {
            SharedPreferences sp = mContext.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
            lat = sp.getString("intent_key_mineLocation_lat", null);
            lng = sp.getString("intent_key_MineLocation_lng", null);
        }
        try {
            return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
