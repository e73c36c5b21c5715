/*
 * Lists shop goods for one tag passed in by the launching Intent. onCreate reads the "Tag" extra,
 * attaches an empty adapter to the list and then sends a single GET for page 1 with the tag
 * URL-encoded. The success listener parses the reply into JapanList and appends each item, while
 * the error listener shows a retry toast. A progress dialog is shown before the request and
 * dismissed in both callbacks. PageMessageIntent is the entry point and writes the tag under the
 * same "Tag" key that onCreate reads.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ListViewJpanShopListAdapter;
import com.selrora.tour.bean.JapanList;
import com.selrora.tour.bean.base.JapanGoods;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.net.URLEncoder;
import java.util.List;

public class PageMessageActivity extends BaseActivity {

    private String mTag;
    private ListView mListView;
    private ListViewJpanShopListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_message_activity);
        mTag = getIntent().getStringExtra("Tag");
        // initView must run before refreshTask, because the response callback adds items to
        // mAdapter.
        initView();
        refreshTask();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.page_message_list);
        mAdapter = new ListViewJpanShopListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void refreshTask() {
        showProgressDialog("正在加载,请稍后...");
        // This copy keeps the raw tag and is only logged, while the request below percent-encodes
        // it, so a tag with spaces or non-ASCII text looks different in the two.
        String str = "http://api.travelguide.example/v1.0/japanshop/list?page=1&r_tag=" + mTag;
        LogUtils.e("TAG", str);
        NetUtils.getStringReq("http://api.travelguide.example/v1.0/japanshop/list?page=1&r_tag=" + URLEncoder.encode(mTag), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.v("TAG", response);
                JapanList japanList = JsonUtils.fromJson(response, JapanList.class);
                Meta meta = japanList.getMeta();
                // Items are added only when stat is "ok" and code is "200"; the dialog is always
                // dismissed.
                dissProgressDialog();
                if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                    List<JapanGoods> japanGoodsList = japanList.getResponse().getList();
                    // Items are appended to whatever the adapter already holds, and the list is
                    // redrawn once after the loop.
                    for (JapanGoods japanGoods : japanGoodsList) {
                        mAdapter.add(japanGoods);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    T.show(baseContext, "网络出错了!请再次尝试!", 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", 0);
            }
        });

    }

    /**
     * Static launcher: callers pass the tag here instead of building the Intent themselves.
     */
    public static void PageMessageIntent(Context context, String tag) {
        Intent intent = new Intent(context, PageMessageActivity.class);
        intent.putExtra("Tag", tag);
        context.startActivity(intent);
    }
}
