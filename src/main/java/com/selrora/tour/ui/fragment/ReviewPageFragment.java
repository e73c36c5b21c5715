/*
 * Shows the user's own reviews as a list that grows page by page when pulled up from the end.
 * mPager holds the page to request: onCreateView resets it to 1 and loads, and each pull
 * increments it before goToLoadData runs. Each empty or unusable later page rolls mPager back, so
 * the next pull asks for the same page again. Page 1 replaces the adapter's data and later pages
 * append to it. Tapping an entry opens its detail in WebViewActivity2 with a style code chosen
 * from the entry's type.
 */
package com.selrora.tour.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ReviewListAdapter;
import com.selrora.tour.bean.PersonReviewResult;
import com.selrora.tour.bean.base.ReviewUnit;
import com.selrora.tour.ui.WebViewActivity2;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的评论
 */
public class ReviewPageFragment extends Fragment {

    private static final String TAG = ReviewPageFragment.class.getSimpleName();

    private Context mContext;
    private PullToRefreshListView mListView;
    private ReviewListAdapter mListAdapter;

    /**
     * Page number sent with the next request; it starts at 1.
     */
    private int mPager = 1;
    /**
     * Page size sent as the limit parameter.
     */
    private int mLimit = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_person_review, null);
        mListView = (PullToRefreshListView)view.findViewById(R.id.item_person_review_list);
        // Only pull-from-end is enabled, so pulling only loads further pages and never reloads the
        // first one.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before loading; the response handlers undo it when the page brings
                // nothing.
                mPager++;
                goToLoadData();
            }
        });
        mListAdapter = new ReviewListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewUnit reviewUnit = (ReviewUnit) parent.getItemAtPosition(position);
                String detailId= reviewUnit.data_id;
                String type= reviewUnit._type;
                int style = 0;
                // Types other than the three listed keep style 0.
                switch (type) {
                    case "restaurant":
                        style = 2;
                        break;
                    case "scenic":
                        style = 3;
                        break;
                    case "shop":
                        style = 4;
                        break;
                }
                WebViewActivity2.startAct(getActivity(), null, null, null, style, type, detailId);
            }
        });

        // Reset so that a recreated view starts again from the first page.
        mPager = 1;
        goToLoadData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void goToLoadData() {
        Map<String, String> params = new HashMap<String, String>();
        // Values are sent as strings, for example page "3" and limit "8".
        params.put("page", ""+ mPager);
        params.put("limit", ""+ mLimit);
        params.put("my_review", "1"); //只查询我个人的评论
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://rest.sample-host.example/v1.1/review/list")
                .params(params)
                .headers(App.getApp().getHttpHeaders())
                .get(new ResultCallback<String>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore "+request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError"+request.urlString());
                        // Rolls back a failed later page. For example, a pull to page 3 that
                        // errors sets mPager back to 2, so the next pull requests 3 again; page 1
                        // is left as is.
                        if (mPager > 1) {
                            mPager--;
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:"+response);
                        if (response != null && response.length() > 0) {
                            PersonReviewResult result = JsonUtils.fromJson(response, PersonReviewResult.class);
                            if (result != null && result.response != null) {
                                if (result.response.list != null) {
                                    if (result.response.list.size() > 0) {
                                        // Page 1 replaces the adapter's contents; later pages are
                                        // appended.
                                        if (mPager == 1) {
                                            mListAdapter.initData(result.response.list);
                                        } else {
                                            mListAdapter.appendData(result.response.list);
                                        }
                                        mListView.onRefreshComplete();
                                    } else {
                                        // An empty page means there are no more items, and rolling
                                        // back lets a later pull retry the same page.
                                        if (mPager > 1) {
                                            mPager--;
                                        }
                                        mListView.onRefreshComplete();
                                    }
                                } else {
                                    if (mPager > 1) {
                                        mPager--;
                                    }
                                    mListView.onRefreshComplete();
                                }
                                // Returning skips the fallback below, which runs only when the
                                // body is empty or does not parse to a result with a response.
                                return;
                            }
                        }
                        // A body without a usable result is handled like onError.
                        if (mPager > 1) {
                            mPager--;
                            mListView.onRefreshComplete();
                        }
                    }
                });
    }
}
