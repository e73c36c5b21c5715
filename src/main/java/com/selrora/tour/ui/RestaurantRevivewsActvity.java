/*
 * Shows a paged list of reviews for one restaurant: pulling down reloads from page one, and
 * pulling up fetches the next page. Each request goes through NetUtils and is parsed into a
 * ReviewRoot. When the meta reads "ok" and "200", a Message goes to DishRevivewsHandler, where
 * what 200 replaces the list and what 250 appends to it. The handler, or the failure paths
 * themselves, end the pull-to-refresh state and dismiss the progress dialog. Both tasks share the
 * page counter, and loadMoreTask rolls it back when a request fails.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.R;
import com.selrora.tour.adapter.RevivewsListAdapter;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Review;
import com.selrora.tour.bean.base.ReviewRoot;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.List;

public class RestaurantRevivewsActvity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView titleText;
    private ImageView backImage;
    private PullToRefreshListView mListView;
    private RevivewsListAdapter mAdapter;
    /**
     * This backing list is shared with mAdapter. It is changed in place and then
     * notifyDataSetChanged is called, so the adapter keeps seeing the same reference.
     */
    private List<Review> mData;
    /**
     * Pages start at 1. refreshTask resets this to 1, and loadMoreTask increments it before
     * sending its request.
     */
    private int page = 1;// 评论列表当前页
    private DishRevivewsHandler mHandler;
    private String mRestaurantId;
    private String mRestaurantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_reviews_activity);
        mContext = this;
        Intent intent = getIntent();
        mRestaurantId = intent.getStringExtra("restaurant_id");
        mRestaurantName = intent.getStringExtra("RestaurantName");
        initView();
    }

    private void initView() {
        mData = new ArrayList<Review>();
        // It is built with the no-argument constructor inside onCreate on the main thread, so it
        // binds to the main looper and handleMessage runs on the UI thread.
        mHandler = new DishRevivewsHandler();
        titleText = (TextView) findViewById(R.id.food_title_text);
        titleText.setText(mRestaurantName);
        backImage = (ImageView) findViewById(R.id.food_title_back);
        backImage.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.restaurant_reviews_listview);
        // BOTH enables pull-down and pull-up, which the listener below routes to refreshTask and
        // loadMoreTask.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreTask();
            }
        });
        mAdapter = new RevivewsListAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        // Loads the first page right away, so reviews appear without the user having to pull.
        refreshTask();
    }

    /**
     * 获取评论列表数据
     */
    private void refreshTask() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        // After this reset, the next pull-up asks for page 2.
        page = 1;
        // The query puts page 1 directly into the URL instead of reading the field.
        String url = "http://api.travelapp.example/v1.0/restaurant/reviews?id="
                + mRestaurantId + "&page=1";
        Log.v("TAG", url);
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ReviewRoot rr = JsonUtils.fromJson(response, ReviewRoot.class);
                Meta meta = rr.getMeta();
                // Both checks must pass. Otherwise the current list is kept unchanged and only the
                // loading indicators are cleared.
                if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                    Message message = new Message();
                    message.what = 200;
                    message.obj = rr;
                    mHandler.sendMessage(message);
                } else {
                    // This path and the error listener bypass the handler, so each one must clear
                    // both the pull state and the dialog itself.
                    mListView.onRefreshComplete();
                    dissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", 0);
            }
        });
    }

    private void loadMoreTask() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        // The counter rises before the request, so the URL names the next page. For example, after
        // a refresh page is 1, and a pull-up requests page 2.
        page++;
        String url = "http://api.travelapp.example/v1.0/restaurant/reviews?id="
                + mRestaurantId + "&page=" + page;
        Log.v("TAG", url);
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ReviewRoot rr = JsonUtils.fromJson(response, ReviewRoot.class);
                Meta meta = rr.getMeta();
                if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                    Message message = new Message();
                    message.what = 250;
                    message.obj = rr;
                    mHandler.sendMessage(message);
                } else {
                    // Undoes the increment so the next pull-up retries the same page. For example,
                    // if page 2 fails, page drops back to 1 and the next pull-up asks for 2 again.
                    page--;
                    mListView.onRefreshComplete();
                    dissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Applies the same rollback on a network error, so a failed page is requested
                // again next time instead of being skipped.
                page--;
                mListView.onRefreshComplete();
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click closes the screen.
        finish();
    }

    /**
     * 跳转到当前界面的方法
     * @param context
     * @param restaurantId 餐馆id
     * @param name 餐馆名称
     */
    public static void restaurantRevivewsIntent(Context context,String restaurantId,String name) {
        // These extra keys must match the keys read in onCreate.
        Intent intent=new Intent(context,RestaurantRevivewsActvity.class);
        intent.putExtra("restaurant_id", restaurantId);
        intent.putExtra("RestaurantName",name);
        context.startActivity(intent);
    }

    /**
     * Handles result messages on the UI thread: code 200 replaces the list, code 250 appends to
     * it, and any other code only clears the indicators.
     */
    class DishRevivewsHandler extends Handler {
        public DishRevivewsHandler() {
            super();
        }

        public DishRevivewsHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // Clearing before adding makes a refresh replace the old reviews instead of
                    // duplicating them.
                    mData.clear();
                    ReviewRoot rr = (ReviewRoot) msg.obj;
                    List<Review> list = rr.getResponse().getList();
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 250:
                    ReviewRoot rr2 = (ReviewRoot) msg.obj;
                    List<Review> list2 = rr2.getResponse().getList();
                    // Appends without clearing. An empty page adds nothing, but the refresh still
                    // ends.
                    mData.addAll(list2);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            // This runs for every message, so the pull indicator and dialog are cleared after both
            // replace and append.
            mListView.onRefreshComplete();
            dissProgressDialog();
        }
    }
}
