/*
 * Shows the about screen: the installed version name, up to four recommended apps fetched from the
 * server, and a row that opens a longer list of recommended apps. onCreate binds the views and
 * builds the no-download dialog, then starts the request. A successful response refills
 * mAppInfoList and sends MSG_READY to mHander, which copies each entry into the slot at the same
 * index of the four parallel view arrays. Tap counting on two views, kept in a static counter,
 * first switches the app into developer mode and then opens the location simulation screen.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.AppRecommendModel;
import com.selrora.tour.bean.base.AppInfo;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.constant.URLs;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.view.SelectableRoundedImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于
 */
public class AboutActivity extends BaseAct implements View.OnClickListener {

    private static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Only message mHander handles; sent after mAppInfoList has been refilled from a successful
     * response.
     */
    private final static int MSG_READY = 1;
    //标题
    TextView mTitleView;

    //返回按钮
    ImageView mBackView;

    //当前版本
    TextView mCurrentVersion;

    //推荐的app
    private RelativeLayout appContainer1;
    private RelativeLayout appContainer2;
    private RelativeLayout appContainer3;
    private RelativeLayout appContainer4;

    /**
     * The four slot arrays are index-aligned: entry i of appContainers, appIcons, appTitles and
     * appDescris all belong to the same recommended app, so they must keep the order in which
     * initViewAndEvent builds them.
     */
    private RelativeLayout[] appContainers;

    private SelectableRoundedImageView icon1;
    private SelectableRoundedImageView icon2;
    private SelectableRoundedImageView icon3;
    private SelectableRoundedImageView icon4;

    private ImageView[] appIcons;

    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;

    private TextView[] appTitles;

    private TextView descri1;
    private TextView descri2;
    private TextView descri3;
    private TextView descri4;

    private TextView[] appDescris;

    /**
     * Replaced as a whole on each successful response and read by mHander, which shows at most the
     * first four entries.
     */
    private List<AppInfo> mAppInfoList = new ArrayList<AppInfo>();

    /**
     * Section views made visible only when the server returns at least one recommended app;
     * otherwise they keep their layout visibility.
     */
    TextView mHideView1;
    LinearLayout mHideView2;
    View mHideView3;

    TextView mTextView2;
    ImageView mImageView2;

    /**
     * Static, so the count is shared by both tap listeners and by every instance of this screen;
     * it goes back to zero 30 seconds after the first tap of a series, or when a series reaches
     * ten taps.
     */
    private static int mClickCount = 0;

    private AlertDialog mDialog;

