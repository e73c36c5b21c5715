/*
 * Shows a web page in a WebView, either a city home page or a POI detail page, picked by the style
 * number that startAct puts in the intent. onCreate reads the extras, shows the matching header
 * bar, builds the URL with Constants, sets up the WebView and registers JSBridge so page script
 * can open other screens, read city, position and auth code, and switch headers. A bottom chat bar
 * shows the state returned by RefreshChatStatusTask. The bar is hidden at every page start and
 * refreshed when a page whose URL contains "#/tab/city?" finishes, on resume, and on
 * GetDisplayCmdEvent or JustLoginEvent. EventBus events keep the coin text and unread badge
 * current, and the sliding left menu is built only for STYLE_CITY_MAIN.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.UnreadCountChangedEvent;
import com.selrora.tour.bean.ChatStatus;
import com.selrora.tour.bean.CityMainPageShare;
import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.Profile;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.events.GetDisplayCmdEvent;
import com.selrora.tour.events.JustLoginEvent;
import com.selrora.tour.events.OpenNewChatEvent;
import com.selrora.tour.events.RefreshCoinEvent;
import com.selrora.tour.jobs.RefreshCoinJob;
import com.selrora.tour.ui.fragment.PrimaryMenuFragment;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.util.WeiXinUtils;
import com.selrora.tour.view.SelectableRoundedImageView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity2 extends BaseAct implements View.OnClickListener {
    private static final String TAG = WebViewActivity2.class.getSimpleName();
    /**
     * Static, so every instance shares it; each onCreate overwrites it with its own intent extra,
     * which is null when the launcher passed an empty country, because startAct leaves empty
     * strings out.
     */
    public static String mCurrentCountryEn = "";
    private String mCurrentCityCh = "";
    private String mCurrentCityEn = "";
    private String mGroupID = "";
    private String mGroupName = "";
    private String subTitle = "";
    private WebView mWebView;
    private String URL_LOAD;
    private RelativeLayout mCityMainHeader1;// 城市主页顶部栏
    private LinearLayout imUnreadCount;//左侧有新消息图标
    private ImageView menuList;// 菜单列表
    private ImageView menuList2;// 菜单列表

    private TextView mCityMainTitle;//城市名
    private TextView mOyTxt;
    private ImageView headerSearch;// 顶部搜索
    private LinearLayout searchLinear;// 顶部搜索条
    private ImageView imgMap;// 地图
    private ImageView imgMap2;// 地图
    private RelativeLayout mCityMainHeader2;// 城市主页顶部栏
    private RelativeLayout mPoiDetailHeader;// POI详情主页顶部栏
    private RelativeLayout mCityBottomBar;// 城市底部聊天条
    private LinearLayout mUserLinear;//城市主页左侧已登录状态栏
    private LinearLayout mLoginLinear;// 城市主页左侧未登录状态栏
    private LinearLayout mDetailHeadLinear;
    private TextView mPoiDetailTitle;//城市Poi详情主页title
    private TextView mPoiDetailTitleSub;//城市Poi子详情主页title
    private SelectableRoundedImageView mImgHead;// 左侧菜单，头像
    private SlidingMenu mSlidingMenu;
    private FragmentManager fragmentManager;
    private LinearLayout cityTitleLinear;
    private TextView mUserName;
    private LinearLayout mBarStatusCan;
    private LinearLayout mBarStatusWaiting;
    private LinearLayout mBarStatusChating;

    private String mText1;//可聊
    private String mText2;//可聊
    private String mBarHeadUrl;//可聊
    private SelectableRoundedImageView mBarHead;//可聊
    private String mBarGuideHeadUrl;//导游
    private SelectableRoundedImageView mBarGuideHead;//导游
    private String mBarGuideNameText;//导游
    private TextView mBarGuideName;//导游
    /**
     * Chat bar state: 0 hidden or no chat, 1 CAN_CHAT, 2 WAIT_CHAT, 3 CHATTING. Set in
     * RefreshChatStatusTask.doInBackground, reset to 0 in onPageStarted, and read by onPostExecute
     * and the OpenNewChatEvent handler.
     */
    private Integer mBarStatus;// 底部聊天条状态
    /**
     * Set to true when the server answers "NONE". While true, onResume and the GetDisplayCmdEvent
     * and JustLoginEvent handlers skip the status refresh, until the next onPageStarted clears it.
     */
    private Boolean mCityChatStatusIsNone;// 城市无聊天状态

    private String mWeiXinShareTitle;
    private String mWeiXinShareDesc;
    private String mWeiXinShareUrl;
    private String mWeiXinShareIcon;

    private boolean hasLogin;

    /**
     * Values for the "intent_key_web_view_style" extra. STYLE_ERROR is also the default when the
     * extra is missing, and then onCreate builds no URL.
     */
    public static final int STYLE_ERROR = 0;
    public static final int STYLE_CITY_MAIN = 1;// 城市主页
    public static final int STYLE_DETAIL_RESTAURANT = 2;// POI餐饮详情
    public static final int STYLE_DETAIL_SCENE = 3;// POI景点详情
    public static final int STYLE_DETAIL_SHOP = 4;// POI购物详情
    public static final int STYLE_DETAIL = 5;// POI分享

    private int mStyle;// 网页样式
    private String mType;// POI类型
    private String mId;// POI详情对应ID
    private String mLat;
    private String mLng;
    private boolean canMenuBack;// 是否能回退

    public static final String TYPE_RESTAURANT = "restaurant";
    public static final String TYPE_SCENE = "scenic";
    public static final String TYPE_SHOP = "shop";
    /**
     * Set by onReceivedError and cleared in onPageStarted, so onPageFinished can tell whether the
     * load that just ended failed.
     */
    private boolean isReceiverError;
    /**
     * Written on the UI thread in onPageStarted and read by getAuthCode on the JavaScript bridge
     * thread, hence volatile.
     */
    private volatile String mPageHost;// 当前页面的主机名
    private Context mContext;

    // 刷新城市底部聊天条
    RefreshChatStatusTask mRefreshChatStatusTask;

    /**
     * Overload for POI detail pages: passes no coordinates, so the new activity gets no lat or lng
     * extras.
     */
    public static void startAct(Activity c, String countryEn, String cityCh, String cityEn, int style, String type, String id) {
        startAct(c, countryEn, cityCh, cityEn, null, null, style, type, id);
    }

    /**
     * Overload for the city home page: passes coordinates but no POI type or id.
     */
    public static void startAct(Activity c, String countryEn, String cityCh, String cityEn, String latStr, String lngStr, int style) {
        startAct(c, countryEn, cityCh, cityEn, latStr, lngStr, style, null, null);
    }

    /**
     * Each string extra is put only when non-empty, so onCreate reads null for anything left out.
     * The style is always put. The extra keys, including the spelling of
     * "intent_key_web_iew_Detail_ID", must match the ones read in onCreate exactly.
     */
    public static void startAct(Activity c, String countryEn, String cityCh, String cityEn, String latStr, String lngStr, int style, String type, String id) {
        Intent intent = new Intent(c, WebViewActivity2.class);
        if (!TextUtils.isEmpty(countryEn)) {
            intent.putExtra("intent_key_country_web_view_en", countryEn);
        }
        if (!TextUtils.isEmpty(cityCh)) {
            intent.putExtra("Intent_key_city_web_view_ch", cityCh);
        }
        if (!TextUtils.isEmpty(cityEn)) {
            intent.putExtra("Intent_key_city_web_view_en", cityEn);
        }
        if (!TextUtils.isEmpty(latStr)) {
            intent.putExtra("intent_key_web_view_lat", latStr);
        }
        if (!TextUtils.isEmpty(lngStr)) {
            intent.putExtra("intent_key_web_view_lng", lngStr);
        }
        intent.putExtra("intent_key_web_view_style", style);
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("intent_key_web_view_detail_type", type);
        }
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("intent_key_web_iew_Detail_ID", id);
        }
        c.startActivity(intent);
        // Slide-in from the right; the header title tap and toCityList play the reverse pair when
        // they finish.
        c.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    private AlertDialog.Builder wxDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 11 to 18 get the "_soft" layout variant; API 10 and below and API 19 and up get the
        // standard layout.
        if (Build.VERSION.SDK_INT < 19 && Build.VERSION.SDK_INT > 10) {
            setContentView(R.layout.activity_web_view2_soft);
        } else {
            setContentView(R.layout.activity_web_view2);
        }
        mContext = this;
        loadingView();
        // Registers the onEventMainThread handlers below; onDestroy unregisters them before
        // tearing down the WebView.
        EventBus.getDefault().register(this);

        // Chat bar fields start empty with status 0, so the bar stays hidden until a status task
        // finishes.
        mText1 = "";
        mText2 = "";
        mCityChatStatusIsNone = false;
        mBarGuideNameText = "";
        mBarGuideName = (TextView) findViewById(R.id.bar_guide_name);
        mBarGuideHeadUrl = "";
        mBarGuideHead = (SelectableRoundedImageView) findViewById(R.id.bar_guide_head);

        mBarHeadUrl = "";
        mBarHead = (SelectableRoundedImageView) findViewById(R.id.bar_city_head);
        mBarStatus = 0;

        // An unstarted task, so the getStatus checks in onPageStarted and onResume have an
        // instance to query before any refresh has run.
        mRefreshChatStatusTask = new RefreshChatStatusTask();

        mCityMainHeader1 = (RelativeLayout) findViewById(R.id.city_main_rl);
        imUnreadCount = (LinearLayout) findViewById(R.id.imUnreadCount);
        // The unread badge starts from the count App holds; the UnreadCountChangedEvent handler
        // and onResume update it later.
        if (App.getApp().getImUnreadCount() > 0) {
            imUnreadCount.setVisibility(View.VISIBLE);
        } else {
            imUnreadCount.setVisibility(View.GONE);
        }
        menuList = (ImageView) findViewById(R.id.city_main_menu_list);
        imgMap = (ImageView) findViewById(R.id.city_main_map);
        searchLinear = (LinearLayout) findViewById(R.id.city_main_linear);
        mWebView = (WebView) findViewById(R.id.city_main_wv);
        mCityMainHeader2 = (RelativeLayout) findViewById(R.id.web_view2_city_main_bar);
        ImageView cityMainBack = (ImageView) findViewById(R.id.web_view2_city_header_back);
        mCityMainTitle = (TextView) findViewById(R.id.web_view2_city_header_title);
        ImageView cityMainSearch = (ImageView) findViewById(R.id.web_view2_city_header_search);
        ImageView cityMainMap = (ImageView) findViewById(R.id.web_view2_city_header_map);
        LinearLayout cityMainTitleLayout = (LinearLayout) findViewById(R.id.web_view2_city_header_linear);

        mPoiDetailHeader = (RelativeLayout) findViewById(R.id.web_view2_detail_header_bar);
        mDetailHeadLinear = (LinearLayout) findViewById(R.id.web_view2_detail_header_linear);
        ImageView poiDetailBack = (ImageView) findViewById(R.id.web_view2_detail_header_back);
        ImageView poiDetailShare = (ImageView) findViewById(R.id.web_view2_detail_header_share);
        mPoiDetailTitle = (TextView) findViewById(R.id.web_view2_detail_header_title_city);
        mPoiDetailTitleSub = (TextView) findViewById(R.id.web_view2_detail_header_title_sub);

        mCityBottomBar = (RelativeLayout) findViewById(R.id.home_city_bar);
        mBarStatusCan = (LinearLayout) findViewById(R.id.bar_status_can);
        mBarStatusWaiting = (LinearLayout) findViewById(R.id.bar_status_waiting);
        mBarStatusChating = (LinearLayout) findViewById(R.id.bar_status_chating);


        searchLinear.setOnClickListener(this);
        menuList.setOnClickListener(this);
        imgMap.setOnClickListener(this);
        cityMainBack.setOnClickListener(this);
        cityMainSearch.setOnClickListener(this);
        cityMainMap.setOnClickListener(this);
        cityMainTitleLayout.setOnClickListener(this);

        poiDetailBack.setOnClickListener(this);
        poiDetailShare.setOnClickListener(this);

        mCityBottomBar.setOnClickListener(this);


        // getStringExtra returns null for absent keys and getIntExtra falls back to STYLE_ERROR,
        // so a bare intent leaves every city field null.
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentCountryEn = intent.getStringExtra("intent_key_country_web_view_en");
            mCurrentCityCh = intent.getStringExtra("Intent_key_city_web_view_ch");
            mCurrentCityEn = intent.getStringExtra("Intent_key_city_web_view_en");
            mLat = intent.getStringExtra("intent_key_web_view_lat");
            mLng = intent.getStringExtra("intent_key_web_view_lng");
            mStyle = intent.getIntExtra("intent_key_web_view_style", STYLE_ERROR);
            mType = intent.getStringExtra("intent_key_web_view_detail_type");
            mId = intent.getStringExtra("intent_key_web_iew_Detail_ID");
            LogUtils.e(TAG, " mCurrentCountryEn=" + mCurrentCountryEn + " mCurrentCityCh=" + mCurrentCityCh + " mCurrentCityEn=" + mCurrentCityEn + " mLat=" + mLat + " mLng=" + mLng + " mType=" + mType + " mId=" + mId + " mStyle=" + mStyle);
        }
        // A city name that is empty or the literal text "null" counts as missing and hides the
        // detail header block.
        if (!TextUtils.isEmpty(mCurrentCityCh) && !mCurrentCityCh.trim().equals("null")) {
            mDetailHeadLinear.setVisibility(View.VISIBLE);
            mCityMainTitle.setText("" + mCurrentCityCh);
        } else {
            mDetailHeadLinear.setVisibility(View.GONE);
        }

        LogUtils.e(TAG, "mCurrentCityCh cityCh=" + mCurrentCityCh);
        // STYLE_CITY_MAIN builds the side menu and the city URL and shows the first city header.
        // The four detail styles build a POI URL carrying the current authCode and show the detail
        // header. STYLE_ERROR leaves URL_LOAD null.
        switch (mStyle) {
            case STYLE_ERROR:
                break;
            case STYLE_CITY_MAIN:// 城市主页
                initLeftMenu();
                URL_LOAD = Constants.getCityURL(mCurrentCountryEn, mCurrentCityEn);
                mCityMainHeader1.setVisibility(View.VISIBLE);
                mCityMainHeader2.setVisibility(View.GONE);
                mPoiDetailHeader.setVisibility(View.GONE);
                mCityMainTitle.setText("" + mCurrentCityCh);
                wxDialogBuilder = new AlertDialog.Builder(mContext);
                break;
            case STYLE_DETAIL_RESTAURANT:
            case STYLE_DETAIL_SCENE:// POI景点页
            case STYLE_DETAIL_SHOP:
            case STYLE_DETAIL:
                // 不同的详情界面拼接响应的URL
                URL_LOAD = Constants.getDetailPOIURL(mType, mId, AccountData.getInstance().getLoginRes().authCode);

                mCityMainHeader1.setVisibility(View.GONE);
                mCityMainHeader2.setVisibility(View.GONE);
                mPoiDetailHeader.setVisibility(View.VISIBLE);

                mPoiDetailTitle.setText("" + mCurrentCityCh);
                // STYLE_DETAIL matches none of these branches, so its sub-title stays the empty
                // string set at the field.
                if (mStyle == STYLE_DETAIL_RESTAURANT) {
                    subTitle = "美食";
                } else if (mStyle == STYLE_DETAIL_SCENE) {
                    subTitle = "景点";
                } else if (mStyle == STYLE_DETAIL_SHOP) {
                    subTitle = "购物";
                }
                mPoiDetailTitleSub.setText("" + subTitle);
                break;
        }

        LogUtils.e("URL_LOAD", "URL_LOAD=" + URL_LOAD);

        if (mWebView != null) {
            // Zoom, wide viewport and overview mode let pages built for wider screens fit the view
            // and be pinched.
            mWebView.getSettings().setSupportZoom(true);
            // 显示放大缩小 controler
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);

            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.getSettings().setBlockNetworkImage(false);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setSaveFormData(true);
            mWebView.refreshDrawableState();
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            // 设置滚动条的样式
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            mWebView.setHorizontalScrollBarEnabled(true);
            mWebView.setHorizontalScrollbarOverlay(true);

            // setWebContentsDebuggingEnabled is static, so on API 19 and up it applies to every
            // WebView in the process, not just this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            UIUtils.enableWebViewAppcached(mWebView);
            // JavaScript must be on before loadUrl so the page can call the bridge. The page
            // reaches JSBridge as window.WebViewJavascriptBridgeAndroid, and only methods marked
            // @JavascriptInterface are visible to it.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.addJavascriptInterface(new JSBridge(), "WebViewJavascriptBridgeAndroid");
            // MyWebViewClient handles the chat bar reset and refresh and the success or failure
            // views for each load.
            mWebView.setWebViewClient(new MyWebViewClient());
            LogUtils.e(TAG, "URL_LOAD=" + URL_LOAD);
            mWebView.loadUrl(URL_LOAD);
        }
    }

    /**
     * 初始化侧滑菜单
     */
    private void initLeftMenu() {
        // Left menu setup for the city home style. The menu is attached over the activity content
        // with left_menu_layout as its body, and PrimaryMenuFragment goes into left_menu_list.
        mSlidingMenu = new SlidingMenu(this);
        fragmentManager = getSupportFragmentManager();
        PrimaryMenuFragment primaryFragment;
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setBehindOffsetRes(R.dimen.px220);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setShadowDrawable(null);
        mSlidingMenu.setMenu(R.layout.left_menu_layout);
        // 侧滑菜单
        primaryFragment = new PrimaryMenuFragment();
        primaryFragment.addSlidingMenu(mSlidingMenu);
        primaryFragment.setSlidingMenuLocation(22);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.left_menu_list, primaryFragment, "primary");
        transaction.commit();
        // These lookups run after setMenu has inflated left_menu_layout, so the menu views can be
        // found through the activity.
        mLoginLinear = (LinearLayout) findViewById(R.id.left_menu_login_linear);
        mUserLinear = (LinearLayout) findViewById(R.id.left_menu_user_linear);
        mUserName = (TextView) findViewById(R.id.left_menu_user_txt);
        mOyTxt = (TextView) findViewById(R.id.left_menu_oy_txt);
        // Needs mOyTxt, so it must come after the lookup above.
        showMyCoin();
        // Each time the menu opens, a RefreshCoinJob is queued. Its result comes back as a
        // RefreshCoinEvent, which updates the coin text.
        mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                App.getApp().getJobManager().addJob(new RefreshCoinJob());
            }
        });

        hasLogin = LoginManager.getLoginStatusFromSP(mContext);
        RelativeLayout searchLinear = (RelativeLayout) findViewById(R.id.left_menu_search_linear);
        searchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, 12);
            }
        });
        // 登录头像
        mImgHead = (SelectableRoundedImageView) findViewById(R.id.left_menu_headPhoto);
        mImgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read again on every tap because it may have changed since the
                // menu was built.
                hasLogin = LoginManager.getLoginStatusFromSP(mContext);
                if (hasLogin) {
                    PersonPageActivity.startActivity(WebViewActivity2.this, mSlidingMenu);
                } else {
                    // 未登录时，跳转到登录界面
                    LoginActivity.startActivity(WebViewActivity2.this, 3);
                }
            }
        });

        // Same view id as mOyTxt; tapping the coin text opens MyOyActivity.
        TextView oyText = (TextView) findViewById(R.id.left_menu_oy_txt);
        oyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOyActivity.startActivity(WebViewActivity2.this);
            }
        });

        // 登录
        TextView menuLogin = (TextView) findViewById(R.id.left_menu_login);
        // 注册
        TextView menuRegister = (TextView) findViewById(R.id.left_menu_register);
        menuLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startActivity(WebViewActivity2.this);
            }
        });
        menuRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivityPart1.startActivity(WebViewActivity2.this);
            }
        });

        // 退出登录
        Button exitLogin = (Button) findViewById(R.id.left_menu_user_btn);
        // On confirm, logout resets local state: it hides the chat bar, shows the login panel,
        // restores the default avatar and stores logged-out through LoginManager. It then replaces
        // the login response with one around an empty Profile, logs out of RongIM if App says it
        // is connected, zeroes coin, token and unread count, and posts UnreadCountChangedEvent(0)
        // so badge listeners hide.
        exitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确定退出登录么？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hasLogin = false;
                        mCityBottomBar.setVisibility(View.GONE);
                        mLoginLinear.setVisibility(View.VISIBLE);
                        mUserLinear.setVisibility(View.GONE);
                        mImgHead.setImageResource(R.drawable.icon_default);
                        LoginManager.setLoginStatusToSP(baseContext, false);
                        AccountData.getInstance().setLoginRes(new LoginResponse(new Profile()));
                        if (App.getApp().getMyImIsConnect()) {
                            App.getApp().setMyImIsConnect(false);
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().logout();
                            }
                        }
                        App.getApp().setMyCoin("0");
                        App.getApp().setMyImToken("");
                        App.getApp().setImUnreadCount(0);
                        EventBus.getDefault().post(new UnreadCountChangedEvent(0));
                    }
                });
                // Cancel does nothing beyond the dialog closing itself.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
        // Same panel logic as onStart: logged in shows nickname and avatar, logged out shows login
        // and register links with the default avatar.
        if (hasLogin) {
            mUserLinear.setVisibility(View.VISIBLE);
            mLoginLinear.setVisibility(View.GONE);
            mUserName.setText("" + AccountData.getInstance().getLoginRes().profile.nickname);
            loadImage(mImgHead, AccountData.getInstance().getLoginRes().profile.profile_pic);
        } else {
            // 默认资源图
            mUserLinear.setVisibility(View.GONE);
            mLoginLinear.setVisibility(View.VISIBLE);
            mImgHead.setImageResource(R.drawable.icon_default);
        }
    }

    private void showMyCoin() {
        // Shows the coin_unit string, a colon, then App's coin value.
        mOyTxt.setText(App.getApp().getString(R.string.coin_unit) + ":" + App.getApp().getMyCoin());
    }

    @Override
    public void reLoadData() {
        reLoadingView();
        mWebView.reload();
    }

    /**
     * EventBus calls onEventMainThread handlers on the UI thread. The new coin value is stored in
     * App first so later showMyCoin calls also see it.
     */
    public void onEventMainThread(final RefreshCoinEvent event) {
        Log.e(TAG, "----onEventMainThread RefreshCoinJob");
        App.getApp().setMyCoin(event.MyCoin);
        showMyCoin();
    }

    public void onEventMainThread(UnreadCountChangedEvent event) {
        Log.e(TAG, "----onEventMainThread UnreadCountChangedEvent");
        // Badge is hidden at zero and shown for any count of 1 or more.
        if (App.getApp().getImUnreadCount() < 1) {
            imUnreadCount.setVisibility(View.GONE);
        } else {
            imUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the chat bar only when the last status was not "NONE" and the current page is a
     * city tab. A new task is made because an AsyncTask instance can execute only once. Unlike
     * onResume, a task still running is not cancelled here.
     */
    public void onEventMainThread(final GetDisplayCmdEvent event) {
        Log.e(TAG, "----onEventMainThread GetDisplayCmdEvent");
        if (!mCityChatStatusIsNone && (mWebView.getUrl() != null) && mWebView.getUrl().contains("#/tab/city?")) {
            mRefreshChatStatusTask = new RefreshChatStatusTask();
            mRefreshChatStatusTask.execute(1);
        }
    }

    public void onEventMainThread(final JustLoginEvent event) {
        Log.e(TAG, "----onEventMainThread JustLoginEvent");
        if (!mCityChatStatusIsNone && (mWebView.getUrl() != null) && mWebView.getUrl().contains("#/tab/city?")) {
            mRefreshChatStatusTask = new RefreshChatStatusTask();
            mRefreshChatStatusTask.execute(1);
        }
    }

    /**
     * Posted by onPostExecute after a bar tap when the status is 2 or 3. When logged in, this
     * shows the chatting panel for status 3 and the waiting panel otherwise, then joins the RongIM
     * group and opens the group chat once the join succeeds. A failed join is ignored, and nothing
     * happens when logged out.
     */
    public void onEventMainThread(final OpenNewChatEvent event) {
        Log.e(TAG, "----onEventMainThread OpenNewChatEvent");
        final String gid = event.mGroupID;
        final String gname = event.mGroupName;
        if (hasLogin) {
            if (mBarStatus == 3) {
                mBarStatusCan.setVisibility(View.GONE);
                mBarStatusWaiting.setVisibility(View.GONE);
                mBarStatusChating.setVisibility(View.VISIBLE);
                mCityBottomBar.setVisibility(View.VISIBLE);
            } else {
                mBarStatusCan.setVisibility(View.GONE);
                mBarStatusWaiting.setVisibility(View.VISIBLE);
                mBarStatusChating.setVisibility(View.GONE);
                mCityBottomBar.setVisibility(View.VISIBLE);
            }
            RongIM.getInstance().getRongIMClient().joinGroup(gid, gname, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    RongIM.getInstance().startGroupChat(WebViewActivity2.this, gid, gname);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops event handlers from running against a WebView that is about to
        // be destroyed.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            // mWebView is null from here on, so nothing that touches it may run after onDestroy.
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            // When logged in, shows a progress dialog and runs a status task with 2, which tells
            // onPostExecute to open the chat after updating the bar; onPostExecute also dismisses
            // the dialog. When logged out, opens the login screen.
            case R.id.home_city_bar:
                if (hasLogin) {
                    mWxDialog = ProgressDialog.show(baseContext, "提示", "正在启动...");
                    new RefreshChatStatusTask().execute(2);
                } else {
                    LoginActivity.startActivity(WebViewActivity2.this);
                }
                break;
            case R.id.web_view2_detail_header_share:
                // The launcher icon goes along as the share bitmap. The title, description, URL
                // and icon come from the page through setShareData and stay null until the page
                // has called it.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                LogUtils.e(TAG, "mWeiXinShareDesc=" + mWeiXinShareDesc + "mWeiXinShareTitle=" + mWeiXinShareTitle + "mWeiXinShareUrl=" + mWeiXinShareUrl + "mWeiXinShareIcon=" + mWeiXinShareIcon);
                shoWeiXinShareWindow(mWeiXinShareDesc, mWeiXinShareTitle, mWeiXinShareUrl, R.id.web_view2_detail_header_share, mWeiXinShareIcon, bitmap);
                break;
            case R.id.city_main_menu_list:
                // mSlidingMenu is created only in initLeftMenu, that is, for STYLE_CITY_MAIN.
                mSlidingMenu.toggle();
                break;
            case R.id.city_main_linear:
            case R.id.web_view2_city_header_search:
                SearchActivity.startActivity(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, 12);
                break;
            case R.id.city_main_map:
            case R.id.web_view2_city_header_map:
                // Map mode 2 with the current city and the coordinates held now, which toPoiMap
                // may have replaced.
                MapViewActivity2.startActivity(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng, 2);
                break;
            case R.id.web_view2_detail_header_back:
            case R.id.web_view2_city_header_back:
                finish();
                break;
            // Tapping the city title leaves this screen with the slide animation that mirrors
            // startAct's.
            case R.id.web_view2_city_header_linear:
                finish();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * For the city home style the login panel is rebuilt on each start, since the user may have
     * logged in or out in another screen such as LoginActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mStyle == STYLE_CITY_MAIN) {
            hasLogin = LoginManager.getLoginStatusFromSP(mContext);
            if (hasLogin) {
                mUserLinear.setVisibility(View.VISIBLE);
                mLoginLinear.setVisibility(View.GONE);
                mUserName.setText("" + AccountData.getInstance().getLoginRes().profile.nickname);
                loadImage(mImgHead, AccountData.getInstance().getLoginRes().profile.profile_pic);
            } else {
                // 默认资源图
                mUserLinear.setVisibility(View.GONE);
                mLoginLinear.setVisibility(View.VISIBLE);
                mImgHead.setImageResource(R.drawable.icon_default);
            }
        }
    }

    /**
     * True only when the host of the page now loading, as recorded in onPageStarted, equals the
     * host of URL_LOAD, ignoring case. It is false when either host is unknown or after the page
     * has navigated to a different host, and getAuthCode relies on that.
     */
    private boolean isPageOnLoadHost() {
        // Reads the volatile field once so the null check and the comparison see the same value.
        String pageHost = mPageHost;
        if (URL_LOAD == null || pageHost == null) {
            return false;
        }
        String loadHost = Uri.parse(URL_LOAD).getHost();
        return loadHost != null && loadHost.equalsIgnoreCase(pageHost);
    }

    public void loadImage(ImageView img, String url) {
        // Loads the image with the app's HTTP headers and shows portrait_default if the load
        // fails.
        new OkHttpRequest.Builder().url(url).headers(App.getApp().getHttpHeaders()).imageView(img).errResId(R.drawable.portrait_default).displayImage(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume: " + mWebView.getUrl());
        // A running task is cancelled first; AsyncTask then skips its onPostExecute, so only the
        // new task updates the bar.
        if (!mCityChatStatusIsNone && (mWebView.getUrl() != null) && mWebView.getUrl().contains("#/tab/city?")) {
            if (mRefreshChatStatusTask.getStatus() == AsyncTask.Status.RUNNING) {
                mRefreshChatStatusTask.cancel(true);
            }
            mRefreshChatStatusTask = new RefreshChatStatusTask();
            mRefreshChatStatusTask.execute(1);
        }

        // The unread count may have changed while paused, so the badge is checked again.
        if (App.getApp().getImUnreadCount() < 1) {
            imUnreadCount.setVisibility(View.GONE);
        } else {
            imUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // With the menu open, back closes the menu unless canMenuBack is set, in which case it
        // leaves the screen. canMenuBack is then cleared after any back press made while the menu
        // was open. Without a sliding menu, back behaves normally.
        if (mSlidingMenu != null) {
            if (mSlidingMenu.isMenuShowing()) {
                if (!canMenuBack) {
                    mSlidingMenu.toggle();
                } else {
                    super.onBackPressed();
                }
                canMenuBack = false;
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    // /WebView  应用类
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the host of the page being loaded, for getAuthCode's check. A null URL
            // leaves no host, so the check fails.
            mPageHost = (url != null) ? Uri.parse(url).getHost() : null;
            // Every navigation starts with the chat state cleared and the bar hidden, and a
            // refresh still running is cancelled so it cannot show the previous page's status.
            mCityChatStatusIsNone = false;
            mBarStatus = 0;
            mCityBottomBar.setVisibility(View.GONE);
            if (mRefreshChatStatusTask.getStatus() == AsyncTask.Status.RUNNING) {
                mRefreshChatStatusTask.cancel(true);
            }
            isReceiverError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only URLs containing the hash route "#/tab/city?" get a chat bar. A running task is
            // cancelled before the new one starts, as in onResume.
            if (url.contains("#/tab/city?")) {// 城市界面
                if (mRefreshChatStatusTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mRefreshChatStatusTask.cancel(true);
                }
                mRefreshChatStatusTask = new RefreshChatStatusTask();
                mRefreshChatStatusTask.execute(1);
            }
            LogUtils.e(TAG, "onPageFinished" + url);
            // onLoadSuccess is skipped when onReceivedError fired during this load.
            if (!isReceiverError) {
                onLoadSuccess(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onLoadFailture(view);
            // Set after showing the failure view so that the onPageFinished which follows skips
            // onLoadSuccess.
            isReceiverError = true;
        }

    }

    /**
     * Methods page script can call. The WebView runs them on its own bridge thread, not the UI
     * thread, so barChangeStatus hands view changes to a Handler.
     */
    private class JSBridge {
        public JSBridge() {
        }

        @JavascriptInterface
        public void toOpenWebView(final String data) {// 分享出去
            if (!TextUtils.isEmpty(data)) {
                // Parses the JSON into CityMainPageShare with JsonUtils and opens
                // ShareWebViewActivity only when parsing gives an object.
                CityMainPageShare result = JsonUtils.fromJson(data, CityMainPageShare.class);
                if (result != null){
                    ShareWebViewActivity.startActivity(WebViewActivity2.this, result);
                }
            }
        }

        @JavascriptInterface
        public void toPoiList(String type) {// POI列表
            Log.e("toPoiList", "type=" + type);
            if (type != null && type.length() > 0) {
                try {
                    // Expects JSON such as {"type":"scenic"}. The three known types open the food,
                    // scenic or shop list with the current city and coordinates. Other types do
                    // nothing, and a missing key throws JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(type);
                    String value = jsonObject.getString("type");
                    if (value.equals("restaurant")) {
                        // 餐饮列表
                        FoodAct2.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng);
                        Log.e("toPoiList", "restaurant");
                    } else if (value.equals("scenic")) {
                        // 景点列表
                        SceneListActivity.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng);
                    } else if (value.equals("shop")) {
                        // 购物列表
                        ShopListActivity.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void toCityList() {// 城市列表
            // Going back to the city list means finishing this screen with the reverse slide.
            WebViewActivity2.this.finish();
            WebViewActivity2.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        }

        @JavascriptInterface
        public void toPoiDetail(String data) {// POI详情界面
            if (data != null && data.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String type = jsonObject.getString("type");
                    String id = jsonObject.getString("id");
                    if (type.equals("restaurant")) {
                        // 餐饮详情
                        startAct(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, STYLE_DETAIL_RESTAURANT, type, id);
                    } else if (type.equals("scenic")) {
                        // 景点详情
                        startAct(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh,mCurrentCityEn, STYLE_DETAIL_SCENE, type, id);
                    } else if (type.equals("shop")) {
                        // 购物详情
                        startAct(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh,mCurrentCityEn, STYLE_DETAIL_SHOP, type, id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void signature(String data) {// 显示toast
            if (data != null && data.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String money = jsonObject.getString("money");
                    String unit = jsonObject.getString("unit");
                    String description = jsonObject.getString("description");

                    if(!description.trim().equals("")){
                        T.show(baseContext, "欢迎来到" + mCurrentCityCh + ",葱葱送您" + money + "个" + unit + ",请笑纳~", 5000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void enterChatroom(String data) {// 进入聊天室，参数为群组ID，群组名称
            if (data != null && data.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String groupname = jsonObject.getString("groupname");
                    final String groupid = jsonObject.getString("groupid");
                    LogUtils.e(TAG, "GroupID: " + groupid + "     GroupName: " + groupname);
                    RongIM.getInstance().getRongIMClient().joinGroup(groupid, groupname, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            RongIM.getInstance().startGroupChat(WebViewActivity2.this, groupid, groupname);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void enterRecharge() {// 充值
            MyOyPriceActivity.startActivity(WebViewActivity2.this);
        }

        @JavascriptInterface
        public void myAccount() {// 跳转到我的账户
            MyOyActivity.startActivity(WebViewActivity2.this);
        }

        @JavascriptInterface
        public void addDataToClipBoard(String data) {
            if (data != null && data.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String str = jsonObject.getString("str");
                    ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData.Item mClipItem = new ClipData.Item(str);
                    mClipItem.coerceToText(mContext);
                    ClipDescription mClipDescription = new ClipDescription("myClip", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
                    ClipData mClipData = new ClipData(mClipDescription, mClipItem);
                    mClipboardManager.setPrimaryClip(mClipData);
                    ClipData data2 = mClipboardManager.getPrimaryClip();
                    CharSequence text = data2.getItemAt(0).getText();
                    if (text.length() > 0) {
                        new AlertDialog.Builder(mContext).setMessage("微信帐号已复制到剪切板")
                                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .setPositiveButton("启动微信", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The IWXAPI is fetched and openWXApp called only when
                                        // WeiXinUtils.launchWeiXin returns true.
                                        if (WeiXinUtils.launchWeiXin(mContext)) {
                                            IWXAPI api = WeiXinUtils.getIWXAPI(mContext);
                                            if (api != null) {
                                                api.openWXApp();
                                            }
                                        }
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public String getCity() {
            String ret = "0";
            if (mCurrentCityEn != null) {
                ret = mCurrentCityEn;
            }
            return ret;
        }

        @JavascriptInterface
        public String getPosition() {
            String ret = "{}";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lat", mLat);
                jsonObject.put("lng", mLng);
                ret = jsonObject.toString();
            } catch (JSONException e) {
            }
            return ret;
        }

        @JavascriptInterface
        public String getAuthCode() {
            String ret = isPageOnLoadHost() ? AccountData.getInstance().getLoginRes().authCode : null;
            if (TextUtils.isEmpty(ret)) {
                ret = "0";
            }
            return ret;
        }

        @JavascriptInterface
        public void toPoiMap(String data) {
            if (TextUtils.isEmpty(data))
                return;
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.getString("type");
                String lat = jsonObject.getString("lat");
                String lng = jsonObject.getString("lng");
                mLat = lat;
                mLng = lng;
                // 判断类型
                if (TextUtils.isEmpty(type))
                    return;
                // restaurant, scenic and shop open map modes 3, 4 and 5. Any other non-empty type
                // opens nothing, yet this screen still finishes below. An empty type returns
                // before finishing.
                switch (type.trim()) {
                    case "restaurant":
                        MapViewActivity2.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng, 3);
                        break;
                    case "scenic":
                        MapViewActivity2.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng, 4);
                        break;
                    case "shop":
                        MapViewActivity2.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng, 5);
                        break;
                }
                WebViewActivity2.this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 推荐详情
         */
        @JavascriptInterface
        public void toRecommend(String data) {
            // Needs an "id" key and opens RecommendActivity with it.
            if (TextUtils.isEmpty(data))
                return;
            try {
                JSONObject jsonObject = new JSONObject(data);
                String id = jsonObject.getString("id");
                RecommendActivity.startActivity(WebViewActivity2.this, id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toReviews(String data) {
            // All five keys must exist or JSONException stops the launch, though only type and id
            // reach CommentActivity along with the current country and city.
            if (TextUtils.isEmpty(data))
                return;
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.getString("type");
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                String share_icon = jsonObject.getString("share_icon");
                String share_url = jsonObject.getString("share_url");
                LogUtils.e(TAG, "type=" + type + " id=" + id + " name=" + name + " share_icon=" + share_icon + " share_url=" + share_url);
                CommentActivity.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, type, id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toComment(String data) {// 评价
            // An empty authCode or "0" means logged out, and LoginActivity gets mode 4 plus the
            // raw data. When logged in, every listed key must exist, "rating" and "name" only
            // being checked, and AddReviewActivity opens only when id and type are non-empty.
            LogUtils.e(TAG, "toComment  data=" + data);
            String authCode = AccountData.getInstance().getLoginRes().authCode;
            if (!TextUtils.isEmpty(authCode)) {
                if (authCode.equals("0")) {// 未登录
                    LoginActivity.startActivity(WebViewActivity2.this, 4, data);
                } else {// 已登录
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String btn_rating = jsonObject.getString("btn_rating");
                            jsonObject.getString("rating");
                            String id = jsonObject.getString("id");
                            jsonObject.getString("name");
                            String share_title = jsonObject.getString("share_title");
                            String share_desc = jsonObject.getString("share_desc");
                            String share_icon = jsonObject.getString("share_icon");
                            String share_url = jsonObject.getString("share_url");
                            String type = jsonObject.getString("type");
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                                AddReviewActivity.startActivity(WebViewActivity2.this, id, btn_rating, type, share_title, share_desc, share_icon, share_url, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {// 未登录
                LoginActivity.startActivity(WebViewActivity2.this, 4, data);
            }
        }

        @JavascriptInterface
        public void toOpenMap(String data) { //  一键获取地图信息
            LogUtils.e(TAG, "toOpenMap data=" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.getString("id");
                    jsonObject.getString("name");
                    jsonObject.getString("address");
                    String latStr = jsonObject.getString("lat");
                    String lngStr = jsonObject.getString("lng");
                    MapViewActivity2.startActivity(WebViewActivity2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, latStr, lngStr, 7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @JavascriptInterface
        public void toMic() {
            AudioHelperActivity.startActivity(WebViewActivity2.this);
        }

        @JavascriptInterface
        public void toLogin() { // 跳转到登陆界面
            if (!LoginManager.getLoginStatusFromSP(mContext))
                LoginActivity.startActivity(WebViewActivity2.this, 7);
        }

        @JavascriptInterface
        public void toShare(String data) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.getString("url");
                    jsonObject.getString("title");
                    jsonObject.getString("desc");
                    jsonObject.getString("icon");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @JavascriptInterface
        public void toOpenBrower(String data) {    // 跳转到外部浏览器
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @JavascriptInterface
        public void setShareData(String data) {    // 保存分享数据
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    mWeiXinShareUrl = jsonObject.getString("url");
                    mWeiXinShareTitle = jsonObject.getString("title");
                    mWeiXinShareDesc = jsonObject.getString("desc");
                    mWeiXinShareIcon = jsonObject.getString("icon");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void barChangeStatus(final String data) {
            //顶部栏切换
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (data != null && data.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                handler.sendEmptyMessage(1);
                            } else if (status.equals("0")) {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        /**
         * Handler with no Looper argument binds to the creating thread. This field is set when
         * JSBridge is built in onCreate on the UI thread, so handleMessage runs there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // INVISIBLE keeps the header's space in the layout while the other header
                        // shows, whereas the detail header is removed with GONE.
                        mCityMainHeader2.setVisibility(View.INVISIBLE);
                        mPoiDetailHeader.setVisibility(View.GONE);
                        mCityMainHeader1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mCityMainHeader1.setVisibility(View.INVISIBLE);
                        mPoiDetailHeader.setVisibility(View.GONE);
                        mCityMainHeader2.setVisibility(View.VISIBLE);
                        final Animation animation1 = AnimationUtils.loadAnimation(baseContext, R.anim.fade_in);
                        mCityMainHeader2.startAnimation(animation1);
                        break;
                }
            }
        };
    }

    /**
     * Progress dialog shown when the bottom bar is tapped; onPostExecute dismisses it whatever the
     * status turns out to be.
     */
    ProgressDialog mWxDialog;

    // ///////底部城市条状态数据///////////////////////////
    private class RefreshChatStatusTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {// 这里放跑在后台的程序
            ChatStatus res;
            try {
                Map<String, String> headers = App.getApp().getHttpHeaders();
                // Adds the current city and country as "City" and "Country" entries to the map
                // from App.getHttpHeaders before the GET.
                headers.put("City", mCurrentCityEn);
                headers.put("Country", mCurrentCountryEn);
                res = new OkHttpRequest.Builder().url("https://rest.tour.example/v1.1/chat/status").headers(headers)
                        .get(ChatStatus.class);
                LogUtils.e(TAG, res.toString());
                if (res == null) {
                    return 0;
                }
                // The fields set here on the worker thread are visible to onPostExecute, because
                // AsyncTask orders doInBackground before onPostExecute.
                if ("NONE".equals(res.response.status)) {
                    mBarStatus = 0;
                    mCityChatStatusIsNone = true;
                } else if ("CAN_CHAT".equals(res.response.status)) {
                    mBarStatus = 1;
                    // For CAN_CHAT the "rate" field is used as the head image URL, and text1 and
                    // text2 go to CityNewChatActivity on a tap.
                    mBarHeadUrl = res.response.rate;
                    mText1 = res.response.text1;
                    mText2 = res.response.text2;
                } else if ("WAIT_CHAT".equals(res.response.status)) {
                    mBarStatus = 2;
                    mGroupID = res.response.group_id;
                    mGroupName = res.response.group_name;
                } else if ("CHATTING".equals(res.response.status)) {
                    mBarStatus = 3;
                    // With no guide object, the guide name and avatar from an earlier response
                    // stay in place.
                    if (res.response.guide != null) {
                        mBarGuideNameText = res.response.guide.nickname;
                        mBarGuideHeadUrl = res.response.guide.avatar_url;
                    }
                    mGroupID = res.response.group_id;
                    mGroupName = res.response.group_name;
                } else {
                    mBarStatus = 0;
                    return 0;
                }
            } catch (Exception e) {
                // An exception thrown before any status is set leaves mBarStatus as it was, which
                // is 0 after a page start or the last status seen on this page, and onPostExecute
                // draws that. The 0 return still stops a tap from opening a chat.
                return 0;
            }
            return params[0];
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(Integer jobtype) {// 把后台运行的结果，在这里传递给UIThread,Result是与后台交互的数据类型
            if ((mWxDialog != null) && mWxDialog.isShowing()) {
                mWxDialog.dismiss();
            }
            if (mBarStatus == 0) {
                mCityBottomBar.setVisibility(View.GONE);
            } else if (mBarStatus == 1) {
                if (!TextUtils.isEmpty(mBarHeadUrl) && mBarHeadUrl.contains("http")) {
                    new OkHttpRequest.Builder().url(mBarHeadUrl).headers(App.getApp().getHttpHeaders()).imageView(mBarHead).errResId(R.drawable.portrait_default).displayImage(null);
                }

                mBarStatusCan.setVisibility(View.VISIBLE);
                mBarStatusWaiting.setVisibility(View.GONE);
                mBarStatusChating.setVisibility(View.GONE);
                mCityBottomBar.setVisibility(View.VISIBLE);
                if (jobtype == 2) {
                    CityNewChatActivity.startActivity(WebViewActivity2.this, mCurrentCityEn, mCurrentCountryEn, mText1, mText2);
                }
            } else if (mBarStatus == 2) {
                mBarStatusCan.setVisibility(View.GONE);
                mBarStatusWaiting.setVisibility(View.VISIBLE);
                mBarStatusChating.setVisibility(View.GONE);
                mCityBottomBar.setVisibility(View.VISIBLE);
                if (jobtype == 2) {
                    EventBus.getDefault().post(new OpenNewChatEvent(mGroupID, mGroupName));
                }
            } else if (mBarStatus == 3) {
                //if user status is "chatting", open rong cloud
                if (!TextUtils.isEmpty(mBarGuideHeadUrl) && mBarGuideHeadUrl.contains("http")) {
                    new OkHttpRequest.Builder().url(mBarGuideHeadUrl).headers(App.getApp().getHttpHeaders()).imageView(mBarGuideHead).errResId(R.drawable.portrait_default).displayImage(null);
                }
                // The guide's nickname gets a fixed prefix meaning local person; with no guide
                // data it shows the prefix only.
                mBarGuideName.setText("当地人 " + mBarGuideNameText);
                mBarStatusCan.setVisibility(View.GONE);
                mBarStatusWaiting.setVisibility(View.GONE);
                mBarStatusChating.setVisibility(View.VISIBLE);
                mCityBottomBar.setVisibility(View.VISIBLE);
                if (jobtype == 2) {
                    EventBus.getDefault().post(new OpenNewChatEvent(mGroupID, mGroupName));
                }
            }
        }
    }
}
