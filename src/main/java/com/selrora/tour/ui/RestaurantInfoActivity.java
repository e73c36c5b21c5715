/*
 * Shows a restaurant's address and phone number, plus a table of weekly opening hours when the
 * restaurant is in the USA. The static restaurantInfoIntent puts the address, tel and country name
 * into the Intent, and adds the Biz object only for "USA". onCreate reads those extras back under
 * the same keys and takes the hours map from Biz. initView then fills the views, and a click on
 * the back image finishes the activity.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Biz;

import java.util.HashMap;

/**
 * 餐馆详细信息类
 *
 */
public class RestaurantInfoActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private String mAddress;
    private String mTel;
    private Biz mBiz;
    /**
     * Opening hours keyed by Chinese weekday names, "周一" through "周日"; this is set only when the
     * country is "USA".
     */
    private HashMap<String,String> mHour;
    private TextView titleText;
    private ImageView backImage;
    private TextView addressText;
    private TextView telText;
    private TextView oneText;
    private TextView twoText;
    private TextView threeText;
    private TextView fourText;
    private TextView fiveText;
    private TextView sixText;
    private TextView sevenText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_info_activity);
        Intent intent=getIntent();
        mAddress=intent.getStringExtra("Address");
        mTel=intent.getStringExtra("Tel");
        // The key "CoutryName" must match the key written in restaurantInfoIntent exactly,
        // spelling included, or the hours branch is never taken.
        String countryName=intent.getStringExtra("CoutryName");
        // The constant comes first in equals, so a missing country extra gives false instead of
        // throwing. Biz is read only for "USA" because restaurantInfoIntent only stores it in that
        // case.
        if("USA".equals(countryName)){
            mBiz=(Biz)intent.getSerializableExtra("Biz");
            mHour=mBiz.getHour();
        }
        initView();
    }

    private void initView() {
        titleText=(TextView) findViewById(R.id.food_title_text);
        titleText.setText("餐馆详细信息");
        backImage=(ImageView) findViewById(R.id.food_title_back);
        backImage.setOnClickListener(this);
        addressText=(TextView) findViewById(R.id.restaurant_info_address);
        addressText.setText(mAddress);
        telText=(TextView) findViewById(R.id.restaurant_info_tel);
        telText.setText(mTel);
        // mBiz stays null for restaurants outside the USA, so the seven hour rows keep whatever
        // the layout defines. A weekday missing from the map shows "null" after its label, because
        // string concatenation turns a null value into "null".
        if(mBiz!=null){
            oneText=(TextView) findViewById(R.id.restaurant_info_one);
            oneText.setText("周一:"+mHour.get("周一"));
            twoText=(TextView) findViewById(R.id.restaurant_info_two);
            twoText.setText("周二:"+mHour.get("周二"));
            threeText=(TextView) findViewById(R.id.restaurant_info_three);
            threeText.setText("周三:"+mHour.get("周三"));
            fourText=(TextView) findViewById(R.id.restaurant_info_four);
            fourText.setText("周四:"+mHour.get("周四"));
            fiveText=(TextView) findViewById(R.id.restaurant_info_five);
            fiveText.setText("周五:"+mHour.get("周五"));
            sixText=(TextView) findViewById(R.id.restaurant_info_six);
            sixText.setText("周六:"+mHour.get("周六"));
            sevenText=(TextView) findViewById(R.id.restaurant_info_seven);
            sevenText.setText("周日:"+mHour.get("周日"));
        }

    }

    /**
     * 跳转到当前活动
     * @param context : 当前上下文
     * @param address ：餐馆地址
     * @param tel : 联系方式
     * @param biz ：美国餐馆对象
     * @param coutryName：国家类型
     */
    public static void restaurantInfoIntent(Context context, String address, String tel,
                                            Biz biz, String coutryName) {
        Intent intent=new Intent(context,RestaurantInfoActivity.class);
        intent.putExtra("Address",address);
        intent.putExtra("Tel",tel);
        // Unlike onCreate, this calls equals on coutryName itself, so callers must pass a non-null
        // country name. Biz is added to the extras as a Serializable only for "USA".
        if(coutryName.equals("USA")){
            intent.putExtra("Biz",biz);
        }
        intent.putExtra("CoutryName",coutryName);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click just closes the screen.
        finish();
    }
}
