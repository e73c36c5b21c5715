/*
 * Lists shop brands for a city and, when one is tapped, maps the stores of that brand. refreshTask
 * loads the brands once into mData, the list the adapter was built with, so adding to it and
 * notifying refreshes the rows. A row tap passes the brand name to getLocation, which fetches up
 * to 200 shops of that brand in the city, rebuilds locationList from them and opens
 * SingleMapActivity with it. Other screens open this one through shopBrandsDetailIntent, which
 * stores the City under the key onCreate reads.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ShopBrandDetailAdapter;
import com.selrora.tour.bean.BarndsList;
import com.selrora.tour.bean.ShopList;
import com.selrora.tour.bean.base.Brand;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Shop;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.List;

public class ShopBrandDetailActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private ShopBrandDetailAdapter mAdapter;
    private Context mContext;
    private List<Brand> mData;
    private ImageView backImage;
    private TextView nameText;
    private City mCity;
    private List<Location> locationList;//经纬度集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_brand_detail_activity);
        // Must be read before initView, which uses mCity for the title and both requests; the key
        // is "City", as written by shopBrandsDetailIntent.
        mCity = (City) getIntent().getSerializableExtra("City");
        initView();

    }

    private void initView() {
        mContext = this;
        mData = new ArrayList<Brand>();
        locationList = new ArrayList<Location>();
        backImage = (ImageView) findViewById(R.id.food_title_back);
        nameText = (TextView) findViewById(R.id.food_title_text);
        nameText.setText(mCity.getCity_cn());
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.shop_brand_detail_listview);
        LogUtils.v("TAG", "bottom");
        // The adapter keeps mData, so refreshTask fills that same list rather than replacing it.
        mAdapter = new ShopBrandDetailAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        refreshTask();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 0 as a header, so position 1 maps to mData index 0.
                getLocation(mData.get(position - 1).getBrand());
            }
        });
    }

    /**
     * 展示数据
     */
    private void refreshTask() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        // Only spaces in the city are encoded here.
        String url = ("http://api.travelapp.example/v1.0/shop/brands" + "?city=" + mCity.getCity()).replaceAll(" ", "%20");
        LogUtils.v("TAG", "http://api.travelapp.example/v1.0/shop/brands" + "?city=" + mCity.getCity());
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BarndsList bl = JsonUtils.fromJson(response, BarndsList.class);
                Meta meta = bl.getMeta();
                if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                    List<Brand> barnds = bl.getResponse().getList();
                    // Appended, not replaced; refreshTask runs once from initView, so the list
                    // starts empty.
                    mData.addAll(barnds);
                    mAdapter.notifyDataSetChanged();
                    dissProgressDialog();
                } else {
                    dissProgressDialog();
                    T.show(mContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                T.show(mContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);

            }
        });
    }

    /**
     * 根据品牌名获取该品牌下所有门店地址，并显示在地图上
     *
     * @param brand
     */
    private void getLocation(String brand) {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        // Uri.encode keeps characters such as & or spaces inside the brand value; the city gets
        // only the space replacement, and limit=200 caps how many stores are mapped.
        String loc = ("http://api.travelapp.example/v1.1/shop/list" + "?brand=" + Uri.encode(brand) + "&city=" + mCity.getCity() + "&limit=200").replaceAll(" ", "%20");
        LogUtils.v("TAG", loc);
        NetUtils.getStringReq(loc, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShopList sl = JsonUtils.fromJson(response, ShopList.class);
                Meta meta = sl.getMeta();
                if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                    List<Shop> shops = sl.getResponse().getList();
                    // 只显示当前品牌的门店
                    locationList.clear();
                    // Cleared before this loop so a second tap does not keep the previous brand's
                    // stores; one location is added per shop, in response order.
                    for (int i = 0; i < shops.size(); i++) {
                        Shop shop = shops.get(i);
                        locationList.add(shop.getLocation());
                    }
                    // The map screen receives this list as its extra.
                    SingleMapActivity.singleMapIntent(ShopBrandDetailActivity.this, locationList);
                    dissProgressDialog();
                } else {
                    dissProgressDialog();
                    T.show(mContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                T.show(mContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);

            }
        });

    }

    /**
     * The City is stored under "City", the key onCreate reads back.
     */
    public static void shopBrandsDetailIntent(Context context, City mCity) {
        Intent intent = new Intent(context, ShopBrandDetailActivity.class);
        intent.putExtra("City", mCity);
        context.startActivity(intent);
    }

}
