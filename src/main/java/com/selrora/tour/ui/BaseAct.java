/*
 * Base activity for the app's screens. On creation it records the display size in pixels, keeps
 * itself in baseContext and builds one ProgressDialog that every showProgressDialog call reuses. A
 * subclass with a loading panel calls loadingView after setContentView. It then switches between
 * its content and the loading or error panel with onLoadSuccess, onLoadFailture and reLoadingView,
 * and a tap on the panel calls its reLoadData. onStop and onResume keep the App-wide active flag
 * in step with whether the process is in the foreground, and they queue an AppActiveJob each time
 * the flag turns back on. It also offers a share popup and a direct share path, both backed by
 * WeiXinUtils.
 */
package com.selrora.tour.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.jobs.AppActiveJob;
import com.selrora.tour.util.T;
import com.selrora.tour.util.WeiXinUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseAct extends FragmentActivity {

    public static final int CROP_IAMGE_REQUESTCODE = 1;
    public static final int TAKEPICTURE_IAMGE_REQUESTCODE = 2;
    public static final int WAITFORREVIEW_REQUESTCODE = 3;
    /**
     * Set to the activity itself in onCreate, so it is null until onCreate has run; subclasses and
     * the share listeners use it wherever a Context is needed.
     */
    public Context baseContext;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Created once in onCreate and shared by all progress calls; taps outside the dialog do not
     * cancel it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * These three views are only looked up by loadingView, so a subclass must call that before
     * onLoadSuccess, onLoadFailture or reLoadingView.
     */
    private View mLoadingContainer;
    private LinearLayout mLoadErrorView;
    private ProgressBar mProgressBar;
    /**
     * Holds the most recent share popup. The listeners dismiss through this field, so after a
     * second call they close the newer popup.
     */
    private PopupWindow mWeiShareWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display.getSize reports the usable area in pixels for the orientation at creation time.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        baseContext = this;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The return value is not kept; only what the call does with the context matters here.
        WeiXinUtils.getIWXAPI(baseContext);
    }

    /**
     * A null msg makes this do nothing. A null title leaves the title from an earlier call on the
     * shared dialog, because the title is only ever set and never cleared.
     */
    public void showProgressDialog(String msg, String title) {
        if (msg != null) {
            if (title != null) {
                mProgressDialog.setTitle(title);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, null);
    }

    /**
     * Hides both the modal dialog and the inline loading spinner, so callers need not track which
     * one they used.
     */
    public void dissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs mLoadingContainer from loadingView. invalidate asks for a redraw of the content that
     * has just been made visible.
     */
    public void onLoadSuccess(View successView) {
        mLoadingContainer.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        successView.invalidate();
    }

    /**
     * Shows the container with its error panel and no spinner; loadingView made the container
     * clickable, so a tap then calls reLoadData.
     */
    public void onLoadFailture(View successView) {
        successView.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadErrorView.setVisibility(View.VISIBLE);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Call after setContentView, because findViewById only sees the inflated layout. A view that
     * is absent leaves its field null, and an absent container gets no retry listener.
     */
    public void loadingView() {
        mLoadingContainer = findViewById(R.id.loading_container);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        mLoadErrorView = (LinearLayout) findViewById(R.id.load_error_panel);
        if (mLoadingContainer != null) {
            mLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reLoadData();
                }
            });
        }
    }

    /**
     * Reverses onLoadFailture before a retry: the container and spinner become visible and the
     * error panel is hidden. All three views must have been found.
     */
    public void reLoadingView() {
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the loading container is tapped; subclasses put their retry logic here.
     */
    public abstract void reLoadData();

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs whenever an activity leaves the screen, so the flag is only cleared when
        // this package has no foreground process left, not on moves between its own activities.
        if (!isAppOnForeground()) {
            App.getApp().setAppIsActive(false);
        }
    }

    @Override
    protected void onResume() {
        //友盟统计
        super.onResume();
        MobclickAgent.onResume(this);
        // Reads the flag that onStop clears. Each change from false to true queues exactly one
        // AppActiveJob, and resumes while the flag stays true queue nothing.
        if (!App.getApp().getAppIsActive()) {
            App.getApp().setAppIsActive(true);
            App.getApp().getJobManager().addJob(new AppActiveJob());
        }
    }

    @Override
    protected void onPause() {
        // 友盟统计
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Inflates R.layout.weixin_share into a full-width popup. anchorId must be a view in this
     * activity's current layout, because showAtLocation needs a view attached to its window. The
     * share arguments are captured by the listeners and passed unchanged to wechatShare1.
     */
    public void shoWeiXinShareWindow(final String descr, final String name, final String url, int anchorId, final String bitmapurl, final Bitmap bitmap) {
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.weixin_share, null);
        mWeiShareWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView friendsTv = (ImageView) contentView.findViewById(R.id.pop_share_img_weixin);

        ImageView circleTv = (ImageView) contentView.findViewById(R.id.pop_share_img_pengyouquan);
        friendsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                    T.showShort(baseContext, "正在分享");
                    // The first wechatShare1 argument picks the target: 0 for pop_share_img_weixin
                    // and 1 for pop_share_img_pengyouquan below. The popup closes whether or not
                    // sharing started.
                    WeiXinUtils.wechatShare1(0, bitmap, descr, name, url, bitmapurl);
                } else {
                    T.showLong(baseContext, "手机未安装微信,分享失败");
                }
                mWeiShareWindow.dismiss();
            }
        });
        circleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                    T.showShort(baseContext, "正在分享");
                    WeiXinUtils.wechatShare1(1, bitmap, descr, name, url, bitmapurl);
                } else {
                    T.showLong(baseContext, "手机未安装微信,分享失败");
                }
                mWeiShareWindow.dismiss();
            }
        });
        // A tap on the root view closes the popup without sharing.
        contentView.findViewById(R.id.pop_share_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWeiShareWindow.dismiss();
            }
        });
        // Setting a listener makes this view clickable, so it consumes its own taps and they never
        // reach a clickable parent such as the dismissing root.
        contentView.findViewById(R.id.pop_share_opiont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The popup is placed with Gravity.BOTTOM and a y offset of -30 pixels.
        mWeiShareWindow.showAtLocation((View) findViewById(anchorId), Gravity.BOTTOM, 0, -30);
    }
    /**
     * Behaves like the pop_share_img_pengyouquan button (target 1) but shows no popup; the only
     * check is that the client app is installed.
     */
    public void shoWeiXinShareByPengyouquan(final String descr, final String name, final String url, final String bitmapurl, final Bitmap bitmap) {
                if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                    T.showShort(baseContext, "正在分享");
                    WeiXinUtils.wechatShare1(1, bitmap, descr, name, url, bitmapurl);
                } else {
                    T.showLong(baseContext, "手机未安装微信,分享失败");
                }
    }

    /**
     * Looks for a process named after this package with importance IMPORTANCE_FOREGROUND. A null
     * process list counts as not in the foreground.
     */
    public  boolean  isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        boolean appIsOntop = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
               appIsOntop= true;
                break;
            }
        }
        return appIsOntop;
    }
}
