/*
 * App is the Application subclass that each process of the app starts with, and a process-wide
 * singleton reached through getApp. onCreate configures HTTP, image loading, the local database,
 * the job queue, login state, location updates and IM, in that order. Location fixes flow from
 * BaiduLocationLister into updateLocationData, which writes the static lat/lng fields and
 * SharedPreferences, and getHttpHeaders reads them back for every request. The class also keeps
 * in-memory caches that are lazily reloaded from preferences, plus plain session values that live
 * only as long as the process.
 */
package com.selrora.tour;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.Profile;
import com.selrora.tour.bean.base.GeoHashCache;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.constant.MapIcon;
import com.selrora.tour.db.DaoMaster;
import com.selrora.tour.db.DaoSession;
import com.selrora.tour.rongext.DisplayMessageProvider;
import com.selrora.tour.rongext.MyGroupConversationProvider;
import com.selrora.tour.rongext.MyImageMessageItemProvider;
import com.selrora.tour.rongext.MyTextMessageItemProvider;
import com.selrora.tour.rongext.MyVoiceMessageItemProvider;
import com.selrora.tour.util.FileUtils;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.UIUtils;
import com.path.android.jobqueue.JobManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpClientManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.ipc.RongExceptionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class App extends MultiDexApplication {

    private static final String TAG = App.class.getSimpleName();

    /**
     * 40 * 1024 * 1024 = 41,943,040 bytes, passed as discCacheSize in initImageLoader; the disk
     * cache object built by createDiskCache carries its own 50 MiB limit.
     */
    public final static int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;

    /**
     * 设备支持的heap大小，单位是字节
     */
    private final static int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /**
     * Computed once at class load, for example a 256 MB heap gives a 64 MB LRU memory cache for
     * the image loader.
     */
    public final static int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    /**
     * Assigned at the start of onCreate; getApp returns null before that.
     */
    private static App app;

    // 网络请求
    private RequestQueue mRequestQueue;

    // 微信sdk接口
    public IWXAPI wxApi;

    // 缓存地理位置信息
    private Map<String, GeoHashCache> mGeoCache = new HashMap<>();

    // 缓存图片path到md5 hash的map
    private Map<String, String> mImageToMd5hash = new HashMap<>();

    // 当前位置的经纬度
    public static Double mLocationLat = 0.0;
    /**
     * Zero means no fix has arrived yet; getHttpHeaders then falls back to the coordinates saved
     * in preferences.
     */
    public static Double mLocationLng = 0.0;
    // 模拟位置的经纬度
    public static Double mSimulationLocationLat = 0.0;
    /**
     * While either simulated value is non-zero, updateLocationData replaces every real fix with
     * these coordinates.
     */
    public static Double mSimulationLocationLng = 0.0;

    // 百度定位，获取当前地理位置
    public LocationClient mLocationClient = null;
    // 当前定位的位置信息
    public Location mLocation;

    // 本地对象关系映射的session
    private DaoSession daoSession;
    // 任务队列
    private JobManager jobManager;

    // 百度定位结果回调
    private class BaiduLocationLister implements BDLocationListener {
        /**
         * Invoked by the LocationClient on each fix; a null result is dropped so the previous
         * coordinates stay.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null != bdLocation) {
                App.this.updateLocationData(bdLocation);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initImageLoader(getApp()) below and before anything calls getApp
        // during startup.
        app = this;
        ImIsConnecting = false;
        AppIsActive = true;

        LogUtils.isDebug = true;

        // Sets a 30-second connect timeout on the shared OkHttp client used by
        // OkHttpClientManager.
        OkHttpClientManager.getInstance().getOkHttpClient().setConnectTimeout(30, TimeUnit.SECONDS);

        //应用程序的屏幕宽度，用于网络请求头
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, sent as the DeviceWidth header by getHttpHeaders.
        appDeviceWidth = wm.getDefaultDisplay().getWidth();

        //应用bundle ID，对服务端暴露的header
        appBundleID = getPackageName();

        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("WECHAT_APP_ID");//注册到微信

        // The image loader is configured here, before loadPoiIcon starts its background loads.
        initImageLoader(getApp());

        // 初始化fresco的配置项
        Fresco.initialize(getApplicationContext());

        // Restores the geo cache from the "geo_hash" JSON preference; if it is empty the map stays
        // empty and getGeoCache retries later.
        if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(getApplicationContext(), "geo_hash", "")))
            mGeoCache = JsonUtils.parseToMap(PreferenceUtils.getPrefString(getApplicationContext(), "geo_hash", ""), GeoHashCache.class);
        jobManager = new JobManager(this);

        // Opens or creates "tour.db" synchronously during startup; the resulting session is shared
        // through getDaoSession.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "tour.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        // These session values are not persisted, so each process start begins from zero or empty.
        RoadBookID = 0;
        ImUnreadCount = 0;
        MyImToken = "";

        MyImIsConnect = false;

        IsDevMode = false;

        // Runs before any request can be built, so the Authorization header reflects the stored
        // login from the start.
        initLoginInfo();

        setMyCoin("0");
        setNeedRefreshCoin(false);

        // The first fix arrives asynchronously, so early headers use the coordinates saved by an
        // earlier run.
        startBestLocation();
        loadPoiIcon();

        // Rong融云相关设置
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
            "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {

            // onCreate runs in every process of the app; IM is initialised only in the main
            // process or the "io.rong.push" process, and any other process skips it.
            RongIM.init(this);

            // Listeners, the crash handler and the message templates are installed only in the
            // process named "com.selrora.tour", not in the push process.
            if ("com.selrora.tour".equals(getCurProcessName(getApplicationContext()))) {

                RongCloudEvent.init(this);
                RongCloudEvent.getInstance().setOtherListener();

                // Replaces the uncaught exception handler for the whole process.
                Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(this));
                // A failure while registering templates is printed and startup carries on without
                // them.
                try {
                    // 消息模板 - 添加自定义消息文本提示
                    RongIM.registerMessageTemplate(new DisplayMessageProvider());
                    RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
                    RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
                    RongIM.registerMessageTemplate(new MyVoiceMessageItemProvider(this));
                    // 会话模板
                    RongIM.getInstance().registerConversationTemplate(new MyGroupConversationProvider());//对话框群消息
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 设定http request header
     *
     * @return
     */
    public Map<String, String> getHttpHeaders() {
        // A fresh map is built on each call, so callers may add to it without affecting later
        // requests.
        Map<String, String> mHttpHeaders = new HashMap<>();

        mHttpHeaders.put("DeviceWidth", "" + appDeviceWidth);
        mHttpHeaders.put("Bundle-Id", appBundleID);

        // The Double is unboxed and compared with zero; with no live fix, the latitude saved by
        // FileUtils is sent instead.
        if (mLocationLat == 0) {
            mHttpHeaders.put("Latitude", FileUtils.getLatFromSp(getApp()));
        } else {
            mHttpHeaders.put("Latitude", String.valueOf(mLocationLat));
        }

        if (mLocationLng == 0) {
            mHttpHeaders.put("Longitude", FileUtils.getLngFromSp(getApp()));
        } else {
            mHttpHeaders.put("Longitude", String.valueOf(mLocationLng));
        }
        // Authorization is added only for a non-empty auth code other than "0"; the placeholder
        // set by initLoginInfo has an empty code, so logged-out requests carry no such header.
        if (AccountData.getInstance() != null && AccountData.getInstance().getLoginRes() != null
                && !TextUtils.isEmpty(AccountData.getInstance().getLoginRes().authCode)
                && !AccountData.getInstance().getLoginRes().authCode.equals("0")) {

            mHttpHeaders.put("Authorization", AccountData.getInstance().getLoginRes().authCode);
        }

        return mHttpHeaders;
    }

    //获取当前的进程的名字
    public static String getCurProcessName(Context context) {

        // Scans the running processes for this pid and returns null when none matches; the
        // equality checks in onCreate then evaluate to false.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    /**
     * Also overwrites the current coordinates and persists them, for example (31.2, 121.5) stays
     * in effect even after a real fix at (30.0, 120.0); passing (0, 0) lets real fixes through
     * again.
     */
    public void setSimulationLocationLatLng(Double lat, Double lng){
        mSimulationLocationLat = lat;
        mSimulationLocationLng = lng;
        mLocationLat = mSimulationLocationLat;
        mLocationLng = mSimulationLocationLng;

        // 保存到SharedPreferences
        FileUtils.saveLatToSP(getApplicationContext(), String.valueOf(mLocationLat));
        FileUtils.saveLngToSP(getApplicationContext(), String.valueOf(mLocationLng));
    }

    public Double getSimulationLocationLat(){
        return mSimulationLocationLat;
    }

    public Double getSimulationLocationLng(){
        return mSimulationLocationLng;
    }

    /**
     * Created in onCreate, so it is null before the application has started.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    public JobManager getJobManager() {
        return jobManager;
    }


    // 以下是一般变量的保存Begin
    private int ImUnreadCount;
    /**
     * The values from here down are held in memory only; onCreate resets most of them, while
     * CurrentPayModel stays null until it is set.
     */
    public void setImUnreadCount(int c) {
        ImUnreadCount = c;
    }

    public int getImUnreadCount() {
        return ImUnreadCount;
    }

    private int RoadBookID;
    public void setRoadBookID(int c) {
        RoadBookID = c;
    }

    public int getRoadBookID() {
        return RoadBookID;
    }

    private String MyCoin;
    /**
     * The coin balance is held as a string, and onCreate starts it at "0".
     */
    public void setMyCoin(String coin) {
        MyCoin = coin;
    }

    public String getMyCoin() {
        return MyCoin;
    }

    private String MyImToken;
    public void setMyImToken(String it) {
        MyImToken = it;
    }

    public String getMyImToken() {
        return MyImToken;
    }

    private String CurrentPayModel;
    public void setCurrentPayModel(String pm) {
        CurrentPayModel = pm;
    }

    public String getCurrentPayModel() {
        return CurrentPayModel;
    }

    private boolean ImIsConnecting;
    public boolean getImIsConnecting() {
        return ImIsConnecting;
    }
    public void setImIsConnecting(boolean b) {
        ImIsConnecting = b;
    }

    private boolean IsDevMode;
    public boolean getIsDevMode() {
        return IsDevMode;
    }
    public void setIsDevMode(boolean b) {
        IsDevMode = b;
    }


    private boolean AppIsActive;
    public boolean getAppIsActive() {
        return AppIsActive;
    }
    public void setAppIsActive(boolean b) {
        AppIsActive = b;
    }

    private boolean MyImIsConnect;
    public boolean getMyImIsConnect() {
        return MyImIsConnect;
    }
    public void setMyImIsConnect(boolean b) {
        MyImIsConnect = b;
    }


    private boolean NeedRefreshCoin;
    public void setNeedRefreshCoin(boolean b) {
        NeedRefreshCoin = b;
    }
    public boolean getNeedRefreshCoin() {
        return NeedRefreshCoin;
    }

    // 以下是其他一般变量的保存End


    public void startBestLocation() {
        // setLocationClientOption must run after the client is created and before start, because
        // it applies its options to mLocationClient.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        BaiduLocationLister locationLister = new BaiduLocationLister();
        mLocationClient.registerLocationListener(locationLister);
        setLocationClientOption();
        mLocationClient.start();
    }

    //初始化LocationClient类
    public void setLocationClientOption() {
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        clientOption.setOpenGps(true);
        clientOption.setNeedDeviceDirect(false);
        clientOption.setIsNeedAddress(false);
        // Fixes are reported in gcj02 coordinates, so the stored lat/lng and the headers use that
        // system.
        clientOption.setCoorType("gcj02");
        clientOption.setProdName("SelroraTravel");
        // 8 * 60 * 1000 = 480,000 ms, so a new fix is requested every eight minutes.
        int span = 8 * 60 * 1000;
        clientOption.setScanSpan(span);
        mLocationClient.setLocOption(clientOption);
    }

    /**
     * Synchronized on the App instance so that overlapping callbacks write latitude and longitude
     * as a pair.
     */
    public synchronized void updateLocationData(final BDLocation bdLocation) {
        if (null != bdLocation) {
            mLocationLat = bdLocation.getLatitude();
            mLocationLng = bdLocation.getLongitude();
            // Either simulated value being non-zero overrides both, for example a simulated (0,
            // 121.5) still replaces a fix of (30.0, 120.0).
            if (mSimulationLocationLat != 0 || mSimulationLocationLng != 0){
                mLocationLat = mSimulationLocationLat;
                mLocationLng = mSimulationLocationLng;
            }
            LogUtils.e(TAG, "mLocaitionLat=" + mLocationLat + " mLocationLng=" + mLocationLng);
            // Persisted so that getHttpHeaders has a fallback after a restart, before the first
            // fix arrives.
            FileUtils.saveLatToSP(getApplicationContext(), String.valueOf(mLocationLat));
            FileUtils.saveLngToSP(getApplicationContext(), String.valueOf(mLocationLng));
        }
    }

    /**
     * Loads run on three threads, and LIFO order serves the most recently requested image first.
     * Decoded images for the memory cache are limited to 512x512. The disk cache actually used is
     * the object returned by createDiskCache.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(MAX_MEMORY_CACHE_SIZE))
                .memoryCacheSize(MAX_MEMORY_CACHE_SIZE)
                .discCacheSize(MAX_DISK_CACHE_SIZE)
                .discCacheFileCount(100)
                .diskCache(createDiskCache())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .writeDebugLogs()
                .threadPoolSize(3)
                .memoryCacheExtraOptions(512, 512)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds an LRU cache in Constants.cacheDir capped at 50 MiB and 100 files; if its constructor
     * throws IOException, an unlimited cache in the same directory is used instead.
     */
    private static DiskCache createDiskCache() {
        try {
            return new LruDiscCache(Constants.cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            e.printStackTrace();
            return new UnlimitedDiscCache(Constants.cacheDir);
        }
    }

    /**
     * 返回地理位置的缓存
     */
    public Map<String, GeoHashCache> getGeoCache() {
        // An empty map is treated as not loaded, so a cache the caller has emptied is read back
        // from "geo_hash" on the next call.
        if (mGeoCache.size() == 0) {
            if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(getApplicationContext(), "geo_hash", "")))
                mGeoCache = JsonUtils.parseToMap(PreferenceUtils.getPrefString(getApplicationContext(), "geo_hash", ""), GeoHashCache.class);
        }

        return mGeoCache;
    }

    /**
     * 返回图片path和md5 hash对应的map
     */
    public Map<String, String> getPathMd5hash() {
        // Works like getGeoCache, using the "path_hash" preference; a successful parse replaces
        // the field with the parsed map.
        if (mImageToMd5hash.size() == 0) {
            String value = PreferenceUtils.getPrefString(getApplicationContext(), "path_hash", "");
            if (!TextUtils.isEmpty(value))
                mImageToMd5hash = JsonUtils.parseToMap(value, String.class);
        }

        return mImageToMd5hash;
    }

    public void appendPathMd5Hash(Map<String, String> hash) {
        // Either way the entries land in mImageToMd5hash after any lazy load; nothing is written
        // back to preferences here.
        if (getPathMd5hash().size() == 0) {
            mImageToMd5hash.putAll(hash);
        } else {
            getPathMd5hash().putAll(hash);
        }
    }

    /**
     * Maps each URL to the MD5 of the URL plus ".jpg", keeping input order; an empty list gives an
     * empty list.
     */
    public ArrayList<String> dealString(List<String> urls) {
        ArrayList<String> _urls = new ArrayList<>();
        for (String url : urls) {
            _urls.add(UIUtils.MD5Encode(url) + ".jpg");
        }
        return _urls;
    }

    /**
     * A stored response is used only when the saved status says logged in and the read succeeds;
     * otherwise a placeholder with an empty auth code is installed.
     */
    public void initLoginInfo() {
        Boolean loginStatus = LoginManager.getLoginStatusFromSP(getApplicationContext());
        if (loginStatus) {
            LoginResponse result = LoginManager.readFromDisk(getApplicationContext());
            if (result != null) {
                LogUtils.e(TAG, "LoginResponse result="+result.toString());
                AccountData.getInstance().setLoginRes(result);
            } else {
                AccountData.getInstance().setLoginRes(new LoginResponse("", new Profile()));
            }
        } else {
            AccountData.getInstance().setLoginRes(new LoginResponse("", new Profile()));    //确保auth为空
        }
    }


    public static App getApp() {
        return app;
    }

    /**
     * Both are set in onCreate and read by getHttpHeaders for the DeviceWidth and Bundle-Id
     * headers.
     */
    private int appDeviceWidth;
    private String appBundleID;

    /**
     * 加载地图标点資源到内存中
     */
    public void loadPoiIcon() {

        // Runs on its own thread because loadImageSync blocks; the three icons are fetched one
        // after another and handed to MapIcon.
        new Thread(new Runnable() {

            @Override
            public void run() {

                Bitmap bitmap;
                bitmap = Constants.imageLoader.loadImageSync(Constants.URL_MAP_POI_FOOD, Constants.image_display_map);
                MapIcon.getInstance().setFoodBitmap(bitmap);

                bitmap = Constants.imageLoader.loadImageSync(Constants.URL_MAP_POI_SCENE, Constants.image_display_map);
                MapIcon.getInstance().setSceneBitmap(bitmap);

                bitmap = Constants.imageLoader.loadImageSync(Constants.URL_MAP_POI_SHOP, Constants.image_display_map);
                MapIcon.getInstance().setShopBitmap(bitmap);

                LogUtils.e("App", "loadPoiIcon");
            }
        }).start();

    }

}
