/*
 * Runs the second registration step: it takes the login string and phone number from the launching
 * intent, collects the SMS code, nickname and password, and posts them to the signup endpoint. A
 * java.util.Timer ticks once a second on a background thread and posts messages to the handler,
 * which redraws the countdown on the main thread and restores the "get again" label when it ends.
 * The countdown starts in onCreate and restarts after a successful resend. A successful signup
 * saves the returned auth code and profile through LoginManager and AccountData, posts
 * JustLoginEvent, opens the person page and closes this screen.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.GetAuthCodeResult;
import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.Profile;
import com.selrora.tour.bean.RegisterResponse;
import com.selrora.tour.bean.RegisterResult;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.events.JustLoginEvent;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 * 
 */
public class RegisterActivityPart2 extends BaseAct implements View.OnClickListener {
	private static final String TAG = RegisterActivityPart2.class.getSimpleName();
	/**
	 * Message codes sent from MyTimeTask to handler: one per countdown tick, and one when the
	 * countdown reaches its end.
	 */
	public static final int AuthCode_Reduce = 11;
	public static final int AuthCode_END = 12;
	private Context mContext;
	/**
	 * Progress dialog shown by the register click; every validation branch and the network
	 * callbacks dismiss it when it is showing.
	 */
	ProgressDialog mWxDialog;
	private ImageView imgClose;
	private EditText edCode;
	private LinearLayout codeGetLinear;
	private TextView mTxtCodeShow;
	private EditText edNickname;
	private EditText edPsw;
	private Button btnRegister;
	/**
	 * Sent as "login" to signup and as "mobile" to the code request; it is set to "" when the
	 * extra is missing, so the resend click can call length() on it.
	 */
	private String mMobileStr;
	/**
	 * Used only as the account key when the auth code is saved to shared preferences.
	 */
	private String mMobilePhone;
	/**
	 * Set false by the handler when the countdown ends and by onDestroy, so timer ticks that still
	 * arrive do nothing.
	 */
	private boolean isRunning;
	/**
	 * A cancelled Timer cannot be scheduled again, so a restart cancels this one and creates a new
	 * Timer.
	 */
	private Timer myTimer = null; 
	/**
	 * Seconds left in the countdown. It is decremented on the timer thread and shown by the
	 * handler on the main thread.
	 */
	private int mCount = 60;

