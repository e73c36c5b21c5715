/*
 * Lists restaurants for the city passed in the "city" intent extra, with one recommended place
 * shown in a list header above a paged result list. onCreate reads the location, then initView
 * builds the header rows, initData creates the adapter and the Handler and sends the first two
 * requests, and initProcess wires the filter controls, so the views must exist before initProcess
 * runs. Both request types parse the reply with SBInterfaceDev.getFood and pass the list to
 * mHandler as a Message, whose what code picks which part of the screen is updated. Filter state
 * in filterType, filterStr, minprice and maxprice lives in fields read by every list request, and
 * pageIndex holds the next page to fetch.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.AppManager;
import com.selrora.tour.R;
import com.selrora.tour.adapter.FoodAdapter;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.bean.base.Food;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.SBInterfaceDev;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodActivity extends BaseActivity {
	private final String TAG = "FoodActivity";
	private TextView title,content,name;
	private Button titleSelect1Btn;
	private Button titleSelect2Btn;
	private ImageView backImage;
	private TextView select1,select2,select3;
	private RelativeLayout stickyHeader1;
	
	private PullToRefreshListView mListView;
	private FoodAdapter restaurantadapter;
	
	/**
	 * Next page of the restaurant list to request; the value 1 means the next reply replaces the
	 * list instead of being appended, and mHandler increments it after every reply.
	 */
	private int pageIndex = 1;
	/**
	 * Category sent as categorys[]; empty means no category filter.
	 */
	private String filterStr = "";
	/**
	 * Listing type sent as the type parameter: "" for all, "groupon", or "restaurant".
	 */
	private String filterType = "";
	
	private City cityInfo;
	/**
	 * Index 0 is sent as lat and index 1 as lng in both requests.
	 */
	private String[] gpsStr;//当前gps
	
	/**
	 * Message.what codes that tell mHandler which reply it has received.
	 */
	private final int WORTHTO_DATA = 1;
	private final int RESTAURANT_DATA = 2;
	private Handler mHandler;
	private Context mContext;
	
	private View view;
	private ImageView im;
	
	private Food pubWortho;
	/**
	 * Popup choices used when the city's country is "USA"; the price labels must match the
	 * literals compared in initPopWindow, or a choice falls into its final else branch.
	 */
	private String[] titleSelect1Str = {"全部","墨西哥","美式","日式", "中餐","意式","韩式","其他"} ;
	private String[] titleSelect2Str = {"$10","$11-30","$31-60","高于$61"} ;
	/**
	 * Popup choices for every other country, with the same matching rule for the yen labels.
	 */
	private String[] japanStr1 = {"全部","日式料理","居酒屋","烧烤&铁板烧","面类","西洋料理","咖啡","酒吧","韩国料理","快餐","火锅","其他"} ;
	private String [] japanStr2 = {"全部","0-999日元", "1000-1999日元", "2000-2999日元", "3000-3999日元", "4000-4999日元", "5000+日元"} ;
	private String mTag = "";			//记录是titleSelect1Str还是titleSelect2Str，"1"为titleSelect1Str,"2"为titleSelect2Str.
	private String maxprice = "";		//最大价格
	private String minprice = "";		//最小价格
	/**
	 * Page counter for the single recommended place; huanyijia increments it before each request,
	 * so the first call asks for page 1.
	 */
	private int page = 0;
	
	/**
	 * Rebuilt on every title button tap; onTouchEvent dismisses and clears it.
	 */
	private PopupWindow popupWindow;
	private TextView allText,storeText,groupText;
	private TextView goneAllText,goneStoreText,goneGroupText;
	/**
	 * Header-row and pinned copies of the all/store/group toggles; filled only for USA cities, so
	 * setHeadText changes nothing elsewhere.
	 */
	private List<TextView> list;
	private List<TextView> goneList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_activity);
		gpsStr = getLatLng();
		initView();
		initData();
		initProcess();
	}

	private void initView() {
		mContext = this;
		list = new ArrayList<TextView>();
		goneList = new ArrayList<TextView>();
		backImage = (ImageView) findViewById(R.id.food_title_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FoodActivity.this.finish();
			}
		});
		// Every request and every country check reads cityInfo, so this extra must be present.
		cityInfo = (City) getIntent().getSerializableExtra("city");
		mListView = (PullToRefreshListView) findViewById(R.id.food_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getRestaurantList();
			}
		});
		
		//sticky
		stickyHeader1 = (RelativeLayout)findViewById(R.id.food_skity_head_1);
		stickyHeader1.setVisibility(View.VISIBLE);
		stickyHeader1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				huanyijia();
			}
		});
		
		// Four header rows are added in this order: filter labels, the classic-places title, the
		// recommended place view and the recommended-food title. The item click offset in
		// initProcess and the scroll threshold below depend on these rows.
		View headView = LayoutInflater.from(this).inflate(R.layout.filter_head, null);
		select1 = (TextView) headView.findViewById(R.id.filter_head_select1);
		select2 = (TextView) headView.findViewById(R.id.filter_head_select2);
		select3 = (TextView) headView.findViewById(R.id.filter_head_select3);
		
		mListView.getRefreshableView().addHeaderView(headView);
		
		// For non-USA countries two quick-filter labels are relabelled to match the categories
		// their click handlers send.
		if(!cityInfo.getCountry().equals("USA")){
			select1.setText("日式料理");
			select3.setText("居酒屋");
		}
		//今日必走
				View foodHead1 = LayoutInflater.from(this).inflate(R.layout.food_list_sticky_head, null);
				TextView tv1 = (TextView)foodHead1.findViewById(R.id.food_list_sticky_head_text);
				LinearLayout layout = (LinearLayout)foodHead1.findViewById(R.id.food_list_huanyijia);
				tv1.setText("必去经典");
				layout.setVisibility(View.VISIBLE);
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						huanyijia();
					}
				});
				mListView.getRefreshableView().addHeaderView(foodHead1);

				
				// Replaces the BOTH mode set above, so pull-down never triggers and only pulling
				// from the end loads more.
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				view = LayoutInflater.from(mContext).inflate(R.layout.wortho_sticky_head, null);
				im = (ImageView) view.findViewById(R.id.wortho_sticky_head_img);
				name = (TextView) view.findViewById(R.id.wortho_sticky_head_name);
				title = (TextView) view.findViewById(R.id.wortho_sticky_head_title);
				content = (TextView) view.findViewById(R.id.wortho_sticky_head_content);
				mListView.getRefreshableView().addHeaderView(view);
				
				View foodHead2 = LayoutInflater.from(this).inflate(R.layout.food_list_sticky_head, null);
				TextView tv2 = (TextView)foodHead2.findViewById(R.id.food_list_sticky_head_text);
				tv2.setText("推荐美食");
				// Only USA cities show the all/store/group toggles, both in this header row and in
				// the activity layout's pinned copy.
				if(cityInfo.getCountry().equals("USA")){
					LinearLayout tolayout = (LinearLayout)findViewById(R.id.foot_gone_left);
					tolayout.setVisibility(View.VISIBLE);
					LinearLayout leftLayout = (LinearLayout)foodHead2.findViewById(R.id.foot_list_sticky_head_left);
					leftLayout.setVisibility(View.VISIBLE);
					allText  = (TextView)foodHead2.findViewById(R.id.food_list_sticky_left_all);
					storeText = (TextView)foodHead2.findViewById(R.id.food_list_sticky_left_store);
					groupText = (TextView)foodHead2.findViewById(R.id.food_list_sticky_left_group);
					allText.setPadding(10, 10, 10, 10);
					storeText.setPadding(10, 10, 10, 10);
					groupText.setPadding(10, 10, 10, 10);
					
					list.add(allText);
					list.add(storeText);
					list.add(groupText);
					// Tags identify each toggle for setHeadText; the click listeners pick the
					// filter from the visible text instead.
					allText.setTag("all");
					storeText.setTag("store");
					groupText.setTag("group");
					allText.setOnClickListener(textClickListener);
					storeText.setOnClickListener(textClickListener);
					groupText.setOnClickListener(textClickListener);
					
					// The pinned copy gets the same tags and equivalent handling, so setHeadText
					// keeps both copies highlighted alike.
					goneAllText  = (TextView)findViewById(R.id.food_gone_left_all);
					goneStoreText = (TextView)findViewById(R.id.food_gone_left_store);
					goneGroupText = (TextView)findViewById(R.id.food_gone_left_group);
					goneAllText.setPadding(10, 10, 10, 10);
					goneStoreText.setPadding(10, 10, 10, 10);
					goneGroupText.setPadding(10, 10, 10, 10);
					
					goneList.add(goneAllText);
					goneList.add(goneStoreText);
					goneList.add(goneGroupText);
					goneAllText.setTag("all");
					goneStoreText.setTag("store");
					goneGroupText.setTag("group");
					goneAllText.setOnClickListener(goneClickListener);
					goneStoreText.setOnClickListener(goneClickListener);
					goneGroupText.setOnClickListener(goneClickListener);
				}
				
				mListView.getRefreshableView().addHeaderView(foodHead2);
				
				mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// The pinned header shows once the first visible row index is 4 or more:
						// index 3 hides it, index 4 shows it.
						if(firstVisibleItem>=4){
							stickyHeader1.setVisibility(View.VISIBLE);
						}else{
							stickyHeader1.setVisibility(View.GONE);
						}
					}
				});
				((TextView)findViewById(R.id.food_title_text)).setText(cityInfo.getCity_cn());
		titleSelect1Btn = (Button)findViewById(R.id.food_title_select1);
		titleSelect2Btn = (Button)findViewById(R.id.food_title_select2);
		// View.setOnClickListener keeps one listener, so this replaces the finish() listener set
		// at the top of initView.
		findViewById(R.id.food_title_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				AppManager.getAppManager().finishActivity();
			}		
		});
	}

	//设置头部文字
	private void setHeadText(String tag)
	{
		// The toggle whose tag equals the argument gets the filled orange background and white
		// text; every other one gets the outlined background and black text. Padding is set again
		// after each background change so every toggle keeps 10 px padding.
		for(int i=0;i<list.size();i++)
		{
			TextView tv = list.get(i);
			String t = (String) tv.getTag();
			if(tag.equals(t)){
				tv.setBackgroundResource(R.drawable.orange_bg);
				tv.setTextColor(Color.rgb(255,255,255));
				tv.setPadding(10, 10, 10, 10);
			}else{
				tv.setBackgroundResource(R.drawable.orange_stoket_bg);
				tv.setTextColor(Color.rgb(0, 0, 0));
				tv.setPadding(10, 10, 10, 10);
			}
		}
		
		// The same highlighting for the pinned copy of the toggles.
		for(int i=0;i<goneList.size();i++)
		{
			TextView tv = goneList.get(i);
			String t = (String) tv.getTag();
			if(tag.equals(t)){
				tv.setBackgroundResource(R.drawable.orange_bg);
				tv.setTextColor(Color.rgb(255,255,255));
				tv.setPadding(10, 10, 10, 10);
			}else{
				tv.setBackgroundResource(R.drawable.orange_stoket_bg);
				tv.setTextColor(Color.rgb(0, 0, 0));
				tv.setPadding(10, 10, 10, 10);
			}
		}
	}
	private void initData() {
		restaurantadapter = new FoodAdapter(mContext);
		mListView.setAdapter(restaurantadapter);		
		// Built with no looper argument, so it is bound to the thread running onCreate, and view
		// updates from network replies run there. It must exist before the two requests at the end
		// of this method are sent.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WORTHTO_DATA:
				      @SuppressWarnings("unchecked")
                             ArrayList<Food> foods1 = (ArrayList<Food>) msg.obj;
				     if(foods1!=null && foods1.size()!=0){
					// The request asks for one item; if several arrive, each overwrites the header
					// view, so the last one is shown and kept in pubWortho.
					for (final Food wortho : foods1) {
						Constants.imageLoader.displayImage(wortho.getPhotos(), im, new Constants.AnimateFirstDisplayListener());
						name.setText(wortho.getName() + "");
						title.setText(wortho.getRecomment_title());
						content.setText(""+wortho.getRecomment_subtitle());
						pubWortho = wortho;
						
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Items with group 1 or no type open nothing; type "GROUPON" opens
								// the groupon detail by id, and any other type opens the
								// restaurant detail.
								if (wortho.getGroup() == 1 || wortho.getType() == null)
									return;
								if (wortho.getType().equals("GROUPON")) {
									Intent intent = new Intent(mContext,GrouponDetailActivity.class);
									intent.putExtra("groupon_id", wortho.getId());
									startActivity(intent);
								} else {
									Intent intent = new Intent(mContext,RestaurantDetailActivity.class);
									intent.putExtra("restaurant_id", wortho.getId());
									startActivity(intent);
								}

							}
						});
						
					}
					}
					break;
				case RESTAURANT_DATA:
					@SuppressWarnings("unchecked")
					ArrayList<Food> foods = (ArrayList<Food>) msg.obj;
					// pageIndex 1 marks a fresh query, so the adapter is emptied before adding.
					// pageIndex advances in both branches, even on an empty reply. Example: the
					// first load requests page 1, fills the list and leaves pageIndex at 2, so the
					// next pull-up asks for page 2.
					if(pageIndex==1) {
						restaurantadapter.clear();
						if(foods!=null && foods.size()!=0){
						for (Food food : foods) {
							// group is reset to 0 on every list item, so the item click check only
							// skips items whose type is null.
							food.setGroup(0);
							restaurantadapter.add(food);
						}
						}
						pageIndex ++;
					} else {
						if(foods!=null && foods.size()!=0){
						for (Food food : foods) {
							food.setGroup(0);
							restaurantadapter.add(food);
						}
						}
						pageIndex ++;
					}
					restaurantadapter.notifyDataSetChanged();
					dissProgressDialog();
					break;
				default:
					break;
				}
				// Runs for both message codes and ends any pull-up indicator in progress.
				mListView.onRefreshComplete();
			}

		};
		//网络请求数据
		huanyijia();
		getRestaurantList();
	}
	
	/**推荐美食换一家**/
	private void huanyijia(){
		// Incremented before building the request, so each tap on the pinned header or the header
		// row fetches the next single place.
		page += 1;
		Map<String, String> params=new HashMap<String, String>();
		params.put("country",cityInfo.getCountry());
		params.put("city", cityInfo.getCity());
		params.put("limit","1");
		params.put("page", page+"");
		params.put("lat",gpsStr[0]);
		params.put("lng", gpsStr[1]);
		LogUtils.v("TAG", "http://api.travel.example/v1.0/restaurant/worthto?country="+cityInfo.getCountry()+"&city="+cityInfo.getCity()+"&limit=1&page="+page);
		NetUtils.postStringReq("http://api.travel.example/v1.0/restaurant/worthto", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							ArrayList<Food> foods = SBInterfaceDev.getFood(response);
							Message msg = new Message();
							msg.obj = foods;
							msg.what = WORTHTO_DATA;
							mHandler.sendMessage(msg);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError volleyError) {
			          // Failures are only logged; the header keeps whatever it showed before.
			          LogUtils.e(volleyError.toString());
			        }
				});
	}
	
	
	
	private void getRestaurantList(){
		// The dialog is closed by the RESTAURANT_DATA branch of mHandler, or by the catch block or
		// the error listener below, depending on how the reply ends.
		showProgressDialog(getResources().getString(R.string.progressdialog_text));
		Map<String, String> params=new HashMap<String, String>();
		params.put("country",cityInfo.getCountry());
		params.put("city", cityInfo.getCity());
		// Only these three values send type; every assignment of filterType in this file uses one
		// of them.
		if(filterType.equals("groupon") || filterType.equals("RESTAURANT".toLowerCase()) || filterType.equals("")){//只有团购和商铺以及全部才传递type这个字段
			params.put("type", filterType);
		}
		// Empty category and price fields are still sent, as empty strings.
		params.put("categorys[]", filterStr);
		params.put("maxprice", maxprice);//最大价格
		params.put("minprice", minprice);//最小价格
		params.put("page", pageIndex+"");
		params.put("limit", "10");
		params.put("lat", gpsStr[0]);
		params.put("lng", gpsStr[1]);
		LogUtils.v("TAG", "http://api.travel.example/v1.0/restaurant/list?county="+cityInfo.getCountry()+"&city="+cityInfo.getCity()+"&type="+filterType+"&categorys[]="+filterStr+"&page="+pageIndex+"&limit=10"+"&maxprice="+maxprice+"&minprice="+minprice+"&lat="+gpsStr[0]+"&lng="+gpsStr[1]);
		NetUtils.postStringReq("http://api.travel.example/v1.0/restaurant/list", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
						ArrayList<Food> foods = SBInterfaceDev.getFood(response);
						Message msg = new Message();
						msg.obj = foods;
						msg.what = RESTAURANT_DATA;
						mHandler.sendMessage(msg);
						}catch (Exception e) {
							dissProgressDialog();
							mListView.onRefreshComplete();
							LogUtils.e(e.toString());
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError volleyError) {
			        	dissProgressDialog();
			        	mListView.onRefreshComplete();
			        	T.show(baseContext, "网络出错了!请再次尝试!",0);
			        }
			    });
	}

	private void initProcess() {
		// Pull-up requests the page in pageIndex, the same behaviour as the listener set in
		// initView.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				getRestaurantList();
			}
			
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions below 5 belong to header rows; the adapter index is the position minus
				// 5, e.g. position 7 reads item 2.
				if (position < 5)
					return;
				Food food = (Food)restaurantadapter.getItem(position-5);
				
				//如果点击的是团购，那么跳转至团购详情页面
				if (food.getGroup() == 1 || food.getType() == null)
					return;
				if (food.getType().equals("GROUPON")) {
					Intent intent = new Intent(mContext,GrouponDetailActivity.class);
					intent.putExtra("groupon_id", food.getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,RestaurantDetailActivity.class);
					intent.putExtra("restaurant_id", food.getId());
					startActivity(intent);
				}
			}
		});
		
		select1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each quick filter restarts at page 1, and filterList empties the adapter before
				// requesting.
				pageIndex = 1;
				//根据国家改变数据
				if(cityInfo.getCountry().equals("USA")){
					filterType = "groupon";
					filterList("");
					setHeadText("group");
				}else{
					filterType = "RESTAURANT".toLowerCase();
					filterList("日式料理");
				}
			}
		});
		select2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pageIndex = 1;
				filterType = "RESTAURANT".toLowerCase();
				filterList("快餐");
				if(cityInfo.getCountry().equals("USA"))setHeadText("store");
			}
		});
		select3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pageIndex = 1;
				filterType = "RESTAURANT".toLowerCase();
				if(cityInfo.getCountry().equals("USA")){
					filterList("中餐");
					setHeadText("store");
				}else{
					filterList("居酒屋");
				}
				
			}
		});

		titleSelect1Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mTag tells the popup's item handler whether a category or a price was picked.
				mTag = "1";
				if(cityInfo.getCountry().equals("USA")){
					initPopWindow(titleSelect1Str,titleSelect1Btn);
				}else{
					initPopWindow(japanStr1,titleSelect1Btn);
				}
					
			}
		});
		titleSelect2Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTag = "2";
				if(cityInfo.getCountry().equals("USA")){
					initPopWindow(titleSelect2Str,titleSelect2Btn);
				}else{
					initPopWindow(japanStr2,titleSelect2Btn);
				}
			}
		});
	}
	
	View.OnClickListener textClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Page 1 makes mHandler replace the list with the reply; category and price filters
			// are kept.
			pageIndex = 1;
			TextView tv = (TextView)v;
			String text = tv.getText().toString();
		
			String tag = (String)tv.getTag();
			// The type comes from the displayed text: "全部" clears it, "店铺" sends restaurant, and
			// any other text sends groupon.
			if("全部".equals(text)){
				filterType = "";
			}else if("店铺".equals(text))
			{
				filterType = "RESTAURANT".toLowerCase();
			}else{
				filterType = "groupon";	
			}
			setHeadText(tag);
			getRestaurantList();
		}	
	};
	
	View.OnClickListener goneClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Same handling as textClickListener, for the pinned copy.
			pageIndex = 1;
			TextView tv = (TextView)v;
			String text = tv.getText().toString();
		
			String tag = (String)tv.getTag();
			if("全部".equals(text)){
				filterType = "";
			}else if("店铺".equals(text))
			{
				filterType = "RESTAURANT".toLowerCase();
			}else{
				filterType = "groupon";	
			}	
			setHeadText(tag);
			getRestaurantList();
		}	
	};
	
	private void filterList(String filter){
		// Empties the list at once, replaces the category and requests page 1; the type and price
		// range stay as they are.
		pageIndex = 1;
		restaurantadapter.clear();
		filterStr = filter;
		getRestaurantList();
	}
	
	private void initPopWindow(final String[] titleSelectStr, View v){
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.food_list_popup, null);
		contentView.setFocusable(false);
		
		// Creating the PopupWindow
		popupWindow = new PopupWindow(findViewById(R.id.food_title_popup_linerlayout),ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		// ARGB colour with alpha 0xb0, a translucent black that dims the screen behind the
		// choices.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		ListView listView = (ListView)contentView.findViewById(R.id.food_list_popup_listview);
		listView.setCacheColorHint(0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.layout_pop, R.id.pop_item_name, titleSelectStr);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Any choice switches the type to restaurant and restarts at page 1; the adapter
				// is cleared when the reply arrives.
				pageIndex = 1;
				filterType = "RESTAURANT".toLowerCase();
				if(mTag.equals("1")){
					// Category popup: "全部" becomes an empty category, and other entries are sent
					// as their label.
					filterStr = titleSelectStr[position];//把filterStr从"全部"变为为""
					if(titleSelectStr[position].equals("全部")){filterStr="";}
					titleSelect1Btn.setText(titleSelectStr[position]);
				}else {
					String str = titleSelectStr[position];
					// Non-USA prices: the label picks a yen range, e.g. "2000-2999日元" gives
					// minprice 2000 and maxprice 2999. "全部" clears both prices and the category,
					// and any label not matched, including "5000+日元", gives 5000 to 999999.
					if(!cityInfo.getCountry().equals("USA")){//判断是否日式
						
						if(str.equals("全部"))
						{
							filterStr = "";
							minprice = "";
							maxprice = "";
						}else if(str.equals("0-999日元")){
							minprice = "1";
							maxprice = "999";
						}else if(str.equals("1000-1999日元")){
							minprice = "1000";
							maxprice = "1999";
						}else if(str.equals("2000-2999日元")){
							minprice = "2000";
							maxprice = "2999";
						}else if(str.equals("3000-3999日元")){
							minprice = "3000";
							maxprice = "3999";
						}else if(str.equals("4000-4999日元")){
							minprice = "4000";
							maxprice = "4999";
						}else{
							minprice = "5000";//定最大值为999999
							maxprice = "999999";
						}
					}else{
						// USA prices: e.g. "$11-30" gives minprice 11 and maxprice 30; the last
						// entry and any label not matched give 61 to 999999. This array has no
						// "全部" entry.
						if( str.equals("$10") ){
							maxprice = "10";
							minprice = "1";
						}else if( str.equals("$11-30") ){
							maxprice = "30";
							minprice = "11";
						}else if( str.equals("$31-60") ){
							maxprice = "60";
							minprice = "31";
						}else{
							maxprice = "999999";
							minprice = "61";
						}
					}
					titleSelect2Btn.setText(str);
				}
				getRestaurantList();
				popupWindow.dismiss();
				// Highlights the store toggle to match the restaurant type just set.
				setHeadText("store");//改变头部颜色
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false passes touches on to the popup as usual.
				return false;
			}
		});
		popupWindow.showAsDropDown(v);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A touch reaching the activity closes an open popup and drops the reference; the event is
		// still passed to the superclass.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	}
	
}
