/*
 * Base activity that the other screens extend. On creation it passes itself to AppManager, asks
 * the Umeng update agent to check for updates, prepares a progress dialog and warns when no
 * network is active. On resume and pause it reports page start and end, and session time, to
 * MobclickAgent under the subclass's simple class name. Subclasses show and dismiss the dialog
 * around their requests, and can read the device position as latitude and longitude strings.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.selrora.tour.AppManager;
import com.selrora.tour.util.T;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Set to this activity in onCreate, so subclasses can reach it from inside anonymous
	 * listeners.
	 */
	public Context baseContext;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		//更新
		UmengUpdateAgent.update(this);
		baseContext = this;
		// One dialog per activity, reused by every showProgressDialog call; it exists before any
		// subclass uses it because subclasses call super.onCreate first.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);

		if (!isNetworkConnected(this)) {
			T.show(this, "网络不可用!请连接网络!",
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 手动统计页面(类名为页面名称)
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, null);
	}

	public void showProgressDialog(String message, String title) {
		// A null message leaves the dialog hidden; a null title keeps whatever title an earlier
		// call set.
		if (message == null) {
			return;
		}
		if (title != null) {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	public void dissProgressDialog() {
		mProgressDialog.dismiss();
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// With no active network the info is null and false is returned; a null context also
			// gives false.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	private LocationManager locationManager;
	private String providers;

	/**
	 * 获得精确位置
	 */
    private Location getLocation() {
        Location location = null;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        // Only the GPS provider is consulted, and only its cached last fix is read; no new fix is
        // requested, so the result can be null.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            this.providers = LocationManager.GPS_PROVIDER;
            location = locationManager.getLastKnownLocation(this.providers);
        }

        return location;
    }
    /**
	 * @return a latLng 纬度与经度
	 */
	public String[] getLatLng() {
		Location location = getLocation();
		if(location!=null){
			return new String[] { location.getLatitude() + "",
				location.getLongitude() + "" };
		}else{
			// Falls back to "0.0" for both values when there is no GPS provider or no cached fix,
			// so callers always get a two-element array.
			return new String[] { "0.0", "0.0" };
		}
	}
}
