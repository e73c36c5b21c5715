/*
 * Supplies a SectionAdapter with one section: a header holding three filter tabs, followed by one
 * row per POI. Rows are built from item_list_poi_layout and bound through ViewHolder, which turns
 * POI fields into a star image, distance, price and status text. The tab state (which tab is open,
 * each tab's label and arrow) lives in adapter fields. updateFilter changes those fields and calls
 * notifyDataSetChanged, and the list then rebuilds the header, which reads the state back through
 * initSelectedHeaderViewStatus. addFilterClickListener must be called before the header is built,
 * because the listener is read only when the header is inflated.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodListAda2 extends SectionAdapter {
	private static String TAG = FoodListAda2.class.getSimpleName();
	/**
	 * Owned by the adapter; initData and appendData copy entries into it, so the caller's lists
	 * are never kept.
	 */
	private List<POI> mData = new ArrayList<POI>();
	private Context mContext;

	public FoodListAda2(Context context) {
		mContext = context;
	}

	@Override
	public int numberOfRows(int section) {
		// With a single section, the row count is the size of the whole list, whatever section is
		// asked for.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		View rowView;
		// The row indexes mData directly because numberOfSections is 1, so section is ignored.
		POI poi = mData.get(row);
		LogUtils.e(TAG, "poi=" + poi);
		// A null convertView means no recycled row: inflate it, look up each child once and store
		// the holder as the tag. Otherwise the holder comes back from the tag. Both branches bind
		// the same fields.
		if (convertView == null) {
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_poi_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.pic = (ImageView) rowView
					.findViewById(R.id.item_main_store_image);
			holder.name = (TextView) rowView
					.findViewById(R.id.item_main_store_name);
			holder.rating_bar = (ImageView) rowView
					.findViewById(R.id.item_main_store_rating);
			holder.distance = (TextView) rowView
					.findViewById(R.id.item_main_store_distance);
			holder.category = (TextView) rowView
					.findViewById(R.id.item_main_store_category);
			holder.rank = (TextView) rowView
					.findViewById(R.id.item_main_store_rank);
			holder.group = (TextView) rowView
					.findViewById(R.id.item_main_store_group);

			holder.businessLinear = (LinearLayout) rowView
					.findViewById(R.id.item_main_store_business_linear);
			holder.business = (TextView) rowView
					.findViewById(R.id.item_main_store_business_txt);
			holder.person_cost = (TextView) rowView
					.findViewById(R.id.item_main_store_person_cost);
			// A null POI leaves the newly inflated row with its layout defaults.
			if (poi != null) {
				Constants.imageLoader.displayImage(poi.photo, holder.pic,
						Constants.image_display_options,
						new Constants.AnimateFirstDisplayListener());
				holder.name.setText(poi.name + "");
				holder.category.setText(poi.category);
				holder.setRating(poi.rating);
				holder.setDistance(poi.distance.distance, poi.distance.unit);
				holder.setRank(poi.group_buy, poi.reward);
				holder.setBusinessLinear(poi.business);
				holder.setPersonCost(poi.preson_cost, poi.currency);
				
			}

			rowView.setTag(holder);
		} else {
			rowView = convertView;
			ViewHolder holder = (ViewHolder) rowView.getTag();
			// For a recycled row, a null POI keeps whatever the previous item showed.
			if (poi != null) {
				Constants.imageLoader.displayImage(poi.photo, holder.pic,
						Constants.image_display_options,
						new Constants.AnimateFirstDisplayListener());
				holder.name.setText(poi.name + "");
				holder.category.setText(poi.category);
				holder.setRating(poi.rating);
				holder.setDistance(poi.distance.distance, poi.distance.unit);
				holder.setRank(poi.group_buy, poi.reward);
				holder.setBusinessLinear(poi.business);
				holder.setPersonCost(poi.preson_cost, poi.currency);
			}
		}
		return rowView;
	}

	@Override
	public Object getRowItem(int section, int row) {
		return mData == null ? null : mData.get(row);
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return super.getSectionHeaderItemViewType(section);
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public int numberOfSections() {
		return 1;
	}

	@Override
	public View getSectionHeaderView(int section, View headerView,
			ViewGroup parent) {

		// A new header is inflated on every call and headerView is not reused, so each rebuild
		// gets a new holder painted from the current tab state.
		headerView = (FrameLayout) LayoutInflater.from(mContext).inflate(
				R.layout.filter_category_layout, null);
		HeaderViewHolder holder = new HeaderViewHolder();
		holder.businessLayout = headerView.findViewById(R.id.business_layout_2nd);
		holder.foodLayout = headerView.findViewById(R.id.food_layout_2nd);
		holder.orderLayout = headerView.findViewById(R.id.order_layout_2nd);
		holder.imgBusiness = (ImageView) headerView
				.findViewById(R.id.bottom_img1_2nd);
		holder.imgFood = (ImageView) headerView
				.findViewById(R.id.bottom_img3_2nd);
		holder.imgOrder = (ImageView) headerView
				.findViewById(R.id.bottom_img2_2nd);
		holder.txtBusiness = (TextView) headerView
				.findViewById(R.id.business_text_2nd);
		holder.txtFood = (TextView) headerView.findViewById(R.id.food_text_2nd);
		holder.txtOrder = (TextView) headerView
				.findViewById(R.id.order_text_2nd);

		// The holder is stored on each tab so the shared click listener can reach the header's
		// views through getTag on the clicked view.
		holder.businessLayout.setTag(holder);
		holder.foodLayout.setTag(holder);
		holder.orderLayout.setTag(holder);
		holder.businessLayout.setOnClickListener(onFilterClickListener);
		holder.foodLayout.setOnClickListener(onFilterClickListener);
		holder.orderLayout.setOnClickListener(onFilterClickListener);
		// Repaints labels and arrows from the adapter fields; when mMode is MODE_DEFAULT, the open
		// tab gets the up arrow.
		initSelectedHeaderViewStatus(holder, mHeaderSelectedIndex, mMode);
		return headerView;
	}

	
	/**
	 * Set through addFilterClickListener; all three tabs share it.
	 */
	private View.OnClickListener onFilterClickListener;

	public void addFilterClickListener(View.OnClickListener listener) {
		onFilterClickListener = listener;
	}
	/**
	 * A selectedIndex at or past NUM_FILTER_CHOICE is ignored entirely. A non-empty mode string is
	 * also stored as that tab's label. mMode is forced to MODE_DEFAULT so the next header build
	 * turns the chosen tab's arrow up. Example: updateFilter(1, "Sushi") sets label 1 to "Sushi",
	 * and after the rebuild the arrows read down, up, down.
	 */
	public void updateFilter(int selectedIndex, String mode) {
		if (selectedIndex < NUM_FILTER_CHOICE) {
			if (MODE_INIT_FILTER_IMG.equals(mode)) {
				for (int i = 0; i < NUM_FILTER_CHOICE; i++) {
					imgRes[i] = R.drawable.arrow_down;
				}
			}
			mHeaderSelectedIndex = selectedIndex;
			mMode = MODE_DEFAULT;
			if (mode != null && mode.length() > 0) {
				txtString[selectedIndex] = mode;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Changes only which tab is open; labels stay as they are because the null mode skips the
	 * label write.
	 */
	public void updateFilter(int selectedIndex) {
		updateFilter(selectedIndex, null);
		notifyDataSetChanged();
	}
	
	/**
	 * Any other mode string is ignored. MODE_INIT_FILTER_IMG makes the next header build reset all
	 * three arrows to down without touching the labels or the selected index.
	 */
	public void updateFilter(String mode) {
		if (mode.equals(MODE_INIT_FILTER_IMG)) {
			mMode = mode;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns a tab's current label, or null for an index at or past NUM_FILTER_CHOICE.
	 */
	public String getmTitle(int index) {
		if (index < NUM_FILTER_CHOICE) {
			return txtString[index];
		} else {
			return null;
		}
	}

	/**
	 * filter业务相关
	 */
	private int mHeaderSelectedIndex = 0;
	/**
	 * Empty at start, so the first header build skips the arrow logic and shows the initial
	 * all-down arrows.
	 */
	private String mMode = "";
	/**
	 * Holds one drawable per tab, indexed by LEFT_INDEX, MIDDLE_INDEX and RIGHT_INDEX. It is
	 * rewritten by updateFilter and initSelectedHeaderViewStatus and read back whenever the header
	 * is painted.
	 */
	private int[] imgRes = { R.drawable.arrow_down, R.drawable.arrow_down,
			R.drawable.arrow_down };
	/**
	 * Tab labels in the same order; each stays empty until updateFilter stores one.
	 */
	private String[] txtString = { "", "", "" };
	/**
	 * Length of imgRes and txtString; every index check compares against it.
	 */
	public static final int NUM_FILTER_CHOICE = 3;
	public static final String MODE_DEFAULT = "singleFilterImgStatus";
	public static final String MODE_INIT_FILTER_IMG = "initFilterImgStatus";
	public static final int LEFT_INDEX = 0;
	public static final int MIDDLE_INDEX = 1;
	public static final int RIGHT_INDEX = 2;

	
	/**
	 * Empties the rows and refreshes; the header tab state is kept.
	 */
	public void clear(){
		if(mData != null){
			mData.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the current rows with a copy of pois. A null list leaves the rows as they are,
	 * while an empty list clears them.
	 */
	public void initData(List<POI> pois) {
		if (pois != null) {
			mData.clear();
			mData.addAll(pois);
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds after the last current row; null is ignored.
	 */
	public void appendData(List<POI> pois) {
		if (pois != null) {
			mData.addAll(mData.size(), pois);
			notifyDataSetChanged();
		}
	}

	/**
	 * Works in two steps. First it updates the shared imgRes array from selectedIndex and mode;
	 * then, if holder is given, it paints all labels and arrows onto it. An empty mode, or an
	 * index at or past NUM_FILTER_CHOICE, skips the first step, so the arrows keep their last
	 * values. A null holder updates only the state.
	 */
	public void initSelectedHeaderViewStatus(HeaderViewHolder holder,
			int selectedIndex, String mode) {
		if (selectedIndex < NUM_FILTER_CHOICE && !TextUtils.isEmpty(mode)) {
			if (mode.equals(MODE_DEFAULT)) {
				// Example: selectedIndex 2 gives down, down, up. A negative index matches no tab,
				// so all arrows end up down.
				for (int i = 0; i < NUM_FILTER_CHOICE; i++) {
					if (i == selectedIndex) {
						imgRes[i] = R.drawable.arrow_up;
					} else {
						imgRes[i] = R.drawable.arrow_down;
					}
				}
			} else if (mode.equals(MODE_INIT_FILTER_IMG)) {
				for (int i = 0; i < NUM_FILTER_CHOICE; i++) {
					imgRes[i] = R.drawable.arrow_down;
				}
			}
		}
		if (holder != null) {
			// Handle selectedItem
			holder.txtBusiness.setText(txtString[LEFT_INDEX]);
			holder.txtFood.setText(txtString[MIDDLE_INDEX]);
			holder.txtOrder.setText(txtString[RIGHT_INDEX]);
			holder.imgBusiness.setImageResource(imgRes[LEFT_INDEX]);
			holder.imgFood.setImageResource(imgRes[MIDDLE_INDEX]);
			holder.imgOrder.setImageResource(imgRes[RIGHT_INDEX]);
		}
	}

	

	/**
	 * Caches a row's child views so a recycled row is rebound without repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView business;
		TextView person_cost;

		ImageView pic;
		ImageView rating_bar;
		TextView rank;
		TextView distance;
		TextView name;
		TextView category;
		TextView group;

		LinearLayout businessLinear;

		/**
		 * Maps a numeric rating string to a half-star image by rounding down to the nearest 0.5,
		 * capped at 5. For example, "3.7" is below 4.0 and shows stars_3_5, and "6" shows stars_5.
		 * Float.valueOf throws on null or non-numeric text.
		 */
		public void setRating(String starts) {
			float start = Float.valueOf(starts);
			if (start < 0.5) {
				rating_bar.setImageResource(R.drawable.stars_0);
			} else if (start < 1.0f) {
				rating_bar.setImageResource(R.drawable.stars_0_5);
			} else if (start < 1.5) {
				rating_bar.setImageResource(R.drawable.stars_1);
			} else if (start < 2.0f) {
				rating_bar.setImageResource(R.drawable.stars_1_5);
			} else if (start < 2.5) {
				rating_bar.setImageResource(R.drawable.stars_2);
			} else if (start < 3.0f) {
				rating_bar.setImageResource(R.drawable.stars_2_5);
			} else if (start < 3.5) {
				rating_bar.setImageResource(R.drawable.stars_3);
			} else if (start < 4.0f) {
				rating_bar.setImageResource(R.drawable.stars_3_5);
			} else if (start < 4.5) {
				rating_bar.setImageResource(R.drawable.stars_4);
			} else if (start < 5.0f) {
				rating_bar.setImageResource(R.drawable.stars_4_5);
			} else {
				rating_bar.setImageResource(R.drawable.stars_5);
			}
		}

		/**
		 * Joins number and unit with no space, so "1.2" and "km" give "1.2km". If either part is
		 * empty, the view is hidden.
		 */
		public void setDistance(String distanceStr, String unitStr) {
			if (TextUtils.isEmpty(distanceStr) || TextUtils.isEmpty(unitStr)) {
				distance.setVisibility(View.GONE);
			} else {
				distance.setVisibility(View.VISIBLE);
				distance.setText(distanceStr + unitStr);
			}
		}

		/**
		 * Shows currency, cost and "/人" only for a positive number, so "$" and "25" give "$25/人".
		 * Zero, negative, empty or unparsable costs hide the view; a parse error is caught and
		 * printed rather than thrown.
		 */
		public void setPersonCost(String cost, String currency) {
			if (TextUtils.isEmpty(cost)) {
				person_cost.setVisibility(View.GONE);
			} else {
				try {
					float preson_cost = Float.valueOf(cost);
					if (preson_cost > 0) {
						person_cost.setVisibility(View.VISIBLE);
						person_cost.setText(currency + cost + "/人");
					} else {
						person_cost.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();

					person_cost.setVisibility(View.GONE);
				}

			}
		}

		/**
		 * The group view changes only when the flag is non-empty: "no" in any letter case hides
		 * it, and any other value shows it. The reward text is always written.
		 */
		public void setRank(String flagGroup, String reward) {
			if (!TextUtils.isEmpty(flagGroup)) {
				if (flagGroup.equalsIgnoreCase("no")) {
					group.setVisibility(View.GONE);
				} else {
					group.setVisibility(View.VISIBLE);
				}
			}
			this.rank.setText(reward + "");
		}

		/**
		 * Only the two exact status strings show the status row, with that text; any other or
		 * empty value hides the row.
		 */
		public void setBusinessLinear(String businessResult) {
			if (!TextUtils.isEmpty(businessResult)) {
				if (businessResult.equals("休息中")) {
					business.setText("休息中");
					businessLinear.setVisibility(View.VISIBLE);
				} else if (businessResult.equals("营业中")) {
					business.setText("营业中");
					businessLinear.setVisibility(View.VISIBLE);
				} else {
					businessLinear.setVisibility(View.GONE);
				}
			} else {
				businessLinear.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Tab views filled by getSectionHeaderView and stored as the tag of each tab layout.
	 */
	static class HeaderViewHolder {

		View businessLayout;
		View foodLayout;
		View orderLayout;

		ImageView imgBusiness;
		ImageView imgFood;
		ImageView imgOrder;

		TextView txtBusiness;
		TextView txtFood;
		TextView txtOrder;
	}

}
