/*
 * Shows a paged list of tickets for the city passed in the launching intent and opens a ticket's
 * detail screen on tap. onCreate reads the GPS coordinates, then initView reads the city, wires
 * the title and back button, sets up the list and adapter, and requests the first page.
 * refreshTask always requests page 1, while loadMoreTask increments the shared page counter and
 * requests the next page. Both POST through NetUtils and append parsed tickets to the adapter when
 * the response meta is ok/200. ticketList keeps only the most recently parsed response, and item
 * clicks index into it.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.R;
import com.selrora.tour.adapter.TicketAdapter;
import com.selrora.tour.bean.TicketList;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Ticket;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.util.HashMap;
import java.util.Map;

public class TicketActivity extends BaseActivity {

    private TextView titleText;
    private ImageView backImage;//返回按钮
    private Context mContext;
    /**
     * Page counter used only by loadMoreTask; it starts at 1 to match the first page that
     * refreshTask requests.
     */
    private int page = 1;
    /**
     * Replaced by each parsed response, so it holds one page rather than the whole list shown in
     * the adapter.
     */
    private TicketList ticketList;//门票列表
    private TicketAdapter ticketAdapter;//门票适配器
    private PullToRefreshListView mListView;//listview对象
    /**
     * 从上一个页面传递过来的城市信息
     */
    private City cityInfo;
    /**
     * gps坐标
     */
    private String[] gpsStr;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity);
        // Must run before initView, because initView calls refreshTask, which reads gpsStr[0] and
        // gpsStr[1] for USA cities.
        gpsStr= getLatLng();//获取gps坐标
        initView();
    }




    /**
     * 初始化布局
     */
    private void initView() {

        mContext = this;
        // The "city" extra must be present, since the title and every request read from cityInfo
        // without a null check.
        cityInfo = (City) getIntent().getSerializableExtra("city");
        titleText = (TextView) findViewById(R.id.food_title_text);
        titleText.setText(cityInfo.getCity_cn());
        backImage = (ImageView) findViewById(R.id.food_title_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        ticketAdapter = new TicketAdapter(this);
        mListView = (PullToRefreshListView) findViewById(R.id.ticket_activity_listview);
        // With the mode DISABLED, the pull gestures are off, so the first load comes only from the
        // refreshTask call below.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setAdapter(ticketAdapter);
        //刷新状态
        refreshTask();

        //listview刷新监听事件
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新,刷新任务
                refreshTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新,拉取更多
                loadMoreTask();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.v("TAG", "position=" + position);
                // The list view puts its refresh header at position 0, so tapping the first ticket
                // gives position 1, which maps to index 0 of the last parsed response.
                Ticket ticket = ticketList.getResponse().getList().get(position - 1);
                // Passes the Chinese city name for the detail title and the country, which the
                // detail screen uses to choose its endpoint.
                TicketDetailActivity.ticketDetailIntent(mContext, ticket,cityInfo.getCity_cn(),cityInfo.getCountry());


            }
        });
    }

    /**
     * 加载更多任务
     */
    private void loadMoreTask() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        // The counter is incremented before the request, so after the initial load (page 1) the
        // first pull-up asks for page 2, then page 3, and so on.
        page++;
        String url;
        Map<String, String> params = new HashMap<String, String>();
        LogUtils.v("TAG", cityInfo.getCountry());
        LogUtils.v("TAG", page + "");
        // USA cities send the English city name with GPS: gpsStr[0] as lat and gpsStr[1] as lng.
        // Other cities send the Chinese name with a fixed page size of 20.
        if ("USA".equals(cityInfo.getCountry())) {
            //显示美国门票
            url = "http://api.travel.example/v1.0/ticket/list";
            params.put("country", cityInfo.getCountry());
            params.put("city", cityInfo.getCity());
            params.put("lat", gpsStr[0]);
            params.put("lng", gpsStr[1]);
            params.put("page",page+"");
        } else {
            //否则显示日本门票
            url = "http://api.travel.example/v1.0/japanticket/list";
            params.put("city", cityInfo.getCity_cn());
            params.put("limit", "20");
            params.put("page", page+"");
        }
        NetUtils.postStringReq(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    ticketList = JsonUtils.fromJson(s,TicketList.class);
                    Meta meta = ticketList.getMeta();
                    // Tickets are appended only when both stat is "ok" and code is "200". The
                    // adapter is notified once after the loop instead of once per ticket.
                    if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                        for (Ticket ticket : ticketList.getResponse().getList()) {
                            ticketAdapter.add(ticket);
                        }
                        ticketAdapter.notifyDataSetChanged();
                        // Ends the list's refreshing state and then hides the progress dialog that
                        // was shown at the start of the method.
                        mListView.onRefreshComplete();
                        dissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure, the dialog is hidden, a retry message is shown, and the
                // refresh state is ended.
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                mListView.onRefreshComplete();

            }
        });
    }





    /**
     * 刷新任务
     */
    private void refreshTask() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        String url;
        Map<String, String> params = new HashMap<String, String>();
        if ("USA".equals(cityInfo.getCountry())) {
            //显示美国门票
            url = "http://api.travel.example/v1.0/ticket/list";
            params.put("country", cityInfo.getCountry());
            params.put("city", cityInfo.getCity());
            params.put("lat", gpsStr[0]);
            params.put("lng", gpsStr[1]);
            // Sends the literal page 1 and does not change the page field that loadMoreTask
            // increments.
            params.put("page", 1+"");
        } else {
            //否则显示日本门票
            url = "http://api.travel.example/v1.0/japanticket/list";
            params.put("city", cityInfo.getCity_cn());
            params.put("limit", "20");
            params.put("page", 1+"");
        }
        NetUtils.postStringReq(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    ticketList = JsonUtils.fromJson(s,TicketList.class);
                    Meta meta = ticketList.getMeta();
                    if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                        for (Ticket ticket : ticketList.getResponse().getList()) {
                            ticketAdapter.add(ticket);
                        }
                        ticketAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        dissProgressDialog();
                    } else {
                        dissProgressDialog();
                        T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                        mListView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dissProgressDialog();
                    T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                    mListView.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                mListView.onRefreshComplete();

            }
        });
    }
}
