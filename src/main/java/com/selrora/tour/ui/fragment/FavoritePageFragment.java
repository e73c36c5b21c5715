/*
 * Loads the user's favorites page by page from a REST endpoint into a pull-to-refresh list, and
 * opens the detail page of a tapped entry. onViewCreated requests the current page. Each pull from
 * the bottom raises mPage and requests the next page. The response callback replaces the adapter
 * data for page 1 and appends it for later pages. On an error, an empty page or an unusable body,
 * it steps mPage back so the next pull asks for the same page again. Every callback path calls
 * onRefreshComplete, which stops the loading indicator.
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
import com.selrora.tour.adapter.FavoriteListAdapter;
import com.selrora.tour.bean.FavoriteResult;
import com.selrora.tour.bean.base.FavoriteUnit;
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

public class FavoritePageFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static final String TAG = FavoritePageFragment.class.getSimpleName();

    private Context mContext;
    private FavoriteListAdapter mListAdapter;
    private PullToRefreshListView mListView;
    private List<FavoriteUnit> FavoriteUnits = new ArrayList<>();
    /**
     * mPage is the page last requested. It starts at 1 and is changed only by the pull handler and
     * by the rollbacks in the callbacks.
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
        // Only loading more from the bottom is enabled, so the pull-down callback below is left
        // empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage is raised before the request so goToLoadData sends the next page number;
                // the callbacks undo this when nothing new arrives.
                mPage++;
                goToLoadData();
            }
        });

        mListAdapter = new FavoriteListAdapter(mContext);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This loads with mPage as it stands, which is 1 on a new instance; a view rebuilt on the
        // same instance keeps the last page value.
        goToLoadData();
    }

    private void goToLoadData() {
        Map<String,String> params = new HashMap<String,String>();
        // Both values are sent as strings, for example page 2 and limit 8.
        params.put("page", (mPage + ""));
        params.put("limit", (mLimit + ""));

        new OkHttpRequest.Builder()
                .url("https://rest.travelguide.example/v1.1/favorite/list")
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

                        // Worked case: if the first load fails, mPage drops from 1 to 0, so the
                        // next pull requests page 1 again and that response replaces the adapter
                        // data.
                        mPage--;//出错或者失败，页数不变，下次加载时加载当前页
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse");
                        if(response != null && response.length() > 0){
                            FavoriteResult result = JsonUtils.fromJson(response, FavoriteResult.class);
                            if(result != null){
                                LogUtils.e(TAG, "result=" + result.toString());
                                if(result.response != null){
                                    if(result.response.list != null){
                                        // An empty list is taken as the end of the data. For
                                        // example, if page 3 comes back empty, mPage returns to 2
                                        // and the next pull asks for 3 again.
                                        if (result.response.list.size() > 0) {
                                            // Page 1 replaces the adapter's rows; any later page
                                            // is appended after the rows already shown.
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
                                    // The return skips the shared rollback below, which runs only
                                    // when the body is null or empty, cannot be parsed, or has no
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
        FavoriteUnit favoriteUnit = (FavoriteUnit)parent.getItemAtPosition(position);
        String detailId = favoriteUnit.id;
        String type = favoriteUnit._type;

        int style = 0;
        // A switch on a String throws NullPointerException when _type is null. Any type other than
        // the three listed keeps style 0.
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

        // The three leading strings are passed as null, and the entry is identified by style, type
        // and id.
        WebViewActivity2.startAct(getActivity(), null,null,null,
                style, type, detailId);
    }
}
