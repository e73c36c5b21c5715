/*
 * Shows a food topic: a header with the topic photo, titles and text, and a list of restaurants
 * loaded page by page. onCreate reads country, city and topic id from the intent and calls
 * goToRefresh for page 1; pulling up at the list end raises mPage and calls goToRefresh again.
 * goToRefresh sends those values as headers and query parameters, fills the header from each
 * reply's topic and appends the reply's list to FoodRecommendAda. Tapping a row opens
 * WebViewActivity2 with a style number chosen from the row's type.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.FoodRecommendAda;
import com.selrora.tour.bean.FoodRecommendResult;
import com.selrora.tour.bean.Topic;
import com.selrora.tour.bean.base.Restaurant;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美食推荐
 */

public class FoodRecommendActivity extends BaseAct implements AdapterView.OnItemClickListener {
    private static final String TAG = FoodRecommendActivity.class.getSimpleName();
    /**
     * Holds this activity so the adapter and the callbacks' toasts can use it as their context.
     */
    private Context mContext;
    private ImageView mBack;
    private TextView mName;
    private TextView mNameEn;
    private TextView mDescription;
    private ImageView mHeaderBg;
    private PullToRefreshListView mListView;
    private FoodRecommendAda mFoodRecommendAda;
    private List<Restaurant> mRestaurants;

    private String countryEn;//国家英文
    private String cityEn;//城市英文
    private String cityCh;//城市中文
    private String topicId;//专题的ID

    /**
     * Pages start at 1. mPage is raised before each load-more request and lowered again when
     * the request or its reply fails, so a retry asks for the same page.
     */
    private int mPage = 1;
    /**
     * Page size sent as the limit parameter with every request.
     */
    private int mLimit = 10;

    /**
     * Message 1 tells the adapter that its data changed, on the thread that created this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        mFoodRecommendAda.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_recommend);
        mContext = this;
        mBack = (ImageView) findViewById(R.id.activity_food_recommend_back);
        mName = (TextView) findViewById(R.id.activity_food_recommend_title);
        mNameEn = (TextView) findViewById(R.id.activity_food_recommend_title_en);
        mDescription = (TextView) findViewById(R.id.activity_food_recommend_description);
        mHeaderBg = (ImageView) findViewById(R.id.activity_food_recommend_pic);
        mListView = (PullToRefreshListView) findViewById(R.id.activity_food_recommend_list);
        mListView.setOnItemClickListener(this);
        // 设置Mode
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 1 the first pull asks for page 2; if that fails mPage drops
                // back to 1 and the next pull asks for page 2 again.
                mPage++;
                goToRefresh();
            }
        });

        mFoodRecommendAda = new FoodRecommendAda(mContext);
        mListView.setAdapter(mFoodRecommendAda);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Extras left out by the starter come back as null, so the matching fields and the values
        // later sent stay null.
        Intent intent = getIntent();
        if (intent != null) {
            countryEn = intent.getStringExtra("countryEn");
            cityEn = intent.getStringExtra("cityEn");
            topicId = intent.getStringExtra("id");
            cityCh = intent.getStringExtra("cityCh");
        }
        goToRefresh();
    }

    @Override
    public void reLoadData() {

    }

    /**
     * Requests one page of the topic: country and city go into the HTTP headers, while id, page
     * and limit go into the query. Each successful reply is appended to the list rather than
     * replacing it.
     */
    private void goToRefresh() {//获取美食数据列表
        Map<String, String> headers = App.getApp().getHttpHeaders();
        // The per-request location values are added on top of the app-wide headers returned by
        // getHttpHeaders.
        headers.put("country", countryEn);
        headers.put("city", cityEn);

        Map<String, String> params = new HashMap<>();
        params.put("id", topicId);
        params.put("page", "" + mPage);
        params.put("limit", "" + mLimit);

        new OkHttpRequest.Builder()
                .url("https://rest.travelapp.example/v1.1/restaurant/topic")
                .params(params)
                .headers(headers)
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
                        T.showShort(mContext, "返回数据错误");
                        // Ends the pull-up indicator so the user can pull again.
                        mListView.onRefreshComplete();
                        mPage--;
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            FoodRecommendResult result = JsonUtils.fromJson(response, FoodRecommendResult.class);
                            if (result != null) {
                                if (result.response != null) {
                                    LogUtils.e(TAG, result.response.toString());
                                    // The topic header is refilled from every page's reply, so the
                                    // last page received decides what is shown.
                                    Topic topic = result.response.topic;
                                    if (topic != null) {
                                        Constants.imageLoader.displayImage(topic.photo, mHeaderBg, Constants.image_display_recommend_options);
                                        mName.setText("" + topic.title);
                                        mNameEn.setText("" + topic.title_en);
                                        mDescription.setText("" + topic.content);
                                    }
                                    mFoodRecommendAda.appendData(result.response.list);
                                    // Page 1 comes from onCreate, not from a pull, so there is no
                                    // pull indicator to end; later pages end it here.
                                    if (mPage > 1) {
                                        mListView.onRefreshComplete();
                                    }
                                    LogUtils.e(TAG, "result.response.list=" + result.response.list.toString());
                                } else {
                                    // A missing response object, a null parse result and an empty
                                    // body all take the same path: a toast, the indicator ended
                                    // and mPage stepped back.
                                    T.showShort(mContext, "返回数据失败");
                                    mListView.onRefreshComplete();
                                    mPage--;
                                }
                            } else {
                                T.showShort(mContext, "返回数据失败");
                                mListView.onRefreshComplete();
                                mPage--;
                            }
                        } else {
                            T.showShort(mContext, "返回数据失败");
                            mListView.onRefreshComplete();
                            mPage--;
                        }
                    }
                });
    }

    /**
     * Each extra is added only when non-empty, so onCreate sees null for any value left out.
     */
    public static void startActivity(Activity c, String countryEn, String cityEn, String cityCh, String topicId) {
        Intent intent = new Intent(c, FoodRecommendActivity.class);
        if (!TextUtils.isEmpty(countryEn))
            intent.putExtra("countryEn", countryEn);
        if (!TextUtils.isEmpty(cityEn))
            intent.putExtra("cityEn", cityEn);
        if (!TextUtils.isEmpty(cityCh))
            intent.putExtra("cityCh", cityCh);
        if (!TextUtils.isEmpty(topicId))
            intent.putExtra("id", topicId);
        c.startActivity(intent);
        c.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);//进入反向的动画
    }

    /**
     * Starts without country and city, so those fields stay null when goToRefresh puts them into
     * the headers.
     */
    public static void startActivity(Activity activity, String cityCh, String topicId) {
        startActivity(activity, null, null, cityCh, topicId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Restaurant restaurant= (Restaurant) parent.getItemAtPosition(position);

        String type = restaurant._type;
        String detailId = restaurant.id;
        // Style codes: restaurant 2, scenic 3, shop 4; any other type keeps 0. For example a row
        // whose _type is "shop" opens WebViewActivity2 with style 4 and the row's id.
        int style=0;
        switch (type){
            case "restaurant":
                style = 2;
                break;
            case "scenic":
                style =3;
                break;
            case "shop":
                style =4;
                break;
            default:break;
        }
        // The three leading strings are passed empty; only style, type and id carry data from the
        // tapped row.
        WebViewActivity2.startAct(this,"","","",style,type,detailId);
    }
}
