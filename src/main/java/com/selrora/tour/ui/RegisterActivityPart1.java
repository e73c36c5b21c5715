/*
 * Collects a country and phone number for sign-up, asks the server to send a verification code,
 * and on success moves on to the second registration screen. onCreate wires the views and starts a
 * background thread that reads a bundled country list into two shared lists. Tapping the country
 * row hands those lists to a picker screen, whose reply onActivityResult splits into a name and a
 * "+code" shown on screen. Pressing the code button reads those texts and the phone field, joins
 * code and number, and sends them through getAuthCode.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.GetAuthCodeResult;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  注册页面1
 *  填写国家码和手机号，点击确定，获取验证码
 * @ClassName: RegisterActivityPart1
 *
 */
public class RegisterActivityPart1 extends BaseAct implements
		View.OnClickListener {

	
	private static final String TAG = RegisterActivityPart1.class.getSimpleName();
	/**
	 * Display names only, built by the loader thread from the part before the first "+" of each
	 * entry in mCountryCodeList.
	 */
	private ArrayList<String> mCountryList = new ArrayList<>();
	/**
	 * Raw country entries parsed from the plist asset; entries are split on "+", with the name in
	 * front.
	 */
	private ArrayList<String> mCountryCodeList;

	private Context mContext;
	
	private TextView mTxtCountryName;
	private TextView mTxtCountryCode;
	

	/**
	 * Phone number exactly as typed, trimmed and without the country code; kept separately because
	 * the success path stores and forwards it apart from the joined number.
	 */
	private String mMobilePhone;
	private String mCountryName;
	private String mCountryCode;
	
	/**
	 * Request code the country picker is started with; onActivityResult reacts only to this value.
	 */
	public static final int REQUEST_CODE = 11;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_activity_part1);
		mContext = this;
		
		RelativeLayout countryRelativeContainer = (RelativeLayout) this.findViewById(R.id.activity_get_back_country_relative);
		countryRelativeContainer.setOnClickListener(this);
		mTxtCountryName = (TextView) findViewById(R.id.activity_get_back_country_name_txt);
		mTxtCountryCode = (TextView) findViewById(R.id.activity_get_back_country_code_txt);
		
		//关闭按钮
		ImageView close = (ImageView)findViewById(R.id.activity_register_part1_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivityPart1.this.finish();
			}
		});
		
		TextView txtItem = (TextView)findViewById(R.id.activity_register_part1_server_txt);
		txtItem.setText(Html.fromHtml("《<u>橙子旅行服务条款及免责声明</u>》"));
		txtItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Url_disclaimer = "http://r.orangetrip.example/webapp/hybrid/appterms.html";
				DisclaimerActivity.startActivity(RegisterActivityPart1.this, Url_disclaimer);
			}
		});

		
		final EditText mEdPhoneNumber = (EditText) findViewById(R.id.activity_get_back_number);
		
		Button checkCode = (Button)findViewById(R.id.activity_register_part1_check_code);
		checkCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取验证码
				
				//1. 获取手机号
				mMobilePhone = mEdPhoneNumber.getText().toString().trim();
				// Country code is read from the label, which onActivityResult fills with a leading
				// "+", so picking "+44" and typing "7000" yields "+447000".
				mCountryCode = mTxtCountryCode.getText().toString().trim();
				mCountryName = mTxtCountryName.getText().toString().trim();
				String numberStr = mCountryCode + mMobilePhone;
				
				//2. 获取验证码
				getAuthCode(numberStr);
				
			}
		});
		
		
		// Reads the asset off the main thread because opening and parsing the file is blocking
		// I/O; an IOException only prints the stack trace, leaving the lists as they were.
		new Thread(new Runnable() {

			@Override
			public void run() {

				AssetManager assetManager = getResources().getAssets();

				try {
					String filePath = "country_cn.plist";

					InputStream inputStream = assetManager.open(filePath);
					mCountryCodeList = ParserUtils.parseToArrayList(inputStream);

					for (String str : mCountryCodeList) {
						// For an entry such as "Name+44" the split gives ["Name", "44"], and only
						// "Name" is kept for display.
						String[] array = str.split("\\+");

						mCountryList.add(array[0]);
					}

					LogUtils.e(TAG, "mCountryList=" + mCountryList);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();		

	}

	
	/**
	 * <pre>
	 * 获取手机验证码
	 * </pre> 
	 * 
	 * 
	 * @param number
	 */	
	private void getAuthCode(final String number) {
		
    	// The joined number contains the country code, so the separate mMobilePhone check is what
    	// rejects an empty phone field.
    	if(TextUtils.isEmpty(number.trim())||TextUtils.isEmpty(mMobilePhone)){
    		dissProgressDialog();
    		T.showShort(mContext, "手机号不能为空");
    		return;
    	}

		// The server receives the full number with its country code and the action "signup";
		// nothing is sent when the device reports no connection.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", number);
		params.put("action", "signup");
		
		//网络请求结果接口
		if(NetUtils.isOnline(mContext)){
			showProgressDialog("请稍候...");
			new OkHttpRequest.Builder()
			.url("https://rest.orangetrip.example/v1.1/user/mobile-auth")
			.params(params)
			.headers(App.getApp().getHttpHeaders())
			.post(new ResultCallback<String>() {
				@Override
				public void onBefore(Request request)
				{
					super.onBefore(request);
					LogUtils.e(TAG,"OkHttpRequest onBefore "+request.urlString());
				}

				@Override
				public void onAfter()
				{
					super.onAfter();
					LogUtils.e(TAG,"OkHttpRequest onAfter");
					// Runs after the request finishes, so the progress dialog is dismissed here
					// whether the request failed or succeeded.
					dissProgressDialog();
				}

				@Override
				public void onError(Request request, Exception e)
				{
					LogUtils.e(TAG,"OkHttpRequest onError"+request.urlString());
					dissProgressDialog();
					T.showShort(mContext,"获取验证码失败");
				}

				@Override
				public void onResponse(String response)
				{
					LogUtils.e(TAG,"OkHttpRequest onResponse response:"+response);
					// Every branch that does not end in stat "OK" shows a failure toast; only a
					// non-empty body that parses into a result with meta and stat reaches the stat
					// comparison.
					if(response!=null&&response.length()>0){
						GetAuthCodeResult result = JsonUtils.fromJson(response,GetAuthCodeResult.class);
						if(result!=null){
							if(result.meta!=null){
								LogUtils.e(TAG,"meta="+result.meta.toString());
								if(result.meta.stat!=null){
									dissProgressDialog();
									// The stat comparison trims the value and ignores case, so "ok
									// " also counts as success.
									if(result.meta.stat.trim().equalsIgnoreCase("OK")){

										//成功
										PreferenceUtils.setPrefString(mContext, "sp_key_login_country_name", mCountryName);
										PreferenceUtils.setPrefString(mContext, "sp_key_login_country_code", mCountryCode);
										LoginManager.saveToSP(mContext,mMobilePhone);
										RegisterActivityPart2.startActivity(RegisterActivityPart1.this,number,mMobilePhone);
										RegisterActivityPart1.this.finish();//跳转到下一个Activity
									}else{
										// Server error codes pick the message: 312 means the
										// number is already registered, while 308 and any other
										// code show a generic failure.
										switch (result.meta.code) {
										case 308:
											T.showShort(mContext,"获取验证码失败");
											break;
										case 312:
											T.showShort(mContext,"该手机号已经注册过");
											break;
										default:
											T.showShort(mContext,"验证码获取失败");
											break;
										}
									}
								}else{
									T.showShort(mContext,"获取验证码失败");
								}
							}else{
								T.showShort(mContext,"获取验证码失败");
							}
						}else{
							T.showShort(mContext,"获取验证码失败");
						}
					}else{
						T.showShort(mContext,"获取验证码失败");
					}
				}
			});
		}else{
			T.showShort(mContext,"无网络链接");
		}
	}
	
	
	public static void startActivity(Activity aty) {
		Intent intent = new Intent(aty, RegisterActivityPart1.class);
		aty.startActivity(intent);
		// Plays the slide-in-from-right transition to match the forward navigation.
		aty.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out); //动画效果
	}

	
	@Override
	public void reLoadData() {
	}

	
	@Override
	public void onClick(View v) {
		if(v != null){
			switch (v.getId()) {
			case R.id.activity_get_back_country_relative:
					
					//跳转页面
					RegisterCountryCodeListActivity.startActivityForResult(this, REQUEST_CODE, mCountryList, mCountryCodeList);
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent for this request updates the labels.
		if((requestCode == REQUEST_CODE)&&(data!=null)){
			// The picker returns an entry such as "Name+44", which is split into a name label
			// "Name" and a code label "+44"; a value with no "+" leaves both labels unchanged.
			String countryCode[] = data.getStringExtra("intent_key_register_country_code_info").split("\\+");
			if(countryCode.length>=2){
				//显示
				mTxtCountryName.setText(countryCode[0]);
				mTxtCountryCode.setText("+"+countryCode[1]);
			}
		}
	}
}
