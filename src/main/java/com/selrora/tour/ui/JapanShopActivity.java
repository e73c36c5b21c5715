/*
 * Shows the shop categories for the city name passed in the intent. The screen is a
 * pull-to-refresh list of top-level categories under a header that holds an image pager and a row
 * of page dots. One request fetches the categories and the pager images together. On success the
 * raw response is cached, and categories whose parent id is "0" fill the list adapter. The images
 * are appended to the list shared with the pager adapter, and a Handler message builds one dot per
 * image and closes the progress dialog. Tapping a category opens the shop list for that category's
 * id and name.
 */
package com.selrora.tour.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.AppContext;
import com.selrora.tour.R;
import com.selrora.tour.adapter.JapanPagerAdapter;
import com.selrora.tour.adapter.ListViewJapanShopAdapter;
import com.selrora.tour.bean.JanpanShop;
import com.selrora.tour.bean.base.Imgsrc;
import com.selrora.tour.bean.base.JapanCategory;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.List;

public class JapanShopActivity extends BaseActivity {
    private String cityName;
    private TextView titleText;
    private ImageView backImage;
    private PullToRefreshListView mListView;
    private ListViewJapanShopAdapter japanAda;
    /*广告滚动*/
    private ViewPager mViewPager;
    private JapanPagerAdapter mPagerAdapter;
    private LinearLayout pointLayout;
    /**
     * Shared by reference with the pager adapter and filled in place on success, so the adapter
     * must be notified after each change.
     */
    private List<Imgsrc> mData;
    private View headView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.japan_shop_activity);
        cityName=getIntent().getStringExtra("CityName");
        initView();
        initData();
    }

    private void initView() {
        mData=new ArrayList<>();
        titleText=(TextView)findViewById(R.id.food_title_text);
        backImage=(ImageView)findViewById(R.id.food_title_back);
        titleText.setText(cityName);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView=(PullToRefreshListView)findViewById(R.id.japan_shop_listview);
        // Inflated without a parent and attached as a header of the inner ListView, so it scrolls
        // with the category rows and takes a list position ahead of them.
        View headView= LayoutInflater.from(this).inflate(R.layout.jspan_shop_listview_head,null);
        mViewPager=(ViewPager)headView.findViewById(R.id.japan_show_viewpager);
        mPagerAdapter=new JapanPagerAdapter(this,mData);
        mViewPager.setAdapter(mPagerAdapter);
        pointLayout=(LinearLayout)headView.findViewById(R.id.page_point);
        mListView.getRefreshableView().addHeaderView(headView);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Dots are found by their Integer tag, which the handler sets to 0..n-1 in image
                // order. Page i whitens the dot tagged i and greys all others. Before the images
                // arrive the list is empty and no view is touched.
                if (mData.size()!=0) {
                    for (int index = 0; index < mData.size(); index++) {
                        View view=headView.findViewWithTag(index);
                        if (index == i) {
                            view.setBackgroundResource(R.drawable.white_round_bg);
                        }else{
                            view.setBackgroundResource(R.drawable.gray_round_bg);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private  void initData(){
        // The dialog stays open until the handler has built the dots, or until a failure path
        // closes it.
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        //从缓存里取数据
        AppContext.getCache().getAsString("cache_json_japan_shop");
        japanAda = new ListViewJapanShopAdapter(this);
        mListView.setAdapter(japanAda);
            LogUtils.v("TAG","http://api.travel.example/v1.0/japanshop/category");
            NetUtils.getStringReq("http://api.travel.example/v1.0/japanshop/category", new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonstr) {
                    try {
                        JanpanShop janpanShop=JsonUtils.fromJson(jsonstr,JanpanShop.class);
                        Meta meta=janpanShop.getMeta();
                        // Both fields are compared as strings. Any other status leaves the list
                        // and pager empty and only closes the dialog.
                        if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                            //写入缓存
                            AppContext.getCache().put("cache_json_japan_shop", jsonstr);
                            //一级菜单存储在集合中
                            for (JapanCategory cat : janpanShop.getResponse().getList()) {
                                // Only first-level entries are listed: a parent id of "0" after
                                // trimming spaces. Child categories are skipped.
                                if (cat.getCat_parent_id().trim().equals("0") || cat.getCat_parent_id().trim()=="0"){
                                    japanAda.add(cat);
                                }
                            }
                            japanAda.notifyDataSetChanged();
                            //取出广告数据
                            List<Imgsrc> list=janpanShop.getResponse().getImgsrc();
                            mData.addAll(list);
                            mPagerAdapter.notifyDataSetChanged();
                            //通知handler生成小圆点
                            Message msg=new Message();
                            msg.obj=list;
                            handler.sendMessage(msg);
                        } else {
                            dissProgressDialog();
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing meta or response, ends here and
                        // only closes the dialog.
                        e.printStackTrace();
                        dissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dissProgressDialog();
                    T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                }
            });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are treated as non-category rows, so position 2 maps to
                // adapter item 0 and taps on positions 0 and 1 are ignored.
                if (position < 2) {
                    return;
                }
                JapanCategory cat=(JapanCategory)japanAda.getItem(position-2);
                Intent intent=new Intent(JapanShopActivity.this,JapanShopListActivity.class);
                intent.putExtra("cat_id",cat.getCat_id());
                intent.putExtra("CatName",cat.getCat_name());
                startActivity(intent);
            }
        });

    }
    //广告轮播,显示小圆点
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<Imgsrc> list=(List<Imgsrc>)msg.obj;
            //显示小圆点
            for(int i=0;i<list.size();i++){
                View point=new View(JapanShopActivity.this);
                // Each dot is 20 by 20 pixels with a 25 pixel left margin and is followed by a 10
                // by 10 empty spacer. For example, three images add six children: dot, spacer,
                // dot, spacer, dot, spacer.
                ViewGroup.MarginLayoutParams lp=new ViewGroup.MarginLayoutParams(20,20);
                lp.leftMargin=25;
                point.setLayoutParams(lp);
                // onPageSelected looks up this Integer tag. The first dot starts white because the
                // pager opens on page 0.
                point.setTag(i);
                if (i == 0) {
                    point.setBackgroundResource(R.drawable.white_round_bg);
                } else {
                    point.setBackgroundResource(R.drawable.gray_round_bg);
                }
                View ll=new View(JapanShopActivity.this);
                ll.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                pointLayout.addView(point);
                pointLayout.addView(ll);
            }
            dissProgressDialog();
        }
    };
}
