/*
 * Loads the user's check-in entries page by page from a REST endpoint into a pull-to-refresh list,
 * and opens the detail page of a tapped entry. Each time the view is created, paging restarts at 1
 * and the first page is requested. Each pull from the bottom raises mPage before requesting. The
 * response callback replaces the adapter data for page 1, appends it otherwise, and steps mPage
 * back when a request fails or returns nothing, so the same page is retried. Every callback path
 * ends the refresh indicator with onRefreshComplete.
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
import com.selrora.tour.adapter.GoneListAdapter;
import com.selrora.tour.bean.GoneResult;
import com.selrora.tour.bean.base.GoneUnit;
import com.selrora.tour.ui.WebViewActivity2;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GonePageFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static final String TAG = GonePageFragment.class.getSimpleName();

    private Context mContext;
    private GoneListAdapter mListAdapter;
    private PullToRefreshListView mListView;
    private List<GoneUnit> goneUnits = new ArrayList<>();
    /**
     * mPage holds the page last requested and moves only through the pull handler, the reset in
     * onViewCreated and the rollbacks in the callbacks.
     */
    private int mPage = 1;//请求次页页数
    private int mLimit = 8;//单次加载条目

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_person_page, null);

        mListView = (PullToRefreshListView) view.findViewById(R.id.item_person_page_list);
        // Only the bottom pull is enabled; that is why the pull-down handler below does nothing.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment happens before the request, so the request carries the new page; a
                // failed or empty result reverses it.
                mPage++;
                goToLoadData();
            }
        });

        mListAdapter = new GoneListAdapter(mContext);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting here makes a rebuilt view start from page 1, so its first response goes
        // through initData and replaces the rows instead of appending to them.
        mPage = 1;
        goToLoadData();
    }

    private void goToLoadData() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("page", (mPage + ""));
        params.put("limit", (mLimit + ""));

        new OkHttpRequest.Builder()
                .url("https://rest.travelguide.example/v1.1/checkin/list")
                .params(params)
                .headers(App.getApp().getHttpHeaders())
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

                        // For example, when a pull for page 2 fails, mPage returns to 1, and the
                        // next pull requests page 2 again.
                        mPage--;//出错或者失败，页数不变，下次加载时加载当前页
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse");
                        if(response != null && response.length() > 0){
                            GoneResult result = JsonUtils.fromJson(response, GoneResult.class);
                            if(result != null){
                                LogUtils.e(TAG, "result=" + result.toString());
                                if(result.response != null){
                                    if(result.response.list != null){
                                        // An empty page marks the end of the data and is rolled
                                        // back like a failure, so the user can pull again later
                                        // for the same page.
                                        if (result.response.list.size() > 0) {
                                            // Only page 1 resets the adapter contents; later pages
                                            // are added after the existing rows.
                                            if (mPage == 1) {
                                                mListAdapter.initData(result.response.list);
                                            } else {
                                                mListAdapter.appendData(result.response.list);
                                            }

                                            mListView.onRefreshComplete();
                                        }else{
                                            //加载数据完毕
                                            mPage--;
                                            mListView.onRefreshComplete();
                                        }
                                    } else{
                                        //加载数据完毕
                                        mPage--;
                                        mListView.onRefreshComplete();
                                    }
                                    // The return prevents a second rollback; the lines below
                                    // handle a null or empty body, a failed parse, or a missing
                                    // response object.
                                    return;
                                }
                            }
                        }
                        mPage--;
                        mListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoneUnit goneUnit = (GoneUnit)parent.getItemAtPosition(position);
        String detailId = goneUnit.id;
        String type = goneUnit._type;

        int style = 0;
        // _type must be non-null for the String switch. Types not listed here leave style at 0.
        switch(type){
            case "scenic":
                style = 3;
                break;
            case "restaurant":
                style = 2;
                break;
            case "shop":
                style = 4;
                break;
        }
        // Null is passed for the three leading strings; style, type and id select the page.
        WebViewActivity2.startAct(getActivity(), null,null,null,
                style, type, detailId);
    }
}
