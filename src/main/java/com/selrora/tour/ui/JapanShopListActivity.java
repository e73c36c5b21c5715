/*
 * Lists goods for one category, taken from the cat_id and CatName intent extras. Results are
 * filtered by an optional sub-category and requested with the device coordinates. refreshTask
 * reloads from the start, rebuilding the header of sub-category tags and replacing the rows;
 * tapping a tag stores its id in crt3Id and refreshes again. Pulling up at the end of the list
 * runs loadMoreTask to append the next page. Tapping a goods row requests the branches of its
 * brands and passes them to the map screen.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.AppContext;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ListViewJpanShopListAdapter;
import com.selrora.tour.bean.BranchList;
import com.selrora.tour.bean.JapanList;
import com.selrora.tour.bean.base.JapanCategory;
import com.selrora.tour.bean.base.JapanGoods;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class JapanShopListActivity extends BaseActivity {
    private FlowLayout flowLayout;
    private TextView titleText;
    private ImageView backImage;
    private PullToRefreshListView mListView;
    /**
     * Number of the last page loaded. refreshTask resets it to 1. loadMoreTask advances it before
     * the request and steps it back on every failure path, so a failed pull retries the same page.
     */
    private int page=1;
    private String catID;
    private String catName;
    /**
     * The selected sub-category id. The empty string means all sub-categories and is the tag of
     * the "全部" entry.
     */
    private String crt3Id="";
    private ListViewJpanShopListAdapter japanShopListAda;
    private List<TextView> viewList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Index 0 is used as latitude and index 1 as longitude in the list URLs.
     */
    private String gpsStr[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.japan_shop_list_activity);
        //GPS坐标
        gpsStr=getLatLng();
        mContext=this;
        initView();
        initData();
    }

    private void initView() {
        viewList=new ArrayList<>();
        mListView=(PullToRefreshListView)findViewById(R.id.japan_shop_list_listview);
        mListView.getRefreshableView();
        // Only pulling from the end is enabled, so paging is driven by pulling up.
        // onPullDownToRefresh just completes the indicator.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mInflater=LayoutInflater.from(this);
        View head= mInflater.inflate(R.layout.flow_layout,null);
        flowLayout=(FlowLayout)head.findViewById(R.id.flow_layout);
        //取缓存json
        AppContext.getCache().getAsString("cache_json_japan_shop");
        catID=getIntent().getStringExtra("cat_id");
        catName=getIntent().getStringExtra("CatName");
        titleText=(TextView)findViewById(R.id.food_title_text);
        backImage=(ImageView)findViewById(R.id.food_title_back);
        titleText.setText(catName);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tag layout sits above the goods rows, which is why item clicks below subtract two
        // from the position.
        mListView.getRefreshableView().addHeaderView(flowLayout);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreTask();
            }
        });
    }
    private void initData(){
        japanShopListAda=new ListViewJpanShopListAdapter(mContext);
        mListView.setAdapter(japanShopListAda);
        refreshTask();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Positions 0 and 1 are treated as header rows; position 2 is adapter item 0.
               if (position>1){
                   final JapanGoods japanGoods=(JapanGoods)japanShopListAda.getItem(position-2);
                   // brandlist is read as comma-separated ids, each sent as a shoplist[] parameter.
                   String url="http://api.travel.example/v1.0/japanshop/branch?limit=500";
                   // For a brandlist of "12,34" the URL gains "&shoplist[]=12&shoplist[]=34". An
                   // empty brandlist splits into one empty id and adds "&shoplist[]=" once.
                   for (String shopId : japanGoods.getBrandlist().split(",")) url+="&shoplist[]="+shopId;
                   Log.v("TAG",url);
                   NetUtils.getStringReq(url, new Response.Listener<String>() {
                       @Override
                       public void onResponse(String json) {
                           try {
                               BranchList branchList=JsonUtils.fromJson(json,BranchList.class);
                               // Only the meta code is checked here. On "200" the branch list goes
                               // to SingleMapActivity; otherwise a short system-error toast is
                               // shown.
                               if (branchList.getMeta().getCode().equals("200")){
                                   SingleMapActivity.singleMapIntent(mContext, branchList.getResponse().getList());
                               }else{
                                   T.showShort(mContext,"系统异常");
                               }

                           } catch (Exception e) {
                               // Parse failures are only logged, and no message reaches the user.
                               e.printStackTrace();
                           }
                       }
                   }, new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError volleyError) {
                           LogUtils.e(volleyError.toString());
                       }
                   });
               }
            }
        });
    }
    private void refreshTask(){
        // Each refresh restarts paging, so the next pull-up asks for page 2.
        page=1;
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        LogUtils.v("TAG","http://api.travel.example/v1.0/japanshop/list?cat1_id="+catID+"&page="+page+"&cat3_id="+crt3Id+"&lat="+gpsStr[0]+"&lng="+gpsStr[1]);
            NetUtils.getStringReq("http://api.travel.example/v1.0/japanshop/list?cat1_id=" + catID + "&cat3_id=" + crt3Id + "&lat=" + gpsStr[0] + "&lng=" + gpsStr[1], new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonstr) {
                    LogUtils.v("TAG", jsonstr);
                    try {
                        // The adapter is emptied before parsing, so a failed parse or a non-200
                        // code leaves the list empty instead of showing the previous results.
                        japanShopListAda.clear();
                        JapanList japanList = JsonUtils.fromJson(jsonstr, JapanList.class);
                        if (japanList.getMeta().getCode().equals("200")) {
                            //分类标签显示流式布局
                            flowLayout.removeAllViews();
                            TextView textView = (TextView) mInflater.inflate(R.layout.category_text, flowLayout, false);
                            textView.setText("全部");
                            textView.setTag("");
                           if (crt3Id.equals("")){
                               textView.setBackgroundResource(R.drawable.red_background);
                           }else{
                               textView.setBackgroundResource(R.drawable.black_stoket_bg);
                           }
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing the filter and refreshing makes "全部" the
                                    // highlighted tag once the response arrives.
                                    crt3Id="";
                                    refreshTask();
                                }
                            });
                            viewList.add(textView);
                            flowLayout.addView(textView);
                            for (final JapanCategory cat : japanList.getResponse().getCategory()) {
                                TextView text = (TextView) mInflater.inflate(R.layout.category_text, flowLayout, false);
                                text.setText(cat.getCat_name());
                                text.setTag(cat.getCat_id());
                                if (crt3Id.equals(cat.getCat_id())){
                                    text.setBackgroundResource(R.drawable.red_background);
                                }else{
                                    text.setBackgroundResource(R.drawable.black_stoket_bg);
                                }
                                text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Stores the tapped tag's id as text and reloads from page
                                        // 1 with that sub-category in the URL.
                                        crt3Id=""+cat.getCat_id();
                                        refreshTask();
                                    }
                                });
                                viewList.add(text);
                                flowLayout.addView(text);
                            }
                            //店铺列表
                            for (JapanGoods goods :japanList.getResponse().getList()) {
                                japanShopListAda.add(goods);
                            }
                            japanShopListAda.notifyDataSetChanged();
                             dissProgressDialog();
                        } else {
                            dissProgressDialog();
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or building the tag views still closes the
                        // dialog.
                        Log.v("TAG",e.getMessage()+"SD");
                        dissProgressDialog();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dissProgressDialog();
                    LogUtils.e(volleyError.toString());
                }
            });

    }
    /**
     * Appends the next page to the list without clearing it. The pull indicator is completed once
     * a response has been parsed or rejected.
     */
    private void loadMoreTask(){
        // The dialog is shown on every pull, and each outcome below closes it along with the pull
        // indicator.
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        // Advanced before the request so the URL asks for the next page; for example, 1 becomes 2
        // after a refresh.
        page++;
        LogUtils.v("TAG","http://api.travel.example/v1.0/japanshop/list?cat1_id="+catID+"&page="+page+"&cat3_id="+crt3Id+"&lat="+gpsStr[0]+"&lng="+gpsStr[1]);
            NetUtils.getStringReq("http://api.travel.example/v1.0/japanshop/list?cat1_id=" + catID + "&page=" + page + "&cat3_id=" + crt3Id + "&lat=" + gpsStr[0] + "&lng=" + gpsStr[1], new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonstr) {
                    try {
                        JapanList janpanShop = JsonUtils.fromJson(jsonstr, JapanList.class);
                        Meta meta = janpanShop.getMeta();
                        // Unlike refreshTask, this path also requires stat "ok". Any other status
                        // rolls the page back.
                        if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                            // Only the raw JSON of the latest successful page is kept under this
                            // key, replacing the previous one.
                            AppContext.getCache().put("cache_json_japan_shop_list", jsonstr);
                            //店铺列表
                            for (JapanGoods goods : janpanShop.getResponse().getList()) {
                                japanShopListAda.add(goods);
                            }
                            japanShopListAda.notifyDataSetChanged();
                            mListView.onRefreshComplete();
                            dissProgressDialog();
                        } else {
                            // Rolling back keeps page equal to the last page actually appended.
                            page--;
                            mListView.onRefreshComplete();
                            dissProgressDialog();
                        }
                    } catch (Exception e) {
                        page--;
                        mListView.onRefreshComplete();
                        dissProgressDialog();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    page--;
                    mListView.onRefreshComplete();
                    dissProgressDialog();
                    LogUtils.e(volleyError.toString());
                }
            });

    }
}
