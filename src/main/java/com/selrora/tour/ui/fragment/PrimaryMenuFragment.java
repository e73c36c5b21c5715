/*
 * Builds the primary side-menu panel: it inflates the menu rows, sizes and fetches a
 * server-supplied ad image, and routes each row tap to a screen, the app market, a cache purge or
 * the group chat list. initImageForAd stores the fetched ad in mAdContent, and goToAd reads it
 * later when the image is tapped. Opening group chats is a two-stage poll: CheckImIsConn1 checks
 * the IM connection briefly; on failure it posts NeedConnectRongEvent and hands over to
 * CheckImIsConn2 for a longer wait, and both tasks share mWxDialog. The unread badge is set in
 * onCreateView, in onResume and on each UnreadCountChangedEvent, which arrives only between the
 * EventBus register in onCreate and the unregister in onDestroy.
 */
package com.selrora.tour.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.UnreadCountChangedEvent;
import com.selrora.tour.bean.Ad;
import com.selrora.tour.bean.AdContent;
import com.selrora.tour.bean.AdResponse;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.events.NeedConnectRongEvent;
import com.selrora.tour.ui.AboutActivity;
import com.selrora.tour.ui.DisclaimerActivity;
import com.selrora.tour.ui.FeedBackActivity;
import com.selrora.tour.ui.LoginActivity;
import com.selrora.tour.ui.TourNoteTimeLineActivity;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;

