/*
 * Paged, pull-to-refresh grid of a restaurant's dishes. The restaurant id and name arrive as
 * intent extras, and onCreate builds the grid and requests the first page. Pulling down reloads
 * page one, and pulling up fetches the next page. The Volley callbacks parse the JSON into
 * DishMenuRoot and post a message to DishDetailHandler. The handler replaces the list for a
 * refresh or appends for a load-more, and in every case closes the refresh indicator and progress
 * dialog. Tapping a dish opens its photo album.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selrora.tour.R;
import com.selrora.tour.adapter.DishGridAdapter;
import com.selrora.tour.bean.base.DishMenu;
import com.selrora.tour.bean.base.DishMenuRoot;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱详情界面
 */
public class DishDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView restaurantNameText;
    /**
     * 菜谱网格
     */
    private PullToRefreshGridView mGridView;
    private Context mContext;

    /**
     * 网络请求参数所需
     */
    private String restaurantId;
    private String restaurantName;

    /**
     * 构造gridview
     */
    private List<DishMenu> mData;
    private DishGridAdapter mAdapter;

    /**
     * 控件更新Handler
     */
    private DishDetailHandler mHandler;

    /**
     * 加载更多,默认第一页
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dish_detail_activity);
        mContext = this;
        Intent intent = getIntent();
        restaurantId = intent.getStringExtra("restaurant_id");
        restaurantName = intent.getStringExtra("StoreName");
        // initView must run before refreshTask, since the response callbacks post to mHandler and
        // fill mData, both created there.
        initView();
        refreshTask();
    }

    private void initView() {
        mHandler = new DishDetailHandler();
        mData = new ArrayList<DishMenu>();
        restaurantNameText = (TextView) findViewById(R.id.food_title_text);
        restaurantNameText.setText(restaurantName);
        backImage = (ImageView) findViewById(R.id.food_title_back);
        backImage.setOnClickListener(this);
        mGridView = (PullToRefreshGridView) findViewById(R.id.dish_mGridView);
        // BOTH enables pull-down (refresh) and pull-up (load more), routed by the
        // OnRefreshListener2 below.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new DishGridAdapter(this, mData);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes mData directly, the same list the adapter displays.
                DishAlbumActivity.dishAlbumIntent(mContext, mData.get(position));
            }
        });

        mGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                        refreshTask();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                        loadMoreTask();
                    }
                });
    }

    private void refreshTask() {
        showProgressDialog(getResources().getString(
                R.string.progressdialog_text));
        // 刷新后从第一页重新加载
        page = 1;
        // Always asks for page 1, matching the reset of page just above.
        String url = "http://api.travelguide.example/v1.0/restaurant/menus?id="
                + restaurantId + "&page=" + 1;
        Log.v("TAG", url);
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DishMenuRoot drr = JsonUtils
                        .fromJson(s, DishMenuRoot.class);
                Meta meta = drr.getMeta();
                // A data message is posted only when stat is "ok" and code is "200". Any other
                // reply posts an empty message so the indicators still close.
                if ("ok".equals(meta.getStat())
                        && "200".equals(meta.getCode())) {
                    Message message = new Message();
                    message.what = 200;
                    message.obj = drr;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path closes the indicators itself because no message reaches the
                // handler; the grid keeps whatever it showed before.
                mGridView.onRefreshComplete();
                dissProgressDialog();
                T.show(baseContext,
                        "网络出错了!请再次尝试!",
                        Toast.LENGTH_SHORT);
            }
        });
    }

    private void loadMoreTask() {
        showProgressDialog(getResources().getString(
                R.string.progressdialog_text));
        // Example: after the first load page is 1; pulling up makes it 2 and requests page=2.
        page++;
        String url = "http://api.travelguide.example/v1.0/restaurant/menus?id="
                + restaurantId + "&page=" + page;
        Log.v("TAG", url);
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DishMenuRoot drr = JsonUtils
                        .fromJson(s, DishMenuRoot.class);
                Meta meta = drr.getMeta();
                if ("ok".equals(meta.getStat())
                        && "200".equals(meta.getCode())) {
                    Message message = new Message();
                    message.what = 250;
                    message.obj = drr;
                    mHandler.sendMessage(message);
                } else {
                    // Undoes the increment so the next pull-up asks for the same page again; a
                    // rejected page-3 request leaves page at 2.
                    page--;
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same rollback as for a rejected reply, here for transport errors.
                page--;
                mGridView.onRefreshComplete();
                dissProgressDialog();
                T.show(baseContext,
                        "网络出错了!请再次尝试!",
                        Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * The extra keys must match those read in onCreate: "restaurant_id" and "StoreName".
     */
    public static void dishDetailIntent(Context context, String restaurantId,
                                        String restaurantName) {
        Intent intent = new Intent(context, DishDetailActivity.class);
        intent.putExtra("restaurant_id", restaurantId);
        intent.putExtra("StoreName", restaurantName);
        context.startActivity(intent);
    }

    /**
     * Created with the no-arg constructor inside onCreate, so it binds to the UI thread's looper
     * and may touch the views.
     */
    class DishDetailHandler extends Handler {
        public DishDetailHandler() {
            super();
        }

        public DishDetailHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 200 comes from refreshTask: the old dishes are dropped before the new page is
                // added.
                case 200:
                    mData.clear();
                    DishMenuRoot drr = (DishMenuRoot) msg.obj;
                    List<DishMenu> list = drr.getResponse().getList();
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    break;
                // 250 comes from loadMoreTask: the new page is appended after the dishes already
                // shown.
                case 250:
                    DishMenuRoot drr1 = (DishMenuRoot) msg.obj;
                    List<DishMenu> list1 = drr1.getResponse().getList();
                    mData.addAll(list1);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            // Runs for every what value, including the empty 0 message, so a rejected reply still
            // stops the spinner and dialog.
            mGridView.onRefreshComplete();
            dissProgressDialog();
        }
    }

}
