/*
 * Shows a menu with five category rows and a cancel row, used to pick what a map screen should
 * show. A tapped row sends a broadcast with INTENT_ACTION and an int "MapViewActivity2_Type": 2
 * all, 3 restaurant, 4 scene, 5 shop, or 6 store. Then the screen finishes. The store row needs a
 * login: an empty or "0" authCode opens LoginActivity with 5 instead of broadcasting.
 * startActivity can pass a country name and a City as extras, which onCreate reads into mCountryEn
 * and mCity.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.constant.AccountData;

import java.io.Serializable;

public class PopupwindowMore extends BaseAct implements View.OnClickListener {


    private static final String TAG = PopupwindowMore.class.getSimpleName();

    private RelativeLayout mStore, mAll, mRestaurant, mScene, mShop, mCancel;

    /**
     * Receivers must register for this exact action string. The intent names no target component,
     * so every receiver registered for this action gets it.
     */
    public final static String INTENT_ACTION = "com.kaiyuan.tour.ui.MapViewActivity2";

    private String mCountryEn;// 当前国家英文名
    private City mCity;//当前城市
    private Context mContext;

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popupwindow_more);
        mContext = this;

        Intent startIntent = getIntent();
        if (startIntent != null) {
            mCountryEn = startIntent.getStringExtra("MapViewActivity2_CountryEn");
            // The instanceof check leaves mCity null when the extra is missing or holds another
            // type.
            Serializable obj = startIntent.getSerializableExtra("MapViewActivity2_City_Obj");
            if (obj instanceof City) {
                mCity = (City) obj;
            }
        }

        mStore = (RelativeLayout) this.findViewById(R.id.popupWindow_more_store);
        mAll = (RelativeLayout) this.findViewById(R.id.popupWindow_more_all);
        mRestaurant = (RelativeLayout) this
                .findViewById(R.id.popupWindow_more_restaurant);
        mScene = (RelativeLayout) this.findViewById(R.id.popupWindow_more_scene);
        mShop = (RelativeLayout) this.findViewById(R.id.popupWindow_more_shop);
        mCancel = (RelativeLayout) this.findViewById(R.id.popupWindow_more_cancel);

        mStore.setOnClickListener(this);
        mAll.setOnClickListener(this);
        mRestaurant.setOnClickListener(this);
        mScene.setOnClickListener(this);
        mShop.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public static void startActivity(Activity c, String countryEn, City city) {
        Intent intent = new Intent(c, PopupwindowMore.class);
        // The extras are written only when both values are non-null; with either one null, neither
        // extra is sent.
        if (countryEn != null && city != null) {
            intent.putExtra("MapViewActivity2_CountryEn", countryEn);
            intent.putExtra("MapViewActivity2_City_Obj", city);
        }
        c.startActivity(intent);
    }

    /**
     * Opens the menu with no country or city extras.
     */
    public static void startActivity(Activity c) {
        startActivity(c, null, null);
    }

    @Override
    public void onClick(View v) {
        // finish at the end of this block runs for every non-null view, including cancel, which
        // sends nothing, and the login branch.
        if (v != null) {

            Intent intent = new Intent();
            intent.setAction(INTENT_ACTION);

            switch (v.getId()) {
                case R.id.popupWindow_more_store:
                    // An empty authCode and an authCode of "0" both count as logged out and open
                    // login with request 5. Any other value broadcasts type 6.
                    if (!TextUtils.isEmpty(AccountData.getInstance().getLoginRes().authCode)) {
                        if (AccountData.getInstance().getLoginRes().authCode.equals("0")) {
                            LoginActivity.startActivity(this, 5);//进入登录界面
                        } else {
                            intent.putExtra("MapViewActivity2_Type", 6);
                            mContext.sendBroadcast(intent);
                        }
                    } else {
                        LoginActivity.startActivity(this, 5);//进入登录界面
                    }
                    break;
                case R.id.popupWindow_more_all:
                    intent.putExtra("MapViewActivity2_Type", 2);
                    mContext.sendBroadcast(intent);
                    break;
                case R.id.popupWindow_more_restaurant:
                    intent.putExtra("MapViewActivity2_Type", 3);
                    mContext.sendBroadcast(intent);
                    break;
                case R.id.popupWindow_more_scene:
                    intent.putExtra("MapViewActivity2_Type", 4);
                    mContext.sendBroadcast(intent);
                    break;
                case R.id.popupWindow_more_shop:
                    intent.putExtra("MapViewActivity2_Type", 5);
                    mContext.sendBroadcast(intent);
                    break;
            }
            finish();
        }
    }

}
