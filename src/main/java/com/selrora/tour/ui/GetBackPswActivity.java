/*
 * Lets a user reset a forgotten password by phone number: a background thread loads a country list
 * from a bundled plist, preferences prefill the country and mobile, a tap requests an SMS auth
 * code for country code plus mobile, and a commit posts that code with the new password. Once a
 * code request succeeds, a Timer task ticks once per second on its own thread, decrementing mCount
 * and posting messages to a Handler that redraws the countdown label on the main thread. The
 * Handler resets the counter when it ends. The country picker returns a "name+code" string through
 * onActivityResult. onDestroy stops the timer.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.ForgetPswResult;
import com.selrora.tour.bean.GetAuthCodeResult;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.ParserUtils;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GetBackPswActivity extends BaseAct  implements View.OnClickListener{

    /**
     * Message codes sent from MyTimeTask to handler: one per countdown tick, one when the
     * countdown reaches its end.
     */
    private static final int AuthCode_Reduce = 0x15;
    private static final int AuthCode_Stop = 0x16;
    private Context mContext;

    private ImageView mClose;
    private RelativeLayout mCountryRelative;
    private TextView mTxtCountryName; //国家名称
    private TextView mTxtCountryCode; //国家编码
    private EditText mEdMobile;   //电话号码
    private EditText mEdCode;    //手机验证码
    private LinearLayout mGetCode;
    private TextView mTxtCode;  //验证码
    private EditText mEdPsw; //密码
    private EditText mEdPswConfirm; //确认密码
    private Button mCommit;

    /**
     * Country names only, filled by the thread started in onCreate; each entry is the part of the
     * matching mCountryCodeList entry before its first "+".
     */
    private ArrayList<String> mCountryList = new ArrayList<String>();
    /**
     * Request code for the country picker, matched in onActivityResult to read the chosen country.
     */
    public static final int REQUEST_CODE = 0X21;
    /**
     * Full "name+code" entries parsed from the plist asset; handed to the picker together with
     * mCountryList.
     */
    private ArrayList<String> mCountryCodeList;
    /**
     * Set on each get-code tap so goToGetAuthCode can check the mobile part apart from the
     * combined number.
     */
    private String mCountryCode;
    private String mMobilePhone;

    private static final String TAG = GetBackPswActivity.class.getSimpleName();

    /**
     * Replaced on each successful code request; the previous timer is cancelled first so only one
     * task drives mCount.
     */
    private Timer myTimer = null;
    /**
     * Seconds left; the task decrements before posting, so with a start of 60 the label reads 59
     * on the first tick and 1 on the last. The Stop message then restores 60.
     */
    private int mCount = 60;
    /**
     * Read by the timer thread on every tick; cleared by the Stop message and onDestroy so later
     * ticks send nothing.
     */
    private boolean isRunning;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_psw);
        this.mContext =(Context)this;
        mClose =(ImageView)this. findViewById(R.id.activity_get_back_psw_close);
        mCountryRelative =(RelativeLayout)this. findViewById(R.id.activity_get_back_country_relative);
        mTxtCountryName =(TextView) this.findViewById(R.id.activity_get_back_country_name_txt);
        mTxtCountryCode =(TextView) this.findViewById(R.id.activity_get_back_country_code_txt);
        mEdMobile =(EditText)this. findViewById(R.id.activity_get_back_number);
        mEdCode =(EditText)this. findViewById(R.id.activity_get_back_psw_ed_code);
        mGetCode =(LinearLayout)this. findViewById(R.id.activity_get_back_psw_get_code_linear);
        mTxtCode =(TextView) this.findViewById(R.id.activity_get_back_psw_get_code_txt);
        mEdPsw =(EditText) this.findViewById(R.id.activity_get_back_psw_ed_psw);
        mEdPswConfirm =(EditText) this.findViewById(R.id.activity_get_back_psw_ed_psw_confirm);
        mCommit =(Button) this.findViewById(R.id.activity_get_back_psw_commit);

        mClose.setOnClickListener(this);
        mCountryRelative.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mCommit.setOnClickListener(this);



        // Asset parsing runs off the main thread; each entry is split on "+", escaped because "+"
        // is a regex quantifier, so "中国+86" adds the name "中国".
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager am = getResources().getAssets();
                try {
                    String str = "country_cn.plist";
                    InputStream is = am.open(str);
                    mCountryCodeList = ParserUtils.parseToArrayList(is);
                    for (String countrycode : mCountryCodeList) {
                        String[] countrystr = countrycode.split("\\+");
                        mCountryList.add(countrystr[0]);
                    }
                    LogUtils.e(TAG, "mCountryList="+mCountryList);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        // Falls back to "中国" and "+86" when nothing is saved, matching the form the picker writes
        // back.
        String countryname = PreferenceUtils.getPrefString(mContext,"sp_key_login_country_name", "中国");
        String countrycode = PreferenceUtils.getPrefString(mContext,"sp_key_login_country_code", "+86");
        String mobilephone = LoginManager.getMobileFromSP(mContext);
        // An empty saved value leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(countryname)) {
            mTxtCountryName.setText(countryname);
        }
        if (!TextUtils.isEmpty(countrycode)) {
            mTxtCountryCode.setText(countrycode);
        }
        if (!TextUtils.isEmpty(mobilephone)) {
            mEdMobile.setText(mobilephone);
        }



    }

    @Override
    public void reLoadData() {
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.activity_get_back_country_relative:
                    // Both lists are passed; the picked entry comes back to onActivityResult under
                    // REQUEST_CODE.
                    RegisterCountryCodeListActivity.startActivityForResult(this,REQUEST_CODE,mCountryList,mCountryCodeList);
                    break;
                case R.id.activity_get_back_psw_get_code_linear:
                    mMobilePhone = mEdMobile.getText().toString().trim();
                    mCountryCode = mTxtCountryCode.getText().toString().trim();
                    // The country code is read from the label, so the number is like "+86"
                    // followed by the digits; with an empty mobile this is still "+86", which is
                    // why goToGetAuthCode also checks mMobilePhone.
                    String numberStr=mCountryCode+mMobilePhone;
                    goToGetAuthCode(numberStr);
                    break;
                case R.id.activity_get_back_psw_commit:
                    goToCommit();
                    break;
                case R.id.activity_get_back_psw_close:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is read; the extra has the form "name+code".
        if (requestCode == REQUEST_CODE && data!=null) {
            String codeinfo = data.getStringExtra("intent_key_register_country_code_info");
            // Splitting "中国+86" gives ["中国", "86"]; the "+" is dropped by the split and added back
            // on the code label. Results with fewer than two parts change nothing.
            String[] split = codeinfo.split("\\+");
            if (split.length >= 2) {
                mTxtCountryName.setText(split[0]);
                mTxtCountryCode.setText("+"+split[1]);
            }

        }
    }

    /**
     * Checks inputs in a fixed order (mobile, auth code, password, length, confirmation,
     * equality); the first failing check shows its toast and no request is made. The login is
     * built the same way as the number used for the auth code.
     */
    private void goToCommit() {
        String mobileStr = mEdMobile.getText().toString().trim();
        String codeStr = mTxtCountryCode.getText().toString().trim();
        String StrLogin=codeStr+mobileStr;
        String pswStr = mEdPsw.getText().toString().trim();
        String pswStrConfirm = mEdPswConfirm.getText().toString().trim();
        String authCodStr = mEdCode.getText().toString().trim();

        if (!TextUtils.isEmpty(mobileStr)) {
            if (!TextUtils.isEmpty(authCodStr)) {
                if (pswStr != null && !TextUtils.isEmpty(pswStr)) {
                    // Length counts after trim, so " abc12 " becomes "abc12" (5 characters) and is
                    // rejected.
                    if (pswStr.length() >= 6) {
                        if (!TextUtils.isEmpty(pswStrConfirm)) {
                            if (pswStr.equals(pswStrConfirm)) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("login", StrLogin);
                                params.put("mobile_authcode", authCodStr);
                                // The confirmation value is sent; the equality check above makes
                                // it the same as pswStr.
                                params.put("password", pswStrConfirm);
                                String url = "https://rest.tourapp.example/v1.1/user/forgot-passwd";
                                new OkHttpRequest.Builder()
                                        .url(url)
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
                                            }

                                            @Override
                                            public void onError(Request request, Exception e) {
                                                LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                                                T.showShort(mContext,"提交失败了");
                                            }

                                            // Parses the body into ForgetPswResult. A meta.stat of
                                            // "ok" in any case counts as success. Otherwise
                                            // meta.code selects the toast: 302 wrong code, 304
                                            // invalid phone, anything else a generic failure.
                                            // Empty, unparsable or meta-less replies also give a
                                            // generic failure.
                                            @Override
                                            public void onResponse(String response) {

                                                LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                                                if (response != null && response.length() > 0) {
                                                    ForgetPswResult result = JsonUtils.fromJson(response, ForgetPswResult.class);
                                                    if (result != null) {
                                                        LogUtils.e(TAG, "goToCommit resulte=" + result.toString());
                                                        if (result.meta != null) {
                                                            if (result.meta.stat.equalsIgnoreCase("ok")) {
                                                                T.showShort(mContext,"提交成功");
                                                                // On success the login screen is opened and this
                                                                // screen is closed, so back does not return here.
                                                                LoginActivity.startActivity(GetBackPswActivity.this);
                                                                finish();
                                                            } else {
                                                                switch (result.meta.code) {
                                                                    case 302:
                                                                        T.showShort(mContext,"验证码错误");
                                                                        break;
                                                                    case 304:
                                                                        T.showShort(mContext,"手机号无效");
                                                                        break;
                                                                    default:
                                                                        T.showShort(mContext,"提交失败了");
                                                                        break;

                                                                }
                                                            }
                                                        } else {
                                                            T.showShort(mContext,"提交失败");
                                                        }
                                                    } else {
                                                        T.showShort(mContext,"提交失败");
                                                    }
                                                } else {
                                                    T.showShort(mContext,"提交失败");
                                                }
                                            }

                                        });
                            } else {
                                T.showShort(mContext,"新密码与确认密码不一致");
                            }
                        } else {
                            T.showShort(mContext,"请输入确认密码");
                        }
                    } else {
                        T.showShort(mContext,"请输入6位有效字符");
                    }
                } else {
                    T.showShort(mContext,"请输入新密码");
                }
            } else {
                T.showShort(mContext,"请输入验证码");
            }
        } else {
            T.showShort(mContext,"请输入手机号");
        }
    }

    /**
     * Posts the number with action "forgot". It relies on onClick having just set mMobilePhone
     * from the same text field.
     */
    private void goToGetAuthCode(String numberStr) {
        if (TextUtils.isEmpty(numberStr) || TextUtils.isEmpty(mMobilePhone)) {
            T.showShort(mContext,"手机号或密码不能为空");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", numberStr);
        params.put("action", "forgot");
        String url = "https://rest.tourapp.example/v1.1/user/mobile-auth";
        new OkHttpRequest.Builder()
                .url(url).params(params).headers(App.getApp().getHttpHeaders()).post(new ResultCallback<String>() {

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
                        T.showShort(mContext,"验证码获取错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG,"OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            GetAuthCodeResult result = JsonUtils.fromJson(response, GetAuthCodeResult.class);
                            if (result != null) {
                                LogUtils.e(TAG,"goToGetAuthCode result=" + result);
                                if (result.meta != null) {
                                    LogUtils.e(TAG,"meta=" + result.meta.toString());
                                    if (result.meta.stat != null) {

                                        // The status is trimmed and compared without case, so " ok
                                        // " also counts as sent.
                                        if (result.meta.stat.trim().equalsIgnoreCase("OK")) {
                                            //手机验证码发送成功
                                            if (myTimer != null) {
                                                myTimer.cancel();
                                            }
                                            isRunning = true;
                                            myTimer = new Timer();
                                            // Delay 0 and period 1000 ms: the first tick runs at
                                            // once, then once a second.
                                            myTimer.schedule(new MyTimeTask(), 0, 1000);
                                        } else {
                                            // 301 shows an invalid-number toast, 308 a send
                                            // failure, any other code a generic auth-code error.
                                            switch (result.meta.code) {
                                                case 301:
                                                    T.showShort(mContext,"输入的手机号无效");
                                                    break;
                                                case 308:
                                                    T.showShort(mContext,"验证码发送失败");
                                                    break;
                                                default:
                                                    T.showShort(mContext,"验证码获取错误");
                                                    break;
                                            }
                                        }
                                    } else {
                                        T.showShort(mContext,"获取验证码失败");
                                    }
                                } else {
                                    T.showShort(mContext,"获取验证码失败");
                                }
                            } else {
                                T.showShort(mContext,"获取验证码失败");
                            }
                        } else {
                            T.showShort(mContext,"获取验证码失败");
                        }
                    }

                });

    }

    /**
     * Runs on the Timer's thread and touches only mCount and isRunning, leaving all label changes
     * to handler messages.
     */
    private class MyTimeTask extends TimerTask {

        public MyTimeTask() {
            // The countdown label is drawn at size 16; the Stop branch of handler puts it back to
            // 14.
            if (mTxtCode != null) {
                mTxtCode.setTextSize(16);
            }
        }

        @Override
        public void run() {
            if (isRunning) {
                // Trace from 60: ticks lower it to 59, 58, … 1, each posting Reduce. At 1 the next
                // tick posts Stop instead, and it keeps posting Stop until isRunning is cleared.
                if (mCount > 1) {
                    mCount--;
                    handler.sendEmptyMessage(AuthCode_Reduce);
                } else {
                    handler.sendEmptyMessage(AuthCode_Stop);
                }
            }
        }

    }


    /**
     * Built during field initialization, which happens on the main thread, so handleMessage runs
     * there and may update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AuthCode_Reduce:
                    if (mTxtCode != null) {
                        // Shows mCount as read when the message is handled, followed by the
                        // seconds suffix.
                        mTxtCode.setText(mCount + "秒");
                    }
                    break;
                case AuthCode_Stop:
                    // Restores the full 60 for the next request, clears the run flag and stops the
                    // timer thread, then puts the label text and size back.
                    mCount = 60;
                    isRunning = false;
                    myTimer.cancel();
                    if (mTxtCode != null) {
                        mTxtCode.setText("获取验证码");
                        mTxtCode.setTextSize(14);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Launches this screen from another activity with a slide-in transition.
     */
    public static void startActivity(Activity context){
        Intent intent  = new Intent(context,GetBackPswActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first stops queued ticks from posting even before the cancel takes
        // effect.
        isRunning = false;
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }
}
