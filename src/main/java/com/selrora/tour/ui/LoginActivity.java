/*
 * Signs a user in with a country-coded mobile number and password, then stores the session and
 * routes onward according to a launch style. onCreate resolves the prefill values and the style.
 * It then calls initView, initData and initEvent in that order, because the later two use the
 * views found by the first. initData parses the country list on a background thread for the
 * country picker opened from onClick, and the picker's result updates the country labels in
 * onActivityResult. goToLogin checks the input and posts the form. On a 200 reply that carries a
 * profile, it saves the account, posts a JustLoginEvent and picks the next screen from mStyle.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.LoginResult;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.events.JustLoginEvent;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.ParserUtils;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseAct implements View.OnClickListener {


    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request code for the country picker, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = 22;

    private Context mContext;

    private ImageView imgClose;
    private RelativeLayout mCountryRelative;
    private TextView mTxtCountryName, mTxtCountryCode, mTxtForgetPsw, mTxtFastRegister;
    private EditText mMobile, edPsw;
    private Button btnLogin;
    /**
     * Country names, one per parsed entry, taken as the text before the first "+"; filled by the
     * background thread in initData.
     */
    private ArrayList<String> mCountryList = new ArrayList<>();
    /**
     * Raw entries parsed from the country asset, each holding a name and a code joined by "+";
     * assigned by the background thread in initData.
     */
    private ArrayList<String> mCountryCodeList;
    private String mMobileExtra;
    private String mPswExtra;
    /**
     * Launch style read from the intent, 0 when absent; after a successful login it decides which
     * screen follows.
     */
    private int mStyle;
    /**
     * JSON carried in from the review flow; goToReview reads the review screen's arguments from
     * it.
     */
    private String mJsonStr;

    /**
     * Style values 3 to 7 tell goToLogin where to go after success; 0, the default, behaves like
     * STYLE_SKIP_TO_PERSONPAGE.
     */
    public static final int STYLE_SKIP_TO_PERSONPAGE = 3;
    public static final int STYLE_SKIP_FROM_DETAIL_POI_REVIEW = 4;
    public static final int STYLE_SKIP_FROM_POPUPWINDOWMORE = 5;
    public static final int STYLE_SKIP_FROM_ROADBOOK = 6;
    public static final int STYLE_SKIP_FROM_DETAIL_POI_GONE_AND_STORE = 7;


    public static final String BROADCAST_ACTION_LOGIN = "com.kaiyuan.tour.ui.LoginActivity";

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mMobileExtra = intent.getStringExtra("register_mobile");
            mPswExtra = intent.getStringExtra("register_password");
            // An absent password becomes "" so that initData's string concatenation shows an empty
            // field instead of the text "null".
            if (TextUtils.isEmpty(mPswExtra))
                mPswExtra = "";
            mStyle = intent.getIntExtra("intent_key_loginin_style", 0);
            mJsonStr = intent.getStringExtra("register_json");
        }

        // Fallback order for the mobile: the intent extra first, then the cached login account,
        // then the number stored by LoginManager.
        if (TextUtils.isEmpty(mMobileExtra)) {
            mMobileExtra = AccountData.getInstance().getLoginRes().profile.login;
            LogUtils.e(TAG, "2222----" + mMobileExtra);
            if (TextUtils.isEmpty(mMobileExtra)) {
                mMobileExtra = LoginManager.getMobileFromSP(mContext);
                LogUtils.e(TAG, "3333----" + mMobileExtra);
            }
        }
        // Uses the same key and "+86" default that initData and goToLogin use, so the prefix
        // stripped here matches the code label shown.
        String countryCode = PreferenceUtils.getPrefString(mContext, "sp_key_login_country_code", "+86");
        int ccLen = countryCode.length();
        // strip the stored country code prefix from the mobile number
        if (!TextUtils.isEmpty(mMobileExtra) && mMobileExtra.length() > ccLen) {

            // Example: with code "+86" and mobile "+8612345", the first 3 characters match, so the
            // field gets "12345"; a number without that prefix is kept unchanged, and the length
            // check keeps substring in range.
            if (mMobileExtra.substring(0, ccLen).equals(countryCode)) {
                mMobileExtra = mMobileExtra.substring(ccLen);
            }
        }
        // Order matters: initData and initEvent use the views that initView looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        imgClose = (ImageView) findViewById(R.id.activity_login_close);
        mCountryRelative = (RelativeLayout) findViewById(R.id.activity_login_country_relative);
        mTxtCountryName = (TextView) findViewById(R.id.activity_login_country_name_txt);
        mTxtCountryCode = (TextView) findViewById(R.id.activity_login_country_code_txt);
        mMobile = (EditText) findViewById(R.id.activity_login_mobile);
        edPsw = (EditText) findViewById(R.id.activity_login_psw);
        mTxtForgetPsw = (TextView) findViewById(R.id.activity_login_forget_psw);
        btnLogin = (Button) findViewById(R.id.activity_login_btn);
        mTxtFastRegister = (TextView) findViewById(R.id.activity_login_fast_register);
    }

    private void initData() {

        // Reads and parses the asset off the main thread; an IOException is only printed, so the
        // lists keep whatever they held before.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager assetManager = getResources().getAssets();
                InputStream inputStream = null;
                try {
                    String filePath = "country_cn.plist";
                    inputStream = assetManager.open(filePath);
                    mCountryCodeList = ParserUtils.parseToArrayList(inputStream);
                    for (String s : mCountryCodeList) {
                        // The "+" is escaped because split takes a regular expression; element 0
                        // is the country name.
                        String[] strings = s.split("\\+");
                        mCountryList.add(strings[0]);
                    }
                    LogUtils.e(TAG, "mCountryList=" + mCountryList);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();

        // Prefills both fields with the values resolved in onCreate.
        mMobile.setText("" + mMobileExtra);
        edPsw.setText("" + mPswExtra);

        // These keys are rewritten by goToLogin after a successful login, so the country last used
        // successfully is shown next time.
        String countryName = PreferenceUtils.getPrefString(mContext, "sp_key_login_country_name", "中国");
        String countryCode = PreferenceUtils.getPrefString(mContext, "sp_key_login_country_code", "+86");
        if (!TextUtils.isEmpty(countryName))
            mTxtCountryName.setText(countryName);
        if (!TextUtils.isEmpty(countryCode))
            mTxtCountryCode.setText(countryCode);
    }

    private void initEvent() {
        imgClose.setOnClickListener(this);
        mCountryRelative.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        mTxtForgetPsw.setOnClickListener(this);
        mTxtFastRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.activity_login_close:
                    finish();
                    break;
                case R.id.activity_login_country_relative:
                    // Hands both lists to the picker; its choice comes back to onActivityResult
                    // under REQUEST_CODE.
                    RegisterCountryCodeListActivity.startActivityForResult(this, REQUEST_CODE, mCountryList, mCountryCodeList);
                    break;
                case R.id.activity_login_forget_psw:
                    // Both the forgot-password and register links finish this screen after opening
                    // the next one.
                    GetBackPswActivity.startActivity(this);
                    this.finish();
                    break;
                case R.id.activity_login_btn:
                    goToLogin();

                    break;
                case R.id.activity_login_fast_register:
                    RegisterActivityPart1.startActivity(this);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && data != null) {
            // Expects "name+code"; for example "Name+86" sets the name label to "Name" and the
            // code label to "+86", and a value with no "+" leaves both labels unchanged.
            String[] strings = data.getStringExtra("intent_key_register_country_code_info").split("\\+");
            if (strings.length >= 2) {
                mTxtCountryName.setText(strings[0]);
                mTxtCountryCode.setText("+" + strings[1]);
            }
        }
    }

    private void goToLogin() {
        final String mobilePhone = mMobile.getText().toString().trim();
        final String countryName = mTxtCountryName.getText().toString().trim();
        final String countryCode = mTxtCountryCode.getText().toString().trim();
        // The code label is joined to the typed number; for example "+86" and "12345" give
        // "+8612345", which is sent as the login field.
        final String mobileStr =countryCode + mobilePhone;
        String pswStr = edPsw.getText().toString().trim();
        if (!TextUtils.isEmpty(mobileStr)) {
            if (!TextUtils.isEmpty(pswStr)) {
                // When offline, only a toast is shown and no request is made.
                if (NetUtils.isOnline(mContext)) {
                    showProgressDialog("正在登录...");
                    Map<String, String> params = new HashMap<>();
                    params.put("login", mobileStr);
                    params.put("password", pswStr);
                    // Posts the login and password form fields with the app's shared HTTP headers;
                    // the callbacks below handle the reply.
                    new OkHttpRequest.Builder().url("https://rest.travelapp.example/v1.1/user/local-signin")
                            .params(params)
                            .headers(App.getApp().getHttpHeaders())
                            .post(new ResultCallback<String>() {

                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                    LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                                }

                                @Override
                                public void onAfter() {
                                    super.onAfter();
                                    LogUtils.e(TAG, "OkHttpRequest onAfter");
                                    // onAfter also dismisses the progress dialog, so it is covered
                                    // on paths that show no toast, such as a 200 reply without a
                                    // profile.
                                    dissProgressDialog();
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                                    dissProgressDialog();
                                    T.showShort(mContext, "登录错误");
                                }

                                @Override
                                public void onResponse(String response) {
                                    LogUtils.e(TAG, "OkHttpRequest onResponse");
                                    if (response != null && response.length() > 0) {
                                        LoginResult result = JsonUtils.fromJson(response, LoginResult.class);
                                        if (result != null) {
                                            if (result.meta != null) {
                                                // Only code 200 with a non-empty profile login
                                                // counts as success; a 200 reply without one changes
                                                // nothing beyond the dialog closing.
                                                if (result.meta.code == 200) {
                                                    if (result.response != null && result.response.profile != null && !TextUtils.isEmpty(result.response.profile.login)) {
                                                        // Saves the country so the next onCreate prefills it
                                                        // and strips it from the stored number.
                                                        PreferenceUtils.setPrefString(mContext, "sp_key_login_country_name", countryName);
                                                        PreferenceUtils.setPrefString(mContext, "sp_key_login_country_code", countryCode);
                                                        LoginManager.saveToDisk(getApplicationContext(), result.response);
                                                        // Stores the number without its country code, which
                                                        // is the form onCreate shows after stripping.
                                                        LoginManager.saveToSP(getApplicationContext(), mobilePhone, result.response.authCode, true);
                                                        // The in-memory account is set before JustLoginEvent
                                                        // is posted, so subscribers already see the new
                                                        // profile.
                                                        AccountData.getInstance().setLoginRes(result.response);
                                                        LogUtils.e(TAG, "AccountData.getInstance().getLoginRes().profile=" + AccountData.getInstance().getLoginRes().profile.toString());
                                                        dissProgressDialog();
                                                        T.showShort(mContext, "登录成功");
                                                        EventBus.getDefault().post(new JustLoginEvent());
                                                        // Routing by style: 0 and 3 open the person page and
                                                        // finish; 4 calls goToReview, which finishes only
                                                        // when it launches the review screen; 5, 6 and 7
                                                        // just finish; any other value leaves this screen
                                                        // open.
                                                        if (mStyle == STYLE_SKIP_TO_PERSONPAGE) {
                                                            PersonPageActivity.startActivity(LoginActivity.this);
                                                            LoginActivity.this.finish();
                                                        } else if (mStyle == 0) {
                                                            PersonPageActivity.startActivity(LoginActivity.this);
                                                            LoginActivity.this.finish();
                                                        } else if (mStyle == STYLE_SKIP_FROM_DETAIL_POI_REVIEW) {
                                                            goToReview();
                                                        } else if (mStyle == STYLE_SKIP_FROM_DETAIL_POI_GONE_AND_STORE) {
                                                            finish();
                                                        } else if (mStyle == STYLE_SKIP_FROM_POPUPWINDOWMORE) {
                                                            finish();
                                                        } else if (mStyle == STYLE_SKIP_FROM_ROADBOOK) {
                                                            finish();
                                                        }
                                                    }
                                                } else if (result.meta.code == 303 || result.meta.code == 301 || result.meta.code == 400) {
                                                    dissProgressDialog();
                                                    T.showShort(mContext, "用户名或密码错误");
                                                } else {
                                                    dissProgressDialog();
                                                    T.showShort(mContext, "登录错误");
                                                }
                                            } else {
                                                dissProgressDialog();
                                                T.showShort(mContext, "登录失败");
                                            }
                                        } else {
                                            dissProgressDialog();
                                            T.showShort(mContext, "登录失败");
                                        }
                                    } else {
                                        dissProgressDialog();
                                        T.showShort(mContext, "登录失败");
                                    }
                                }

                            });
                } else {
                    T.showShort(mContext, "网络异常,请检查网络连接");
                }
            } else {
                // An empty password and an empty combined number show the same message.
                T.showShort(mContext, "手机号或密码不能为空");
            }
        } else {
            T.showShort(mContext, "手机号或密码不能为空");
        }
    }


    /**
     * Rebuilds the review screen's arguments from mJsonStr; getString throws on any missing key,
     * the exception is only printed, and nothing is launched, so this screen stays open.
     */
    private void goToReview() {
        if (!TextUtils.isEmpty(mJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(mJsonStr);
                String btn_rating = jsonObject.getString("btn_rating");
                String rating = jsonObject.getString("rating");
                String id = jsonObject.getString("id");
                // The name value is discarded, but getString still requires the key, so JSON
                // without "name" aborts the method.
                jsonObject.getString("name");
                String share_title = jsonObject.getString("share_title");
                String share_desc = jsonObject.getString("share_desc");
                String share_icon = jsonObject.getString("share_icon");
                String share_url = jsonObject.getString("share_url");
                String type = jsonObject.getString("type");

                // A btn_rating other than "0" overrides rating; for example btn_rating "4" with
                // rating "3" passes "4", while "0" keeps "3".
                if (!btn_rating.equalsIgnoreCase("0")) {
                    rating = btn_rating;
                }

                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                    AddReviewActivity.startActivity(this, id, rating, type, share_title, share_desc, share_icon, share_url, "");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mobile is put only when non-empty, but the password is always put; onCreate turns a null
     * password into "".
     */
    public static void startActivity(Activity activity, String mobile, String psw) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (!TextUtils.isEmpty(mobile))
            intent.putExtra("register_mobile", mobile);
        intent.putExtra("register_password", psw);
        activity.startActivity(intent);
        // Plays the slide-in transition for the login screen.
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    public static void startActivity(Activity activity) {
        // With a null mobile, onCreate falls back to the cached account or the stored number.
        startActivity(activity, null, null);
    }

    /**
     * Style launcher; the JSON is attached only when non-empty and is read only in the review
     * flow.
     */
    public static void startActivity(Activity activity, int style, String jsonStr) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("intent_key_loginin_style", style);
        if (!TextUtils.isEmpty(jsonStr))
            intent.putExtra("register_json", jsonStr);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    public static void startActivity(Activity activity, int style) {
        startActivity(activity, style, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