	/**
	 * A Handler built with no arguments uses the Looper of the thread that creates it, here the
	 * main thread that builds the activity, so view updates from timer ticks happen on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// mCount was already decremented in MyTimeTask, so the first tick shows 59
				// seconds.
				case AuthCode_Reduce:
					if (mTxtCodeShow != null) {
						mTxtCodeShow.setText(mCount + "秒");
					}
					break;
				case AuthCode_END:
					// Resets the count for the next run, stops further ticks and sets the label
					// back to the smaller 14sp "get again" text.
					mCount = 60;
					isRunning = false;
					myTimer.cancel();
					mTxtCodeShow.setTextSize(14.0f);
					mTxtCodeShow.setText("重新获取");
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = RegisterActivityPart2.this;
		Intent intent = getIntent();
		if(intent!=null){
			mMobileStr = intent.getStringExtra("intent_key_register_login");
			mMobilePhone = intent.getStringExtra("intent_key_register_part2_mobile_phone");
			// Only mMobileStr gets a default; mMobilePhone stays null when its extra is missing.
			if(mMobileStr!=null){
			}else{
				mMobileStr = "";
			}

		}
		imgClose = (ImageView) findViewById(R.id.activity_register_close);
		edCode = (EditText) findViewById(R.id.activity_register_check_code);
		codeGetLinear = (LinearLayout) findViewById(R.id.activity_register_get_code_again_linear);
		mTxtCodeShow = (TextView) findViewById(R.id.activity_register_get_code_again_txt);
		edNickname = (EditText) findViewById(R.id.activity_register_nickname);
		edPsw = (EditText) findViewById(R.id.activity_register_psw);
		btnRegister = (Button) findViewById(R.id.activity_register_commit);
		imgClose.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		codeGetLinear.setOnClickListener(this);
		// The countdown begins as soon as the screen opens, with no request made here.
		isRunning = true;  
		myTimer = new Timer();  
		myTimer.schedule(new MyTimeTask(), 0, 1000);  
	}

	@Override
	public void reLoadData() {
	}

	@Override
	public void onClick(View v) {
		if(v!=null){
			switch (v.getId()) {
			case R.id.activity_register_close:
				finish();
				break;
			case R.id.activity_register_commit:
				// The dialog is shown before any input is checked, so goToRegister has to dismiss
				// it on each early exit.
				mWxDialog = ProgressDialog.show(baseContext, "提示", "注册中，请稍候...");
				goToRegister();
				break;
			case R.id.activity_register_get_code_again_linear:
				// With no login number there is nothing to send, so the click does nothing.
				if(mMobileStr.length()>0)
				goToGetCodeAgain(mMobileStr);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 第二步骤，发送验证码
	 */
	private void goToGetCodeAgain(String number) {
		// Requests a new SMS code for the signup action; only a trimmed "OK" status, in any case,
		// restarts the countdown, and other outcomes just show a toast.
		if(number!=null&&number.length()>0){
			Map<String, String> params = new HashMap<>();
			params.put("mobile", number);
			params.put("action", "signup");
			new OkHttpRequest.Builder().url("https://rest.travel-app.example/v1.1/user/mobile-auth").params(params).headers(App.getApp().getHttpHeaders())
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
							T.showShort(mContext, "获取验证码失败");
						}

						@Override
						public void onResponse(String response) {
							LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
							if (response == null || response.length() <= 0) {
								T.showShort(mContext, "获取验证码失败");
								return;
							}
							GetAuthCodeResult result = JsonUtils.fromJson(response, GetAuthCodeResult.class);
							if (result == null) {
								T.showShort(mContext, "获取验证码失败");
								return;
							}
							if (result.meta != null) {
								LogUtils.e(TAG, "meta=" + result.meta.toString());
								if (result.meta.stat != null) {
									// mCount is not reset on this path, so a restart during a
									// countdown carries on from the current value; it returns to
									// 60 only after the end message.
									if (result.meta.stat.trim().equalsIgnoreCase("OK")) {
										if (myTimer != null) {
											myTimer.cancel();
										}
										isRunning = true;
										myTimer = new Timer();
										myTimer.schedule(new MyTimeTask(), 0, 1000);
									} else {
										// Chosen by meta.code when the status is not OK: 301 gives
										// the invalid-number toast, 308 the send-failed toast, and
										// any other code a generic error toast.
										switch (result.meta.code) {
										case 301:
											T.showShort(mContext, "输入的手机号无效");
											break;
										case 308:
											T.showShort(mContext, "验证码发送失败");
											break;
										default:
											T.showShort(mContext, "验证码获取错误");
											break;
										}
									}
								} else {
									T.showShort(mContext, "获取验证码失败");
								}
							} else {
								T.showShort(mContext, "获取验证码失败");
							}
						}
					});;
		}
	}
	
	/**
	 * 第二步骤，验证
	 */
	private void goToRegister() {
		// All three inputs are trimmed, so input that is only spaces counts as empty.
		String code = edCode.getText().toString().trim();
		String nicknameStr = edNickname.getText().toString().trim();
		String pswStr = edPsw.getText().toString().trim();

		if (!TextUtils.isEmpty(code)) {
			if (!TextUtils.isEmpty(nicknameStr)) {
				if (!TextUtils.isEmpty(pswStr)) {
					// Length is measured after trimming: "  abc12 " becomes "abc12", which has 5
					// characters and is rejected.
					if (pswStr.length() >= 6) {
						Map<String, String> params = new HashMap<>();
						params.put("login", mMobileStr);
						params.put("mobile_authcode", code);
						params.put("password", pswStr);
						if (nicknameStr != null && nicknameStr.trim().length() > 0) {
							params.put("nickname", nicknameStr);
						}
						// 判断网络状态 添加弹出提示信息
						if (NetUtils.isOnline(mContext)) {
							new OkHttpRequest.Builder().url("https://rest.travel-app.example/v1.1/user/local-signup")
									.params(params).headers(App.getApp().getHttpHeaders()).post(new ResultCallback<String>() {
										@Override
										public void onBefore(Request request) {
											super.onBefore(request);
											LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
										}

										@Override
										public void onAfter() {
											super.onAfter();
											LogUtils.e(TAG, "OkHttpRequest onAfter");
											// Checking isShowing makes the repeated dismiss calls
											// in onAfter, onError and onResponse harmless.
											if(mWxDialog.isShowing()){
												mWxDialog.dismiss();
											}
										}

										@Override
										public void onError(Request request, Exception e) {
											LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
											if(mWxDialog.isShowing()){
												mWxDialog.dismiss();
											}
											T.showShort(mContext, "注册失败，请重试");
										}

										@Override
										public void onResponse(String response) {
											// the response carries the auth code, so its body is not logged
											LogUtils.e(TAG, "OkHttpRequest onResponse");
											// Empty or unparsable responses return without any
											// toast.
											if (response == null || response.length() <= 0) {
												return;
											}
											if(mWxDialog.isShowing()){
												mWxDialog.dismiss();
											}
											RegisterResult result = JsonUtils.fromJson(response, RegisterResult.class);
											if (result == null) {
												return;
											}
											// 返回注册后用户的数据信息，1，注册成功 2. 获取到 profile 和 auth code 相关信息。
											// 然后通过 AccountData.getInstance().setRegisterRes();
											LogUtils.e(TAG, "result=" + result.toString());
											if (result.meta != null) {
												// Success needs code 200 and a response with a
												// profile and a non-blank auth code; a missing part
												// gives a "register failed" toast, and a missing
												// meta gives no message.
												if (result.meta.code == 200) {
													if (result.response != null) {
														if (result.response.profile != null && result.response.authCode != null) {
															if (result.response.authCode.trim().length() > 0) {
																RegisterResponse registerResponse = result.response;
																// A LoginResponse is built with empty fields, then
																// its authCode and profile are replaced by the
																// registration's, so the saving code gets the type
																// it takes.
																LoginResponse loginResponse = new LoginResponse("",new Profile("", "", "", "", ""));
																loginResponse.authCode = registerResponse.authCode;
																loginResponse.profile = registerResponse.profile;
																LoginManager.saveToDisk(getApplicationContext(), loginResponse);
																// Saves the phone number from the intent with the
																// new auth code; the final true argument is passed
																// on as given.
																LoginManager.saveToSP(getApplicationContext(), mMobilePhone, result.response.authCode, true);
																AccountData.getInstance().setRegisterRes(result.response);
																LogUtils.e(TAG, "AccountData.getInstance().getLoginRes().profile="+AccountData.getInstance().getLoginRes().profile.toString());
																
																// The server's description is shown for 5000 ms only
																// when it is not blank after trimming.
																if (!registerResponse.description.trim().equals("")) {
																	T.show(baseContext, registerResponse.description.trim(), 5000);
																}
																// The event is posted before this screen finishes,
																// so subscribers learn about the login while the
																// person page opens.
																EventBus.getDefault().post(new JustLoginEvent());
																PersonPageActivity.startActivity(RegisterActivityPart2.this);
																finish();
															} else {
																Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
															}
														} else {
															Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
														}
													} else {
														Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
													}
												} else if (result.meta.code == 302) {
													T.showShort(mContext, "验证码错误");
												} else {
													T.showShort(mContext, "注册失败，请重试");
												}
											}
										}
									});
						} else {
							if(mWxDialog.isShowing()){
								mWxDialog.dismiss();
							}
							T.showShort(mContext, "无网络链接");
						}
					} else {
						if(mWxDialog.isShowing()){
							mWxDialog.dismiss();
						}
						Toast.makeText(mContext, "密码至少六位", Toast.LENGTH_SHORT).show();
					}
				} else {
					if(mWxDialog.isShowing()){
						mWxDialog.dismiss();
					}
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				if(mWxDialog.isShowing()){
					mWxDialog.dismiss();
				}
				T.showShort(mContext, "请输入昵称");
			}
		} else {
			if(mWxDialog.isShowing()){
				mWxDialog.dismiss();
			}
			Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
	}

	public static void startActivity(Activity activity, String mobileStr,String mobilePhone) {
		Intent intent = new Intent(activity, RegisterActivityPart2.class);
		// Empty or null values are not put in the intent, so onCreate reads them as missing.
		if(!TextUtils.isEmpty(mobileStr)){
			intent.putExtra("intent_key_register_login", mobileStr);
		}
		if(!TextUtils.isEmpty(mobilePhone)){
			intent.putExtra("intent_key_register_part2_mobile_phone", mobilePhone);
		}
		activity.startActivity(intent);
		// Must follow startActivity to replace the default transition with a right-in, left-out
		// slide.
		activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the flag stops a tick that has already started, and cancelling stops later
		// ones, so no messages reach the handler once the activity is gone.
		isRunning = false;
		if (myTimer != null) {
			myTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 验证码倒计时，每秒一次
	 */
	private class MyTimeTask extends TimerTask {
		  
		/**
		 * The constructor sets the larger 16sp size while the countdown shows; the end message
		 * sets it back to 14sp.
		 */
		public MyTimeTask() {
			if (mTxtCodeShow != null) {
				mTxtCodeShow.setTextSize(16.0f);
			}
		}
        @Override  
        public void run() {  
            if(isRunning){  
                // A count of 1 ends the run instead of showing 0, so with a start of 60 the label
                // shows 59 down to 1, then "get again" on the next tick.
                if(mCount>1){
					mCount--;
					handler.sendEmptyMessage(AuthCode_Reduce);
                }else{
					handler.sendEmptyMessage(AuthCode_END);
                }
            }  
        }
	}

}