public class PrimaryMenuFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = PrimaryMenuFragment.class.getSimpleName();

    private Context mContext;

    /**
     * Set by the host through addSlidingMenu and may stay null; in that case the destination row
     * does nothing in LOCATION_IN_1 mode.
     */
    private SlidingMenu mSlidingMenu;

    private RelativeLayout mDestination; //目的地
    private RelativeLayout mSuggestionBack; //意见反馈
    private RelativeLayout mMyChats; //我的群聊
    /**
     * Badge container, shown only while the app-wide IM unread count is above zero.
     */
    private LinearLayout imUnreadCount;

    private ImageView mAd;
    /**
     * Ad payload from the last successful fetch. It stays null until a response carries an ad with
     * an image URL, and goToAd ignores taps until then.
     */
    private AdContent mAdContent;
    /**
     * Built once in onCreate. goToReview shows it only when no app market can open the review
     * link, and onDestroy dismisses it if it is still showing.
     */
    private AlertDialog mAlertDialog;

    private View.OnClickListener onItemClickListener;

    /**
     * Placement codes for setSlidingMenuLocation. LOCATION_IN_1 makes the destination row toggle
     * the sliding menu, LOCATION_IN_2 makes it finish the host activity, and the default 0 makes
     * the row do nothing.
     */
    public static final int LOCATION_IN_1 = 11;
    public static final int LOCATION_IN_2 = 22;
    private int mSlidingMenuLocateIn = 0;
    /**
     * Ad image height in pixels. The value -1 means it is not yet computed, so onCreate fills it
     * once per fragment instance.
     */
    private float adHeight = -1;

    /**
     * Shared by both IM-check tasks: each onPreExecute replaces it and each onPostExecute
     * dismisses it.
     */
    ProgressDialog mWxDialog;

    public void addSlidingMenu(SlidingMenu menu) {
        mSlidingMenu = menu;
    }

    public void setSlidingMenuLocation(int LOCATION) {
        mSlidingMenuLocateIn = LOCATION;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here for later use by goToAd and goToReview.
        mContext = getActivity();

        if (adHeight < 1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) App.getApp().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // The height is 35/103 of the width left after 30 dp and the px220 dimension are taken
            // off. For example, widthPixels 1080, density 3.0 and a dimension of 220 px give 35 *
            // (1080 - 90 - 220) / 103 = 26950 / 103 ≈ 261.65, which onCreateView casts to 261. The
            // arithmetic is in float because density is a float.
            adHeight = 35 * (dm.widthPixels - (30 * dm.density) - getResources().getDimensionPixelSize(R.dimen.px220)) / 103;
        }
        mAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("给个好评需要第三方安卓应用市场app的支持，感谢您的关注")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // Registers here so UnreadCountChangedEvent can reach this fragment; onDestroy unregisters
        // it so the bus stops holding the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_menu_primary, null);
        mDestination = (RelativeLayout) view.findViewById(R.id.left_menu_primary_destination);
        mSuggestionBack= (RelativeLayout) view.findViewById(R.id.left_menu_primary_suggestion_back);
        mMyChats = (RelativeLayout) view.findViewById(R.id.left_menu_primary_my_chats);
        mAd = (ImageView) view.findViewById(R.id.left_menu_primary_ad);
        //重新定义该图片的显示高度
        if (adHeight > 0) {
            ViewGroup.LayoutParams lps = mAd.getLayoutParams();
            lps.height = (int) adHeight;
            mAd.setLayoutParams(lps);
        }

        LinearLayout heartLinear = (LinearLayout) view.findViewById(R.id.left_menu_primary_heart_linear);
        LinearLayout trashLinear = (LinearLayout) view.findViewById(R.id.left_menu_primary_trash_linear);
        LinearLayout groupLinear = (LinearLayout) view.findViewById(R.id.left_menu_primary_group_linear);

        imUnreadCount = (LinearLayout) view.findViewById(R.id.imUnreadCount);
        // Sets the initial badge state. onResume and onEventMainThread apply the same rule later.
        if (App.getApp().getImUnreadCount() > 0) {
            imUnreadCount.setVisibility(View.VISIBLE);
        } else {
            imUnreadCount.setVisibility(View.GONE);
        }

        mDestination.setOnClickListener(this);
        mSuggestionBack.setOnClickListener(this);
        mMyChats.setOnClickListener(this);
        mAd.setOnClickListener(this);
        heartLinear.setOnClickListener(this);
        trashLinear.setOnClickListener(this);
        groupLinear.setOnClickListener(this);

        //加载广告位置
        initImageForAd();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.left_menu_primary_destination:
                    // The result depends on where the host placed the menu (see LOCATION_IN_1 and
                    // LOCATION_IN_2); any other value ignores the tap.
                    if (mSlidingMenuLocateIn == LOCATION_IN_1) {
                        if (mSlidingMenu != null) mSlidingMenu.toggle();
                    } else if (mSlidingMenuLocateIn == LOCATION_IN_2) {
                        getActivity().finish();
                    }
                    break;
                case R.id.left_menu_primary_suggestion_back:
                    FeedBackActivity.startActivity(getActivity());
                    break;
                case R.id.left_menu_primary_my_chats:
                    // Login state is read from stored preferences. Logged-out users go to
                    // LoginActivity with style 7 instead of the chat list.
                    if (LoginManager.getLoginStatusFromSP(getActivity())) {
                        //检查IM是否已连接
                        CheckImIsConn1 cc1 = new CheckImIsConn1();
                        cc1.execute();
                    } else {
                        LoginActivity.startActivity(getActivity(), 7);
                    }
                    break;
                case R.id.left_menu_primary_ad: //广告位
                    goToAd();
                    break;
                case R.id.left_menu_primary_heart_linear:
                    goToReview();
                    break;
                case R.id.left_menu_primary_trash_linear:
                    // Cache deletion runs on a background thread, and the result is reported as a
                    // toast.
                    new CleanCacheTask().execute();
                    break;
                case R.id.left_menu_primary_group_linear:
                    AboutActivity.startActivity(getActivity());
                    break;
            }
        }
    }

    /**
     * Opens the group conversation list only if the IM client instance exists; otherwise the tap
     * does nothing.
     */
    private void OpenSubConversationList() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startSubConversationList(getActivity(), Conversation.ConversationType.GROUP);
        }
    }

    /**
     * Starts the second, longer poll of the IM connection, after CheckImIsConn1 has failed.
     */
    private void ReConnectRong() {
        CheckImIsConn2 cc2 = new CheckImIsConn2();
        cc2.execute();
    }

    /**
     * 根据广告类型处理点击：
     * 1·打开广告网页
     * 2·提示并打开第三方 APP 或应用市场
     */
    private void goToAd() {
        // Nothing happens until initImageForAd has stored an ad, or when the ad or its type is
        // missing.
        if (mAdContent != null) {
            if (mAdContent.ad != null) {
                String type = mAdContent.ad.type;
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        // For app modules, only the url value "roadbook" is handled. It opens the
                        // tour-note timeline for logged-in users and the login screen otherwise;
                        // other values do nothing.
                        case "app_module":
                            String urlStyle = mAdContent.ad.url;
                            if (!TextUtils.isEmpty(urlStyle)) {
                                if (urlStyle.equals("roadbook")) { //路书
                                    if (LoginManager.getLoginStatusFromSP(getActivity())) {
                                        TourNoteTimeLineActivity.goToTourNoteActivity(getActivity());
                                    } else {
                                        LoginActivity.startActivity(getActivity(), LoginActivity.STYLE_SKIP_FROM_ROADBOOK);
                                    }
                                }
                            }
                            break;
                        case "url": //URL_ADDRESS
                            String webUrl = mAdContent.ad.url;
                            if (!TextUtils.isEmpty(webUrl)) {
                                DisclaimerActivity.startActivity(getActivity(), webUrl);
                            }
                            break;
                        // Any other non-empty type shows a confirm dialog with app_message.
                        // Confirming opens app_url through ACTION_VIEW, and if no activity handles
                        // it the error is only logged.
                        default: //APP_JUMP
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("提示");
                            builder.setMessage(mAdContent.app_message);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mAdContent.app_url != null && mAdContent.app_url.length() > 0) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri data = Uri.parse(mAdContent.app_url);
                                        intent.setData(data);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();
                            break;
                    }
                }
            }
        }
    }

    /**
     * 加载侧边栏的广告位图
     */
    private void initImageForAd() {
        // Fetches the ad description with the app's HTTP headers. Errors are only logged, so the
        // ad view keeps its layout image and taps stay ignored.
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://rest.sample-host.example/v1.1/misc/side-ad")
                .headers(App.getApp().getHttpHeaders())
                .get(new ResultCallback<String>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            AdResponse result = JsonUtils.fromJson(response, AdResponse.class);
                            if (result != null) {
                                LogUtils.e(TAG, "result=" + result.toString());
                                // mAdContent is assigned only when its image is displayed, so a
                                // tap acts on the ad whose image is shown.
                                if (result.response != null && result.response.ad != null) {
                                    Ad ad = result.response.ad;
                                    if (ad.image_url != null) {
                                        //加载广告图片
                                        Constants.imageLoader.displayImage(ad.image_url, mAd, Constants.image_display_options);
                                        mAdContent = result.response;
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * 跳转到应用市场，让客户给评论
     */
    public void goToReview() {
        try {
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the prepared dialog that tells the user an app market is needed.
            mAlertDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, so the badge view can be changed directly; a
     * count below 1 hides it.
     */
    public void onEventMainThread(UnreadCountChangedEvent event) {
        Log.e(TAG, "----onEventMainThread UnreadCountChangedEvent");
        if (App.getApp().getImUnreadCount() < 1) {
            imUnreadCount.setVisibility(View.GONE);
        } else {
            imUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the fragment resumes, using the same rule as onCreateView.
        if (App.getApp().getImUnreadCount() < 1) {
            imUnreadCount.setVisibility(View.GONE);
        } else {
            imUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes only the direct entries of Constants.cacheDir; a folder that is not empty stays
     * and is no failure (the cache dir falls back to the app's own, beside user/). listFiles
     * returns null when the directory cannot be listed, which is reported as failure.
     */
    public boolean cleanCache() {
        boolean result = true;
        File[] files = Constants.cacheDir.listFiles();
        if (files == null) return false;
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                // delete() is evaluated before result, so every entry is still tried after an
                // earlier failure. For example, with entries a, b and c where b is a plain file
                // that cannot be deleted, result turns false at b, c is still deleted, and the
                // method returns false.
                result = (files[i].delete() || files[i].isDirectory()) && result;
            }
        }
        return result;
    }

    /**
     * Runs cleanCache off the main thread, then shows a completion or failure toast from
     * onPostExecute.
     */
    class CleanCacheTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return cleanCache();
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                T.showLong(getActivity(), "清除完毕...");
            } else {
                T.showLong(getActivity(), "清除失败...");
            }
        }
    }

    /**
     * First poll: checks the IM connection flag up to 5 times with a 300 ms sleep after each
     * check. It waits at most about 1.5 s and returns "OK" as soon as the flag is set.
     */
    private class CheckImIsConn1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            mWxDialog = ProgressDialog.show(getActivity(), "提示", "请稍等...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // "NO" is returned when every check fails or a sleep is interrupted.
            String rv = "NO";
            try {
                for (int i = 0; i < 5; i++) {
                    if (App.getApp().getMyImIsConnect()) {
                        return "OK";
                    }
                    Thread.sleep(300);
                }
            } catch (InterruptedException e) {
            }
            return rv;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before ReConnectRong runs, because that task shows a new dialog in
            // mWxDialog.
            mWxDialog.dismiss();
            if (result.equals("OK")) {
                OpenSubConversationList();
            } else {
                // Posts the event to other subscribers on the bus before the longer wait starts.
                EventBus.getDefault().post(new NeedConnectRongEvent());
                ReConnectRong();
            }
        }
    }

    /**
     * Second poll: up to 10 checks with a 500 ms sleep after each, about 5 s at most. On failure
     * the user gets a toast, with no further retry.
     */
    private class CheckImIsConn2 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            mWxDialog = ProgressDialog.show(getActivity(), "提示", "请稍等...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rv = "NO";
            try {
                for (int i = 0; i < 10; i++) {
                    if (App.getApp().getMyImIsConnect()) {
                        return "OK";
                    }
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
            }
            return rv;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            mWxDialog.dismiss();
            if (result.equals("OK")) {
                OpenSubConversationList();
            } else {
                T.showLong(getActivity(), "服务器连接失败，请稍后重试！");
            }
        }
    }

}