    /**
     * Created without a Looper argument in a field initializer, so it runs on the thread that
     * constructs the activity; the slots are filled here rather than directly in the response
     * callback.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_READY) {
                int size = mAppInfoList.size();
                // only as many entries as there are slots in the layout
                for (int i = 0; i < size && i < appIcons.length; i++) {
                    // Example: with six apps returned only indices 0 to 3 are filled; with two
                    // apps, slots 2 and 3 keep whatever the layout shows. The entry is final so
                    // each click listener keeps its own app.
                    final AppInfo appInfo = mAppInfoList.get(i);
                    Constants.imageLoader.displayImage(appInfo.app_icon, appIcons[i], Constants.image_display_options);
                    appTitles[i].setText(appInfo.app_name);
                    appDescris[i].setText(appInfo.description);
                    if (appContainers[i] != null) {
                        appContainers[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v != null) {
                                    // An app without a download URL shows the dialog instead;
                                    // mDialog is set by then because initViewAndEvent creates it
                                    // before initData starts the request.
                                    if (!TextUtils.isEmpty(appInfo.download_url)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.download_url));
                                        AboutActivity.this.startActivity(intent);
                                    } else {
                                        mDialog.show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_layout);
        initViewAndEvent();
        initData();
    }

    @Override
    public void reLoadData() {

    }

    /**
     * Binds every view, wires the back button, the two tap counters and the more-apps row, and
     * creates mDialog; it must run before initData, whose response handling uses these fields.
     */
    public void initViewAndEvent() {

        mBackView = (ImageView) findViewById(R.id.common_back);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.common_title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText("关于我们");

        mHideView1 = (TextView) findViewById(R.id.app_recommend_hide1);
        mHideView2 = (LinearLayout) findViewById(R.id.app_recommend_hide2);
        mHideView3 = findViewById(R.id.app_recommend_hide3);

        /**
         * 点击十次，进入开发者模式
         */
        mImageView2 = (ImageView) findViewById(R.id.imageView2);
        mTextView2 = (TextView) findViewById(R.id.textView2);
        mTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counting runs only while developer mode is off. The first tap sets the count to
                // 1 and schedules the 30-second reset; the tenth tap makes the count 10, the first
                // value above 9, which turns developer mode on and restarts the count.
                if (!App.getApp().getIsDevMode()) {
                    if (mClickCount == 0) {
                        mClickCount ++;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickCount = 0;
                            }
                        }, 30 * 1000);
                    } else {
                        mClickCount ++;
                        if (mClickCount > 9) {
                            App.getApp().setIsDevMode(true);
                            T.showLong(baseContext, "开发模式已经启动");
                            mClickCount = 0;
                        }
                    }
                }
            }
        });
        mImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only once developer mode is on, using the same static counter as the text
                // view; ten taps in one series open the location simulation screen and restart the
                // count.
                if (App.getApp().getIsDevMode()) {
                    if (mClickCount == 0) {
                        mClickCount ++;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickCount = 0;
                            }
                        }, 30 * 1000);
                    } else {
                        mClickCount ++;
                        if (mClickCount > 9) {
                            mClickCount = 0;
                            SimulationLocationActivity.startActivity(AboutActivity.this);
                        }
                    }
                }
            }
        });

        //当前版本
        mCurrentVersion = (TextView) findViewById(R.id.current_version);
        // The label is the current_version2 string resource followed by the version name, or by
        // the fallback from getPackageVersion.
        String version = getPackageVersion();
        mCurrentVersion.setText(getResources().getString(R.string.current_version2) + version);

        //推荐的app
        appContainer1 = (RelativeLayout) findViewById(R.id.activity_about_app_container1);
        appContainer2 = (RelativeLayout) findViewById(R.id.activity_about_app_container2);
        appContainer3 = (RelativeLayout) findViewById(R.id.activity_about_app_container3);
        appContainer4 = (RelativeLayout) findViewById(R.id.activity_about_app_container4);

        icon1 = (SelectableRoundedImageView) findViewById(R.id.activity_about_icon1);
        icon2 = (SelectableRoundedImageView) findViewById(R.id.activity_about_icon2);
        icon3 = (SelectableRoundedImageView) findViewById(R.id.activity_about_icon3);
        icon4 = (SelectableRoundedImageView) findViewById(R.id.activity_about_icon4);

        title1 = (TextView) findViewById(R.id.activity_about_title1);
        title2 = (TextView) findViewById(R.id.activity_about_title2);
        title3 = (TextView) findViewById(R.id.activity_about_title3);
        title4 = (TextView) findViewById(R.id.activity_about_title4);

        descri1 = (TextView) findViewById(R.id.activity_about_descri1);
        descri2 = (TextView) findViewById(R.id.activity_about_descri2);
        descri3 = (TextView) findViewById(R.id.activity_about_descri3);
        descri4 = (TextView) findViewById(R.id.activity_about_descri4);

        appContainers = new RelativeLayout[]{appContainer1, appContainer2, appContainer3, appContainer4};
        appIcons = new ImageView[]{icon1, icon2, icon3, icon4};
        appTitles = new TextView[]{title1, title2, title3, title4};
        appDescris = new TextView[]{descri1, descri2, descri3, descri4};

        RelativeLayout moreAppContainer = (RelativeLayout)findViewById(R.id.activity_about_more_app_container);
        // Handled by this activity's own onClick; this row is the only view registered with it.
        moreAppContainer.setOnClickListener(this);

        // Built once and reused by every slot whose app has no download URL; its positive button
        // only dismisses it.
        mDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("该应用暂不提供下载").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

    }

    private void initData() {
        getLoadData("1");
    }

    /**
     * Requests the recommended apps by GET with top as a parameter and the app's common headers.
     * An empty body, unparseable JSON, a missing meta or any meta code other than 200 leaves the
     * screen unchanged; network errors are only logged.
     */
    private void getLoadData(String top) {

        Map<String,String> params = new HashMap<>();
        params.put("top",top);

        new OkHttpRequest.Builder().url(URLs.URL_GET_APP_RECOMMEND)
                .params(params)
                .headers(App.getApp().getHttpHeaders())
                .get(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG,"OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG,"OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG,"OkHttpRequest onError" + request.urlString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG,"OkHttpRequest onResponse response:" + response);

                        if (response == null || response.length() <= 0) return;
                        AppRecommendModel result = JsonUtils.fromJson(response, AppRecommendModel.class);
                        if (result == null) return;
                        LogUtils.e(TAG,"AppRecommendModel=" + result);
                        if (result.meta != null) {
                            switch (result.meta.code) {
                                case 200: { //请求成功
                                    // A 200 response with a list replaces mAppInfoList even when
                                    // that list is empty, in which case the handler fills no slot
                                    // and the hidden views stay as they were.
                                    if (result.response != null && result.response.list != null) {
                                        if (result.response.list.size() > 0) {
                                            mHideView1.setVisibility(View.VISIBLE);
                                            mHideView2.setVisibility(View.VISIBLE);
                                            mHideView3.setVisibility(View.VISIBLE);
                                        }
                                        mAppInfoList.clear();
                                        mAppInfoList.addAll(result.response.list);
                                        mHander.sendEmptyMessage(MSG_READY);
                                    }
                                    break;
                                }
                                default: {

                                    break;
                                }
                            }
                        }
                    }
                });
    }

    public static void startActivity(Activity activity) {
        Intent homeIntent = new Intent(activity, AboutActivity.class);
        activity.startActivity(homeIntent);
        // Plays the slide-in-from-right transition instead of the default one.
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    public String getPackageVersion() {
        // Returned unchanged if this package's info cannot be read.
        String version = "2.3";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
            LogUtils.e("AboutActivity","versionName=" + version);
        } catch(PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return version;
    }

    @Override
    public void onClick(View v) {
        // Only moreAppContainer uses this listener, so any non-null view opens the full
        // recommendation list.
        if (v != null) {
            MoreAppRecommendActivity.startToActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
