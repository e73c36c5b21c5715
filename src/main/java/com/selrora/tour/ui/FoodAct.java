/*
 * Shows a city's restaurants: a paged, filterable list with a horizontally scrolling strip of
 * recommended restaurants as its header. On start it requests the filter options; on success it
 * fills the bottom-bar labels from the default zone and order, loads page 1 of the list and then
 * loads the recommendations. A popup opened from the bottom bar lets the user pick a zone or a
 * sort order, and each pick reloads page 1. A category event, received only while the activity is
 * started, also reloads page 1. The current zone, order, category and last loaded page are kept in
 * fields, so paging and every filter change reuse the filters last applied.
 */
package com.selrora.tour.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.FoodCategoryEvent;
import com.selrora.tour.R;
import com.selrora.tour.adapter.FoodListAda;
import com.selrora.tour.adapter.PopListAdapter;
import com.selrora.tour.adapter.PopListCategoryAdapter;
import com.selrora.tour.bean.RestaurantResult;
import com.selrora.tour.bean.base.KeyValueBean;
import com.selrora.tour.bean.base.Restaurant;
import com.selrora.tour.bean.base.RestaurantFilterResult;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.HttpUtil;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.SelectableRoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FoodAct extends BaseAct implements View.OnClickListener {
	private static final String TAG = FoodAct.class.getSimpleName();
	private HeaderListView mListView;
	private FoodListAda mFoodAda;
	private TextView mTitleView;
	private ImageView mBackView;
	PopListAdapter popListAdapter;
	PopListCategoryAdapter popAdapter;
	private ImageView image1, image2;
	private TextView mOrderTextView, mBusinessTextView;
	private LinearLayout mBottomBar, layout;
	/**
	 * True while the bottom bar is shown or sliding in; the scroll listener checks it so each show
	 * or hide animation starts only once per change.
	 */
	private boolean mIsBottomBarVisible = false;
	/**
	 * Set once the 40dp blank footer has been added, so scrolling never adds a second one.
	 */
	private boolean mHasAddedBottomView;
	private View mBusinessLayout, mOrderLayout;
	ObjectAnimator mBottomBarAnimAppear, mBottomBarAnimDis;
	private PopupWindow popupWindow;
	private ListView listview, listviewchild;
	private Context mContext;
	/**
	 * Index of the area last tapped in the popup's left list; onClick and the zone pick use it to
	 * restore and mark that area.
	 */
	private int postion;
	/**
	 * These start as 5 px and only become dp-based in onCreate after initView, so the header built
	 * in initView gets 5 px padding until initListHeaderView applies the dp value again.
	 */
	public int HorizontalScrollViewPADDING = 5,
			HorizontalScrollViewCHILDMARGIN = 5;

	private String mCurrentCity;
	private String mCurrentCountry;
	private String mCurrentCityCn;
	/**
	 * Zone and order last passed to getFilterdRestaurant; paging and later filter picks reuse them
	 * so one filter change keeps the others.
	 */
	private String mZone = "";
	private String mOrder = "0";
	/**
	 * Stays null until the options request parses; onClick ignores bottom-bar taps until then.
	 */
	RestaurantFilterResult mFilterResult;
	/**
	 * Last page that returned rows, or 0 when page 1 came back empty; pull-up paging is allowed
	 * only when it is at least 1.
	 */
	private int mPage = 0;
	private int mScreenWidth, mScreenHeight;
	private HorizontalScrollView mListViewHorizontalView;
	private LinearLayout mListViewHorizontalContainer;
	private int mFoodCategory = 0;// 美食类型0，全部,1中餐,2快餐
	/**
	 * Indexed by mFoodCategory, so the category must be 0, 1 or 2 or building the request throws.
	 */
	private String[] FOOD_CATEGORY = { "", "中餐", "快餐" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData writes to the title view and list
		// that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_act);
		mContext = this;
		initView();
		initData();
		HorizontalScrollViewPADDING = UIUtils.getDpToPx(baseContext, 10);
		HorizontalScrollViewCHILDMARGIN = UIUtils.getDpToPx(baseContext, 5);
	}

	private void initData() {
		mCurrentCityCn = getIntent().getStringExtra("city_cn");
		mCurrentCity = getIntent().getStringExtra("city");
		mCurrentCountry = getIntent().getStringExtra("country");
		// Replaces the fixed title that initView sets with one built from the city's display name.
		mTitleView.setText(getString(R.string.title_food, mCurrentCityCn));
		mFoodAda = new FoodListAda(mContext);
		mListView.setAdapter(mFoodAda);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("City", mCurrentCity);
		headers.put("Country", mCurrentCountry);
		HttpUtil.get("http://api.example/v1.0/restaurant/options", headers, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset.
						String res = new String(responseBody);
						mFilterResult = JsonUtils.fromJson(res,
								RestaurantFilterResult.class);
						// When parsing gives null, no list or recommendation request is made and
						// the loading view stays as it is.
						if (mFilterResult != null) {
							mBusinessTextView
									.setText(mFilterResult.response
											.getFirstDefaultZoneTitle());
							mOrderTextView.setText(mFilterResult.response
									.getFirstDefaultOrderTitle());
							// Loads page 1 first and the recommendations second; both requests run
							// at once and fill different views.
							getFilterdRestaurant(1,
									mFilterResult.response
											.getFirstDefaultZone(),
									mFoodCategory,
									mFilterResult.response
											.getFirstDefaultOrder());
							initRecommendRestaurant();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Shows the failure state; reLoadData is the path that retries.
						onLoadFailture(mListView);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void reLoadData() {
		// Puts the loading view back before the request, matching the state initView creates.
		reLoadingView();
		// This sends the same options request as initData.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("City", mCurrentCity);
		headers.put("Country", mCurrentCountry);
		HttpUtil.get("http://api.example/v1.0/restaurant/options", headers, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				mFilterResult = JsonUtils.fromJson(res,
						RestaurantFilterResult.class);
				if (mFilterResult != null) {
					mBusinessTextView.setText(mFilterResult.response
							.getFirstDefaultZoneTitle());
					mOrderTextView.setText(mFilterResult.response
							.getFirstDefaultOrderTitle());
					getFilterdRestaurant(1, mFilterResult.response
							.getFirstDefaultZone(), mFoodCategory,
							mFilterResult.response.getFirstDefaultOrder());
					initRecommendRestaurant();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onLoadFailture(mListView);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void initView() {
		loadingView();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenWidth = size.x;
		mScreenHeight = size.y;
		// One popup is created here and reused; initPop swaps in new content each time it opens.
		popupWindow=new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mListView = (HeaderListView) findViewById(R.id.food_act_listvew);
		mListView.getListView().setDivider(
				getResources().getDrawable(R.color.transparent));
		// The header has to be added before initData sets the adapter.
		layoutListHeaderView();
		// Only pulling up from the end is enabled, so the pull-down callback below is never used
		// for loading.
		mListView.getPullRefreshListView().setMode(
				com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		mListView
				.getPullRefreshListView()
				.setOnRefreshListener(
						new PullToRefreshBase.OnRefreshListener2<ListView>() {

							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {

							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// Requests the next page with the current filters. Example: after
								// page 2 loads rows, mPage is 2 and a pull asks for page 3; if
								// page 3 is empty mPage stays 2, so the next pull asks for page 3
								// again. With mPage 0 the pull just ends.
								if (mPage >= 1) {
									int page = mPage + 1;
									getFilterdRestaurant(page, mZone,
											mFoodCategory, mOrder);
								} else {
									refreshView.onRefreshComplete();
								}
							}
						});
		mBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		mOrderTextView = (TextView) findViewById(R.id.order_text);
		mBusinessTextView = (TextView) findViewById(R.id.business_text);
		image1 = (ImageView) findViewById(R.id.bottom_img1);
		image2 = (ImageView) findViewById(R.id.bottom_img2);
		mBusinessLayout = findViewById(R.id.business_layout);
		mOrderLayout = findViewById(R.id.order_layout);
		mBusinessLayout.setOnClickListener(this);
		mOrderLayout.setOnClickListener(this);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Near the top (first or second position) the bar slides away; further down it
				// slides in.
				if (firstVisibleItem <= 1) {
					if (mIsBottomBarVisible) {
						// Kept visible while the hide animation runs; the animation's end listener
						// sets it to GONE.
						mBottomBar.setVisibility(View.VISIBLE);
						mIsBottomBarVisible = false;
						mBottomBarAnimDis.start();
					}

				} else {
					if (!mHasAddedBottomView) {
						mHasAddedBottomView = true;
						// A 40dp blank footer, the same height as the bar's slide distance, so the
						// last row can scroll clear of the bar.
						View bottomview = new View(mContext);
						bottomview.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, UIUtils
										.getDpToPx(mContext, 40)));
						mListView.getListView().addFooterView(bottomview);
					}
					if (!mIsBottomBarVisible) {
						mBottomBar.setVisibility(View.VISIBLE);
						mIsBottomBarVisible = true;
						mBottomBarAnimAppear.start();
					}

				}

			}
		});
		// Slides the bar from 40dp below its place up to 0.
		mBottomBarAnimAppear = ObjectAnimator.ofFloat(
				mBottomBar,
				"translationY",
				new float[] { UIUtils.getDpToPx(mContext, 40) * 1.0f, 0 })
				.setDuration(300);
		mBottomBarAnimAppear.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mBottomBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		// Has only an end value, so it slides from the bar's current translation down to 40dp.
		mBottomBarAnimDis = ObjectAnimator.ofFloat(
				mBottomBar,
				"translationY",
				new float[] { UIUtils.getDpToPx(mContext, 40) * 1.0f })
				.setDuration(300);
		mBottomBarAnimDis.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mBottomBar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		mListView.getListView().setOnItemClickListener(
				new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Shifts the list position by 2 to get the adapter index, so position 2
						// opens the first restaurant.
						Restaurant restaurant = (Restaurant) mFoodAda
								.getItem(position - 2);
						if (restaurant != null) {
							Intent intent = new Intent(mContext,
									RestaurantDetailActivity.class);
							intent.putExtra("restaurant_id", restaurant.id);
							mContext.startActivity(intent);
						}
					}
				});
		mBackView = (ImageView) findViewById(R.id.common_back);
		mBackView.setVisibility(View.VISIBLE);
		mBackView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView = (TextView) findViewById(R.id.common_title);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText("关于我们");

	}

	/**
	 * Puts in the three extras that initData reads; the keys have to match.
	 */
	public static final void StartAct(Context c, String country, String city,
			String city_cn) {
		Intent intent = new Intent(c, FoodAct.class);
		intent.putExtra("city_cn", city_cn);
		intent.putExtra("city", city);
		intent.putExtra("country", country);
		c.startActivity(intent);
	}

	private void initPop(RestaurantFilterResult result, final String type) {
		// Inflates fresh content on every open, so list state from an earlier popup is not carried
		// over.
		View mpopview = LayoutInflater.from(mContext).inflate(
				R.layout.main_address_pop, null);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(mpopview);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimationPopup);
		listview = (ListView) mpopview.findViewById(R.id.main_address_pop_list1);
		listviewchild = (ListView) mpopview
				.findViewById(R.id.main_address_pop_list2);
		layout = (LinearLayout) mpopview
				.findViewById(R.id.main_address_pop_layout);
		// A tap anywhere on the popup's root view dismisses it, and the dismiss listener resets
		// both arrows.
		mpopview.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popAdapter = new PopListCategoryAdapter(mContext, result.response.areas,
				type);

		int size = listview.getChildCount();
		for (int j = 0; j < size; j++) {
			if (popAdapter.getSelectCategory() == j) {
				listview.getChildAt(j).setBackgroundResource(R.color.white);
			} else {
				listview.getChildAt(j).setBackgroundResource(R.color.gray);
			}
		}
		// Zone mode shows two lists, areas on the left and the selected area's children on the
		// right; order mode hides the left list and shows only orders.
		if ("business".equals(type)) {
			popListAdapter = new PopListAdapter(mContext, result.response.areas
					.get(popAdapter.getSelectCategory()).children, type);
			layout.setVisibility(View.VISIBLE);
			listview.setAdapter(popAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Paints the tapped visible row white and the other visible rows gray, then
					// shows that area's children on the right and remembers the area in postion.
					int size = parent.getChildCount();
					for (int j = 0; j < size; j++) {
						if (position == j) {
							parent.getChildAt(j).setBackgroundResource(
									R.color.white);
						} else {
							parent.getChildAt(j).setBackgroundResource(R.color.gray);
						}
					}
					List<KeyValueBean> children = mFilterResult.response.areas
							.get(position).children;
					popListAdapter.replace(children);
					postion = position;
					popListAdapter.notifyDataSetChanged();
				}
			});
		} else {
			layout.setVisibility(View.GONE);
			popListAdapter = new PopListAdapter(mContext, result.response.orders,
					type);
		}
		listviewchild.setAdapter(popListAdapter);
		listviewchild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Choosing the row that is already selected does nothing and leaves the popup
				// open; a new choice shows the progress dialog, which getFilterdRestaurant's
				// onFinish dismisses.
				if (popListAdapter.getSelectedPosition() != position) {
					showProgressDialog(getString(R.string.loading));
				}
				if (type.equals("business")) {
					if (popListAdapter.getSelectedPosition() != position) {
						// Empties the list right away so rows from the old filter are not shown
						// while page 1 of the new one loads.
						mFoodAda.clear();
						mFoodAda.notifyDataSetChanged();
						popupWindow.dismiss();
						// Resets the area and child selection flags, then marks the recorded area
						// and the picked child, so the popup shows this choice when opened again.
						popAdapter.initChildCategorySelectedStatus();
						popAdapter.initCategorySelectedStatus();
						popAdapter.setSelected(postion);
						KeyValueBean bean = (KeyValueBean) popListAdapter.getItem(position);
						bean.isSelected=true;
						mBusinessTextView.setText(bean.title);
						// A zone pick passes the zone's value and keeps the current order; an
						// order pick keeps mZone and passes the new order's value.
						getFilterdRestaurant(1, bean.value,
								mFoodCategory, mOrder);
					}
				}else{
					if (popListAdapter.getSelectedPosition() != position) {
						mFoodAda.clear();
						mFoodAda.notifyDataSetChanged();
						popupWindow.dismiss();
						popListAdapter.initStatus();
						KeyValueBean  bean = (KeyValueBean) popListAdapter.getItem(position);
						mOrderTextView.setText(bean.title);
						bean.isSelected=true;
						getFilterdRestaurant(1, mZone,
								mFoodCategory, bean.value);
					}
				}
				

			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				image1.setImageResource(R.drawable.title_bottom);
				image2.setImageResource(R.drawable.title_bottom);
			}
		});
		// Opens the popup above the bar rather than below it. Example: 280dp at density 2 is 560
		// px and a 48 px bar gives a y offset of -608, so a 560 px popup ends at the bar's top
		// edge.
		int ph = UIUtils.getDpToPx(mContext, 280);
		popupWindow.showAsDropDown(mBottomBar, 0 , - ph - mBottomBar.getMeasuredHeight());
		// Scrolls the right list to the current selection so it is in view when the popup opens.
		listviewchild.setSelection(popListAdapter.getSelectedPosition());

	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		// Until the options are loaded there is nothing to fill the popup with, so taps are
		// ignored.
		if (mFilterResult == null) {
			return;
		}
		switch (viewid) {
		case R.id.business_layout:
			if (!popupWindow.isShowing()) {
				initPop(mFilterResult, "business");
				image1.setImageResource(R.drawable.title_up);
			} else {
				// When the popup is already open, its lists are refreshed in place; in zone mode
				// the right list goes back to the children of the recorded area.
				popAdapter.notifyDataSetChanged();
				popListAdapter.replace(mFilterResult.response.areas.get(postion).children);
				popListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.order_layout:
			if (!popupWindow.isShowing()) {
				initPop(mFilterResult, "orders");
				image2.setImageResource(R.drawable.title_up);
			} else {
				popAdapter.notifyDataSetChanged();
				popListAdapter.replace(mFilterResult.response.orders);
				popListAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	public void getFilterdRestaurant(final int page, String locale,
			int category, final String order) {
		// Stored before the request is sent, so a later pull-up or filter change uses these values
		// even if this request fails.
		this.mZone = locale;
		this.mOrder = order;
		Map<String, String> t_headers = new HashMap<String, String>();
		t_headers.put("Country", mCurrentCountry);
		t_headers.put("City", mCurrentCity);
		RequestParams params = new RequestParams();
		params.put("category", FOOD_CATEGORY[category]);
		params.put("order", order);
		// page starts at 1; limit is the shared page size.
		params.put("page", page);
		params.put("locale", locale);
		params.put("limit", Constants.PAGESIZE);
		HttpUtil.get("http://api.example/v1.0/restaurant/list", t_headers, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						// Only a 200 response changes the list; any other success code leaves it
						// and the paging state as they were.
						if (statusCode == 200) {
							RestaurantResult res = JsonUtils.fromJson(result,
									RestaurantResult.class);
							// mPage moves forward only when rows come back; an empty page 1 sets
							// it to 0, which turns paging off.
							if (res.response.list != null
									&& res.response.list.size() > 0) {
								mPage = page;
							} else if (page == 1) {
								mPage = 0;
							}
							// Page 1 replaces the adapter's data and clears the loading state;
							// later pages append and end the pull-up gesture.
							if (page == 1) {
								onLoadSuccess(mListView);
								mFoodAda.initData(res.response.list);
							} else {
								mFoodAda.appendData(res.response.list);
								mListView.getPullRefreshListView()
										.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed first page shows the failure view; a failed later page only
						// ends the pull, and mPage stays the same so the same page can be
						// requested again.
						if (page == 1) {
							onLoadFailture(mListView);
						} else {
							mListView.getPullRefreshListView()
									.onRefreshComplete();
						}
						
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the progress dialog shown by a
						// filter or category change is always dismissed.
						dissProgressDialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the recommendation cards from the header container.
		mListViewHorizontalContainer.removeAllViews();
	}

	public void initRecommendRestaurant() {
		Map<String, String> t_headers = new HashMap<String, String>();
		t_headers.put("Country", mCurrentCountry);
		t_headers.put("City", mCurrentCity);
		RequestParams params = new RequestParams();
		// Always asks for the first page only; there is no paging for recommendations.
		params.put("page", "1");
		params.put("limit", Constants.PAGESIZE);
		HttpUtil.get("http://api.example/v1.0/restaurant/top", t_headers, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						if (statusCode == 200) {
							RestaurantResult res = JsonUtils.fromJson(result,
									RestaurantResult.class);
							// An empty or missing list leaves the header strip empty; a failure is
							// ignored in the same way.
							if (res.response.list != null
									&& res.response.list.size() > 0) {
								initListHeaderView(mListViewHorizontalContainer,
										res.response.list);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	public void layoutListHeaderView() {
		mListViewHorizontalView = new HorizontalScrollView(mContext);
		mListViewHorizontalContainer = new LinearLayout(mContext);
		// The strip is the full screen width and a third of the screen height.
		mListViewHorizontalView.addView(mListViewHorizontalContainer,
				new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight / 3));
		mListViewHorizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
		mListViewHorizontalContainer.setPadding(HorizontalScrollViewPADDING,
				HorizontalScrollViewPADDING, HorizontalScrollViewPADDING,
				HorizontalScrollViewPADDING);
		// Added as a list header, so it scrolls away with the rows and moves item positions down.
		mListView.addHeaderView(mListViewHorizontalView);

	}

	public void initListHeaderView(LinearLayout container,
			List<Restaurant> recommendrestaurants) {
		container.setPadding(HorizontalScrollViewPADDING,
				HorizontalScrollViewPADDING, HorizontalScrollViewPADDING,
				HorizontalScrollViewPADDING);
		// Each call appends cards and does not remove the ones already in the container.
		int size = recommendrestaurants.size();
		for (int i = 0; i < size; i++) {
			Restaurant restaurant = recommendrestaurants.get(i);
			View child = LayoutInflater.from(mContext)
					.inflate(R.layout.gallery_child_layout, null);
			// The restaurant is stored as the view's tag so a single click handler can find which
			// card was tapped.
			child.setTag(restaurant);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Restaurant restaurant = (Restaurant) v.getTag();
					if (restaurant != null) {
						Intent intent = new Intent(mContext,
								RestaurantDetailActivity.class);
						intent.putExtra("restaurant_id", restaurant.id);
						mContext.startActivity(intent);
					}
				}
			});
			SelectableRoundedImageView image_view = (SelectableRoundedImageView) child
					.findViewById(R.id.recommend_pic);
			TextView desc_view = (TextView) child
					.findViewById(R.id.recommend_desc);
			TextView name = (TextView) child.findViewById(R.id.recommend_name);
			if (!TextUtils.isEmpty(restaurant.name)) {
				name.setText(restaurant.name);
			} else {
				name.setText("");
			}
			if (!TextUtils.isEmpty(restaurant.intro)) {
				desc_view.setText(restaurant.intro);
			} else {
				desc_view.setText("");
			}
			// A non-empty label only switches the image view's flag to 1; otherwise the flag is
			// left unchanged.
			if (!TextUtils.isEmpty(restaurant.label)) {
				image_view.setFlag(1);
			}
			ImageLoader.getInstance().displayImage(restaurant.photo,
					image_view, Constants.image_display_scroll_recommend,
					new Constants.AnimateFirstDisplayListener());
			// Sized so about two and a half cards fit across the screen. Example: 1080 px wide at
			// density 3 gives margin 15 and 20dp = 60, so (1080 - 60 - 60) / 2.5 = 384.
			int child_width = (int) ((mScreenWidth
					- HorizontalScrollViewCHILDMARGIN * 4 - UIUtils
					.getDpToPx(baseContext, 20)) / 2.5);
			// Integer math in order: 384 * 200 = 76800, / 272 = 282, * 2 = 564 px tall.
			int child_height = child_width * 200 / 272 * 2;
			LinearLayout.LayoutParams child_params = new LinearLayout.LayoutParams(
					child_width, child_height);
			// The first card has no left margin and the last no right margin; a single card takes
			// the first branch, so it keeps its right margin.
			if (i == 0) {
				child_params.setMargins(0, HorizontalScrollViewCHILDMARGIN,
						HorizontalScrollViewCHILDMARGIN,
						HorizontalScrollViewCHILDMARGIN);
			} else if (i == size - 1) {
				child_params.setMargins(HorizontalScrollViewCHILDMARGIN,
						HorizontalScrollViewCHILDMARGIN, 0,
						HorizontalScrollViewCHILDMARGIN);
			} else {
				child_params.setMargins(HorizontalScrollViewCHILDMARGIN,
						HorizontalScrollViewCHILDMARGIN,
						HorizontalScrollViewCHILDMARGIN,
						HorizontalScrollViewCHILDMARGIN);
			}
			container.addView(child, child_params);
		}
	}

	/**
	 * Called by EventBus only while registered between onStart and onStop, so events sent while
	 * the activity is stopped are missed. The category string must parse as 0, 1 or 2; any other
	 * value throws here or when the request is built.
	 */
	public void onEvent(FoodCategoryEvent event) {
		showProgressDialog(getString(R.string.loading));
		this.mFoodCategory = Integer.parseInt(event.mFoodCategory);
		// Reloads page 1 with the new category, keeping the current zone and order.
		getFilterdRestaurant(1, mZone, mFoodCategory, mOrder);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the image loader's memory cache each time the activity resumes, so images shown
		// afterwards come from the disk cache or the network.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
}
