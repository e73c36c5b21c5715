/*
 * Runs the app's main screen: a horizontal strip of country tabs above a ViewPager of per-country
 * city-list fragments, with a sliding left menu for login state, coin balance, search and logout.
 * The country list is read from a preference cache or fetched from the city-list endpoint, and
 * Handler messages 1 and 2 rebuild the tabs and pages through initData and initEvent. With a
 * cache, message 2 also starts a background refetch that rebuilds again only if the response text
 * differs. A geocoding request fills the located-city fields, and message 3 offers to open that
 * city in WebViewActivity2. EventBus events drive coin refresh, the unread-message badge, and the
 * profile fetch that supplies the RongIM token for connectIM, with connection flags kept in the
 * App singleton.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.UnreadCountChangedEvent;
import com.selrora.tour.adapter.CityListShowAdapter;
import com.selrora.tour.bean.CityList;
import com.selrora.tour.bean.GeoCode;
import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.PrefileModel;
import com.selrora.tour.bean.Profile;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.bean.base.Country;
import com.selrora.tour.bean.base.GeoCodeResInfo;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.events.AppActiveEvent;
import com.selrora.tour.events.JustLoginEvent;
import com.selrora.tour.events.NeedConnectRongEvent;
import com.selrora.tour.events.RefreshCoinEvent;
import com.selrora.tour.events.SimulationLocationEvent;
import com.selrora.tour.jobs.AppActiveJob;
import com.selrora.tour.jobs.RefreshCoinJob;
import com.selrora.tour.ui.fragment.CityFrgm2;
import com.selrora.tour.ui.fragment.PrimaryMenuFragment;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.SelectableRoundedImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MainAct extends BaseAct {
	private static final String TAG = MainAct.class.getSimpleName();

	/**
	 * Value of the "intent_key_mainact_style" extra that makes onCreate open the sliding menu at
	 * once; startActivity(Activity, int) sets that extra.
	 */
	public static int STYLE_PROMOTION = 12;

    /**
     * initData fills these lists and mFragmentList in one loop, so the same index in each refers
     * to the same country and page; code that indexes one of them assumes the others match.
     */
    private List<LinearLayout> mCountryContainerList = new ArrayList<LinearLayout>();
    private List<ImageView> mCountryImgList = new ArrayList<ImageView>();
    private List<TextView> mCountryTxtList = new ArrayList<TextView>();
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * mCountryEnList holds each country's getmCountry value and is the lookup table used to turn
     * an English country name into a tab and page index.
     */
    private List<String> mCountryCnList = new ArrayList<String>();
    private List<String> mCountryEnList = new ArrayList<String>();
    /**
     * Rebuilt on each displayLocationCity call from the chosen country's cities, so a city name
     * can be turned into a list position.
     */
    private List<String> mCityEnList;//城市英文

    private LinearLayout mCountryScrollLinear;

    private LinearLayout searchLinear;
    private HorizontalScrollView mScrollView;
    /**
     * Static so code outside this instance can reach the background image; onDestroy clears it
     * only when it still belongs to the activity being destroyed.
     */
    public static ImageView mBackgroundImg;

    private ImageView mSettingImg;
    private ImageView mFujinImg;
    /**
     * Static, so the selected country page outlasts a single activity instance; onResume reselects
     * it, and page 2 is chosen before any selection is made.
     */
    public static int mCurrentIndex = 2;
    private ViewPager mPager;
    private ViewPagerAda mPagerViewAda;
    private SlidingMenu mSlidingMenu;
    private FragmentManager fragmentManager;
    private View mLeftMenu;
    /**
     * When true, a back press with the menu open takes the default back action instead of closing
     * the menu; onBackPressed resets it to false after each such press.
     */
    private boolean canMenuBack;
    private boolean hasLogin;
    private LinearLayout mLoginLinear;

    private SelectableRoundedImageView mImgHead;
    private TextView mUserName;
    private LinearLayout mUserLinear;
    
    private TextView menuLogin;
    private TextView menuRegister;
    private AlertDialog mLocationDialog;

    private List<Country> mCountries = new ArrayList<Country>();
    private TextView mOyTxt;
    /**
     * Width of one country tab, set in initView to one fifth of the screen width after 15dp of
     * margin on each side, so five tabs fill the strip; for example a 1080px screen at density 3
     * gives (1080 - 90) / 5 = 198px.
     */
    private int mCountryContainerWidth;

    private LinearLayout imUnreadCount;

    /**
     * Tab highlighted most recently; cityToggle un-highlights it before highlighting a new one,
     * and onPageSelected compares against it to pick the scroll direction.
     */
    private int mLastIndex;//之前选中的国家

    private int mStyle = 0;//启动MainAct时传递的样式

    /**
     * These three are filled by initFujin from the geocoding response and read by the locate
     * button and the location dialog; each of those acts only when its required fields are all
     * non-empty.
     */
    private String mFujinCountryEn;//定位国家英文
    private String mFujinCityEn;//定位城市英文
    private String mFujinCityCn;//定位城市中文

    /**
     * Created on the main thread while the activity is being built, so its messages are handled on
     * the UI thread even when sent from network callbacks. Message 1 rebuilds from network data, 2
     * rebuilds from cached data and then refetches, 3 shows the switch-city dialog.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg != null){
    			switch (msg.what) {
				case 1:
					// initData must run before initEvent, because initEvent attaches click
					// listeners to the tab containers initData creates, and setCurrentItem comes
					// last because the pages exist only after initData.
					onLoadSuccess(mPager);
					initData();
					initEvent();
					mPager.setCurrentItem(mCurrentIndex);
					break;
				case 2:
					onLoadSuccess(mPager);
					initData();
					initEvent();
					mPager.setCurrentItem(mCurrentIndex);

					// The cached data is already on screen, so the refetch only refreshes it and
					// sends message 1 if the server response differs from the cache.
					goToLoadData2();
					break;
				case 3://定位数据请求到了
					// The dialog's buttons read the located fields, so it is shown only when the
					// geocoding result gave both a country and a city.
					if(!TextUtils.isEmpty(mFujinCountryEn)
							&& !TextUtils.isEmpty(mFujinCityEn)){
						mLocationDialog.setCanceledOnTouchOutside(false);
						mLocationDialog.show();
					}
					break;
				default:
					break;
				}
    		}
    	}
    };
    
	@Override
    protected void onDestroy() {
        // Unregistered here to match the register call at the end of onCreate, so no
        // onEventMainThread handler runs on a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (mBackgroundImg != null && mBackgroundImg.getContext() == this) {
            mBackgroundImg = null;
        }
        super.onDestroy();
    }

    /**
     * Order matters: initView starts the country load and builds the location dialog, initLeftMenu
     * creates mSlidingMenu, which the STYLE_PROMOTION toggle needs, and EventBus registration
     * comes last. The JustLoginEvent that initLeftMenu posts is delayed 500 ms, so it arrives
     * after registration.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_act);
		loadingView();

		initView();
		initLeftMenu();

        Intent intent = getIntent();
        if(intent != null){
            mStyle = intent.getIntExtra("intent_key_mainact_style", 0);
        }

        if(mStyle == STYLE_PROMOTION){
            mSlidingMenu.toggle();
        }

		initFujin();

		//注册观察者模式，开始监听
        EventBus.getDefault().register(this);
	}

	/**
	 * onStart() : onStart方法是在当activity启动的时候调用，也就是说在onCreat()方法执行完后立即执行。
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		 // Login status is read again on every start because other activities can log in or out
		 // while this one is in the background; the menu panel and avatar follow the stored
		 // status.
		 hasLogin = LoginManager.getLoginStatusFromSP(baseContext);
		 if (hasLogin) {
			 mLoginLinear.setVisibility(View.GONE);
			 mUserLinear.setVisibility(View.VISIBLE);
			 mUserName.setText(""+ AccountData.getInstance().getLoginRes().profile.nickname);
			 String str =AccountData.getInstance().getLoginRes().profile.profile_pic;
			 loadImage(mImgHead, str);
				
	        } else {
	        	mLoginLinear.setVisibility(View.VISIBLE);
	        	mUserLinear.setVisibility(View.GONE);
	        	mImgHead.setImageResource(R.drawable.icon_default);
	        	
	        }
	}

    @Override
    protected void onResume() {
        super.onResume();

        //定位国家到WebViewActivity选中的国家
        if(!TextUtils.isEmpty(WebViewActivity2.mCurrentCountryEn)){
            // WebViewActivity2 exposes the country it last showed through a static field; indexOf
            // returns -1 for an unknown name, in which case the current page is kept.
            int index = mCountryEnList.indexOf(WebViewActivity2.mCurrentCountryEn);
            displayLocationCountry(index >= 0 ? index : mCurrentIndex);
        } else {
            displayLocationCountry(mCurrentIndex);
        }
    }

    /**
     * 选中城市
     */
    private void displayLocationCity(String countryEn, String cityEn, String cityName){
        // Selects the country tab and page first, then scrolls that country's city list to the
        // named city. Both names must be non-empty, and the fragment and city lookups run only
        // when the country index is within mCountries.
        if(TextUtils.isEmpty(countryEn) || TextUtils.isEmpty(cityEn))
            return;
        int index = mCountryEnList.indexOf(countryEn);
        displayLocationCountry(index);

        if(index >= 0 && index < mCountries.size()){
            CityFrgm2 cityFrgm = null;
            if(index < mFragmentList.size()){
                // Pages in mFragmentList are created as CityFrgm2 in initData, which makes this
                // cast hold for every index in range.
                cityFrgm = (CityFrgm2) mFragmentList.get(index);
            }
            List<City> cityList = mCountries.get(index).getmList();
            if(mCityEnList == null)
                mCityEnList = new ArrayList<String>();
            mCityEnList.clear();
            for(City city : cityList){
                mCityEnList.add(city.getmCity());
            }
            // index is reused here for the city's position in the country's city list, not the
            // country position, and it is the position passed to the fragment's ListView.
            index = mCityEnList.indexOf(cityEn);
            if(cityFrgm != null){
                ListView listView = cityFrgm.getListView();
                listView.smoothScrollToPosition(index);
            }
        }
    }

    private void initFujin(){
        // Requests the user's current city from the geocoding endpoint. A parsed result with meta
        // code 200 and a city stores the names, shows the locate button and sends message 3. An
        // empty body, a failed parse, a missing meta, a non-200 code or a request error hide the
        // button; a 200 result without a city leaves the button as it was.
        new OkHttpRequest.Builder()
                .url("https://api.travelapp.example/v1.1/map/geocoding")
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
                        mFujinImg.setVisibility(View.GONE);

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (TextUtils.isEmpty(response)) {
                            mFujinImg.setVisibility(View.GONE);
                            return;
                        }
                        GeoCode result = JsonUtils.fromJson(response, GeoCode.class);
                        if (result == null) {
                            mFujinImg.setVisibility(View.GONE);
                            return;
                        }
                        LogUtils.e(TAG, "initFujin result=" + result.toString());
                        if(result.meta != null){
                            if(result.meta.code == 200){
                                if(result.response != null){
                                    GeoCodeResInfo fujinInfo = result.response.city;
                                    if(fujinInfo != null){
                                        mFujinCityCn = fujinInfo.cn;
                                        mFujinCityEn = fujinInfo.en;
                                        mFujinCountryEn = fujinInfo.country;
                                        mFujinImg.setVisibility(View.VISIBLE);
                                        handler.sendEmptyMessage(3);
                                    }

                                }
                            } else {
                                mFujinImg.setVisibility(View.GONE);
                            }
                        } else {
                            mFujinImg.setVisibility(View.GONE);
                        }
                    }
                });
    }

	
	/**
	 * For an index above 5, the tab strip is scrolled 800 ms later to the block of five tabs that
	 * contains the index, at x = width * 5 * (index / 5); for example index 7 with 198px tabs
	 * scrolls to 198 * 5 * 1 = 990px, showing tabs 5 to 9. Indexes 0 to 5 get no strip scroll.
	 * Either way, mCurrentIndex records the index.
	 */
	private void displayLocationCountry(final int index) {
		if(index > 5) {
            cityToggle(index);
            // setCurrentItem also fires onPageSelected when the page actually changes, which
            // highlights the tab again and updates mLastIndex and the background.
            mPager.setCurrentItem(index);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(TAG, "mCountryContainerWidth=" + mCountryContainerWidth + " index=" + index);
                    mScrollView.smoothScrollTo(mCountryContainerWidth * 5 * (index / 5), 0);
                }
            }, 800);
		} else {
            cityToggle(index);
			mPager.setCurrentItem(index);
		}
		
		mCurrentIndex = index;
	}
	
	@Override
	public void reLoadData() {
		// Retry entry point inherited from BaseAct. It reruns the first-load path with a progress
		// dialog only when online, and shows a toast otherwise.
		if(NetUtils.isOnline(baseContext)) {
			onLoadSuccess(mPager);
			showProgressDialog(getString(R.string.loading));//加载进度框
			goToLoadData();//解析数据
		} else {
			T.showShort(baseContext, "请检查网络连接");
		}
	}

	/**
	 * 从url获取图片
	 */
	public void loadImage(final ImageView img, String url) {
		// The image is fetched with the app's HTTP headers, and the portrait_default drawable is
		// shown when loading fails.
		new OkHttpRequest.Builder()
				.url(url)
				.headers(App.getApp().getHttpHeaders())
				.imageView(img).errResId(R.drawable.portrait_default)// 加载错误图片
				.displayImage(null);
	}


	/**
	 * initLeftMenu() : initLeftMenu方法用来设置左侧菜单的样式和菜单中各控件的事件。
	 */
	private void initLeftMenu() {
		// The menu slides in from the left and leaves R.dimen.px220 of the main page visible.
		// TOUCHMODE_MARGIN means only a drag from the screen edge opens it, and attaching with
		// SLIDING_CONTENT slides the content area rather than the whole window.
		mSlidingMenu = new SlidingMenu(this);
		fragmentManager = getSupportFragmentManager();
		mSlidingMenu.setMode(SlidingMenu.LEFT); // 设置是左滑还是右滑，还是左右都可以滑
		mSlidingMenu.setBehindOffsetRes(R.dimen.px220);// 菜单打开后主页面剩余宽度
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setShadowDrawable(null); // 滑动的阴影图片，设置为null就是去掉阴影
		mSlidingMenu.setMenu(R.layout.left_menu_layout); // 加载主菜单的布局文件
		PrimaryMenuFragment primaryMenuFragment = new PrimaryMenuFragment();
		primaryMenuFragment.addSlidingMenu(mSlidingMenu);
		primaryMenuFragment.setSlidingMenuLocation(11);
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.replace(R.id.left_menu_list, primaryMenuFragment, "primary");
		 transaction.commit();

        // Read here so the panel setup at the end of this method matches the stored login status.
        hasLogin = LoginManager.getLoginStatusFromSP(baseContext);

		
		RelativeLayout SearchLinear = (RelativeLayout) findViewById(R.id.left_menu_search_linear);//搜索控件
		SearchLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.startActivity(MainAct.this, 11);
			}
		});
		
		mImgHead = (SelectableRoundedImageView) findViewById(R.id.left_menu_headPhoto);//用户头像
		mImgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Status is read again at click time, so a login or logout made elsewhere picks
                // the right target: the profile page when logged in, the login screen otherwise.
                hasLogin = LoginManager.getLoginStatusFromSP(baseContext);
                if (hasLogin) {
                    PersonPageActivity.startActivity(MainAct.this, mSlidingMenu);
                } else {
                    LoginActivity.startActivity(MainAct.this, 3);
                }
			}
		});
		TextView oyText = (TextView) findViewById(R.id.left_menu_oy_txt);
		oyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOyActivity.startActivity(MainAct.this);
			}
		});
		menuLogin = (TextView) findViewById(R.id.left_menu_login);
		menuRegister = (TextView) findViewById(R.id.left_menu_register);
		menuLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.startActivity(MainAct.this);
			}
		});
		
		menuRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivityPart1.startActivity(MainAct.this);
			}
		});
		
		mLoginLinear = (LinearLayout) findViewById(R.id.left_menu_login_linear);
		mUserLinear = (LinearLayout) findViewById(R.id.left_menu_user_linear);
		mUserName = (TextView) findViewById(R.id.left_menu_user_txt);
        mOyTxt = (TextView) findViewById(R.id.left_menu_oy_txt);

        // Shows the coin value App already holds; opening the menu queues a RefreshCoinJob whose
        // result comes back as a RefreshCoinEvent and redraws this text.
        showMyCoin();

        mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                App.getApp().getJobManager().addJob(new RefreshCoinJob());
            }
        });

        Button exitLogin = (Button)findViewById(R.id.left_menu_user_btn);
        exitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
                builder.setTitle("提示");
                builder.setMessage("要退出登录么？");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout resets the panel, the stored login flag and the account data to
                        // an empty profile. RongIM is logged out only when App says it is
                        // connected. Coin, IM token and unread count are then reset, and the
                        // posted event lets each listener hide its unread badge.
                        mLoginLinear.setVisibility(View.VISIBLE);
                        mUserLinear.setVisibility(View.GONE);
                        mImgHead.setImageResource(R.drawable.icon_default);
                        LoginManager.setLoginStatusToSP(baseContext, false);
                        AccountData.getInstance().setLoginRes(new LoginResponse(
                                new Profile()));

                        App.getApp().setImIsConnecting(false);
                        if(App.getApp().getMyImIsConnect()){
                            App.getApp().setMyImIsConnect(false);
                            if(RongIM.getInstance() != null){
                                RongIM.getInstance().logout();//退出非连接状态
                            }
                        }
                        App.getApp().setMyCoin("0");
                        App.getApp().setMyImToken("");
                        App.getApp().setImUnreadCount(0);
                        EventBus.getDefault().post(new UnreadCountChangedEvent(0));
                        LogUtils.e(TAG, "exit " + App.getApp().getImIsConnecting());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });

        // When a login is already stored at startup, the panel shows the user, and JustLoginEvent
        // is posted 500 ms later to start the profile fetch, IM connection and coin refresh chain.
        if (hasLogin) {
            mLoginLinear.setVisibility(View.GONE);
            mUserLinear.setVisibility(View.VISIBLE);
            mUserName.setText(""
                    + AccountData.getInstance().getLoginRes().profile.nickname);
            String str = AccountData.getInstance().getLoginRes().profile.profile_pic;
            loadImage(mImgHead, str);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new JustLoginEvent());
                }
            }, 500);
        } else {
            mLoginLinear.setVisibility(View.VISIBLE);
            mUserLinear.setVisibility(View.GONE);
            mImgHead.setImageResource(R.drawable.icon_default);
        }
	}

    private void showMyCoin(){
        // Displays the coin unit string, a colon and App's cached coin value.
        mOyTxt.setText(App.getApp().getString(R.string.coin_unit)
                + ":"  + App.getApp().getMyCoin());
    }


    /**
     * RongIM calls this with the new unread total; the count is stored in App and broadcast so
     * other screens can update their badges, and this screen's badge is shown only for a count
     * above zero.
     */
    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            App.getApp().setImUnreadCount(count);
            //通知未读消息数发生变化
            EventBus.getDefault().post(new UnreadCountChangedEvent(count));
            if(count > 0){
                //show
                imUnreadCount.setVisibility(View.VISIBLE);
            } else {
                //hide
                imUnreadCount.setVisibility(View.GONE);
            }
        }
    };

    private void initImClient(){
        // The listener is registered 500 ms after this call, for all six listed conversation
        // types, so the unread total covers private, discussion, group, system and both
        // public-service kinds.
        RongIM.getInstance().enableUnreadMessageIcon(true);
        final Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.PUBLIC_SERVICE};
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
            }
        }, 500);
    }

    private void connectIM(){
        // connectIM returns without connecting when the token is empty, when no one is logged in,
        // when App already marks RongIM connected, when it runs outside the main process, or while
        // a connection attempt is in progress.
        if (App.getApp().getMyImToken().equals("")){
            Log.e("connectIM", "--ImToken is error!");
            return;
        }

        if(!hasLogin){//没登陆，返回
            return;
        }

        if (App.getApp().getMyImIsConnect()){
            return;
        }

        //只在应用主进程中连接rong
        if(!(this.getApplicationInfo().packageName).equals(App.getCurProcessName(getApplicationContext()))){
            return;
        }

        if (App.getApp().getImIsConnecting()) {
            Log.e(TAG, "--ImIsConnecting ......");
            return;
        }

        Log.e(TAG, "--start connect ......");
        // Set before connecting so a second call during the attempt returns at the in-progress
        // check; every callback clears it again, and only onSuccess marks the connection as up and
        // registers the unread listener.
        App.getApp().setImIsConnecting(true);

        RongIM.connect(App.getApp().getMyImToken(), new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {//token错误
                Log.e(TAG, "--onTokenIncorrect");
                App.getApp().setImIsConnecting(false);
            }

            @Override
            public void onSuccess(String userid) {
                Log.e(TAG, "--onSuccess" + userid);

                App.getApp().setMyImIsConnect(true);
                App.getApp().setImIsConnecting(false);

                initImClient();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "--onError" + errorCode);
                App.getApp().setImIsConnecting(false);
            }

            @Override
            public void onFail(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "--onFail" + errorCode);
                App.getApp().setImIsConnecting(false);
            }
        });
    }

	private void initView() {
        // Computed before initData runs, because each tab's layout width comes from this value.
        mCountryContainerWidth = (mScreenWidth - UIUtils.getDpToPx(baseContext, 15) * 2) / 5;

		mCountryScrollLinear = (LinearLayout) findViewById(R.id.main_act_linear);
		searchLinear = (LinearLayout) findViewById(R.id.main_act_search_linear);
        mScrollView = (HorizontalScrollView) findViewById(R.id.main_act_horizontal_scroll);
        mBackgroundImg = (ImageView) findViewById(R.id.main_act_backgroundimg);
		mSettingImg = (ImageView) findViewById(R.id.main_act_setting);
        mFujinImg = (ImageView) findViewById(R.id.main_act_fujin);
        mPager = (ViewPager) findViewById(R.id.main_act_vierpager);
        imUnreadCount = (LinearLayout) findViewById(R.id.imUnreadCount);
        // The badge starts from the unread count App already holds, so returning to this screen
        // shows it before any new count arrives.
        if(App.getApp().getImUnreadCount() > 0){//已获取消息未读数
            imUnreadCount.setVisibility(View.VISIBLE);
        } else {
            imUnreadCount.setVisibility(View.GONE);
        }

        searchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(MainAct.this, 11);
            }
        });

		mSettingImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlidingMenu.toggle();
			}
		});

        mFujinImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebViewActivity2 on the located city with App's current coordinates, but
                // only after geocoding has filled all three located fields.
                if(!TextUtils.isEmpty(mFujinCityEn) && !TextUtils.isEmpty(mFujinCountryEn)
                        && !TextUtils.isEmpty(mFujinCityCn)){

                    //设置经纬度
                    String latStr = String.valueOf(App.mLocationLat);
                    String lngStr = String.valueOf(App.mLocationLng);

                    LogUtils.e(TAG, "mFujinImg click latStr=" + latStr + " lngStr=" + lngStr);
                    //打开定位到当前城市的webview
                    WebViewActivity2.startAct(MainAct.this, mFujinCountryEn, mFujinCityCn, mFujinCityEn, latStr, lngStr, 1);

                }

            }
        });

        mPagerViewAda = new ViewPagerAda(getSupportFragmentManager());
        mPager.setAdapter(mPagerViewAda);
        mPager.setOnPageChangeListener(new ViewPagerChangeListener());

        // The cached city-list JSON decides the start path: with no cache, goToLoadData runs with
        // a progress dialog; with a cache, the parsed list is rendered through message 2, which
        // then refetches in the background.
        String countryJsonStr = PreferenceUtils.getPrefString(baseContext, "sp_key_country_json", "");
        LogUtils.e(TAG, "countryJsonStr=" + countryJsonStr);
        if (TextUtils.isEmpty(countryJsonStr)) {//if the string is empty
            LogUtils.e(TAG, "第一次加载数据");
            showProgressDialog(getString(R.string.loading));//加载进度框
            goToLoadData();//解析数据
        } else {
            //加载到views
            LogUtils.e(TAG, "使用本地缓存json数据");
            CityList cityList = JsonUtils.fromJson(countryJsonStr, CityList.class);
            if (cityList != null && cityList.getResponse() != null) {
                mCountries = cityList.getResponse().getLists();
                handler.sendEmptyMessage(2);
                
            }
        }

        // The dialog is built once here and shown by message 3. Confirm opens the located city in
        // WebViewActivity2, and cancel reselects the current country page.
        mLocationDialog = new AlertDialog.Builder(baseContext).setTitle("提示")//设置对话框标题
                .setMessage("需要切换到当前所在的城市么？")//设置显示的内容
                .setPositiveButton("切换", new DialogInterface.OnClickListener() {//添加确定按钮

                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        if (!TextUtils.isEmpty(mFujinCountryEn) && !TextUtils.isEmpty(mFujinCityCn)
                                && !TextUtils.isEmpty(mFujinCityEn)) {

                            //设置经纬度
                            String latStr = String.valueOf(App.mLocationLat);//纬度
                            String lngStr = String.valueOf(App.mLocationLng);//经度

                            if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
                                WebViewActivity2.startAct(MainAct.this, mFujinCountryEn, mFujinCityCn, mFujinCityEn,
                                        latStr, lngStr, 1);
                            }
                        }
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        displayLocationCountry(mCurrentIndex);

                        dialog.dismiss();//关闭窗口
                    }
                }).create();
	}

    /**
     * 检查缓存，如有缓存，则检查缓存与新数据区别，如有区别，则添加数据到ViewPager
     */
    private void goToLoadData2(){
        // Background refresh after a cached render. An identical response body ends here. A new
        // body replaces the contents of mCountries in place, is written to the cache and triggers
        // message 1. A request error shows the failure view only when no countries are displayed.
        // The progress dialog is dismissed in onAfter, and nothing runs when offline.
        if (NetUtils.isOnline(baseContext)) {
            new OkHttpRequest.Builder()
                    .url("https://api.travelapp.example/v1.1/city/list")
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
                            dissProgressDialog();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                            if (mCountries == null || mCountries.isEmpty()) {
                                onLoadFailture(mPager);
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(TAG, "OkHttpRequest onResponse");
                            if (TextUtils.isEmpty(response)) return;

                            String cacheJsonStr = PreferenceUtils.getPrefString(baseContext, "sp_key_country_json", "");
                            LogUtils.e(TAG, "goToLoadData2 cacheJsonStr=" + cacheJsonStr);
                            if (cacheJsonStr.equals(response)) {//网络数据没有变化
                                return;
                            }

                            CityList cityList = JsonUtils.fromJson(response, CityList.class);
                            if(cityList != null && cityList.getResponse() != null){
                                mCountries.clear();
                                mCountries.addAll(cityList.getResponse().getLists());
                                PreferenceUtils.setPrefString(baseContext, "sp_key_country_json", response);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
        }
    }
    private void goToLoadData() {
        // First load when no cache exists. A parsed response replaces mCountries, is saved under
        // "sp_key_country_json" for later starts, and message 1 builds the screen. A request
        // error, or being offline, dismisses the dialog and shows the failure view.
        if (NetUtils.isOnline(baseContext)) {
            new OkHttpRequest.Builder()
                    .url("https://api.travelapp.example/v1.1/city/list")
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
                            dissProgressDialog();

                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                            onLoadFailture(mPager);
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(TAG, "OkHttpRequest onResponse");
                            if (TextUtils.isEmpty(response)) return;
                            LogUtils.e(TAG, "goToLoadData jsonStr=" + response);

                            CityList cityList = JsonUtils.fromJson(response, CityList.class);
                            if(cityList != null && cityList.getResponse() != null){
                                mCountries = cityList.getResponse().getLists();
                                LogUtils.e(TAG, "goToLoadData mCountries=" + mCountries.toString());
                                PreferenceUtils.setPrefString(baseContext, "sp_key_country_json", response);
                                handler.sendEmptyMessage(1);
                            }

                        }
                    });
        } else {
            dissProgressDialog();
            onLoadFailture(mPager);
        }
    }
    

	/**
	 * Tab i selects page i, and the pager's onPageSelected then does the highlighting and
	 * scrolling; it must run after initData, since it walks the containers that initData creates.
	 */
	private void initEvent() {
        if (null != mCountryContainerList) {
            for (int i = 0; i < mCountryContainerList.size(); i++) {
                final int index = i;
                mCountryContainerList.get(index).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPager.setCurrentItem(index);
                                mLastIndex = index;
                            }
                        });
            }
        }
    }

    private void initData() {
    	// Rebuilds tabs and pages from mCountries. Every parallel list and the tab strip are
    	// cleared, and the adapter is notified while its list is empty so the pager drops old
    	// pages before new ones are added.
    	if(mCountries != null){
    	    LogUtils.e(TAG, "initData mCountries=" + mCountries.toString());
    	    mCountryContainerList.clear();
    	    mCountryTxtList.clear();
    	    mCountryImgList.clear();
    	    mCountryCnList.clear();
    	    mCountryEnList.clear();
    	    mFragmentList.clear();
    	    mCountryScrollLinear.removeAllViews();
    	    mPagerViewAda.notifyDataSetChanged();
    	    for(int index = 0; index < mCountries.size(); index++){
                Country c = mCountries.get(index);
                LogUtils.e(TAG, "country=" + c.toString());
                String countryName = c.getmCountry();
                String flag_off = c.getmFlag_off();
                List<City> cities = c.getmList();

                // 选择国家列表
                View view = LayoutInflater.from(baseContext).inflate(R.layout.country_container_layout, null);
                LinearLayout countryRoot = (LinearLayout) view.findViewById(R.id.container_country_root);
                // Each tab gets the fixed one-fifth width from initView, so five tabs fit across
                // the scroll view.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mCountryContainerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                countryRoot.setLayoutParams(layoutParams);

                LinearLayout countryContainer = (LinearLayout) view.findViewById(R.id.container_country_linear);
                TextView txtCountryName = (TextView) view.findViewById(R.id.container_country_name);
                ImageView imgCountryIcon = (ImageView) view.findViewById(R.id.container_country_icon);
                txtCountryName.setText(countryName);
                // Tabs start with the unselected flag; cityToggle swaps to getmFlag_on for the
                // selected country.
                ImageLoader.getInstance().displayImage(flag_off, imgCountryIcon, Constants.image_display_country_option);

                // Each page is a CityFrgm2 built over an adapter for that country's cities, added
                // to mFragmentList at the same index as its tab.
                CityListShowAdapter adapter = new CityListShowAdapter(baseContext, cities, countryName, mScreenWidth);
                CityFrgm2 cityFrgm = new CityFrgm2(adapter);
                adapter.notifyDataSetChanged();

                mCountryContainerList.add(countryContainer);
                mCountryTxtList.add(txtCountryName);
                mCountryImgList.add(imgCountryIcon);
                // mCountryCnList takes getmCountryName, while the tab label and mCountryEnList
                // both use getmCountry.
                mCountryCnList.add(c.getmCountryName());
                mCountryEnList.add(c.getmCountry());
                mCountryScrollLinear.addView(view);

                mFragmentList.add(cityFrgm);

                // The adapter is notified after each addition, so getCount grows by one for every
                // country.
                mPagerViewAda.notifyDataSetChanged();
            }

    	    LogUtils.e(TAG, "mCountryEnList=" + mCountryEnList.toString());
    	}
    }

    private void cityToggle(int position) {
    	// Un-highlights the last tab (11sp, unselected flag), then highlights the new one (12sp,
    	// selected flag). The bounds checks make it a no-op for a -1 index or before initData has
    	// filled the lists. It does not change mLastIndex; callers do. When position equals
    	// mLastIndex, the tab ends highlighted because that step runs second.
    	if (mLastIndex < mCountries.size() && mLastIndex < mCountryTxtList.size()){
			mCountryTxtList.get(mLastIndex).setTextSize(11);

            Constants.imageLoader.displayImage(mCountries.get(mLastIndex).getmFlag_off(), mCountryImgList.get(mLastIndex), Constants.image_display_country_option);
		}
    	
    	if (position >= 0 && position < mCountries.size() && position < mCountryTxtList.size()) {
    		mCountryTxtList.get(position).setTextSize(12);

            Constants.imageLoader.displayImage(mCountries.get(position).getmFlag_on(), mCountryImgList.get(position), Constants.image_display_country_option);
		}
	}
    
    @Override
    public void onBackPressed() {
        // With the menu open, back closes the menu unless canMenuBack is set. With the menu
        // closed, back asks for confirmation before exiting the app.
        if (mSlidingMenu.isMenuShowing()) {
            if (!canMenuBack) {
                mSlidingMenu.toggle();
            } else {
                super.onBackPressed();
            }

            canMenuBack = false;
        } else {
            AlertDialog.Builder alterDialog = new android.app.AlertDialog.Builder(this);
            alterDialog.setMessage("确定要退出" + getResources().getString(R.string.app_name) + "吗？");
            alterDialog.setCancelable(true);

            alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // On confirmed exit, RongIM is logged out, the UI thread sleeps 500 ms, and
                    // the process is killed instead of merely finishing the activity.
                    if(RongIM.getInstance() != null){
                        RongIM.getInstance().logout();//退出非连接状态
                    }

                    try {
                        Thread.sleep(500);
                        android.os.Process.killProcess(
                                android.os.Process.myPid());

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            alterDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alterDialog.show();
        }
    }

	public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
            // State 2 is ViewPager's settling state, so the background fades out while the pager
            // settles; onPageSelected fades the next background in.
            switch (state) {
                case 2:
                    if (mBackgroundImg != null) {
                        mBackgroundImg.startAnimation(AnimationUtils.loadAnimation(
                            baseContext, R.anim.fade_out));
                    }
                break;
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {

        	// Highlights the new tab, then scrolls the strip by one tab width in the direction of
        	// travel. With 10 tabs, moving forward to pages 3 to 8 scrolls right, and moving back
        	// to pages 2 to 6 scrolls left, so the selected tab stays in view near either end.
        	cityToggle(position);
        	//让选中的国家保持在可见范围内
        	int count = mCountryScrollLinear.getChildCount();
        	LinearLayout childLinear = (LinearLayout) mCountryScrollLinear.getChildAt(position);
			if (position > mLastIndex) {
				if (position >= 3 && position < count-1) {
					mScrollView.scrollBy(childLinear.getWidth() , 0);
				}
			} else {
				if (position < count -3 && position>1) {
					mScrollView.scrollBy(-childLinear.getWidth() , 0);
				}
			}
			mLastIndex = position;
			
			// The background comes from the first city of the selected country, loaded only when
			// that country has a non-empty city list and the city has a non-empty photo URL.
			String photoBg = "";
			if(mCountries != null && position < mCountries.size()){
			    if(mCountries.get(position) != null
					    && mCountries.get(position).getmList() != null
					    && !mCountries.get(position).getmList().isEmpty()
					    && mCountries.get(position).getmList().get(0) != null){

				    City city = mCountries.get(position).getmList().get(0);
                    photoBg = city.getmPhotoBg();
					//加载背景图
                    if(photoBg != null && photoBg.length() > 0){
						Constants.imageLoader.displayImage(
								photoBg, mBackgroundImg,
								Constants.image_display_options_city_bg);
                        mBackgroundImg.startAnimation(AnimationUtils.loadAnimation(
                                baseContext, R.anim.fade_in));
                    }
                }
			}
            // mCurrentIndex is updated on every page change, so onResume and the dialog's cancel
            // button return to the page last shown.
            mCurrentIndex = position;
        }
    }

	/**
	 * MainActivity中ViewPager适配器
	 * */
    public class ViewPagerAda extends FragmentStatePagerAdapter {
		/**
		 * Pages come straight from mFragmentList, and the count equals that list's size, so
		 * initData must notify the adapter whenever it changes the list.
		 */
		public ViewPagerAda(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
	        return mFragmentList.get(i);

		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

    /**
     * Implements every ImageLoadingListener callback with no action.
     */
    private class CountryImageLoading implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }


    public void onEventMainThread(UnreadCountChangedEvent event){
        Log.e(TAG, "----onEventMainThread UnreadCountChangedEvent");
        // The badge follows App's stored unread count, not the count carried by the event; any
        // value below 1 hides it.
        if(App.getApp().getImUnreadCount() < 1){//已获取消息未读数
            imUnreadCount.setVisibility(View.GONE);
        } else {
            imUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(RefreshCoinEvent event){
        Log.e(TAG, "----onEventMainThread RefreshCoinJob");
        // The coin value from RefreshCoinJob is stored in App before the menu text is redrawn from
        // it.
        App.getApp().setMyCoin(event.MyCoin);
        showMyCoin();
    }

    public void onEventMainThread(SimulationLocationEvent event){
        Log.e(TAG, "----onEventMainThread SimulationLocation");
        // Geocoding runs again 10 seconds after this event, so the located city and the switch
        // dialog follow the new location.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initFujin();//刷新定位
            }
        }, 10000);
    }

    public void onEventMainThread(JustLoginEvent event){
        Log.e(TAG, "----onEventMainThread JustLogin");
        // A new login starts three things: a profile fetch and IM connection through
        // NeedConnectRongEvent, a coin refresh job and an app-active job, whose tip comes back as
        // AppActiveEvent.
        EventBus.getDefault().post(new NeedConnectRongEvent());

        App.getApp().getJobManager().addJob(new RefreshCoinJob());

        App.getApp().getJobManager().addJob(new AppActiveJob());
    }

    public void onEventMainThread(AppActiveEvent event){
        Log.e(TAG, "----onEventMainThread AppActive");
        // Shows the tip text from the app-active result as a long toast.
        T.showLong(baseContext, event.tips);
    }

    public void onEventMainThread(NeedConnectRongEvent event){
        Log.e(TAG, "----onEventMainThread NeedConnectRong");

        // Token and connected flag are cleared before anything else, so the token from the profile
        // fetch is the one connectIM uses and its already-connected check does not stop it.
        hasLogin = LoginManager.getLoginStatusFromSP(baseContext);
        if(hasLogin){
            Log.e(TAG, "----onEventMainThread hasLogin");
        }

        App.getApp().setMyImToken("");
        App.getApp().setMyImIsConnect(false);

        if(hasLogin) {
            Log.e(TAG, "----onEventMainThread URL_GET_PROFILE");

            // A 200 profile response stores the coin and IM token in App and starts connectIM. A
            // request error clears coin and token. An empty or unparsable body, or a missing meta,
            // shows a toast; a non-200 code changes nothing.
            new OkHttpRequest.Builder()
                    .url("https://api.travelapp.example/v1.1/profile/view")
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
                            App.getApp().setMyCoin("");
                            App.getApp().setMyImToken("");
                            App.getApp().setMyImIsConnect(false);
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(TAG, "OkHttpRequest onResponse");
                            if (TextUtils.isEmpty(response)) {
                                T.showLong(baseContext, "解析数据失败");
                                return;
                            }
                            PrefileModel result = JsonUtils.fromJson(response, PrefileModel.class);
                            if (result == null) {
                                T.showLong(baseContext, "解析数据失败");
                                return;
                            }

                            if(result.meta != null){
                                if(result.meta.code == 200){
                                    if(result.response != null) {
                                        //赋值给app环境
                                        App.getApp().setMyCoin(result.response.profile.coin);
                                        App.getApp().setMyImToken(result.response.profile.im_token);

                                        if (!App.getApp().getMyImIsConnect()) {
                                            connectIM();//连接rong
                                        }
                                    }
                                }
                            } else {
                                T.showLong(baseContext, "解析数据失败");
                            }
                        }
                    });
        }
    }

    /**
	 * startActivity() : 启动MainAct，overridePendingTransition设置进入和退出的activity动画。
	 */
	public static void startActivity(Activity activity) {
		// Opens the main screen with the right-in and left-out transition.
		Intent intent = new Intent(activity, MainAct.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_left_out);
	}

    public static void startActivity(Activity activity, int style){
        // Like startActivity(Activity), but the style value is passed as the extra that onCreate
        // reads, so STYLE_PROMOTION opens the menu on arrival.
        Intent intent = new Intent(activity, MainAct.class);
        intent.putExtra("intent_key_mainact_style", style);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

	public static void startActivity(Activity activity, String m) {
		// Opens the main screen with a fade transition instead of the slide; the string argument
		// is not read.
		Intent intent = new Intent(activity, MainAct.class);
		activity.startActivity(intent);
		
		activity.overridePendingTransition( R.anim.fade_in, R.anim.fade_out);
		
	}	
}
